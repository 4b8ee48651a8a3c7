/*
 * Carries two signature ids and a URL as plain strings with accessors and no checks.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

public class CreatInvoice {

	/**
	 * account_signature_id : account58214c8e4544ef66e1be5ac3
	 * company_signature_id : comp58214c8e4544ea61fd54f41a
	 * url : http://fakeimg.pl/552x312
	 */

	private String account_signature_id;
	private String company_signature_id;
	/**
	 * Held as a string. The sample is an image address, and nothing here fetches or checks it.
	 */
	private String url;

	public String getCompany_signature_id() {
		return company_signature_id;
	}

	public void setCompany_signature_id( String company_signature_id ) {
		this.company_signature_id = company_signature_id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl( String url ) {
		this.url = url;
	}

	public String getAccount_signature_id() {
		return account_signature_id;
	}

	public void setAccount_signature_id( String account_signature_id ) {
		this.account_signature_id = account_signature_id;
	}
}
