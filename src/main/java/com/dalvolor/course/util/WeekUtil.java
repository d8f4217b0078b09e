package com.dalvolor.course.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 周、日期计算. Weeks are those of the default Calendar, as the course tabs use it:
 * cal.set(YEAR, weekYear); cal.set(WEEK_OF_YEAR, getWeekOfYear(date) + 1) gives the week holding date.
 */
public class WeekUtil {

	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * 日期加天数, yyyy-MM-dd
	 */
	public static String addDay(String date, int days) {
		// A SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
		// over instead of failing.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(sdf.parse(date));
		} catch (Exception e) {
			// Unparseable input comes back unchanged.
			return date;
		}
		cal.add(Calendar.DAY_OF_MONTH, days);
		return sdf.format(cal.getTime());
	}

	/**
	 * 日期是星期几, yyyy-MM-dd → 星期一…星期日
	 */
	public static String getDateOfWeek(String date) {
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		} catch (Exception e) {
			return "";
		}
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so minus 1 indexes WEEK_DAYS, which
		// starts at 星期日.
		return WEEK_DAYS[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 一年的周数 (52 or 53): the weeks of the Calendar's week year.
	 */
	public static int getMaxWeekNumOfYear(int year) {
		Calendar cal = Calendar.getInstance();
		// clear() keeps the current time from affecting the week fields.
		cal.clear();
		// Monday of week 2 always lies inside the given week year, so getWeeksInWeekYear reports
		// that year.
		cal.setWeekDate(year, 2, Calendar.MONDAY);
		return cal.getWeeksInWeekYear();
	}

	/**
	 * 日期在其周年中是第几周, counted from 0; the week year is Calendar.getWeekYear(), which for the
	 * last days of December can be the next year.
	 */
	public static int getWeekOfYear(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// WEEK_OF_YEAR starts at 1; subtracting 1 makes the result 0-based.
		return cal.get(Calendar.WEEK_OF_YEAR) - 1;
	}
}
