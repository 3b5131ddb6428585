package cn.dortemex.technician.model;

/**
 * Plain holder for one answer entry with its praise data, its question text, its author and a
 * vehicle name and image. The fields keep their capitalised names and carry no access modifier, so
 * other classes in this package can read or write them directly without the accessors.
 */
public class MyAnswerPraises {
	 String AnswerContent;
	 String AnswerId;
	 String CreateTime;
	 int PKID;
	 /**
	  * Praise and PraiseCount are separate ints; nothing in this class keeps them in step.
	  */
	 int Praise;
	 int PraiseCount;
	 String Question;
	 int Type;
	 String UserHead;
	 String UserName;
	 String VehicleImage;
	 String VehicleName;
	public String getAnswerContent() {
		return AnswerContent;
	}
	public void setAnswerContent(String answerContent) {
		AnswerContent = answerContent;
	}
	public String getAnswerId() {
		return AnswerId;
	}
	public void setAnswerId(String answerId) {
		AnswerId = answerId;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public int getPKID() {
		return PKID;
	}
	/**
	 * The parameter is spelled pKID because the field name starts with two capitals; it writes the
	 * same PKID field.
	 */
	public void setPKID(int pKID) {
		PKID = pKID;
	}
	public int getPraise() {
		return Praise;
	}
	public void setPraise(int praise) {
		Praise = praise;
	}
	public int getPraiseCount() {
		return PraiseCount;
	}
	public void setPraiseCount(int praiseCount) {
		PraiseCount = praiseCount;
	}
	public String getQuestion() {
		return Question;
	}
	public void setQuestion(String question) {
		Question = question;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public String getUserHead() {
		return UserHead;
	}
	public void setUserHead(String userHead) {
		UserHead = userHead;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getVehicleImage() {
		return VehicleImage;
	}
	public void setVehicleImage(String vehicleImage) {
		VehicleImage = vehicleImage;
	}
	public String getVehicleName() {
		return VehicleName;
	}
	public void setVehicleName(String vehicleName) {
		VehicleName = vehicleName;
	}
	


}
