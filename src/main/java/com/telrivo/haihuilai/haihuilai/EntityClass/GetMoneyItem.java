/*
 * One billing entry in a withdrawal list. It holds booking and transaction ids, amounts and trip
 * details as strings, plus an if_required flag and a choose flag.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 提现时账单
 */

public class GetMoneyItem {

	/**
	 * booking_id : booking57bc35a13c8b0c27f7c5aafb
	 * transaction_id : tran580599aa4544ef6ff96a20c7
	 * if_required : true
	 */

	private String booking_id;
	private String transaction_id;
	/**
	 * Kept separate from choose; nothing here switches choose on when this flag is true.
	 */
	private boolean if_required;
	/**
	 * Starts false and is absent from the sample payload; only setChoose changes it.
	 */
	private boolean choose = false;
	/**
	 * Amounts are strings, so any summing needs parsing. en_locale_price is a second, separate
	 * amount string.
	 */
	private String locale_amount;
	private String travel_location;
	/**
	 * The date is kept as text, and no parsing or ordering is done here.
	 */
	private String travel_date;
	private String en_locale_price;
	/**
	 * Kept as raw text; this class does not restrict it to any set of values.
	 */
	private String transaction_type;
	private String travel_number;
	/**
	 * Optional free text that is null unless set.
	 */
	private String info;

	public String getInfo() {
		return info;
	}

	public void setInfo( String info ) {
		this.info = info;
	}

	public String getTravel_number() {
		return travel_number;
	}

	public void setTravel_number( String travel_number ) {
		this.travel_number = travel_number;
	}

	public String getTransaction_id() {
		return transaction_id;
	}

	public void setTransaction_id( String transaction_id ) {
		this.transaction_id = transaction_id;
	}

	public String getLocale_amount() {
		return locale_amount;
	}

	public void setLocale_amount( String locale_amount ) {
		this.locale_amount = locale_amount;
	}

	public boolean isIf_required() {
		return if_required;
	}

	public void setIf_required( boolean if_required ) {
		this.if_required = if_required;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose( boolean choose ) {
		this.choose = choose;
	}

	public String getTransaction_type() {
		return transaction_type;
	}

	public void setTransaction_type( String transaction_type ) {
		this.transaction_type = transaction_type;
	}

	public String getBooking_id() {
		return booking_id;
	}

	public void setBooking_id( String booking_id ) {
		this.booking_id = booking_id;
	}

	public String getTravel_location() {
		return travel_location;
	}

	public void setTravel_location( String travel_location ) {
		this.travel_location = travel_location;
	}

	public String getTravel_date() {
		return travel_date;
	}

	public void setTravel_date( String travel_date ) {
		this.travel_date = travel_date;
	}

	public String getEn_locale_price() {
		return en_locale_price;
	}

	public void setEn_locale_price( String en_locale_price ) {
		this.en_locale_price = en_locale_price;
	}
}
