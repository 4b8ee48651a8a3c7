/*
 * Describes one vehicle as String fields plus one boolean: pictures, brand, model, registration,
 * insurance, owner and seat data. The class is Serializable, so whole instances can be written
 * with Java serialization. Every field has a getter and a setter with no checks.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

import java.io.Serializable;

/**
 * 添加车辆 库存车辆列表
 */

public class CarInfo implements Serializable {
	/**
	 * car_id : car5807f6014544ef592adfffa4
	 * car_full_picture : http://fakeimg.pl/256x192
	 * car_detail_picture : http://fakeimg.pl/256x192
	 * car_trunk_picture : http://fakeimg.pl/256x192
	 * car_safe_certificate : http://fakeimg.pl/256x192
	 * brand_id : brand57e3923c107bb3332aa34253
	 * brand_name_cn : 奔驰
	 * model_id : model5516d66a03f1a877386cb804
	 * model_name_cn : 奔驰V-Class（进口）
	 * matriculation : 12312312321
	 * insurance_id : 13153
	 * insurance_date : sadsadsd
	 * manufactured_year : sadsadasd
	 * seats : 8 - 14座 (含8座)
	 */

	private static final long serialVersionUID = 1L;
	/**
	 * The sample values are prefixed text ids, so this is kept as a String and never parsed.
	 */
	private String car_id;
	/**
	 * The four picture fields hold image URLs as plain strings, and nothing here loads or checks
	 * them.
	 */
	private String car_full_picture;
	private String car_detail_picture;
	private String car_trunk_picture;
	private String car_safe_certificate;
	/**
	 * Brand and model each come as an id plus a display name, and the two halves are set
	 * separately, so nothing keeps them consistent.
	 */
	private String brand_id;
	private String brand_name_cn;
	private String model_id;
	private String model_name_cn;
	/**
	 * A free-text registration value. The sample shows digits, but no numeric parsing is done.
	 */
	private String matriculation;
	private String insurance_id;
	/**
	 * The date is kept as raw text, and the sample shows that non-date text is accepted as it is.
	 */
	private String insurance_date;
	private String manufactured_year;
	/**
	 * Owner id and owner name are absent from the sample payload above, so they stay null unless
	 * set.
	 */
	private String owner_id;
	private String owner_name;
	/**
	 * Holds a seat-range label, like the sample's band text, rather than a count, so any numeric
	 * use needs parsing.
	 */
	private String seats;
	/**
	 * A primitive flag that is false until set.
	 */
	private boolean is_reg;
	/**
	 * Separate from insurance_id, and each of the two has its own accessor pair.
	 */
	private String insurance;

	/**
	 * Named after the field rather than isIs_reg. It pairs with setIs_reg below.
	 */
	public boolean is_reg() {
		return is_reg;
	}

	public void setIs_reg( boolean is_reg ) {
		this.is_reg = is_reg;
	}

	public String getCar_id() {
		return car_id;
	}

	public void setCar_id( String car_id ) {
		this.car_id = car_id;
	}

	public String getSeats() {
		return seats;
	}

	public void setSeats( String seats ) {
		this.seats = seats;
	}

	public String getMatriculation() {
		return matriculation;
	}

	public void setMatriculation( String matriculation ) {
		this.matriculation = matriculation;
	}

	public String getManufactured_year() {
		return manufactured_year;
	}

	public void setManufactured_year( String manufactured_year ) {
		this.manufactured_year = manufactured_year;
	}

	public String getInsurance_date() {
		return insurance_date;
	}

	public void setInsurance_date( String insurance_date ) {
		this.insurance_date = insurance_date;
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

	public String getCar_safe_certificate() {
		return car_safe_certificate;
	}

	public void setCar_safe_certificate( String car_safe_certificate ) {
		this.car_safe_certificate = car_safe_certificate;
	}

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id( String brand_id ) {
		this.brand_id = brand_id;
	}

	public String getBrand_name_cn() {
		return brand_name_cn;
	}

	public void setBrand_name_cn( String brand_name_cn ) {
		this.brand_name_cn = brand_name_cn;
	}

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

	public String getInsurance_id() {
		return insurance_id;
	}

	public void setInsurance_id( String insurance_id ) {
		this.insurance_id = insurance_id;
	}

	public String getInsurance() {
		return insurance;
	}

	public void setInsurance( String insurance ) {
		this.insurance = insurance;
	}

	public String getOwner_id() {
		return owner_id;
	}

	public void setOwner_id( String owner_id ) {
		this.owner_id = owner_id;
	}

	public String getOwner_name() {
		return owner_name;
	}

	public void setOwner_name( String owner_name ) {
		this.owner_name = owner_name;
	}
}
