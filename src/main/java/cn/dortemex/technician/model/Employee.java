/*
 * Serializable bean for a staff member. It holds identity and contact data (number, name, phone,
 * WeChat, QQ, signature, photo URL, ID number), the shop the member belongs to, an employee type,
 * and int flags for being active, taking orders and being certified. Two convenience constructors
 * each fill a different subset of these fields, and everything else is reached through setters. No
 * field is validated or derived from another. The monthly and daily counts are held as strings, so
 * callers must parse them before doing arithmetic.
 */
package cn.dortemex.technician.model;

import java.io.Serializable;

public class Employee implements Serializable {
	/**
	 * Fixed at 1, so Java serialization treats later versions of the class as compatible. Change
	 * it if a field change should make older serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private String EmployeeNo;
	private String PhoneNo;
	private String WeChatNo;
	private String QQ;
	private String Signature;
	private String Url;
	private String EmployeeName;
    private String IDNumber;//员工身份证号
    private String ShopName;//员工所属门店
    /**
     * Held as an int, so 0 is both the default and what an unset key reads as.
     */
    private int PKID;
    /**
     * Held as a String here, while EmployeeService and EmployeeServiceProject hold ShopID as an
     * int, so copying the value between them needs a conversion.
     */
    private String ShopID;
    private String EmployeeType;//员工类型
    private int IsActive;//是否在职
    private String MonthCount;
    /**
     * Set by the four-argument constructor or by setKeyId. It stays 0 when built through the other
     * constructors.
     */
    private int keyId;
    /**
     * The accessors follow this spelling, so they are getDaliyCount and setDaliyCount.
     * EmployeeTech keeps a DailyCount as an int instead.
     */
    private String DaliyCount;
    private String UpdatePerson;

	private int IsReceiveOrder;//是否接单 1:接单
	private int IsCertificated;//是否是认证技师 1:是
	private String CertificateTip;

    public String getIDNumber() {
		return IDNumber;
	}

	public void setIDNumber(String IDNumber) {
		this.IDNumber = IDNumber;
	}

	public String getShopName() {
		return ShopName;
	}

	public void setShopName(String shopName) {
		ShopName = shopName;
	}

	public int getPKID() {
		return PKID;
	}

	public void setPKID(int pKID) {
		PKID = pKID;
	}

	public String getShopID() {
		return ShopID;
	}

	public void setShopID(String shopID) {
		ShopID = shopID;
	}

	public String getEmployeeType() {
		return EmployeeType;
	}

	public void setEmployeeType(String employeeType) {
		EmployeeType = employeeType;
	}

	public int getIsActive() {
		return IsActive;
	}

	public void setIsActive(int isActive) {
		IsActive = isActive;
	}

	public String getMonthCount() {
		return MonthCount;
	}

	public void setMonthCount(String monthCount) {
		MonthCount = monthCount;
	}
	public int getKeyId() {
		return keyId;
	}

	public void setKeyId(int keyId) {
		this.keyId = keyId;
	}

	public String getDaliyCount() {
		return DaliyCount;
	}

	public void setDaliyCount(String daliyCount) {
		DaliyCount = daliyCount;
	}

	public Employee() {
		super();
	}

	/**
	 * Sets only the name, the number and keyId. Every other field keeps its default: null for
	 * strings and 0 for ints.
	 */
	public Employee(String employeeName, String extra,String employeeNo,int keyId) {
		this.EmployeeName = employeeName;
		this.EmployeeNo = employeeNo;
		this.keyId = keyId;
	}

	/**
	 * Fills only the profile and contact fields. Shop, ID number, type, keyId and the status flags
	 * stay null or 0, so getIsActive returns 0 unless it is set later.
	 */
	public Employee(String employeeName, String url, String employeeNo,
			String phoneNo, String weChatNo, String qq,
			String signature) {
		EmployeeName = employeeName;
		Url = url;
		EmployeeNo = employeeNo;
		PhoneNo = phoneNo;
		WeChatNo = weChatNo;
		QQ = qq;
		Signature = signature;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		this.Url = url;
	}

	public String getEmployeeName() {
		return EmployeeName;
	}

	public void setEmployeeName(String employeeName) {
		this.EmployeeName = employeeName;
	}

	public String getEmployeeNo() {
		return EmployeeNo;
	}

	public void setEmployeeNo(String employeeNo) {
		this.EmployeeNo = employeeNo;
	}
	public String getPhoneNo() {
		return PhoneNo;
	}
	public void setPhoneNo(String phoneNo) {
		this.PhoneNo = phoneNo;
	}
	public String getWeChatNo() {
		return WeChatNo;
	}
	public void setWeChatNo(String weChatNo) {
		this.WeChatNo = weChatNo;
	}
	public String getQQ() {
		return QQ;
	}
	public void setQQ(String qQ) {
		this.QQ = qQ;
	}
	public String getSignature() {
		return Signature;
	}
	public void setSignature(String signature) {
		this.Signature = signature;
	}

  public String getUpdatePerson() {
    return UpdatePerson;
  }

  public void setUpdatePerson(String updatePerson) {
    this.UpdatePerson = updatePerson;
  }

	public int getIsReceiveOrder() {
		return IsReceiveOrder;
	}

	public void setIsReceiveOrder(int isReceiveOrder) {
		IsReceiveOrder = isReceiveOrder;
	}

	public int getIsCertificated() {
		return IsCertificated;
	}

	public void setIsCertificated(int isCertificated) {
		IsCertificated = isCertificated;
	}

	public String getCertificateTip() {
		return CertificateTip;
	}

	public void setCertificateTip(String certificateTip) {
		CertificateTip = certificateTip;
	}
}
