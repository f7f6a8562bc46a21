/*
 * Maps each server endpoint constant to the path string returned by getValue. Most values are the
 * constant's name with a lowercase first letter, but CarTypeDownloadServlet maps to
 * "newCarTypeDownloadServlet".
 */
package com.quavelix.service;

public enum ServletURL {
	RegisterServlet("registerServlet"),
	LoginServlet("loginServlet"),
	OrderUploadServlet("orderUploadServlet"),
	AttributionUploadServlet("attributionUploadServlet"),
	BasicInfoUploadServlet("basicInfoUploadServlet"),
	MaintainMileageUploadServlet("maintainMileageUploadServlet"),
	TotalOilWearUploadServlet("totalOilWearUploadServlet"),
	BrakeInfoUploadServlet("brakeInfoUploadServlet"),
	CrashInfoUploadServlet("crashInfoUploadServlet"),
	InfoDownloadServlet("infoDownloadServlet"),
	CarTypeDownloadServlet("newCarTypeDownloadServlet");
	
	
	private String value;
	ServletURL(String value){
		this.value = value;
	}
	public String getValue(){
		return value;
	}
}
