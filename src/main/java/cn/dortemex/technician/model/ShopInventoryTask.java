/*
 * Holds one inventory-plan task for a shop, extends BaseModel, and has a getter and setter for
 * each of its own fields. Values pass through unchanged: dates and timestamps stay strings, Status
 * is free text, and numeric codes such as PlanType are not interpreted here.
 */
package cn.dortemex.technician.model;

public class ShopInventoryTask extends BaseModel {

	/**
	 * PKID and PlanID are Strings here, unlike the int PKID of several other models in this
	 * package, so they default to null.
	 */
	private String PKID;
	private String PlanID;
	private String PlanName;
	/**
	 * ShopID is an int, so an unset shop reads as 0.
	 */
	private int ShopID;
	private String ShopName;
	private String PlanDate;
	private String InvDate;
	private int PlanType;
	private String Status;
	private String Remark;
	private String CreatedBy;
	private String UpdatedBy;
	private String CreatedTime;
	private String UpdatedTime;
	/**
	 * TotalCount is a plain field with no link to any list; it holds whatever count the caller
	 * sets.
	 */
	private int TotalCount;
	/**
	 * The flag is an int rather than a boolean, so any integer can be stored, and callers decide
	 * what each value means.
	 */
	private int IsShopInventoryFlag;
	public String getPKID() {
		return PKID;
	}
	public void setPKID(String pKID) {
		PKID = pKID;
	}
	public String getPlanID() {
		return PlanID;
	}
	public void setPlanID(String planID) {
		PlanID = planID;
	}
	public String getPlanName() {
		return PlanName;
	}
	public void setPlanName(String planName) {
		PlanName = planName;
	}
	public int getShopID() {
		return ShopID;
	}
	public void setShopID(int shopID) {
		ShopID = shopID;
	}
	public String getShopName() {
		return ShopName;
	}
	public void setShopName(String shopName) {
		ShopName = shopName;
	}
	public String getPlanDate() {
		return PlanDate;
	}
	public void setPlanDate(String planDate) {
		PlanDate = planDate;
	}
	public String getInvDate() {
		return InvDate;
	}
	public void setInvDate(String invDate) {
		InvDate = invDate;
	}
	public int getPlanType() {
		return PlanType;
	}
	public void setPlanType(int planType) {
		PlanType = planType;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getCreatedBy() {
		return CreatedBy;
	}
	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}
	public String getUpdatedBy() {
		return UpdatedBy;
	}
	public void setUpdatedBy(String updatedBy) {
		UpdatedBy = updatedBy;
	}
	public String getCreatedTime() {
		return CreatedTime;
	}
	public void setCreatedTime(String createdTime) {
		CreatedTime = createdTime;
	}
	public String getUpdatedTime() {
		return UpdatedTime;
	}
	public void setUpdatedTime(String updatedTime) {
		UpdatedTime = updatedTime;
	}
	public int getTotalCount() {
		return TotalCount;
	}
	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}
	public int getIsShopInventoryFlag() {
		return IsShopInventoryFlag;
	}
	public void setIsShopInventoryFlag(int isShopInventoryFlag) {
		IsShopInventoryFlag = isShopInventoryFlag;
	}

	
	
	
}
