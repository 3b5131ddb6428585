/*
 * Holds one work order shown in a customer order list. It records order id and number, order time,
 * total, installing shop, last updater and print time, car plate and parking position. It also
 * holds up to three image URLs, a deletion flag and a status. Values are set and read through
 * plain accessors with no checks.
 */
package cn.dortemex.technician.model;

/**
 * There is no constructor, so Strings start null and the numeric fields start at 0.
 */
public class BigCustomerOrderModel {
	
	/**OrderID：订单guid*/
	private String OrderID;
	
	/**OrderNo：订单号*/
	private String OrderNo;
	
	/**OrderDatetime：订单时间*/
	private String OrderDatetime;
	
	/**SumMoney：订单总额*/
	private double SumMoney;
	
	/**InstallShopID：工单所属门店*/
	private int InstallShopID;
	
	/**LastUpdatePerson：最后更新人*/
	private String LastUpdatePerson;
	
	/**LastUpdateTime：最近打印时间*/
	private String LastUpdateTime;
	
	/**ShopCarPlate：车牌号*/
	private String ShopCarPlate;
	
	/**ShopCarPosition：车位号*/
	private String ShopCarPosition;
	
	/**imgUrl1:图片1 为空  说明没图片*/
	private String imgUrl1;
	
	/**imgUrl2：图片2*/
	private String imgUrl2;
	
	/**imgUrl3：图片3*/
	private String imgUrl3;
	
	/**IsDeleted：是否删除 1是 0否*/
	private String IsDeleted;
	
	/**status：工单状态*/
	private String status;
	
	
	
	public String getOrderID() {
		return OrderID;
	}

	public void setOrderID(String orderID) {
		OrderID = orderID;
	}

	public String getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}

	public String getOrderDatetime() {
		return OrderDatetime;
	}

	public void setOrderDatetime(String orderDatetime) {
		OrderDatetime = orderDatetime;
	}

	/**
	 * SumMoney is the one monetary value here and is a double, while every other amount-like field
	 * in this package is a String.
	 */
	public double getSumMoney() {
		return SumMoney;
	}

	public void setSumMoney(double sumMoney) {
		SumMoney = sumMoney;
	}

	/**
	 * InstallShopID is an int, so an unset shop reads as 0.
	 */
	public int getInstallShopID() {
		return InstallShopID;
	}

	public void setInstallShopID(int installShopID) {
		InstallShopID = installShopID;
	}

	public String getLastUpdatePerson() {
		return LastUpdatePerson;
	}

	public void setLastUpdatePerson(String lastUpdatePerson) {
		LastUpdatePerson = lastUpdatePerson;
	}

	public String getLastUpdateTime() {
		return LastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}

	public String getShopCarPlate() {
		return ShopCarPlate;
	}

	public void setShopCarPlate(String shopCarPlate) {
		ShopCarPlate = shopCarPlate;
	}

	public String getShopCarPosition() {
		return ShopCarPosition;
	}

	public void setShopCarPosition(String shopCarPosition) {
		ShopCarPosition = shopCarPosition;
	}

	/**
	 * Each of the three image slots is independent; setting one leaves the others unchanged.
	 */
	public String getImgUrl1() {
		return imgUrl1;
	}

	public void setImgUrl1(String imgUrl1) {
		this.imgUrl1 = imgUrl1;
	}

	public String getImgUrl2() {
		return imgUrl2;
	}

	public void setImgUrl2(String imgUrl2) {
		this.imgUrl2 = imgUrl2;
	}

	public String getImgUrl3() {
		return imgUrl3;
	}

	public void setImgUrl3(String imgUrl3) {
		this.imgUrl3 = imgUrl3;
	}

	/**
	 * The deletion flag is kept as a String, so callers compare text values rather than a boolean.
	 */
	public String getIsDeleted() {
		return IsDeleted;
	}

	public void setIsDeleted(String isDeleted) {
		IsDeleted = isDeleted;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * The status field is lower case, unlike the other fields, so this setter needs "this." to
	 * tell field and parameter apart.
	 */
	public void setStatus(String status) {
		this.status = status;
	}
}
