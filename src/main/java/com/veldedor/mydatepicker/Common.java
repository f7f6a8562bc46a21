package com.veldedor.mydatepicker;

import java.util.Calendar;

/**
 * 日期辅助
 */
public class Common {
	/**
	 * 得到某天是星期几
	 * 
	 * @param year
	 * @param month 1-12
	 * @param day
	 * @return 0：星期日 … 6：星期六
	 */
	public int getWeek(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}
}
