/*
 * Holds one vehicle category as an id string and a Chinese name. Its category_id is a String,
 * unlike the int category_id in CarStockInfo.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 搜索车辆种类
 */

public class CarType {
	/**
	 * category_id : category57e3a30d3c8b0c69b834ed00
	 * category_name_cn : 城市SUV
	 */

	private String category_id;
	private String category_name_cn;

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id( String category_id ) {
		this.category_id = category_id;
	}

	public String getCategory_name_cn() {
		return category_name_cn;
	}

	public void setCategory_name_cn( String category_name_cn ) {
		this.category_name_cn = category_name_cn;
	}
}
