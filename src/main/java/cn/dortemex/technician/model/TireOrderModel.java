/*
 * Mutable holder for one tire order as a list row, mixing String, double, boolean and int fields,
 * each with a getter and a setter. Nothing is computed; values arrive only through setters.
 * Numeric amounts such as SumMoney, ServiceFee, InstallMoney, SumPaid, CashMoney and
 * OrderCashMoney are doubles that read 0.0 until set, so an unset amount cannot be told apart from
 * a real zero. String fields read null until set, and balance and InstallAndServiceFee stay text
 * even though the other amounts are numeric.
 */
package cn.dortemex.technician.model;

public class TireOrderModel {

	/**
	 * iPayMothed starts with a lowercase i. Its accessors getiPayMothed and setiPayMothed keep
	 * that exact spelling.
	 */
	private String BookDatetime, Status, StatusValue, OrderNo,
	OrderSignedDateTime, DeliveryStatus, DeliveryStatusValue, DeliveryDatetime, OrderDatetime,
	 UserName, UserTel, OrderId, InstallDatetime, 
	iPayMothed;
	/**
	 * Primitive doubles: they never hold null, and binary floating point can carry small rounding
	 * errors when amounts are added or compared.
	 */
	private double SumMoney,ServiceFee,InstallMoney,SumPaid,CashMoney;
	/**
	 * balance is the one lowercase-named String in this block, so its setter needs this. to reach
	 * the field past the same-named parameter.
	 */
	private String DianMianCheckDateTime,CheckMark,PKID,balance,PayStatus,PayOffDateTime,InstallAndServiceFee,TuHuCheckDate;
	/**
	 * IsShopWareHouse is read through isShopWareHouse() but written through setIsShopWareHouse(),
	 * so JavaBeans introspection sees two different property names rather than one read-write
	 * pair.
	 */
	private boolean DianMianCheckStatus,IsShopWareHouse;
	private String BookPeriod;
	/**
	 * Several fields overlap by name but are stored separately: OrderDeliveryCode and
	 * DeliveryCode, SignedDateTime and OrderSignedDateTime. Setting one never fills the other.
	 */
	private String CarPlate,SignedDateTime,OrderPayMethod,OrderCancelDateTime,Remark,OrderAbnormalReason,OrderAbnormalDateTime,
	OrderDeliveryCode,OrderDeliveryCompany,OrderSentDate,TranPicUrlSmall,TranPicUrlBig;
	/**
	 * Stored apart from CashMoney; both are independent doubles that default to 0.0.
	 */
	private double OrderCashMoney;
	/**
	 * int flag with no range check, so it reads 0 when the source never supplied a value.
	 */
	private int ShopOrderAuditing;
	/**
	 * Lowercase field, so setDriverTime needs this. to avoid assigning the parameter to itself.
	 */
	private String driverTime;
	private String DeliveryCode;
	public String getDeliveryCode() {
		return DeliveryCode;
	}
	public void setDeliveryCode(String deliveryCode) {
		DeliveryCode = deliveryCode;
	}
	public String getDriverTime() {
		return driverTime;
	}
	public void setDriverTime(String driverTime) {
		this.driverTime = driverTime;
	}
	public int getShopOrderAuditing() {
		return ShopOrderAuditing;
	}
	public void setShopOrderAuditing(int shopOrderAuditing) {
		ShopOrderAuditing = shopOrderAuditing;
	}
	/**
	 * Both picture addresses are held only as strings; nothing here fetches or validates them.
	 */
	public String getTranPicUrlBig() {
		return TranPicUrlBig;
	}
	public void setTranPicUrlBig(String tranPicUrlBig) {
		TranPicUrlBig = tranPicUrlBig;
	}
	public String getTranPicUrlSmall() {
		return TranPicUrlSmall;
	}
	public void setTranPicUrlSmall(String tranPicUrlSmall) {
		TranPicUrlSmall = tranPicUrlSmall;
	}
	public String getOrderDeliveryCompany() {
		return OrderDeliveryCompany;
	}
	public void setOrderDeliveryCompany(String orderDeliveryCompany) {
		OrderDeliveryCompany = orderDeliveryCompany;
	}
	public String getOrderDeliveryCode() {
		return OrderDeliveryCode;
	}
	public void setOrderDeliveryCode(String orderDeliveryCode) {
		OrderDeliveryCode = orderDeliveryCode;
	}
	public String getOrderSentDate() {
		return OrderSentDate;
	}
	public void setOrderSentDate(String orderSentDate) {
		OrderSentDate = orderSentDate;
	}
	public String getOrderAbnormalDateTime() {
		return OrderAbnormalDateTime;
	}
	public void setOrderAbnormalDateTime(String orderAbnormalDateTime) {
		OrderAbnormalDateTime = orderAbnormalDateTime;
	}
	public String getOrderAbnormalReason() {
		return OrderAbnormalReason;
	}
	public void setOrderAbnormalReason(String orderAbnormalReason) {
		OrderAbnormalReason = orderAbnormalReason;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getOrderCancelDateTime() {
		return OrderCancelDateTime;
	}
	public void setOrderCancelDateTime(String orderCancelDateTime) {
		OrderCancelDateTime = orderCancelDateTime;
	}
	public String getCarPlate() {
		return CarPlate;
	}
	public void setCarPlate(String carPlate) {
		CarPlate = carPlate;
	}
	public String getSignedDateTime() {
		return SignedDateTime;
	}
	public void setSignedDateTime(String signedDateTime) {
		SignedDateTime = signedDateTime;
	}
	public String getOrderPayMethod() {
		return OrderPayMethod;
	}
	public void setOrderPayMethod(String orderPayMethod) {
		OrderPayMethod = orderPayMethod;
	}
	/**
	 * OrderCashMoney is a separate double from CashMoney; which one a screen shows depends
	 * entirely on the caller.
	 */
	public double getOrderCashMoney() {
		return OrderCashMoney;
	}
	public void setOrderCashMoney(double orderCashMoney) {
		OrderCashMoney = orderCashMoney;
	}
	public String getPKID() {
		return PKID;
	}
	public void setPKID(String pKID) {
		PKID = pKID;
	}
	public String getPayOffDateTime() {
		return PayOffDateTime;
	}
	public void setPayOffDateTime(String payOffDateTime) {
		PayOffDateTime = payOffDateTime;
	}
	public String getPayStatus() {
		return PayStatus;
	}
	public void setPayStatus(String payStatus) {
		PayStatus = payStatus;
	}
	/**
	 * Returned as text even though the other amounts in this class are doubles, so it must be
	 * parsed before any arithmetic.
	 */
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getInstallAndServiceFee() {
		return InstallAndServiceFee;
	}
	public void setInstallAndServiceFee(String installAndServiceFee) {
		InstallAndServiceFee = installAndServiceFee;
	}
	public String getTuHuCheckDate() {
		return TuHuCheckDate;
	}
	public void setTuHuCheckDate(String tuHuCheckDate) {
		TuHuCheckDate = tuHuCheckDate;
	}
	/**
	 * From here on the remaining getters are grouped together, and their matching setters follow
	 * as a second group further down.
	 */
	public String getStatus() {
		return Status;
	}
	public String getDeliveryStatusValue() {
		return DeliveryStatusValue;
	}
	public String getDeliveryDatetime() {
		return DeliveryDatetime;
	}
	public String getStatusValue() {
		return StatusValue;
	}
	public String getOrderNo() {
		return OrderNo;
	}
	public String getOrderSignedDateTime() {
		return OrderSignedDateTime;
	}
	public String getDeliveryStatus() {
		return DeliveryStatus;
	}
	public String getOrderDatetime() {
		return OrderDatetime;
	}
	public String getBookDatetime() {
		return BookDatetime;
	}
	public String getUserName() {
		return UserName;
	}
	public String getUserTel() {
		return UserTel;
	}
	public String getOrderId() {
		return OrderId;
	}
	public String getInstallDatetime() {
		return InstallDatetime;
	}
	public double getSumMoney() {
		return SumMoney;
	}
	/**
	 * Accessor name keeps the lowercase i of the field, giving getiPayMothed rather than
	 * getIPayMothed.
	 */
	public String getiPayMothed() {
		return iPayMothed;
	}
	public double getSumPaid() {
		return SumPaid;
	}
	public double getCashMoney() {
		return CashMoney;
	}
	public String getDianMianCheckDateTime() {
		return DianMianCheckDateTime;
	}
	public double getServiceFee() {
		return ServiceFee;
	}
	public double getInstallMoney() {
		return InstallMoney;
	}
	public String getBookPeriod() {
		return BookPeriod;
	}
	public String getCheckMark() {
		return CheckMark;
	}
	public boolean isDianMianCheckStatus() {
		return DianMianCheckStatus;
	}

	/**
	 * Start of the grouped setters that match the getters above.
	 */
	public void setStatus(String status) {
		Status = status;
	}
	public void setDeliveryStatusValue(String deliveryStatusValue) {
		DeliveryStatusValue = deliveryStatusValue;
	}
	public void setDeliveryDatetime(String deliveryDatetime) {
		DeliveryDatetime = deliveryDatetime;
	}
	
	public void setStatusValue(String statusValue) {
		StatusValue = statusValue;
	}
	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}
	
