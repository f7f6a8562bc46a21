/*
 * Holds app-wide state as public static mutable fields that any class may read or write, with no
 * synchronization. Coordinates are kept as Strings, so readers such as GoogleInfoAdapter parse
 * them with Double.valueOf.
 */
package com.caldevel.SunShine.common;

public class Common {

	public static int whichScreen = 0;
	// 屏幕切换标示

	public static String serverUrl = "http://app-server.example:3000";

	// GPS Intent 标识
	public static Boolean GPS_Toggle;// GPS_开启标识
	public static String GPS_Frequency = null;// GPS采集频率

	// Search Intent 标识
	public static String range_Frequency;// 搜索频率

	// 寻的Intent 标识
	public static String Want_To_Lat = null;
	public static String Want_To_Lng = null;

	// 地图导航Intent 标识
	public static String Map_Want_To_Lat = null;
	public static String Map_Want_To_Lng = null;

	// 地址信息
	public static String CellLat;
	public static String CellLng;

	public static String CellPostalcode = null;
	public static String CellRegion = null;
	public static String CellCounty = null;
	public static String CellStreetNumber = null;
	public static String CellStreet = null;
	public static String CellCity = null;

	// 提醒GPS信息
	public static int RemindGPS = 0;
	/**
	 * Null until some code assigns it; it must hold a numeric string before GoogleInfoAdapter
	 * draws any row.
	 */
	public static String currentLongitude = null;
	public static String currentLatitude = null;
	public static String RemindLng = null;
	public static String RemindLat = null;
}
