/*
 * Holds one saved business entry as plain mutable properties: store name, address, phone, type
 * name, two path strings, a creation-time string and an icon byte array. CollectService fills one
 * instance per search_map block of its line-based text and gathers them into a list. Being
 * Serializable, instances can go wherever Java serialization is used.
 */
package com.caldevel.SunShine.domain;

import java.io.Serializable;

/**
 * 结合后台,要返回的信息内容
 */
public class BussinessInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String storeName;
	private String address;
	private String telePhone;
	private String typeName;
	private String busPath;
	private String secondPath;
	/**
	 * CollectService stores this with a literal "createTime=" prefix, so a parsed value x arrives
	 * here as "createTime=x".
	 */
	private String createTime;

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	/**
	 * The array is stored and returned as the same reference, so a caller that changes it after
	 * setting or getting changes what this object holds.
	 */
	private byte[] myIcon;

	public byte[] getMyIcon() {
		return myIcon;
	}

	public void setMyIcon(byte[] myIcon) {
		this.myIcon = myIcon;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelePhone() {
		return telePhone;
	}

	public void setTelePhone(String telePhone) {
		this.telePhone = telePhone;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getBusPath() {
		return busPath;
	}

	public void setBusPath(String busPath) {
		this.busPath = busPath;
	}

	public String getSecondPath() {
		return secondPath;
	}

	public void setSecondPath(String secondPath) {
		this.secondPath = secondPath;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
