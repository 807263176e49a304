package com.solrivel.qyxxcx.model;

/**
 * A row of the city list: chr is its index letter, cityName what it shows.
 */
public class City {

	private String chr;
	private String cityName;

	public String getChr() {
		return chr;
	}

	public void setChr(String chr) {
		this.chr = chr;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
