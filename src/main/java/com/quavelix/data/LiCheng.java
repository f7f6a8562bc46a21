package com.quavelix.data;

/**
 * One row of the lichengbyday table: the time of a reading, the distance and the oil of it.
 */
public class LiCheng {

	private int year;
	private int month;
	private int day;
	private int hour;
	private int minu;
	private float distance;
	private float oil;

	public void setYear(int year) {
		this.year = year;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public int getHour() {
		return hour;
	}
	public void setHour(int hour) {
		this.hour = hour;
	}
	public int getMinu() {
		return minu;
	}
	public void setMinu(int minu) {
		this.minu = minu;
	}
	public float getDistance() {
		return distance;
	}
	public void setDistance(float distance) {
		this.distance = distance;
	}
	public float getOil() {
		return oil;
	}
	public void setOil(float oil) {
		this.oil = oil;
	}
}