	public void setOrderSignedDateTime(String orderSignedDateTime) {
		OrderSignedDateTime = orderSignedDateTime;
	}
	public void setDeliveryStatus(String deliveryStatus) {
		DeliveryStatus = deliveryStatus;
	}
	public void setOrderDatetime(String orderDatetime) {
		OrderDatetime = orderDatetime;
	}
	public void setBookDatetime(String bookDatetime) {
		BookDatetime = bookDatetime;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public void setUserTel(String userTel) {
		UserTel = userTel;
	}
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
	public void setInstallDatetime(String installDatetime) {
		InstallDatetime = installDatetime;
	}
	public void setSumMoney(double sumMoney) {
		SumMoney = sumMoney;
	}
	public void setiPayMothed(String iPayMothed) {
		this.iPayMothed = iPayMothed;
	}
	public void setSumPaid(double sumPaid) {
		SumPaid = sumPaid;
	}
	public void setCashMoney(double cashMoney) {
		CashMoney = cashMoney;
	}
	public void setDianMianCheckDateTime(String dianMianCheckDateTime) {
		DianMianCheckDateTime = dianMianCheckDateTime;
	}
	public void setServiceFee(double serviceFee) {
		ServiceFee = serviceFee;
	}
	public void setInstallMoney(double installMoney) {
		InstallMoney = installMoney;
	}
	public void setBookPeriod(String bookPeriod) {
		BookPeriod = bookPeriod;
	}
	public void setCheckMark(String checkMark) {
		CheckMark = checkMark;
	}
	public void setDianMianCheckStatus(boolean dianMianCheckStatus) {
		DianMianCheckStatus = dianMianCheckStatus;
	}
	
	/**
	 * Reads false until setIsShopWareHouse(true) is called.
	 */
	public boolean isShopWareHouse() {
		return IsShopWareHouse;
	}
	/**
	 * Named with the Is prefix, unlike the getter isShopWareHouse, so the two do not follow one
	 * matching bean property name.
	 */
	public void setIsShopWareHouse(boolean isShopWareHouse) {
		IsShopWareHouse = isShopWareHouse;
	}
	
}
