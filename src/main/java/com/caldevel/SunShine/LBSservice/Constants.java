/*
 * Holds the base address of the location web service and the API key as mutable public static
 * strings.
 */
package com.caldevel.SunShine.LBSservice;

/**
 * 定义通用信息
 * 
 */
public class Constants {
	public static String serviceURLPrefix = "http://www.cobub.com/lbs/index.php?lbservice/";
	public static String APIKey = "YOUR_API_KEY";

}
