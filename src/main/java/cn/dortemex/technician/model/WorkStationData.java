/*
 * Holds one order placed on a work station: seat id, order id and number, car, customer, reserve
 * time, status, mechanic and shop, plus a screen position in posX and posY. The fields are public
 * and written directly, with no getters for them. Instances sort by SeatOrder through compareTo,
 * and the two format methods pass ReserveTime to DateUtils.
 */
package cn.dortemex.technician.model;

import cn.dortemex.technician.util.DateUtils;

import java.io.Serializable;

public class WorkStationData implements Serializable, Comparable<WorkStationData> {

	public String RepairSeatID;
	public int OrderID;
	public String CarPlate;
	public String CarBrand;
	public String CarID;
	public String RepairSeat;
	public int WorkHours;
	public String ReserveTime;
	public String UserName;
	public String UserTel;
	public int RecID;
	public String Status;
	public String OrderNo;
	public String RepairBy;
	public int RepairByID;
	public int ShopID;
	public int SeatOrder;
	public boolean HasFirstCheck;
	public String UserID;
	public String ReserveText;

	/**
	 * Position set through setPosXY; no code in this class reads it.
	 */
	public int posX;
	public int posY;

	public void setPosXY(int x, int y) {
		posX = x;
		posY = y;
	}

	@Override
	public String toString() {
		// Uses OrderNo when present and otherwise the numeric OrderID; e.g. with OrderNo null,
		// OrderID 42 and SeatOrder 3 it returns "OrderID=42 SeatOrder=3".
		if (OrderNo != null)
			return "OrderNo=" + OrderNo + " SeatOrder=" + SeatOrder;
		else
			return "OrderID=" + OrderID + " SeatOrder=" + SeatOrder;
	}

	public String getFormatReserveTime() {
		return DateUtils.formatReserveTime(ReserveTime);
	}

	public String getFormatTimeWithoutYear() {
		return DateUtils.formatReserveTimeWithoutYear(ReserveTime);
	}

	@Override
	public int compareTo(WorkStationData another) {
		int rst = 0;

		// A null argument compares as 0, i.e. equal, instead of throwing. SeatOrder 2 against 5
		// gives -1, 5 against 5 gives 0, and 7 against 5 gives 1.
		if (another != null) {
			if (SeatOrder < another.SeatOrder) {
				rst = -1;
			} else if (SeatOrder == another.SeatOrder) {
				rst = 0;
			} else {
				rst = 1;
			}
		}

		return rst;
	}
}
