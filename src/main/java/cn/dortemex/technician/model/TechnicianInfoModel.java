/*
 * Holds a technician's full record: identity and contact data, address, reviewer names, job
 * details, photo fields, password, signature and avatar, plus lists of brands, skills and
 * pictures. It repeats the profile and dispatch fields of Technician but types PKID and Age as
 * int, so those two read 0 rather than null when unset. Fields and accessors are interleaved, and
 * each getter and setter touches exactly one field with no checks. Because the class is
 * Serializable, any Brand, SkillModel or PictureModel held in its lists must also be serializable
 * for the whole object to serialize.
 */
package cn.dortemex.technician.model;

import java.io.Serializable;
import java.util.List;

/**
 * Every reference field starts null and every int starts 0. The three lists start null, not empty,
 * so callers of getBrand, getSkill or getPicture must handle null before iterating.
 */
public class TechnicianInfoModel implements Serializable{

	/**
	 * 邀请码
	 */
	private String InviteCode;
	/**
	 * This getter appears above the Nickname field it returns. Java lets a method use a field
	 * declared later in the class, so the order has no effect.
	 */
	public String getNickname() {
		return Nickname;
	}

	public void setNickname(String nickname) {
		Nickname = nickname;
	}



	/**
	 * 主键
	 */
	private int PKID;

	/**
	 * 技师昵称
	 */
	private String Nickname;
	
	/**
	 * 身份证号码
	 */
	private String IDNumber;
	/**
	 * 姓名
	 */
	private String Name;
	/**
	 * 邮件
	 */
	private String Email;
	/**
	 * 唯一guid 用于创建时生成 ，便于关联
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
	 * 性别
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
	 * qq号
	 */
	private String QQ;
	/**
	 * 籍贯
	 */
	private String HomePlace;
	/**
	 * 毕业院校
	 */
	private String School;
	/**
	 * 紧急联系人
	 */
	private String ContactPerson;
	/**
	 * 紧急联系电话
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
	 * 修改人
	 */
	private String UpdatedBy;
	/**
	 * 修改时间
	 */
	private String UpdatedTime;
	/**
	 * 排序号
	 */
	private String TotalCount;
	/**
	 * 简单名字
	 */
	private String SimpleName;
	/**
	 * 年龄
	 */
	private int Age;
	/**
	 * 备注
	 */
	private String Remark;
	/**
	 * 渠道
	 */
	private String Channel;
	/**
	 * 基本工资
	 */
	private String Wage;
	/**
	 * 注册时间
	 */
	private String RegistrationTime;
	/**
	 * 级别
	 */
	private String Type;
	/**
	 * 签约时间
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
	 * 状态
	 */
	private String Status;
	/**
	 * 是否启用
	 */
	private String IsEnabled;
	/**
	 * 省
	 */
	private String Province;
	/**
	 * 市
	 */
	private String City;
	/**
	 * 区
	 */
	private String District;
	/**
	 * 地址
	 */
	private String Address;
	/**
	 * 初始审核人
	 */
	private String InitialCheckBy;
	/**
	 * 初始拒绝人
	 */
	private String InitialRejectBy;
	/**
	 * 审核人
	 */
	private String CheckBy;
	/**
	 * 证书数目
	 */
	private String CertificatedCount;
	/**
	 * 岗位
	 */
	private String JobTitle;
	/**
	 * 入职时间
	 */
	private String EntryDate;
	/**
	 * 现居住地
	 */
	private String Residence;
	
	/**
	 * 身份证正面照片
	 */
	private String IDCardFront;
	/**
	 * 身份证背面照片
	 */
	private String IDCardBack;
	/**
	 * 证书照片
	 */
	private String CertificatePhoto;
	/**
	 *账号密码
	 */
	private String Password;
	
	// 签名
	private String Signature;
	
	// 头像
	private String Avatar;
	
	/**
	 * InviteCode is stored as given; nothing here generates, formats or checks it.
	 */
	public String getInviteCode() {
		return InviteCode;
	}

	public void setInviteCode(String inviteCode) {
		InviteCode = inviteCode;
	}

	/**
	 * The enabled flag is text, not a boolean, so checks must compare exact strings.
	 */
	public String getIsEnabled() {
		return IsEnabled;
	}

	public void setIsEnabled(String isEnabled) {
		IsEnabled = isEnabled;
	}

	public String getProvince() {
		return Province;
	}

