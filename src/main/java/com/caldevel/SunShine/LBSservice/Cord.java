/*
 * Plain holder for a location reply: a tri-state Boolean status, a message, and latitude and
 * longitude kept as text exactly as set.
 */
package com.caldevel.SunShine.LBSservice;

/**
 * 地址对应的经纬度；flag 在收到回复前为 null
 */
public class Cord {
	private Boolean flag;
	private String msg;
	/**
	 * Coordinates stay Strings; nothing here parses or validates them.
	 */
	private String latitude;
	private String longitude;

	public Boolean getFlag() {
		return flag;
	}

	public void setFlag(Boolean flag) {
		this.flag = flag;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
