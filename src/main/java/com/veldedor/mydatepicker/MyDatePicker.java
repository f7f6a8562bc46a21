/*
 * Shared constants: six field-layout codes 0 to 5, named by the date parts they cover, two result
 * codes, and string keys whose values match their own names.
 */
package com.veldedor.mydatepicker;

/**
 * 常量
 */
public class MyDatePicker {
	public static final int YEAR_MONTH_DAY = 0;
	public static final int YEAR_MONTH = 1;
	public static final int YEAR = 2;
	public static final int DAY = 3;
	public static final int MONTH = 4;
	public static final int MONTH_DAY = 5;
	/**
	 * The result codes 101 and 102 sit apart from the layout codes 0 to 5, so the two sets never
	 * collide.
	 */
	public static final int MYDATEPICKERRESULT = 101;
	public static final int MYWEEKDATEPICKERRESULT = 102;
	public static final String INITDATE = "INITDATE";
	public static final String YEARNAME = "YEARNAME";
	public static final String MONTHNAME = "MONTHNAME";
	public static final String DAYNAME = "DAYNAME";
	public static final String MYDATEPICKER = "MYDATEPICKER";
	public static final String WEEK_CURRENTWEEK = "WEEK_CURRENTWEEK";
	public static final String WEEK_CURRENTYEAR = "WEEK_CURRENTYEAR";
}
