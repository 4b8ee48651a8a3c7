/*
 * One search result for a driver supplier: id, name, mobile number, booking count and a has_stock
 * flag, with plain accessors.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 司导搜索
 */

public class GuideItem {

	private String driver_supplier_id;
	private String driver_supplier_name;
	/**
	 * The mobile number is kept as text, so a leading zero or plus sign is preserved.
	 */
	private String driver_supplier_mobile;
	/**
	 * The booking count is a String, so sorting or arithmetic needs parsing: as text, "10" sorts
	 * before "9".
	 */
	private String bookings_count;
	/**
	 * A primitive flag that reads false when not set.
	 */
	private boolean has_stock;

	public String getDriver_supplier_id() {
		return driver_supplier_id;
	}

	public void setDriver_supplier_id( String driver_supplier_id ) {
		this.driver_supplier_id = driver_supplier_id;
	}

	public String getDriver_supplier_name() {
		return driver_supplier_name;
	}

	public void setDriver_supplier_name( String driver_supplier_name ) {
		this.driver_supplier_name = driver_supplier_name;
	}

	public String getDriver_supplier_mobile() {
		return driver_supplier_mobile;
	}

	public void setDriver_supplier_mobile( String driver_supplier_mobile ) {
		this.driver_supplier_mobile = driver_supplier_mobile;
	}

	public String getBookings_count() {
		return bookings_count;
	}

	public void setBookings_count( String bookings_count ) {
		this.bookings_count = bookings_count;
	}

	public boolean isHas_stock() {
		return has_stock;
	}

	public void setHas_stock( boolean has_stock ) {
		this.has_stock = has_stock;
	}
}