	public void setProvince(String province) {
		Province = province;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getDistrict() {
		return District;
	}

	public void setDistrict(String district) {
		District = district;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	/**
	 * InitialCheckBy, InitialRejectBy and CheckBy are independent fields. The model does not tie
	 * them to each other or to Status.
	 */
	public String getInitialCheckBy() {
		return InitialCheckBy;
	}

	public void setInitialCheckBy(String initialCheckBy) {
		InitialCheckBy = initialCheckBy;
	}

	public String getInitialRejectBy() {
		return InitialRejectBy;
	}

	public void setInitialRejectBy(String initialRejectBy) {
		InitialRejectBy = initialRejectBy;
	}

	public String getCheckBy() {
		return CheckBy;
	}

	public void setCheckBy(String checkBy) {
		CheckBy = checkBy;
	}

	/**
	 * The certificate count is text and is not computed from CertificatePhoto or any list. It
	 * holds what the caller sets.
	 */
	public String getCertificatedCount() {
		return CertificatedCount;
	}

	public void setCertificatedCount(String certificatedCount) {
		CertificatedCount = certificatedCount;
	}

	public String getJobTitle() {
		return JobTitle;
	}

	public void setJobTitle(String jobTitle) {
		JobTitle = jobTitle;
	}

	public String getEntryDate() {
		return EntryDate;
	}

	public void setEntryDate(String entryDate) {
		EntryDate = entryDate;
	}

	public String getResidence() {
		return Residence;
	}

	public void setResidence(String residence) {
		Residence = residence;
	}

	/**
	 * The two ID card sides and the certificate photo are held only as the strings set on them;
	 * the model carries no image data of its own.
	 */
	public String getIDCardFront() {
		return IDCardFront;
	}

	public void setIDCardFront(String iDCardFront) {
		IDCardFront = iDCardFront;
	}

	public String getIDCardBack() {
		return IDCardBack;
	}

	public void setIDCardBack(String iDCardBack) {
		IDCardBack = iDCardBack;
	}

	public String getCertificatePhoto() {
		return CertificatePhoto;
	}

	public void setCertificatePhoto(String certificatePhoto) {
		CertificatePhoto = certificatePhoto;
	}

	/**
	 * Returns exactly the string last passed to setPassword, with no transformation. It is part of
	 * the object's serialized state like any other field.
	 */
	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	/**
	 * The field shares its name with its element type. In List<Brand>, the name is read as the
	 * type, while a bare Brand in an expression inside this class means this field.
	 */
	private List<Brand> Brand;
	
	/**
	 * Like Brand and Picture, this list is held by reference. setSkill stores the caller's list
	 * and getSkill returns that same instance, so changes made through either side show up in the
	 * model.
	 */
	private List<SkillModel> Skill;
	
	public String getSignature() {
		return Signature;
	}

	public void setSignature(String signature) {
		Signature = signature;
	}

	public String getAvatar() {
		return Avatar;
	}

	public void setAvatar(String avatar) {
		Avatar = avatar;
	}

	public List<SkillModel> getSkill() {
		return Skill;
	}

	public void setSkill(List<SkillModel> skill) {
		Skill = skill;
	}

	/**
	 * Returns the Picture field declared further down, which stays null until setPicture is
	 * called.
	 */
	public List<PictureModel> getPicture() {
		return Picture;
	}

	public void setPicture(List<PictureModel> picture) {
		Picture = picture;
	}

	public List<Brand> getBrand() {
		return Brand;
	}

	public void setBrand(List<Brand> brand) {
		Brand = brand;
	}

	private List<PictureModel> Picture;
	
	/**
	 * PKID is an int here and defaults to 0 until set, so 0 marks a record with no key yet.
	 * Technician keeps the same key as a String.
	 */
	public int getPKID() {
		return PKID;
	}

	public void setPKID(int pKID) {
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

	/**
	 * The guid is not generated in this class; it stays null until setUserGuid is called.
	 */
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
	 * Age is an int here and reads 0 when unset, while Technician stores it as text.
	 */
	public int getAge() {
		return Age;
	}

	public void setAge(int age) {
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

	public String getIsDispatching() {
		return IsDispatching;
	}

	public void setIsDispatching(String isDispatching) {
		IsDispatching = isDispatching;
	}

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

	public String getFailCount() {
		return FailCount;
	}

	public void setFailCount(String failCount) {
		FailCount = failCount;
	}

	/**
	 * Status is free text, set independently of IsEnabled and IsDispatching.
	 */
	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

}
