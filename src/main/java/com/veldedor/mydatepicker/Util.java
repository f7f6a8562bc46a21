/*
 * Builds lists of single-entry maps for week, year, day and month choices, and turns a weekday
 * number from Common into a one-character Chinese name. Each list method builds a fresh list on
 * every call and shares no state with the others. The week and year lists get empty-string entries
 * at both ends. The day and month lists instead repeat their full cycle 20 times.
 */
package com.veldedor.mydatepicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 生成器
 */
public class Util {
	/**
	 * 得到周的集合
	 * 
	 * @return
	 */
	public List getWeeks() {
		// Result holds 57 maps under "weekitem": 3 empty-string entries, Integers 1 to 52, then 2
		// empty-string entries, so week n sits at index n + 2.
		List weekitems = new ArrayList();
		Map weekempty1 = new HashMap();
		weekempty1.put("weekitem", "");
		weekitems.add(weekempty1);
		Map weekempty2 = new HashMap();
		weekempty2.put("weekitem", "");
		weekitems.add(weekempty2);
		Map weekempty3 = new HashMap();
		weekempty3.put("weekitem", "");
		weekitems.add(weekempty3);
		// Numbered entries store Integer values while the padding stores "", so readers of
		// "weekitem" must handle both types.
		for (int i = 1; i <= 52; i++) {
			Map weekitem = new HashMap();
			weekitem.put("weekitem", i);
			weekitems.add(weekitem);
		}
		Map weekempty4 = new HashMap();
		weekempty4.put("weekitem", "");
		weekitems.add(weekempty4);
		Map weekempty5 = new HashMap();
		weekempty5.put("weekitem", "");
		weekitems.add(weekempty5);
		return weekitems;
	}

	/**
	 * 得到星期几
	 * 
	 * @param common
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public String getWeek(Common common, int year, int month, int day) {
		String weekName = "";
		// A result of 0 gives 日 and 1 to 6 give 一 to 六; any other value leaves weekName as the
		// empty string.
		switch (common.getWeek(year, month, day)) {
			case 0:
				weekName = "日";
				break;
			case 1:
				weekName = "一";
				break;
			case 2:
				weekName = "二";
				break;
			case 3:
				weekName = "三";
				break;
			case 4:
				weekName = "四";
				break;
			case 5:
				weekName = "五";
				break;
			case 6:
				weekName = "六";
				break;
		}
		return weekName;
	}

	/**
	 * 得到年的集合
	 * 
	 * @return
	 */
	public List getYear() {
		// Result holds 156 maps under "yearitem": 3 empty entries, Integers 1900 to 2049, and 3
		// more empty entries; year y sits at index y - 1897, e.g. 1900 at 3.
		List yearitems = new ArrayList();
		Map yearempty1 = new HashMap();
		yearempty1.put("yearitem", "");
		yearitems.add(yearempty1);
		Map yearempty2 = new HashMap();
		yearempty2.put("yearitem", "");
		yearitems.add(yearempty2);
		Map yearempty3 = new HashMap();
		yearempty3.put("yearitem", "");
		yearitems.add(yearempty3);
		// The bound is exclusive, so 2049 is the last year and 2050 is left out.
		for (int i = 1900; i < 2050; i++) {
			Map yearitem = new HashMap();
			yearitem.put("yearitem", i);
			yearitems.add(yearitem);
		}
		Map yearempty4 = new HashMap();
		yearempty4.put("yearitem", "");
		yearitems.add(yearempty4);
		Map yearempty5 = new HashMap();
		yearempty5.put("yearitem", "");
		yearitems.add(yearempty5);
		Map yearempty6 = new HashMap();
		yearempty6.put("yearitem", "");
		yearitems.add(yearempty6);
		return yearitems;
	}

	/**
	 * 得到天的集合
	 * 
	 * @return
	 */
	public List getDay() {
		List dayitems = new ArrayList();
		// 20 passes of 31 entries give 620 maps, and every pass runs to 31 whatever the month;
		// each day is a two-digit String, e.g. 7 becomes "07" and 15 stays "15".
		for (int i = 0; i < 20; i++) {
			for (int j = 1; j <= 31; j++) {
				Map dayitem = new HashMap();
				if (j < 10) {
					dayitem.put("dayitem", "0" + j);
				} else {
					dayitem.put("dayitem", j + "");
				}
				dayitems.add(dayitem);
			}
		}
		return dayitems;
	}

	/**
	 * 得到月的集合
	 * 
	 * @return
	 */
	public List getMonth() {
		// 20 passes of "01" to "12" give 240 maps under "monthitem"; in pass k, month m sits at
		// index 12k + m - 1.
		List monthitems = new ArrayList();
		for (int i = 0; i < 20; i++) {
			Map monthitem1 = new HashMap();
			monthitem1.put("monthitem", "01");
			monthitems.add(monthitem1);
			Map monthitem2 = new HashMap();
			monthitem2.put("monthitem", "02");
			monthitems.add(monthitem2);
			Map monthitem3 = new HashMap();
			monthitem3.put("monthitem", "03");
			monthitems.add(monthitem3);
			Map monthitem4 = new HashMap();
			monthitem4.put("monthitem", "04");
			monthitems.add(monthitem4);
			Map monthitem5 = new HashMap();
			monthitem5.put("monthitem", "05");
			monthitems.add(monthitem5);
			Map monthitem6 = new HashMap();
			monthitem6.put("monthitem", "06");
			monthitems.add(monthitem6);
			Map monthitem7 = new HashMap();
			monthitem7.put("monthitem", "07");
			monthitems.add(monthitem7);
			Map monthitem8 = new HashMap();
			monthitem8.put("monthitem", "08");
			monthitems.add(monthitem8);
			Map monthitem9 = new HashMap();
			monthitem9.put("monthitem", "09");
			monthitems.add(monthitem9);
			Map monthitem10 = new HashMap();
			monthitem10.put("monthitem", "10");
			monthitems.add(monthitem10);
			Map monthitem11 = new HashMap();
			monthitem11.put("monthitem", "11");
			monthitems.add(monthitem11);
			Map monthitem12 = new HashMap();
			monthitem12.put("monthitem", "12");
			monthitems.add(monthitem12);
		}
		return monthitems;
	}
}
