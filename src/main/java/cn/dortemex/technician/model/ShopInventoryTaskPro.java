/*
 * Holds one product line of a shop inventory task, links to that task through ShopInventoryTaskID,
 * and extends BaseModel. Only the fields marked with ORMLite's DatabaseField map to table columns.
 * A row read back through ORMLite therefore restores PKID, ShopInventoryTaskID, PID, Name and
 * AvailableQuantity, and leaves the other fields of this class at their defaults.
 */
package cn.dortemex.technician.model;

import com.j256.ormlite.field.DatabaseField;

public class ShopInventoryTaskPro extends BaseModel {
	/**
	 * PKID is the id column and is not generated, so it must be set and unique before the object
	 * is stored.
	 */
	@DatabaseField(id = true)
	private String PKID;
	@DatabaseField
	private String ShopInventoryTaskID;
	/**
	 * Fields without the annotation, such as InvID and the stock counts, exist only in memory.
	 */
	private int InvID;
	@DatabaseField
	private String PID;
	@DatabaseField
	private String Name;
	private int StockNum;
	private int StockOccupancy;
	private int StockAvailableQuantity;
	/**
	 * Occupancy, AvailableQuantity, RealNum and ChangeNum are Integer, so they start as null
	 * rather than 0.
	 */
	private Integer Occupancy;
	@DatabaseField
	private Integer AvailableQuantity;
	private Integer RealNum;
	private Integer ChangeNum;
	private String ChangeText;
	private double CostPrice;
	private double TotalCost;
	private int RelationID;
	private String Remark;
	private String CreatedBy;
	private String CreatedTime;
	private String UpdatedBy;
	private String UpdatedTime;

	public String getShopInventoryTaskID() {
		return ShopInventoryTaskID;
	}

	public void setShopInventoryTaskID(String shopInventoryTaskID) {
		ShopInventoryTaskID = shopInventoryTaskID;
	}

	public String getPKID() {
		return PKID;
	}

	public void setPKID(String pKID) {
		PKID = pKID;
	}

	public int getInvID() {
		return InvID;
	}

	public void setInvID(int invID) {
		InvID = invID;
	}

	public String getPID() {
		return PID;
	}

	public void setPID(String pID) {
		PID = pID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getStockNum() {
		return StockNum;
	}

	public void setStockNum(int stockNum) {
		StockNum = stockNum;
	}

	public int getStockOccupancy() {
		return StockOccupancy;
	}

	public void setStockOccupancy(int stockOccupancy) {
		StockOccupancy = stockOccupancy;
	}

	public int getStockAvailableQuantity() {
		return StockAvailableQuantity;
	}

	public void setStockAvailableQuantity(int stockAvailableQuantity) {
		StockAvailableQuantity = stockAvailableQuantity;
	}

	/**
	 * getOccupancy returns int, so it unboxes the Integer field and throws NullPointerException
	 * while Occupancy is still null.
	 */
	public int getOccupancy() {
		return Occupancy;
	}

	public void setOccupancy(int occupancy) {
		Occupancy = occupancy;
	}

	public Integer getAvailableQuantity() {
		return AvailableQuantity;
	}

	public void setAvailableQuantity(Integer availableQuantity) {
		AvailableQuantity = availableQuantity;
	}

	public Integer getRealNum() {
		return RealNum;
	}

	/**
	 * setRealNum takes an int, so it can't put null back once a value is set; getRealNum returns
	 * the Integer and passes a null through.
	 */
	public void setRealNum(int realNum) {
		RealNum = realNum;
	}

	public Integer getChangeNum() {
		return ChangeNum;
	}

	/**
	 * ChangeNum works the same way: it is null only until the first set.
	 */
	public void setChangeNum(int changeNum) {
		ChangeNum = changeNum;
	}

	public double getCostPrice() {
		return CostPrice;
	}

	public void setCostPrice(double costPrice) {
		CostPrice = costPrice;
	}

	public double getTotalCost() {
		return TotalCost;
	}

	/**
	 * TotalCost is stored as given and is not computed from CostPrice and a quantity.
	 */
	public void setTotalCost(double totalCost) {
		TotalCost = totalCost;
	}

	public String getChangeText() {
		return ChangeText;
	}

	public void setChangeText(String changeText) {
		ChangeText = changeText;
	}

	public int getRelationID() {
		return RelationID;
	}

	public void setRelationID(int relationID) {
		RelationID = relationID;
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
