/*
 * Holds one waiting-room entry for an order as plain string fields: ids, shop, timestamps, state,
 * operator, remark and the customer's name, phone and car plate. It has only the implicit
 * no-argument constructor and simple getters and setters. No field is parsed, defaulted or
 * checked, so times, ids and state stay in whatever text form they were set with.
 */
package cn.dortemex.technician.model;

public class WaitRoomModel {

	private String PKID;
	private String ShopID;
	private String OrderID;
	private String CreateTime;
	private String StartWaitTime;
	/**
	 * Kept as raw text; nothing here limits it to a fixed set of values.
	 */
	private String State;
	private String OperPerson;
	private String OperTime;
	private String Remark;
	private String UserName;
	private String UserTel;
	private String CarPlate;

	public String getPKID() {
		return PKID;
	}

	/**
	 * The parameter is lower-case and the field upper-case, so the assignment needs no `this`.
	 */
	public void setPKID(String pKID) {
		PKID = pKID;
	}

	public String getShopID() {
		return ShopID;
	}

	public void setShopID(String shopID) {
		ShopID = shopID;
	}

	public String getOrderID() {
		return OrderID;
	}

	public void setOrderID(String orderID) {
		OrderID = orderID;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getStartWaitTime() {
		return StartWaitTime;
	}

	public void setStartWaitTime(String startWaitTime) {
		StartWaitTime = startWaitTime;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getOperPerson() {
		return OperPerson;
	}

	public void setOperPerson(String operPerson) {
		OperPerson = operPerson;
	}

	public String getOperTime() {
		return OperTime;
	}

	public void setOperTime(String operTime) {
		OperTime = operTime;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserTel() {
		return UserTel;
	}

	public void setUserTel(String userTel) {
		UserTel = userTel;
	}

	public String getCarPlate() {
		return CarPlate;
	}

	public void setCarPlate(String carPlate) {
		CarPlate = carPlate;
	}

}
