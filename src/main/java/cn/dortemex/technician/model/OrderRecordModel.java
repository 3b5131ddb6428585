package cn.dortemex.technician.model;

/**
 * Plain holder for one order record: the name, order and install times, PKID, order number, user
 * phone, code type and cost. Every field is a String, cost and PKID included, so any numeric work
 * is left to callers.
 */
public class OrderRecordModel {

	private String Name;
	private String OrderDatetime;
	private String PKID;
	private String OrderNo;
	private String UserTel;
	private String InstallDatetime;
	private String CodeType;
	/**
	 * Kept as text; a caller must parse it before doing any arithmetic.
	 */
	private String Cost;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getOrderDatetime() {
		return OrderDatetime;
	}

	public void setOrderDatetime(String orderDatetime) {
		OrderDatetime = orderDatetime;
	}

	public String getPKID() {
		return PKID;
	}

	public void setPKID(String pKID) {
		PKID = pKID;
	}

	public String getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}

	public String getUserTel() {
		return UserTel;
	}

	public void setUserTel(String userTel) {
		UserTel = userTel;
	}

	public String getInstallDatetime() {
		return InstallDatetime;
	}

	public void setInstallDatetime(String installDatetime) {
		InstallDatetime = installDatetime;
	}

	public String getCodeType() {
		return CodeType;
	}

	public void setCodeType(String codeType) {
		CodeType = codeType;
	}

	public String getCost() {
		return Cost;
	}

	public void setCost(String cost) {
		Cost = cost;
	}

}
