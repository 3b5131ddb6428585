/*
 * Carries one technician's profile and dispatch state as a flat record. Every field is a String,
 * even values such as age, sex, wage, fail count and total count, so nothing is parsed or
 * validated on the way in or out. Each accessor pair reads or replaces exactly one field. Unset
 * fields read back as null. Unlike TechReply and TechnicianInfoModel, it does not implement
 * Serializable.
 */
package cn.dortemex.technician.model;

/**
 * Only the implicit no-argument constructor exists. An instance therefore starts with every field
 * null and is filled through the setters one field at a time.
 */
public class Technician {

	/**
	 * 技师主键，技师编号，唯一不能修改
	 */
	private String PKID;
	/**
	 * 身份证号
	 */
	private String IDNumber;
	/**
	 * 技师姓名
	 */
	private String Name;
	/**
	 * 邮箱
	 */
	private String Email;
	/**
	 * guid
	 */
	private String UserGuid;
	/**
	 * 手机号码
	 */
	private String PhoneNo;
	/**
	 * 用户类型
	 */
	private String UserType;
	/**
	 * 性别 1 是男 0 是女
	 */
	private String Sex;
	/**
	 * 生日
	 */
	private String Birthday;

	/**
	 * 微信号
	 */
	private String WeChatNo;
	/**
	 * QQ 号
	 */
	private String QQ;
	/**
	 * 籍贯
	 */
	private String HomePlace;
	/**
	 * 毕业学校
	 */
	private String School;
	/**
	 * 紧急关系人
	 */
	private String ContactPerson;
	/**
	 * 紧急联系人号码
	 */
	private String ContactTel;
	/**
	 * 创建人
	 */
	private String CreatedBy;
	/**
	 * 创建时间
	 */
	private String CreatedTime;
	/**
	 * 更新人
	 */
	private String UpdatedBy;
	/**
	 * 修改时间
	 */
	private String UpdatedTime;
	/**
	 * 总行数
	 */
	private String TotalCount;
	/**
	 * 技师简称
	 */
	private String SimpleName;
	/**
	 * 年龄
	 */
	private String Age;
	/**
	 * 备注
	 */
	private String Remark;
	/**
	 * 渠道
	 */
	private String Channel;
	/**
	 * 工资
	 */
	private String Wage;
	/**
	 * 注册时间
	 */
	private String RegistrationTime;
	/**
	 * 类型
	 */
	private String Type;
	/**
	 * 聘用时间
	 */
	private String ContractTime;
	/**
	 * 是否出车
	 */
	private String IsDispatching;
	/**
	 * 出车时间
	 */
	private String DispatchTime;
	/**
	 * 回车时间
	 */
	private String BackTime;
	/**
	 * 失败次数
	 */
	private String FailCount;
	/**
	 * 当前状态
	 */
	private String Status;

	/**
	 * The key is a String here, while TechnicianInfoModel holds PKID as an int. Converting with
	 * Integer.parseInt throws NumberFormatException on null or non-numeric text.
	 */
	public String getPKID() {
		return PKID;
	}

	/**
	 * This setter does not enforce the documented rule that the key never changes; any caller can
	 * overwrite it.
	 */
	public void setPKID(String pKID) {
		PKID = pKID;
	}

	public String getIDNumber() {
		return IDNumber;
	}

	public void setIDNumber(String iDNumber) {
		IDNumber = iDNumber;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getUserGuid() {
		return UserGuid;
	}

	public void setUserGuid(String userGuid) {
		UserGuid = userGuid;
	}

	public String getPhoneNo() {
		return PhoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		PhoneNo = phoneNo;
	}

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

	/**
	 * Sex is kept as text, "1" or "0", so comparisons must use string equality such as
	 * "1".equals(getSex()) rather than ==. Any other text is accepted unchecked.
	 */
	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getWeChatNo() {
		return WeChatNo;
	}

	public void setWeChatNo(String weChatNo) {
		WeChatNo = weChatNo;
	}

	public String getQQ() {
		return QQ;
	}

	public void setQQ(String qQ) {
		QQ = qQ;
	}

	public String getHomePlace() {
		return HomePlace;
	}

	public void setHomePlace(String homePlace) {
		HomePlace = homePlace;
	}

	public String getSchool() {
		return School;
	}

	public void setSchool(String school) {
		School = school;
	}

	public String getContactPerson() {
		return ContactPerson;
	}

	public void setContactPerson(String contactPerson) {
		ContactPerson = contactPerson;
	}

	public String getContactTel() {
		return ContactTel;
	}

	public void setContactTel(String contactTel) {
		ContactTel = contactTel;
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

	/**
	 * TotalCount is not derived from any other field or list. It holds whatever string the caller
	 * last set.
	 */
	public String getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(String totalCount) {
		TotalCount = totalCount;
	}

	public String getSimpleName() {
		return SimpleName;
	}

	public void setSimpleName(String simpleName) {
		SimpleName = simpleName;
	}

	/**
	 * Age is text here but an int in TechnicianInfoModel. Copying between the two needs
	 * Integer.parseInt one way and String.valueOf the other. An unset Age here is null, which
	 * parseInt rejects with NumberFormatException.
	 */
	public String getAge() {
		return Age;
	}

	public void setAge(String age) {
		Age = age;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getChannel() {
		return Channel;
	}

	public void setChannel(String channel) {
		Channel = channel;
	}

	public String getWage() {
		return Wage;
	}

	public void setWage(String wage) {
		Wage = wage;
	}

	public String getRegistrationTime() {
		return RegistrationTime;
	}

	public void setRegistrationTime(String registrationTime) {
		RegistrationTime = registrationTime;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getContractTime() {
		return ContractTime;
	}

	public void setContractTime(String contractTime) {
		ContractTime = contractTime;
	}

	/**
	 * The dispatch flag is a String, not a boolean, so readers must compare it against the exact
	 * text values they expect.
	 */
	public String getIsDispatching() {
		return IsDispatching;
	}

	public void setIsDispatching(String isDispatching) {
		IsDispatching = isDispatching;
	}

	/**
	 * DispatchTime and BackTime are independent strings. Nothing keeps BackTime after DispatchTime
	 * or clears either one when IsDispatching changes.
	 */
	public String getDispatchTime() {
		return DispatchTime;
	}

	public void setDispatchTime(String dispatchTime) {
		DispatchTime = dispatchTime;
	}

	public String getBackTime() {
		return BackTime;
	}

	public void setBackTime(String backTime) {
		BackTime = backTime;
	}

	/**
	 * The fail count is text. Raising it means parsing, adding and setting it back, and none of
	 * that, including null handling, happens here.
	 */
	public String getFailCount() {
		return FailCount;
	}

	public void setFailCount(String failCount) {
		FailCount = failCount;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

}
