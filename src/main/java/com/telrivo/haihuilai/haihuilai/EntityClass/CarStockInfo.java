/*
 * A serializable record of one stock group: brand and model ids and names, a category, a count and
 * three picture URLs. The ids and count that are primitive ints read 0 when they are absent, while
 * the strings read null.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

import java.io.Serializable;

/**
 * 搜索车辆种类家数组
 */

public class CarStockInfo implements Serializable {

	/**
	 * brand_id : brand5578f9713c8b0c33ca3e5be1
	 * model_id : model55790bbf49056e5a8241e557
	 * category_name_cn : null
	 * category_id : 0
	 * count : 1
	 * car_full_picture : http://fakeimg.pl/256x192
	 * car_detail_picture : http://fakeimg.pl/256x192
	 * car_trunk_picture : http://fakeimg.pl/256x192
	 */

	private static final long serialVersionUID = 1L;
	private String brand_id;
	private String model_id;
	/**
	 * In the sample this is null while category_id is 0, so callers should expect a null name
	 * alongside a zero id.
	 */
	private String category_name_cn;
	/**
	 * Not in the sample payload. As a primitive int, it reads 0 when it is never set.
	 */
	private int car_stock_id;
	/**
	 * A primitive int here, whereas CarType keeps category_id as a String, so values from the two
	 * classes cannot be compared directly.
	 */
	private int category_id;
	/**
	 * The number of cars in this group; the sample has 1.
	 */
	private int count;
	private String car_full_picture;
	private String car_detail_picture;
	private String car_trunk_picture;
	private String brand_name_cn;
	private String model_name_cn;

	public String getBrand_name_cn() {
		return brand_name_cn;
	}

	public void setBrand_name_cn( String brand_name_cn ) {
		this.brand_name_cn = brand_name_cn;
	}

	public String getModel_name_cn() {
		return model_name_cn;
	}

	public void setModel_name_cn( String model_name_cn ) {
		this.model_name_cn = model_name_cn;
	}

	/**
	 * A static accessor for the serialVersionUID constant, which belongs to the class rather than
	 * to an instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id( String brand_id ) {
		this.brand_id = brand_id;
	}

	public String getModel_id() {
		return model_id;
	}

	public void setModel_id( String model_id ) {
		this.model_id = model_id;
	}

	public int getCar_stock_id() {
		return car_stock_id;
	}

	public void setCar_stock_id( int car_stock_id ) {
		this.car_stock_id = car_stock_id;
	}

	public String getCategory_name_cn() {
		return category_name_cn;
	}

	public void setCategory_name_cn( String category_name_cn ) {
		this.category_name_cn = category_name_cn;
	}

	public int getCategory_id() {
		return category_id;
	}

	public void setCategory_id( int category_id ) {
		this.category_id = category_id;
	}

	public int getCount() {
		return count;
	}

	public void setCount( int count ) {
		this.count = count;
	}

	public String getCar_full_picture() {
		return car_full_picture;
	}

	public void setCar_full_picture( String car_full_picture ) {
		this.car_full_picture = car_full_picture;
	}

	public String getCar_detail_picture() {
		return car_detail_picture;
	}

	public void setCar_detail_picture( String car_detail_picture ) {
		this.car_detail_picture = car_detail_picture;
	}

	public String getCar_trunk_picture() {
		return car_trunk_picture;
	}

	public void setCar_trunk_picture( String car_trunk_picture ) {
		this.car_trunk_picture = car_trunk_picture;
	}
}
