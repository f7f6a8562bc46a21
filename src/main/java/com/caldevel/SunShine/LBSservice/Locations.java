/*
 * Extends Cord with address parts as independent String fields, so one object carries the reply
 * status, the coordinates and the address together. Nothing here checks or links the fields, and
 * any field that is never set stays null.
 */
package com.caldevel.SunShine.LBSservice;

/**
 * 定位服务返回的位置(Cord)和地址
 */
public class Locations extends Cord {
	private String county;
	private String city;
	private String street;
	/**
	 * The street number is kept apart from the street name, and nothing here joins the two.
	 */
	private String streetNumber;
	private String postalcode;
	private String region;
	private String country;
	private String country_code;

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	public String getPostalcode() {
		return postalcode;
	}

	public void setPostalcode(String postalcode) {
		this.postalcode = postalcode;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCountry_code(String country_code) {
		this.country_code = country_code;
	}
}
