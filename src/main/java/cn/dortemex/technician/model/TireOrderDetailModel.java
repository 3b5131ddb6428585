/*
 * Plain mutable holder for the detail of one tire order: forty-nine String fields and one boolean,
 * each with one getter and one setter. It has no logic of its own. Every String starts as null and
 * isCanceled starts as false until a setter runs. Money amounts, counts and statuses are all kept
 * as text, so any arithmetic or comparison belongs to the caller, who must parse each value and
 * handle null or non-numeric text.
 */
package cn.dortemex.technician.model;

public class TireOrderDetailModel {
	/**
	 * Most field names start with a capital letter, so setters can assign without this. because
	 * the lowercase parameter differs in case; installTotalFee and backTotalMoney are the
	 * lowercase exceptions. Paired fields such as Status and StatusValue, DeliveryStatus and
	 * DeliveryStatusValue, or PayMothed and PayMothedValue are independent, so setting one never
	 * updates its partner.
	 */
	private String CashTotalFee,CheckMark,DeliveryAddressID,InstallType,UserID,InstallShopID,
	Status,InstallStatus,DeliveryStatus,OrderNo,BookDatetime,BookPeriod,UserName,UserTel,CarPlate,
	StatusValue,DeliveryStatusValue,InvoiceAddTax,ShippingMoney,InstallMoney,SumMoney,
	Owner,SumNum,PayMothed,PayMothedValue,OrderID,TranRefNum,InstallShop,Address,CarType,
	PKID,InstallFee,PurchaseStatus,PID,Num,Name,TotalPrice,Remark
	,OrderChannel,SumPaid,ShopReceivablesType,LogistInfo,TotalFee,TotalServiceFee,PromotionMoney,installTotalFee
	,backTotalMoney,UserTelValue,UserTelValue2;
	/**
	 * Only non-String field; a primitive, so it reads false until setCanceled(true) is called.
	 */
	private boolean isCanceled;
	/**
	 * Under JavaBeans naming this accessor and setCanceled form a property called canceled, while
	 * the field is named isCanceled. Tools that map by field name and tools that map by accessor
	 * therefore see different names.
	 */
	public boolean isCanceled() {
		return isCanceled;
	}
	public void setCanceled(boolean isCanceled) {
		// this. is required here because the parameter has exactly the same name as the field and
		// would otherwise shadow it.
		this.isCanceled = isCanceled;
	}
	/**
	 * UserTelValue2 is kept apart from UserTel and UserTelValue; the three are never derived from
	 * one another here.
	 */
	public String getUserTelValue2() {
		return UserTelValue2;
	}
	public void setUserTelValue2(String userTelValue2) {
		UserTelValue2 = userTelValue2;
	}
	public String getUserTelValue() {
		return UserTelValue;
	}
	public void setUserTelValue(String userTelValue) {
		UserTelValue = userTelValue;
	}
	public String getOrderChannel() {
		return OrderChannel;
	}
	public void setOrderChannel(String orderChannel) {
		OrderChannel = orderChannel;
	}
	public String getShopReceivablesType() {
		return ShopReceivablesType;
	}
	public void setShopReceivablesType(String shopReceivablesType) {
		ShopReceivablesType = shopReceivablesType;
	}
	/**
	 * Kept as text here, while TireOrderModel stores SumPaid as a double. Copying between the two
	 * needs an explicit parse or format.
	 */
	public String getSumPaid() {
		return SumPaid;
	}
	public void setSumPaid(String sumPaid) {
		SumPaid = sumPaid;
	}
	public String getLogistInfo() {
		return LogistInfo;
	}
	public void setLogistInfo(String logistInfo) {
		LogistInfo = logistInfo;
	}
	
	/**
	 * TotalFee, TotalServiceFee, PromotionMoney, installTotalFee and backTotalMoney are separate
	 * stored strings; none is computed from the others.
	 */
	public String getTotalFee() {
		return TotalFee;
	}
	public void setTotalFee(String totalFee) {
		TotalFee = totalFee;
	}
	public String getTotalServiceFee() {
		return TotalServiceFee;
	}
	public void setTotalServiceFee(String totalServiceFee) {
		TotalServiceFee = totalServiceFee;
	}
	public String getPromotionMoney() {
		return PromotionMoney;
	}
	public void setPromotionMoney(String promotionMoney) {
		PromotionMoney = promotionMoney;
	}
	
	public String getInstallTotalFee() {
		return installTotalFee;
	}
	public void setInstallTotalFee(String installTotalFee) {
		// Needs this. because the lowercase field name matches the parameter exactly.
		this.installTotalFee = installTotalFee;
	}
	
