/*
 * Holds one technician dispatch record as a plain mutable bean: a technician, a shop, a series of
 * time stamps, status texts and audit fields, each read and written through its own getter and
 * setter. No method does more than return or assign its field, so nothing checks values or keeps
 * fields consistent with each other; callers fill the bean and read it back. Every time and status
 * value is held as a String, so any parsing or formatting is left to the code that uses it.
 */
package cn.dortemex.technician.model;

public class OutRecoderModel {
    private int PKID;
    /**
     * RowNum and TotalCount sit beside the record's own fields, so each instance carries a
     * position and a count as well as its data; nothing here derives one from the other.
     */
    private int RowNum;
    private int TechId;
    private String TechName;
    /**
     * The four time fields are Strings with no format enforced; a setter stores whatever text it
     * is given, including null, and the getter returns it unchanged.
     */
    private String DispatchTime;
    private String ArriveShopTime;
    private String BackTime;
    private String EndTime;
    private int ShopId;
    private String ShopName;
    /**
     * IsDispatching is a String, not a boolean, so callers compare its text rather than testing a
     * flag.
     */
    private String IsDispatching;
    private String DispatchStatus;
    private String TransferStatus;
    /**
     * Commission is kept as text, so arithmetic on it needs a parse by the caller first.
     */
    private String Commission;
    private String Remark;
    private int TotalCount;
    private String CreatedBy;
    private String CreatedTime;
    private String UpdatedBy;
    private String UpdatedTime;

    public int getPKID() {
        return PKID;
    }

    public void setPKID(int PKID) {
        this.PKID = PKID;
    }

    public int getRowNum() {
        return RowNum;
    }

    public void setRowNum(int rowNum) {
        RowNum = rowNum;
    }

    public int getTechId() {
        return TechId;
    }

    public void setTechId(int techId) {
        TechId = techId;
    }

    public String getTechName() {
        return TechName;
    }

    public void setTechName(String techName) {
        TechName = techName;
    }

    public String getDispatchTime() {
        return DispatchTime;
    }

    public void setDispatchTime(String dispatchTime) {
        DispatchTime = dispatchTime;
    }

    public String getArriveShopTime() {
        return ArriveShopTime;
    }

    public void setArriveShopTime(String arriveShopTime) {
        ArriveShopTime = arriveShopTime;
    }

    public String getBackTime() {
        return BackTime;
    }

    public void setBackTime(String backTime) {
        BackTime = backTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getIsDispatching() {
        return IsDispatching;
    }

    public void setIsDispatching(String isDispatching) {
        IsDispatching = isDispatching;
    }

    public String getDispatchStatus() {
        return DispatchStatus;
    }

    public void setDispatchStatus(String dispatchStatus) {
        DispatchStatus = dispatchStatus;
    }

    public String getTransferStatus() {
        return TransferStatus;
    }

    public void setTransferStatus(String transferStatus) {
        TransferStatus = transferStatus;
    }

    public String getCommission() {
        return Commission;
    }

    public void setCommission(String commission) {
        Commission = commission;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String createdTime) {
        CreatedTime = createdTime;
    }

    public String getUpdatedBy() {
        return UpdatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        UpdatedBy = updatedBy;
    }

    public String getUpdatedTime() {
        return UpdatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        UpdatedTime = updatedTime;
    }
}
