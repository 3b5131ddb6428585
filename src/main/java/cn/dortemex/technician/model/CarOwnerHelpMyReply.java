/*
 * Holds one reply record as plain fields, each with a setter and getter and nothing checked or
 * derived. It pairs a question text with an answer's content, author, time, like counts and
 * vehicle details.
 */
package cn.dortemex.technician.model;

/**
 * Unlike CarOwnerReply, this class does not implement Serializable, so it cannot go through Java
 * object serialization as it stands.
 */
public class CarOwnerHelpMyReply {

	private int PKID;

	/**
	 * PraiseCount and Praise are two independent ints; setting one never changes the other.
	 */
	private int PraiseCount;

	private int AnswerId;

	private String UserName;

	/**
	 * Type is a bare int with no named constants in this class, and an unset record reads 0, the
	 * same as an explicit 0.
	 */
	private int Type;

	private String AnswerContent;

	private int Praise;

	private String Question;

	private String UserHead;

	private String CreateTime;

	private String VehicleName;// 车型名称

	private String VehicleImage;// 车辆图片

	public void setPKID(int pKID) {
		PKID = pKID;
	}

	public int getPKID() {
		return PKID;
	}

	public void setAnswerId(int answerId) {
		AnswerId = answerId;
	}

	public int getAnswerId() {
		return AnswerId;
	}

	public void setQuestion(String question) {
		Question = question;
	}

	public String getQuestion() {
		return Question;
	}

	public void setAnswerContent(String answerContent) {
		AnswerContent = answerContent;
	}

	public String getAnswerContent() {
		return AnswerContent;
	}

	public void setPraiseCount(int praiseCount) {
		PraiseCount = praiseCount;
	}

	public int getPraiseCount() {
		return PraiseCount;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserName() {
		return UserName;
	}

	public void setType(int type) {
		Type = type;
	}

	public int getType() {
		return Type;
	}

	public void setPraise(int praise) {
		Praise = praise;
	}

	public int getPraise() {
		return Praise;
	}

	public void setUserHead(String userHead) {
		UserHead = userHead;
	}

	public String getUserHead() {
		return UserHead;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setVehicleName(String vehicleName) {
		VehicleName = vehicleName;
	}

	public String getVehicleName() {
		return VehicleName;
	}

	public void setVehicleImage(String vehicleImage) {
		VehicleImage = vehicleImage;
	}

	public String getVehicleImage() {
		return VehicleImage;
	}

}
