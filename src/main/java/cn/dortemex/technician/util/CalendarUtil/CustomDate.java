/*
 * Holds a serializable year, month and day that default to today's date from CalendarHelper, with
 * a helper that copies a date changing only the day.
 */
package cn.dortemex.technician.util.CalendarUtil;

import java.io.Serializable;

/**
 * 类名称：CustomDate 类描述：[自定义日期类]
 * 
 */
@SuppressWarnings("serial")
public class CustomDate implements Serializable {
	public int year;
	public int month;
	public int day;

	/**
	 * Any month above 12 becomes January of the next year, and any below 1 becomes December of the
	 * previous year, so 14 also gives January; the day is stored unchecked.
	 */
	public CustomDate(int year, int month, int day) {
		if (month > 12) {
			month = 1;
			year++;
		}
		else if (month < 1) {
			month = 12;
			year--;
		}
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public CustomDate() {
		this.year = CalendarHelper.getYear();
		this.month = CalendarHelper.getMonth();
		this.day = CalendarHelper.getCurrentMonthDay();
	}

	/**
	 * 返回一个只修改了日的新日期对象
	 * 
	 * @param date
	 * @param day
	 * @return
	 */
	public static CustomDate modifiDayForObject(CustomDate date, int day) {
		return new CustomDate(date.year, date.month, day);
	}

}
