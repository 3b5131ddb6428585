/*
 * Mutable pair of ints for a day and its order count, both 0 until set.
 */
package cn.dortemex.technician.model;

/**
 * 某月某一天的预约单数：Day（几号）、Num（单数）。
 */
public class NumOfOrder {

	private int Day;
	private int Num;

	public int getDay() {
		return Day;
	}

	public void setDay(int day) {
		Day = day;
	}

	public int getNum() {
		return Num;
	}

	public void setNum(int num) {
		Num = num;
	}
}
