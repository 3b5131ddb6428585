/*
 * Holds one reservation entry, its overdue flag, repair seat and reserve time, set by constructor
 * or setters.
 */
package cn.dortemex.technician.model;

public class ResevationRecord {

    /**是否过期*/
    boolean IsOverdue;

    /**维修工位*/
    String RepairSeat;

    /**预约时间*/
    String ReserveTime;

    /**
     * The accessors drop the Is prefix, so the property reads as overdue through isOverdue and
     * setOverdue.
     */
    public boolean isOverdue() {
        return IsOverdue;
    }

    public void setOverdue(boolean overdue) {
        IsOverdue = overdue;
    }

    public String getRepairSeat() {
        return RepairSeat;
    }

    public void setRepairSeat(String repairSeat) {
        RepairSeat = repairSeat;
    }

    public String getReserveTime() {
        return ReserveTime;
    }

    public void setReserveTime(String reserveTime) {
        ReserveTime = reserveTime;
    }

    /**
     * The empty form leaves IsOverdue false.
     */
    public ResevationRecord() {}

    public ResevationRecord(boolean isOverdue, String repairSeat, String reserveTime) {
        IsOverdue = isOverdue;
        RepairSeat = repairSeat;
        ReserveTime = reserveTime;
    }

}
