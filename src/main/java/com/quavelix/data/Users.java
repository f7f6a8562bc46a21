/*
 * Carries one user's vehicle profile as plain strings (mobile, province, city, carnum, fadongjino,
 * chejiano, carbluetoothe, cartype, dataupdate and databackupdate), each with a getter and setter
 * and no validation or trimming. The fields match the first ten columns of the users table that
 * DBConnection creates. That table also has telno and s4no columns, which this class has no fields
 * for.
 */
package com.quavelix.data;

import java.io.Serializable;

public class Users implements Serializable {

	private String mobile;
	private String province;
	private String city;
	private String carnum;
	private String fadongjino;
	private String chejiano;
	private String carbluetoothe;
	private String cartype;
	
	/**
	 * Both update values are kept as strings, like the varchar(20) columns they mirror, so any
	 * date format is up to the caller.
	 */
	private String dataupdate;
	private String databackupdate;
	

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCarnum() {
		return carnum;
	}

	public void setCarnum(String carnum) {
		this.carnum = carnum;
	}

	public String getFadongjino() {
		return fadongjino;
	}

	public void setFadongjino(String fadongjino) {
		this.fadongjino = fadongjino;
	}

	public String getChejiano() {
		return chejiano;
	}

	public void setChejiano(String chejiano) {
		this.chejiano = chejiano;
	}

	public String getCarbluetoothe() {
		return carbluetoothe;
	}

	public void setCarbluetoothe(String carbluetoothe) {
		this.carbluetoothe = carbluetoothe;
	}

	public String getCartype() {
		return cartype;
	}

	public void setCartype(String cartype) {
		this.cartype = cartype;
	}

	public String getDataupdate() {
		return dataupdate;
	}

	public void setDataupdate(String dataupdate) {
		this.dataupdate = dataupdate;
	}

	public String getDatabackupdate() {
		return databackupdate;
	}

	public void setDatabackupdate(String databackupdate) {
		this.databackupdate = databackupdate;
	}
	
	

}
