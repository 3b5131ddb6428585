/*
 * Holds one service-code record as plain data: each private field has a matching getter and
 * setter, and no method reads or changes any other field. The amounts (Cost, SumMoney, SumPrice,
 * DiscountMoney, OriginalPrice, ShopServiceCost and MendianCost) are separate doubles, so nothing
 * here keeps them consistent; setting DiscountMoney, for instance, leaves SumMoney unchanged. Time
 * values are kept as the strings given, with no parsing or format check.
 */
package cn.dortemex.technician.model;

public class ServiceCodeModel {

	/**
	 * Fields keep leading capitals while the accessors follow JavaBeans naming, so a tool that
	 * maps by field name sees Cost, whereas one that maps by bean property sees cost.
	 */
	private double Cost;
	private String CreateTime;
	private String Remark;
	private double SumMoney;
	private double DiscountMoney;
	/**
	 * The two shop ids and OrderId are ints, so an unset id reads as 0 rather than null, and a
	 * caller can't tell a missing id from a real id 0.
	 */
	private int InstallMendianId;
	private int SuggestMendianId;
	private int OrderId;

	private String Name;
	private String OrderDatetime;
	private String OrderNo;
	private double OriginalPrice;
	private int PKID;
	private String PhoneNo;
	private String ServiceCode;
	/**
	 * ServiceId is a String while PKID and OrderId are ints, so it defaults to null rather than 0.
	 */
	private String ServiceId;
	private String ServiceName;
	/**
	 * The status arrives as text, and no code here restricts it to a set of values.
	 */
	private String StatusValue;
	private double SumPrice;
	private String UpdateTime;
	private String UserTel;

	private double ShopServiceCost; // 服务工时费
	private double MendianCost; // 门店工时费用
	private String MerchantUserId;
	private String ServiceCodeChannel; // 兑换码来源

	public double getSumMoney() {
		return SumMoney;
	}

	/**
	 * Setters store the value as given, so negative or NaN amounts are kept unchanged.
	 */
	public void setSumMoney(double sumMoney) {
		SumMoney = sumMoney;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public double getCost() {
		return Cost;
	}

	public void setCost(double cost) {
		Cost = cost;
	}

	public String getOrderDatetime() {
		return OrderDatetime;
	}

	public void setOrderDatetime(String orderDatetime) {
		OrderDatetime = orderDatetime;
	}

	public String getUserTel() {
		return UserTel;
	}

	public void setUserTel(String userTel) {
		UserTel = userTel;
	}

	public String getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}

	public double getShopServiceCost() {
		return ShopServiceCost;
	}

	public void setShopServiceCost(double shopServiceCost) {
		ShopServiceCost = shopServiceCost;
	}

	public int getPKID() {
		return PKID;
	}

	public void setPKID(int pkid) {
		this.PKID = pkid;
	}

	public int getOrderId() {
		return OrderId;
	}

	public void setOrderId(int orderId) {
		this.OrderId = orderId;
	}

	public String getServiceCode() {
		return ServiceCode;
	}

	public void setServiceCode(String serviceCode) {
		ServiceCode = serviceCode;
	}

	public String getServiceId() {
		return ServiceId;
	}

	public void setServiceId(String serviceId) {
		this.ServiceId = serviceId;
	}

	public int getSuggestMendianId() {
		return SuggestMendianId;
	}

	public void setSuggestMendianId(int suggestMendianId) {
		this.SuggestMendianId = suggestMendianId;
	}

	public int getInstallMendianId() {
		return InstallMendianId;
	}

	public void setInstallMendianId(int installMendianId) {
		InstallMendianId = installMendianId;
	}

	public double getMendianCost() {
		return MendianCost;
	}

	public void setMendianCost(double mendianCost) {
		MendianCost = mendianCost;
	}

	public double getSumPrice() {
		return SumPrice;
	}

	public void setSumPrice(double sumPrice) {
		this.SumPrice = sumPrice;
	}

	public double getDiscountMoney() {
		return DiscountMoney;
	}

	public void setDiscountMoney(double discountMoney) {
		this.DiscountMoney = discountMoney;
	}

	public double getOriginalPrice() {
		return OriginalPrice;
	}

	public void setOriginalPrice(double originalPrice) {
		this.OriginalPrice = originalPrice;
	}

	public String getStatusValue() {
		return StatusValue;
	}

	public void setStatusValue(String statusValue) {
		this.StatusValue = statusValue;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		this.CreateTime = createTime;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.UpdateTime = updateTime;
	}

	public String getServiceName() {
		return ServiceName;
	}

	public void setServiceName(String serviceName) {
		this.ServiceName = serviceName;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getPhoneNo() {
		return PhoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.PhoneNo = phoneNo;
	}

	public String getMerchantUserId() {
		return MerchantUserId;
	}

	public void setMerchantUserId(String merchantUserId) {
		MerchantUserId = merchantUserId;
	}

	public String getServiceCodeChannel() {
		return ServiceCodeChannel;
	}

	/**
	 * Like the other strings, the channel stays null until it is set.
	 */
	public void setServiceCodeChannel(String serviceCodeChannel) {
		ServiceCodeChannel = serviceCodeChannel;
	}
}
