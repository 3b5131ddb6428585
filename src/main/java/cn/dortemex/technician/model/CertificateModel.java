/*
 * Holds one certificate record: holder and identity fields, dates kept as strings, level and
 * department ids, audit fields, a TotalCount and three label strings. It can be built empty and
 * filled through setters, or filled in one call through the positional constructor. Either way,
 * values are stored as given with no parsing or checks, and the three label fields are filled only
 * by their setters. It implements Serializable without a declared serialVersionUID, so the derived
 * id changes when the fields change.
 */
package cn.dortemex.technician.model;

import java.io.Serializable;

/**
 * @ClassName: CertificateModel
 * @Description: 证书model
 * 
 */
public class CertificateModel implements Serializable {
	private int PKID;

	/**
	 * BeginDate and EndDate are plain strings, so nothing here parses them or checks that the
	 * begin date comes before the end date.
	 */
	private String BeginDate;

	private String CerName;

	private String CerText;

	private String CertificateNo;

	private int CerTypeID;

	private String CreatedBy;

	private String CreatedTime;

	/**
	 * DelayNum and DelayTime are stored independently; setting one leaves the other unchanged.
	 */
	private int DelayNum;

	private String DelayTime;

	private String Department;

	private int DepartmentID;

	private String Description;

	private String EndDate;

	private String IDNumber;

	private int LevelID;

	private String LevelName;

	private String Sex;

	private String Status;

	private String UpdatedBy;

	private String UpdatedTime;

	private int UserID;

	private String UserName;
	
	/**
	 * TotalCount is stored on each record and is set by the long constructor or by setTotalCount.
	 */
	private int TotalCount;
	
	//等级标签
	private String LevelLabel;
	//简称
	private String SimpleName;
	//简称+等级标签
	private String SimpleNameAndLevelLabel;
	
	/**
	 * Leaves every int field at 0 and every String field null until setters run.
	 */
	public CertificateModel() {

	}

	/**
	 * Assigns 24 values by position, in field declaration order, ending with TotalCount. Many
	 * neighbouring parameters are Strings, so swapping two, for example beginDate and cerName,
	 * still compiles and silently stores each value in the other's field. LevelLabel, SimpleName
	 * and SimpleNameAndLevelLabel are not parameters and stay null.
	 */
	public CertificateModel(int pKID, String beginDate, String cerName,
			String cerText, String certificateNo, int cerTypeID,
			String createdBy, String createdTime, int delayNum,
			String delayTime, String department, int departmentID,
			String description, String endDate, String iDNumber, int levelID,
			String levelName, String sex, String status, String updatedBy,
			String updatedTime, int userID, String userName, int TotalCount) {
		// Calls Object's no-argument constructor explicitly, which Java would also do implicitly.
		super();
		PKID = pKID;
		BeginDate = beginDate;
		CerName = cerName;
		CerText = cerText;
		CertificateNo = certificateNo;
		CerTypeID = cerTypeID;
		CreatedBy = createdBy;
		CreatedTime = createdTime;
		DelayNum = delayNum;
		DelayTime = delayTime;
		Department = department;
		DepartmentID = departmentID;
		Description = description;
		EndDate = endDate;
		IDNumber = iDNumber;
		LevelID = levelID;
		LevelName = levelName;
		Sex = sex;
		Status = status;
		UpdatedBy = updatedBy;
		UpdatedTime = updatedTime;
		UserID = userID;
		UserName = userName;
		// The parameter TotalCount has the same name as the field, so this. is required. Without
		// it, the parameter would be assigned to itself and the field would stay 0.
		this.TotalCount=TotalCount;
	}

	public int getPKID() {
		return PKID;
	}

	public void setPKID(int pKID) {
		PKID = pKID;
	}

	public String getBeginDate() {
		return BeginDate;
	}

	public void setBeginDate(String beginDate) {
		BeginDate = beginDate;
	}

	public String getCerName() {
		return CerName;
	}

	public void setCerName(String cerName) {
		CerName = cerName;
	}

	public String getCerText() {
		return CerText;
	}

	public void setCerText(String cerText) {
		CerText = cerText;
	}

	public String getCertificateNo() {
		return CertificateNo;
	}

	public void setCertificateNo(String certificateNo) {
		CertificateNo = certificateNo;
	}

	public int getCerTypeID() {
		return CerTypeID;
	}

	public void setCerTypeID(int cerTypeID) {
		CerTypeID = cerTypeID;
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

	public int getDelayNum() {
		return DelayNum;
	}

	public void setDelayNum(int delayNum) {
		DelayNum = delayNum;
	}

	public String getDelayTime() {
		return DelayTime;
	}

	public void setDelayTime(String delayTime) {
		DelayTime = delayTime;
	}

	public String getDepartment() {
		return Department;
	}

	public void setDepartment(String department) {
		Department = department;
	}

	public int getDepartmentID() {
		return DepartmentID;
	}

	public void setDepartmentID(int departmentID) {
		DepartmentID = departmentID;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}

	public String getIDNumber() {
		return IDNumber;
	}

	public void setIDNumber(String iDNumber) {
		IDNumber = iDNumber;
	}

	public int getLevelID() {
		return LevelID;
	}

	public void setLevelID(int levelID) {
		LevelID = levelID;
	}

	public String getLevelName() {
		return LevelName;
	}

	public void setLevelName(String levelName) {
		LevelName = levelName;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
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

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public int getTotalCount() {
		return TotalCount;
	}


	public String getLevelLabel() {
		return LevelLabel;
	}

	public void setLevelLabel(String levelLabel) {
		LevelLabel = levelLabel;
	}

	public String getSimpleName() {
		return SimpleName;
	}

	public void setSimpleName(String simpleName) {
		SimpleName = simpleName;
	}

	/**
	 * SimpleNameAndLevelLabel is not computed from SimpleName and LevelLabel. Calling
	 * setSimpleName or setLevelLabel leaves it unchanged, so callers must set all three to keep
	 * them consistent.
	 */
	public String getSimpleNameAndLevelLabel() {
		return SimpleNameAndLevelLabel;
	}

	public void setSimpleNameAndLevelLabel(String simpleNameAndLevelLabel) {
		SimpleNameAndLevelLabel = simpleNameAndLevelLabel;
	}

	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}

}
