/*
 * Groups the pending-review data: a list of CheckOrder bookings, one FleetFailedInfo for the
 * company supplier, and two lists of GetMoneyDefaultInfo for driver suppliers and drivers.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

import java.util.List;

/**
 * 检查待审核信息
 */

public class CheckInfo {


	private List<CheckOrder> bookings;
	/**
	 * A single object rather than a list, unlike the other three fields. Its flags and base_info
	 * list are defined in FleetFailedInfo.
	 */
	private FleetFailedInfo company_supplier;
	private List<GetMoneyDefaultInfo> driver_supplier;
	private List<GetMoneyDefaultInfo> driver;

	public List<CheckOrder> getBookings() {
		return bookings;
	}

	public void setBookings( List<CheckOrder> bookings ) {
		this.bookings = bookings;
	}

	public FleetFailedInfo getCompany_supplier() {
		return company_supplier;
	}

	public void setCompany_supplier( FleetFailedInfo company_supplier ) {
		this.company_supplier = company_supplier;
	}

	public List<GetMoneyDefaultInfo> getDriver_supplier() {
		return driver_supplier;
	}

	public void setDriver_supplier( List<GetMoneyDefaultInfo> driver_supplier ) {
		this.driver_supplier = driver_supplier;
	}

	public List<GetMoneyDefaultInfo> getDriver() {
		return driver;
	}

	public void setDriver( List<GetMoneyDefaultInfo> driver ) {
		this.driver = driver;
	}
}
