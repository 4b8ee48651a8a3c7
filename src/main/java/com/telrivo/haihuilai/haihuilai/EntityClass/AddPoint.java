/*
 * Holds seven string fields, each with a plain getter and setter. No field is validated, converted
 * or defaulted, so each one stays null until it is set.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

public class AddPoint {

	/**
	 * booking_time : 9
	 * cancel_rule : sdasda
	 * emergency_team_stock : adsadas
	 * emergency_reply_time : 只能看到
	 * increase_service : 看得到
	 * insurance : 1
	 * safe_certificate : 1
	 */

	private String booking_time;
	/**
	 * Stored as free text. The sample value shows that it is not checked against any format.
	 */
	private String cancel_rule;
	private String emergency_team_stock;
	private String emergency_reply_time;
	private String increase_service;
	/**
	 * Kept as a String even though the sample holds a number, so callers must compare or parse it
	 * themselves.
	 */
	private String insurance;
	/**
	 * Handled the same way as insurance: no parsing or range check happens here.
	 */
	private String safe_certificate;

	public String getBooking_time() {
		return booking_time;
	}

	public void setBooking_time(String booking_time) {
		this.booking_time = booking_time;
	}

	public String getCancel_rule() {
		return cancel_rule;
	}

	public void setCancel_rule(String cancel_rule) {
		this.cancel_rule = cancel_rule;
	}

	public String getEmergency_team_stock() {
		return emergency_team_stock;
	}

	public void setEmergency_team_stock(String emergency_team_stock) {
		this.emergency_team_stock = emergency_team_stock;
	}

	public String getEmergency_reply_time() {
		return emergency_reply_time;
	}

	public void setEmergency_reply_time(String emergency_reply_time) {
		this.emergency_reply_time = emergency_reply_time;
	}

	public String getIncrease_service() {
		return increase_service;
	}

	public void setIncrease_service(String increase_service) {
		this.increase_service = increase_service;
	}

	public String getInsurance() {
		return insurance;
	}

	public void setInsurance(String insurance) {
		this.insurance = insurance;
	}

	public String getSafe_certificate() {
		return safe_certificate;
	}

	public void setSafe_certificate(String safe_certificate) {
		this.safe_certificate = safe_certificate;
	}
}
