/*
 * Keeps every value as an unparsed String: no setter checks its input, and any field that is never
 * set stays null.
 */
package com.caldevel.SunShine.domain;

/**
 * 地址解析的一个结果：地址和经纬度
 */
public class GeoCode {
	private String formatted_address;
	private String lat;
	private String lng;

	public String getFormatted_address() {
		return formatted_address;
	}

	public void setFormatted_address(String formatted_address) {
		this.formatted_address = formatted_address;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
