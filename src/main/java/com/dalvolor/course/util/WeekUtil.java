package com.dalvolor.course.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 周、日期计算. Weeks are those of the default Calendar, as the course tabs use it:
 * cal.set(YEAR, year); cal.set(WEEK_OF_YEAR, getWeekOfYear(date) + 1) gives the week holding date.
 */
public class WeekUtil {

	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * 日期加天数, yyyy-MM-dd
	 */
	public static String addDay(String date, int days) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(sdf.parse(date));
		} catch (Exception e) {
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
		return WEEK_DAYS[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 一年的周数 (52 or 53): the weeks from week 1 of the year up to week 1 of the next year.
	 */
	public static int getMaxWeekNumOfYear(int year) {
		return daysBetween(firstWeek(year), firstWeek(year + 1)) / 7;
	}

	/**
	 * 日期在其年份中是第几周, counted from 0; days of the year's last week that the Calendar gives
	 * to week 1 of the next year still count on from the year's own weeks.
	 */
	public static int getWeekOfYear(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return Math.floorDiv(daysBetween(firstWeek(cal.get(Calendar.YEAR)), cal), 7);
	}

	/** The first day of week 1 of the year. */
	private static Calendar firstWeek(int year) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.WEEK_OF_YEAR, 1);
		cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
		return cal;
	}

	private static int daysBetween(Calendar from, Calendar to) {
		return (int) Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / 86400000.0);
	}
}
