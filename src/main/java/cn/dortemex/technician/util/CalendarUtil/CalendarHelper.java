/*
 * Returns the current year, the 1-based month and the day of month, each read from a fresh
 * Calendar in the device's default time zone.
 */
package cn.dortemex.technician.util.CalendarUtil;

import java.util.Calendar;

public class CalendarHelper {

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** 1–12 */
	public static int getMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getCurrentMonthDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}
}
