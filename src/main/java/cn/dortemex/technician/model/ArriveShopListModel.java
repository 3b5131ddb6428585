/*
 * Holds one row of a reserved-vehicle list: its identifiers, status, plate, customer, reception,
 * seat, remark and linked order numbers. Every field is a String, including PKID, and there is no
 * constructor beyond the implicit one. Values are therefore null until set through the plain
 * getters and setters.
 */
package cn.dortemex.technician.model;

/**
 * PKID here is a String, unlike ArriveShopData where it is an int, so the two are not assigned to
 * each other directly.
 */
public class ArriveShopListModel {

	/**
	 * 预约车辆PKID
	 */
	private  String PKID;
	/**
	 * 预约车辆状态
	 */
	private String Status;
	/**
	 * 预约车牌号
	 */
	private String CarPlate;
	/**
	 * 预约人姓名
	 */
	private String UserName;
	/**
	 * 预定时间
	 */
	private String ReserveTime;
	/**
	 * 接待人
	 */
	private String ReceiveBy;
	/**
	 * 车用户手机号
	 */
	private String UserTel;
	/**
	 * 进店时间 
	 */
	private String InTime;
	/**
	 * 维修工位
	 */
	private String RepairSeat;
	/**
	 * 车备注信息
	 */
	private String Remark;
	/**
	 * 接待人ID
	 */
	private String UserID;
	/**
	 * 预约车辆唯一值
	 */
	private String RecID;
	/**
	 * 车辆订单号
	 */
	private String OrderNo;
	/**
	 * 工单ID
	 */
	private String OrderID;
	
	
	/**
	 * The field comment calls this the receiver's id while the setter parameter is named userid;
	 * the code only stores and returns the String.
	 */
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userid) {
		UserID = userid;
	}
	/**
	 * Returns null until setPKID is called, since no constructor fills it.
	 */
	public String getPKID() {
		return PKID;
	}
	public void setPKID(String pKID) {
		PKID = pKID;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getCarPlate() {
		return CarPlate;
	}
	public void setCarPlate(String carPlate) {
		CarPlate = carPlate;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getReceiveBy() {
		return ReceiveBy;
	}
	public void setReceiveBy(String receiveBy) {
		ReceiveBy = receiveBy;
	}
	public String getUserTel() {
		return UserTel;
	}
	public void setUserTel(String userTel) {
		UserTel = userTel;
	}
	public String getReserveTime() {
		return ReserveTime;
	}
	public void setReserveTime(String reserveTime) {
		ReserveTime = reserveTime;
	}
	public String getInTime() {
		return InTime;
	}
	public void setInTime(String inTime) {
		InTime = inTime;
	}
	public String getRepairSeat() {
		return RepairSeat;
	}
	public void setRepairSeat(String repairSeat) {
		RepairSeat = repairSeat;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	/**
	 * RecID, OrderNo and OrderID are three separate Strings, and nothing links or checks them
	 * against each other.
	 */
	public String getRecID() {
		return RecID;
	}
	public void setRecID(String recID) {
		RecID = recID;
	}
	public String getOrderNo() {
		return OrderNo;
	}
	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}
	/**
	 * OrderID and OrderNo are separate values, and setting one leaves the other unchanged.
	 */
	public String getOrderID() {
		return OrderID;
	}
	public void setOrderID(String orderID) {
		OrderID = orderID;
	}
	
}
