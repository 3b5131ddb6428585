/*
 * Holds a technician's profile as eighteen String fields, from PKID and name to contact details,
 * type and an enable flag, with one getter and one setter each. Every field carries a bare
 * fastjson @JSONField, and the class implements Serializable. No method checks or converts any
 * value.
 */
package cn.dortemex.technician.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class TechModel implements Serializable{
	/**
	 * The annotation sets no name, format or ordinal, so fastjson's default handling applies. The
	 * fields are package-private, so other classes in this package can also read and write them
	 * directly.
	 */
	@JSONField
	String PKID;
	/**
	 * Age and Birthday are both kept as text and are not tied together; changing one does not
	 * update the other.
	 */
	@JSONField
	String Age;
	@JSONField
	String Name;
	@JSONField
	String Sex;
	@JSONField
	String IDNumber;
	@JSONField
	String PhoneNo;
	@JSONField
	String UserType;
	@JSONField
	String Birthday;
	@JSONField
	String WeChatNo;
	@JSONField
	String Email;
	@JSONField
	String QQ;
	@JSONField
	String HomePlace;
	@JSONField
	String School;
	@JSONField	
	String ContactPerson;
	@JSONField
	String ContactTel;
	@JSONField
	String Remark;
	@JSONField
	String Type;
	/**
	 * IsEnable is a String, not a boolean, so callers must compare its text themselves.
	 */
	@JSONField
	String IsEnable;
	

	public String getIsEnable() {
		return IsEnable;
	}

	public void setIsEnable(String isEnable) {
		IsEnable = isEnable;
	}

	public String getPKID() {
		return PKID;
	}

	/**
	 * The setters take lowercase-first parameter names and assign the capitalized fields without
	 * the this prefix.
	 */
	public void setPKID(String pKID) {
		PKID = pKID;
	}

	public String getAge() {
		return Age;
	}

	public void setAge(String age) {
		Age = age;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getIDNumber() {
		return IDNumber;
	}

	public void setIDNumber(String iDNumber) {
		IDNumber = iDNumber;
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

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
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

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

}
