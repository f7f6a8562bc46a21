/*
 * Collects the fields a place can carry in one mutable bean. Each setter stores its argument as
 * given, and any field never set stays null, so callers must allow for a missing name, missing
 * coordinates or missing images.
 */
package com.caldevel.SunShine.domain;

/**
 * 一个地点：Places 搜索、地点详情或指南服务器返回的信息
 */
public class Google {
	private String name;
	private String vicinity;
	private String type;
	/**
	 * Boxed Doubles let a place without coordinates keep null; unboxing a null one throws
	 * NullPointerException.
	 */
	private Double lat;
	private Double lng;
	private String reference;
	private String url;
	private String formatted_phone_number;
	private String formatted_address;
	private String path;
	/**
	 * A single image URL and an array of URLs are stored independently; nothing here keeps them
	 * consistent.
	 */
	private String imageUrl;
	private String[] imageUrls;
	private String id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVicinity() {
		return vicinity;
	}

	public void setVicinity(String vicinity) {
		this.vicinity = vicinity;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFormatted_phone_number() {
		return formatted_phone_number;
	}

	public void setFormatted_phone_number(String formatted_phone_number) {
		this.formatted_phone_number = formatted_phone_number;
	}

	public String getFormatted_address() {
		return formatted_address;
	}

	public void setFormatted_address(String formatted_address) {
		this.formatted_address = formatted_address;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String[] getImageUrls() {
		return imageUrls;
	}

	/**
	 * The array itself is stored, not copied, so later writes to it by the caller show through
	 * getImageUrls.
	 */
	public void setImageUrls(String[] imageUrls) {
		this.imageUrls = imageUrls;
	}

	public void setId(String id) {
		this.id = id;
	}
}
