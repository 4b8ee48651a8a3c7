package com.telrivo.haihuilai.haihuilai.EntityClass;

import java.util.List;

public class Area {
	/**
	 * area : 埃及
	 * cities : [{"code":"den156ba2b947","name":"开罗"},{"code":"deb1576e1930","name":"亚历山大"}]
	 */

	private String area;
	/**
	 * Cities within one area. The screens keep the list but read only the area name.
	 */
	private List<CityDetail> cities;

	public String getArea() {
		return area;
	}

	public void setArea( String area ) {
		this.area = area;
	}

	public List<CityDetail> getCities() {
		return cities;
	}

	public void setCities( List<CityDetail> cities ) {
		this.cities = cities;
	}
}
