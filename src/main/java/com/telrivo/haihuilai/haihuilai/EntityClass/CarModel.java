/*
 * Pairs a model id with its Chinese display name, both plain strings with accessors and no checks.
 * The same two fields also appear on CarInfo and CarStockInfo.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

public class CarModel {
	/**
	 * model_id : model57550c193c8b0c15cb129b7d
	 * model_name_cn : 阿斯顿·马丁DBS
	 */

	private String model_id;
	private String model_name_cn;

	public String getModel_id() {
		return model_id;
	}

	public void setModel_id( String model_id ) {
		this.model_id = model_id;
	}

	public String getModel_name_cn() {
		return model_name_cn;
	}

	public void setModel_name_cn( String model_name_cn ) {
		this.model_name_cn = model_name_cn;
	}
}
