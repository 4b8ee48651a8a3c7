/*
 * Holds three certificate strings (company, car and personal), each with a plain getter and
 * setter. None is validated, so unset entries are null.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

public class Certificates {


	/**
	 * Each value is kept exactly as given, and nothing here checks that it is a URL or non-empty.
	 */
	private String company_certificate;
	private String car_certificate;
	private String personal_certificate;


	public String getCompany_certificate() {
		return company_certificate;
	}

	public void setCompany_certificate(String company_certificate) {
		this.company_certificate = company_certificate;
	}

	public String getCar_certificate() {
		return car_certificate;
	}

	public void setCar_certificate(String car_certificate) {
		this.car_certificate = car_certificate;
	}

	public String getPersonal_certificate() {
		return personal_certificate;
	}

	public void setPersonal_certificate(String personal_certificate) {
		this.personal_certificate = personal_certificate;
	}
}
