/*
 * Collects certificate images and insurance details for one car in ten strings with plain
 * accessors and no checks, each null until set. Several fields come in near-duplicate pairs, such
 * as car_insurance with insurance and car_safe_certificate with safe_certificate. Each is stored
 * and set separately, so filling one leaves its pair unchanged.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 完善资料 全部证件图片
 */

public class IdentificationPic {
	/**
	 * car_id : car57891c096f4545ad6175df42
	 * car_insurance_id : 213132132
	 * car_insurance_date : 2016-7-1
	 * driving_license : http://fakeimg.pl/192x256
	 * license : http://fakeimg.pl/192x256
	 */

	private String car_id;
	private String car_insurance;
	/**
	 * A numeric-looking id kept as a String, so leading zeros are preserved.
	 */
	private String car_insurance_id;
	/**
	 * The date is kept as text. The sample has an unpadded month and day, so text order differs
	 * from date order.
	 */
	private String car_insurance_date;
	private String insurance;
	private String car_safe_certificate;
	private String safe_certificate;
	/**
	 * driving_license and license are separate image strings, and the sample fills both with image
	 * URLs.
	 */
	private String driving_license;
	private String license;
	/**
	 * Certificates has its own field of the same name, and the two classes hold separate values
	 * with no link between them.
	 */
	private String company_certificate;

	public String getCar_id() {
		return car_id;
	}

	public void setCar_id( String car_id ) {
		this.car_id = car_id;
	}

	public String getCar_insurance() {
		return car_insurance;
	}

	public void setCar_insurance( String car_insurance ) {
		this.car_insurance = car_insurance;
	}

	public String getCar_insurance_date() {
		return car_insurance_date;
	}

	public void setCar_insurance_date( String car_insurance_date ) {
		this.car_insurance_date = car_insurance_date;
	}

	public String getCar_safe_certificate() {
		return car_safe_certificate;
	}

	public void setCar_safe_certificate( String car_safe_certificate ) {
		this.car_safe_certificate = car_safe_certificate;
	}

	public String getCar_insurance_id() {
		return car_insurance_id;
	}

	public void setCar_insurance_id( String car_insurance_id ) {
		this.car_insurance_id = car_insurance_id;
	}

	public String getDriving_license() {
		return driving_license;
	}

	public void setDriving_license( String driving_license ) {
		this.driving_license = driving_license;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense( String license ) {
		this.license = license;
	}

	public String getCompany_certificate() {
		return company_certificate;
	}

	public void setCompany_certificate( String company_certificate ) {
		this.company_certificate = company_certificate;
	}

	public String getInsurance() {
		return insurance;
	}

	public void setInsurance( String insurance ) {
		this.insurance = insurance;
	}

	public String getSafe_certificate() {
		return safe_certificate;
	}

	public void setSafe_certificate( String safe_certificate ) {
		this.safe_certificate = safe_certificate;
	}
}
