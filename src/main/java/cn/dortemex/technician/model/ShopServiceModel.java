/*
 * Holds one shop service entry that combines product fields and service fields, with a getter and
 * setter for each.
 */
package cn.dortemex.technician.model;

public class ShopServiceModel {

	private String ProductID;
	private String ServersName;
	/**
	 * Cost is a String here, so callers must parse it before doing arithmetic, and null or
	 * non-numeric text passes through unchecked.
	 */
	private String Cost;

	// 产品服务关系（门店服务）属性
	private String PID;
	private String ServiceScore;
	private boolean IsActive;
	private String ProductName;
	/**
	 * PKID is an int and reads 0 until set, unlike the String ids beside it.
	 */
	private int PKID;
	private String CatogryID;

	public String getPID() {
		return PID;
	}

	public void setPID(String pID) {
		PID = pID;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public String getServiceScore() {
		return ServiceScore;
	}

	public void setServiceScore(String serviceScore) {
		ServiceScore = serviceScore;
	}

	public int getPKID() {
		return PKID;
	}

	public void setPKID(int pKID) {
		PKID = pKID;
	}

	public String getCatogryID() {
		return CatogryID;
	}

	public void setCatogryID(String catogryID) {
		CatogryID = catogryID;
	}

	public String getCost() {
		return Cost;
	}

	public void setCost(String cost) {
		Cost = cost;
	}

	public String getServersName() {
		return ServersName;
	}

	public void setServersName(String serversName) {
		ServersName = serversName;
	}

	public String getProductID() {
		return ProductID;
	}

	public void setProductID(String productID) {
		ProductID = productID;
	}

	/**
	 * The getter is named getIsActive rather than isIsActive, and by JavaBeans rules it still
	 * exposes a boolean property named isActive.
	 */
	public boolean getIsActive() {
		return IsActive;
	}

	public void setIsActive(boolean isActive) {
		IsActive = isActive;
	}

}