	public String getBackTotalMoney() {
		return backTotalMoney;
	}
	public void setBackTotalMoney(String backTotalMoney) {
		// Same shadowing case as installTotalFee: without this. the parameter would only be
		// assigned to itself.
		this.backTotalMoney = backTotalMoney;
	}
	public String getCashTotalFee() {
		return CashTotalFee;
	}
	public void setCashTotalFee(String cashTotalFee) {
		CashTotalFee = cashTotalFee;
	}
	public String getCheckMark() {
		return CheckMark;
	}
	public void setCheckMark(String checkMark) {
		CheckMark = checkMark;
	}
	public String getDeliveryAddressID() {
		return DeliveryAddressID;
	}
	public void setDeliveryAddressID(String deliveryAddressID) {
		DeliveryAddressID = deliveryAddressID;
	}
	public String getInstallType() {
		return InstallType;
	}
	public void setInstallType(String installType) {
		InstallType = installType;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getInstallShopID() {
		return InstallShopID;
	}
	public void setInstallShopID(String installShopID) {
		InstallShopID = installShopID;
	}
	/**
	 * Returns the raw Status text; the paired StatusValue is a separate field and may disagree if
	 * only one was set.
	 */
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getInstallStatus() {
		return InstallStatus;
	}
	public void setInstallStatus(String installStatus) {
		InstallStatus = installStatus;
	}
	public String getDeliveryStatus() {
		return DeliveryStatus;
	}
	public void setDeliveryStatus(String deliveryStatus) {
		DeliveryStatus = deliveryStatus;
	}
	public String getOrderNo() {
		return OrderNo;
	}
	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}
	public String getBookDatetime() {
		return BookDatetime;
	}
	public void setBookDatetime(String bookDatetime) {
		BookDatetime = bookDatetime;
	}
	public String getBookPeriod() {
		return BookPeriod;
	}
	public void setBookPeriod(String bookPeriod) {
		BookPeriod = bookPeriod;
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
	public String getStatusValue() {
		return StatusValue;
	}
	public void setStatusValue(String statusValue) {
		StatusValue = statusValue;
	}
	public String getDeliveryStatusValue() {
		return DeliveryStatusValue;
	}
	public void setDeliveryStatusValue(String deliveryStatusValue) {
		DeliveryStatusValue = deliveryStatusValue;
	}
	public String getInvoiceAddTax() {
		return InvoiceAddTax;
	}
	public void setInvoiceAddTax(String invoiceAddTax) {
		InvoiceAddTax = invoiceAddTax;
	}
	public String getShippingMoney() {
		return ShippingMoney;
	}
	public void setShippingMoney(String shippingMoney) {
		ShippingMoney = shippingMoney;
	}
	public String getInstallMoney() {
		return InstallMoney;
	}
	public void setInstallMoney(String installMoney) {
		InstallMoney = installMoney;
	}
	public String getSumMoney() {
		return SumMoney;
	}
	public void setSumMoney(String sumMoney) {
		SumMoney = sumMoney;
	}
	public String getOwner() {
		return Owner;
	}
	public void setOwner(String owner) {
		Owner = owner;
	}
	public String getSumNum() {
		return SumNum;
	}
	public void setSumNum(String sumNum) {
		SumNum = sumNum;
	}
	/**
	 * The spelling PayMothed is part of the accessor name, so any code or mapping that looks up
	 * this property by name must use it unchanged.
	 */
	public String getPayMothed() {
		return PayMothed;
	}
	public void setPayMothed(String payMothed) {
		PayMothed = payMothed;
	}
	public String getPayMothedValue() {
		return PayMothedValue;
	}
	public void setPayMothedValue(String payMothedValue) {
		PayMothedValue = payMothedValue;
	}
	public String getOrderID() {
		return OrderID;
	}
	public void setOrderID(String orderID) {
		OrderID = orderID;
	}
	public String getTranRefNum() {
		return TranRefNum;
	}
	public void setTranRefNum(String tranRefNum) {
		TranRefNum = tranRefNum;
	}
	public String getInstallShop() {
		return InstallShop;
	}
	public void setInstallShop(String installShop) {
		InstallShop = installShop;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getCarType() {
		return CarType;
	}
	public void setCarType(String carType) {
		CarType = carType;
	}
	public String getPurchaseStatus() {
		return PurchaseStatus;
	}
	public void setPurchaseStatus(String purchaseStatus) {
		PurchaseStatus = purchaseStatus;
	}
	
	/**
	 * PKID, OrderID and OrderNo are three distinct string fields; nothing here links or checks
	 * them against one another.
	 */
	public String getPKID() {
		return PKID;
	}
	public void setPKID(String pKID) {
		PKID = pKID;
	}
	public String getInstallFee() {
		return InstallFee;
	}
	public void setInstallFee(String installFee) {
		InstallFee = installFee;
	}
	public String getPID() {
		return PID;
	}
	public void setPID(String pID) {
		PID = pID;
	}
	/**
	 * Num is text, so a quantity such as "4" must be parsed before it can be summed; an unset
	 * value returns null.
	 */
	public String getNum() {
		return Num;
	}
	public void setNum(String num) {
		Num = num;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getTotalPrice() {
		return TotalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		TotalPrice = totalPrice;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	
}
