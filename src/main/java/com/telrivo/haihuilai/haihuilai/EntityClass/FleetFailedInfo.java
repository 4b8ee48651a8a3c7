/*
 * Reports review shortcomings as two booleans, car and company_certificate, plus base_info, a list
 * of field names such as the sample's pictures and tag_ids.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

import java.util.List;

/**
 * 审核未通过未完善的地方
 */

public class FleetFailedInfo {


	/**
	 * company_certificate : true
	 * car : true
	 * base_info : ["pictures","tag_ids","guide_picture"]
	 */

	private boolean car;
	private boolean company_certificate;
	/**
	 * The names are plain strings, so callers must match them against field keys by exact text.
	 */
	private List<String> base_info;

	public boolean isCar() {
		return car;
	}

	public void setCar( boolean car ) {
		this.car = car;
	}

	public boolean isCompany_certificate() {
		return company_certificate;
	}

	public void setCompany_certificate( boolean company_certificate ) {
		this.company_certificate = company_certificate;
	}

	public List<String> getBase_info() {
		return base_info;
	}

	public void setBase_info( List<String> base_info ) {
		this.base_info = base_info;
	}
}
