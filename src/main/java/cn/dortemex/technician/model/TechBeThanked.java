/*
 * Holds one comment entry as plain fields with paired getters and setters: its text, image,
 * vehicle, category tags and title, several time values kept as strings, counts for praise,
 * answers and comments, a vote flag, a numeric type and ids, and details of a parent item, the
 * commenting user and an asked question. No method computes, checks or converts anything, so each
 * getter returns exactly what was last set. Unset ints are 0, booleans false and Strings null.
 */
package cn.dortemex.technician.model;

public class TechBeThanked {
	private String CommentContent;
	/**
	 * CommentTimeStr and CommentTime are separate strings; setting one does not update the other,
	 * and neither is parsed.
	 */
	private String CommentTimeStr;
	private String CommentTime;
	private String AnnotationTime;
	private String CommentImage;
	private String Vehicle;
	private String CategoryTags;
	private String BigTitle;
	/**
	 * Praise and AnswerNumber are plain ints with no range check, so negative values are stored as
	 * given.
	 */
	private int Praise;
	private int AnswerNumber;
	private boolean VoteState;
	/**
	 * Type is an int with no constants or validation in this class; any meaning is up to the code
	 * that sets and reads it.
	 */
	private int Type;
	/**
	 * ID and PKID are two independent int fields with their own setters, and neither is derived
	 * from the other.
	 */
	private int ID;
	private int PKID;
	private String ParentName;//父亲标签
	private int ParentId;//父亲标签Id
	private int CommentTimes;//评论次数
	private String ParentCommentDate;//父级评论时间
	private String ParentContent;//父级评价
	private String UserName;//评论人姓名
	private String UserHead;//评论人头像
	private String UserGrade;//评论人等级
	private String UserID;//评论人Id
	private int QuestionId;//所提问题Id
	private String Question;//所提问题
	/**
	 * CreatorInfo is one opaque string that nothing in this class splits or parses.
	 */
	private String CreatorInfo;


	public void setQuestion(String Question) {
		this.Question = Question;
	}

	public String getQuestion() {
		return Question;
	}

	public void setQuestionId(int QuestionId) {
		this.QuestionId = QuestionId;
	}

	public int getQuestionId() {
		return QuestionId;
	}

	public void setParentId(int ParentId) {
		this.ParentId = ParentId;
	}

	public int getParentId() {
		return ParentId;
	}
	
	public void setParentName(String ParentName) {
		this.ParentName = ParentName;
	}

	public String getParentName() {
		return ParentName;
	}

	public void setParentCommentDate(String ParentCommentDate) {
		this.ParentCommentDate = ParentCommentDate;
	}

	public String getParentCommentDate() {
		return ParentCommentDate;
	}

	/**
	 * CommentTimes is a count held as an int, separate from the CommentTime string despite the
	 * similar name.
	 */
	public void setCommentTimes(int CommentTimes) {
		this.CommentTimes = CommentTimes;
	}

	public int getCommentTimes() {
		return CommentTimes;
	}

	public void setParentContent(String ParentContent) {
		this.ParentContent = ParentContent;
	}

	public String getParentContent() {
		return ParentContent;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public int getID() {
		return ID;
	}
	

	public void setPKID(int PKID) {
		this.PKID = PKID;
	}

	public int getPKID() {
		return PKID;
	}

	public void setUserID(String UserID) {
		this.UserID = UserID;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserHead(String UserHead) {
		this.UserHead = UserHead;
	}

	public String getUserHead() {
		return UserHead;
	}
	
	public void setUserGrade(String UserGrade) {
		this.UserGrade = UserGrade;
	}

	public String getUserGrade() {
		return UserGrade;
	}
	
	public void setUserName(String UserName) {
		this.UserName = UserName;
	}

	public String getUserName() {
		return UserName;
	}
	

	public void setCommentContent(String CommentContent) {
		this.CommentContent = CommentContent;
	}

	public String getCommentContent() {
		return CommentContent;
	}

	public void setCommentTimeStr(String CommentTimeStr) {
		this.CommentTimeStr = CommentTimeStr;
	}

	public String getCommentTimeStr() {
		return CommentTimeStr;
	}

	public void setCommentTime(String CommentTime) {
		this.CommentTime = CommentTime;
	}

	public String getCommentTime() {
		return CommentTime;
	}

	public void setAnnotationTime(String AnnotationTime) {
		this.AnnotationTime = AnnotationTime;
	}

	public String getAnnotationTime() {
		return AnnotationTime;
	}

	public void setVehicle(String Vehicle) {
		this.Vehicle = Vehicle;
	}

	public String getVehicle() {
		return Vehicle;
	}

	public void setCategoryTags(String CategoryTags) {
		this.CategoryTags = CategoryTags;
	}

	public String getCategoryTags() {
		return CategoryTags;
	}

	public void setBigTitle(String BigTitle) {
		this.BigTitle = BigTitle;
	}

	public String getBigTitle() {
		return BigTitle;
	}

	public void setCommentImage(String CommentImage) {
		this.CommentImage = CommentImage;
	}

	public String getCommentImage() {
		return CommentImage;
	}

	public void setPraise(int Praise) {
		this.Praise = Praise;
	}

	public int getPraise() {
		return Praise;
	}

	public void setAnswerNumber(int AnswerNumber) {
		this.AnswerNumber = AnswerNumber;
	}

	public int getAnswerNumber() {
		return AnswerNumber;
	}

	public void setVoteState(boolean VoteState) {
		this.VoteState = VoteState;
	}

	/**
	 * The boolean vote flag is read through getVoteState, not isVoteState.
	 */
	public boolean getVoteState() {
		return VoteState;
	}

	public void setType(int Type) {
		this.Type = Type;
	}

	public int getType() {
		return Type;
	}

	/**
	 * Stores the value as given, and null is accepted.
	 */
	public void setCreatorInfo(String CreatorInfo) {
		this.CreatorInfo = CreatorInfo;
	}

	public String getCreatorInfo() {
		return CreatorInfo;
	}
}
