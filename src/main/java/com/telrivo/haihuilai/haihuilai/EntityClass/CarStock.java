/*
 * Wraps a list of CarStockInfo entries together with an is_all flag. The list stays null until it
 * is set, and the getter returns the stored list itself.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

import java.util.List;

public class CarStock {

	private boolean is_all;
	private List<CarStockInfo> car_stocks;

	public boolean is_all() {
		return is_all;
	}

	public void setIs_all( boolean is_all ) {
		this.is_all = is_all;
	}

	public List<CarStockInfo> getCar_stocks() {
		return car_stocks;
	}

	public void setCar_stocks( List<CarStockInfo> car_stocks ) {
		this.car_stocks = car_stocks;
	}
}
