/*
 * Holds one span of driving as plain values: start and end time as separate hour and minute ints,
 * plus a float distance and a float oil amount, each read and written through a getter and setter.
 * It is Serializable, so an instance can be passed whole wherever Java serialization is used.
 */
package com.quavelix.data;

import java.io.Serializable;

public class LuDuan implements Serializable {
	
	/**
	 * Hours and minutes are stored separately and no setter checks their range.
	 */
	private int startHour;
	private int startMinu;
	private int endHour;
	private int endMinu;
	private float distance;
	private float oil;
	
	public float getOil() {
		return oil;
	}
	public void setOil(float oil) {
		this.oil = oil;
	}
	public int getStartHour() {
		return startHour;
	}
	public void setStartHour(int startHour) {
		this.startHour = startHour;
	}
	public int getStartMinu() {
		return startMinu;
	}
	public void setStartMinu(int startMinu) {
		this.startMinu = startMinu;
	}
	public int getEndHour() {
		return endHour;
	}
	public void setEndHour(int endHour) {
		this.endHour = endHour;
	}
	public int getEndMinu() {
		return endMinu;
	}
	public void setEndMinu(int endMinu) {
		this.endMinu = endMinu;
	}
	public float getDistance() {
		return distance;
	}
	public void setDistance(float distance) {
		this.distance = distance;
	}

	
	

}
