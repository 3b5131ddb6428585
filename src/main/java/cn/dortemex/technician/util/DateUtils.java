/*
 * toDate is the single parser and convert the single formatter; many public methods only wrap
 * convert with a different pattern. The rest read the current time, month lengths, weekdays, ages
 * and the order of two times. Every call builds its own SimpleDateFormat with Locale.CHINA, so no
 * formatter instance is shared between calls or threads.
 */
package cn.dortemex.technician.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。服务器的时间是毫秒数字符串；本地时间文本为 yyyy-MM-dd HH:mm:ss。
 * A text that is neither a millisecond count nor a date text in one of these forms is returned
 * unchanged by the formatting methods.
 */
public class DateUtils {

	private static final String FULL = "yyyy-MM-dd HH:mm:ss";
	private static final String DAY = "yyyy-MM-dd";
	private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 毫秒数、yyyyMMddHHmmss 或 yyyy-MM-dd[ HH:mm[:ss]] 文本转日期，无法识别时为 null */
	private static Date toDate(String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		text = text.trim();
		try {
			// The 14-digit form is checked before the plain-number form; otherwise a stamp such as
			// 20160401120000 would be read as a millisecond count.
			if (text.matches("\\d{14}")) {
				return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(text);
			}
			if (text.matches("-?\\d+")) {
				// A number too long for a long throws NumberFormatException, which is caught below
				// and yields null.
				return new Date(Long.parseLong(text));
			}
			// Longest pattern first, because parse only needs a matching prefix: "2016-04-01
			// 12:30" fails FULL for lack of seconds and is read by the second pattern, whereas DAY
			// alone would accept it and drop the time.
			for (String pattern : new String[]{FULL, "yyyy-MM-dd HH:mm", DAY}) {
				try {
					return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
				} catch (ParseException e) {
					// 试下一种格式
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String convert(String text, String pattern) {
		Date date = toDate(text);
		// A null text becomes ""; any other unreadable text is returned exactly as given.
		return date == null ? (text == null ? "" : text) : format(date, pattern);
	}

	public static String getMillisToStringTime(String millis) {
		return convert(millis, FULL);
	}

	/** 只取日期部分 yyyy-MM-dd */
	public static String getTimes(String millis) {
		return convert(millis, DAY);
	}

	public static String getNowSystemTime() {
		return format(new Date(), FULL);
	}

	public static String getNowTime() {
		return format(new Date(), "HH:mm:ss");
	}

	public static String getToadayDate() {
		return format(new Date(), DAY);
	}

	public static String getTodayDateFormat() {
		return format(new Date(), DAY);
	}

	public static String getTodayDateFormatWithoutDay() {
		return format(new Date(), "yyyy-MM");
	}

	public static String getDateTime(Date date) {
		return format(date, FULL);
	}

	/** month 为 1–12 */
	public static int getDaysByYearMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields, and day 1 keeps set() from rolling into the next
		// month; e.g. year 2016 with month 2 gives 29.
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** "2016-4-1" 之类的日期是星期几；后面多出的字符不影响 */
	public static String getWeek(String date) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat(DAY, Locale.CHINA).parse(date));
			// DAY_OF_WEEK counts from SUNDAY = 1, so Sunday maps to WEEKS[0].
			return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (ParseException e) {
			return "";
		}
	}

	/** 按生日算周岁 */
	public static String getAge(String birthday) {
		Date date = toDate(birthday);
		if (date == null) {
			return "";
		}
		Calendar birth = Calendar.getInstance();
		birth.setTime(date);
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// Month and day are compared as month*100+day; e.g. born June 15 (5*100+15 = 515) and
		// today June 14 (514) means the birthday is still ahead, so one year comes off.
		if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
				< birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH)) {
			age--;
		}
		// A birthday in the future would give a negative count, so it is clamped to 0.
		return String.valueOf(Math.max(age, 0));
	}

	/** 前一时间早于后一时间为 -1，相同为 0，晚于为 1；无法识别的时间当作最早 */
	public static int compareDate(String first, String second) {
		Date a = toDate(first), b = toDate(second);
		// Unreadable times count as Long.MIN_VALUE, so two unreadable times compare equal.
		long x = a == null ? Long.MIN_VALUE : a.getTime(), y = b == null ? Long.MIN_VALUE : b.getTime();
		return x < y ? -1 : (x == y ? 0 : 1);
	}

	/** 前一日期不早于后一日期时为 true */
	public static boolean compareSmallDate(String date, String than) {
		return compareDate(date, than) >= 0;
	}

	public static Date parseDate(String text) {
		return toDate(text);
	}

	public static String formatDate(Date date) {
		return date == null ? "" : format(date, FULL);
	}

	public static String formatDate(String text) {
		return convert(text, FULL);
	}

	public static String DateToShortStr(Date date) {
		return date == null ? "" : format(date, DAY);
	}

	public static String DateToShortStr(String text) {
		return convert(text, DAY);
	}

	public static String formatDateNoMill(String text) {
		return convert(text, "yyyy-MM-dd HH:mm");
	}

	public static String formatReserveTime(String millis) {
		return convert(millis, "yyyy-MM-dd HH:mm");
	}

	public static String formatReserveTimeWithoutYear(String millis) {
		return convert(millis, "MM-dd HH:mm");
	}

	public static String formatStationReserveTime(String millis) {
		return convert(millis, "HH:mm");
	}
}
