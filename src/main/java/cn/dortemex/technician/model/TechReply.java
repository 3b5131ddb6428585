/*
 * Holds one comment or star-vote entry for a technician as a plain serializable bean. Each field
 * is private and is reached only through a getter and setter that read or replace it, with no
 * logic or checks. The same shape serves both kinds of entry, so a field that one kind does not
 * fill stays at its Java default: null for strings, 0 for ints and false for VoteState.
 */
package cn.dortemex.technician.model;

import java.io.Serializable;

/**
 * 行车达人评论/精灵问答明星投票
 */
public class TechReply implements Serializable {

	/**
	 * 目标id
	 */
	private int ID;
	/**
	 * 技师PKID
	 */
	private int PKID;
	/**
	 * 评论人id 
	 */
	private String UserID;
	/**
	 * 评论人头像
	 */
	private String UserHead;
	/**
	 * 评论人等级
	 */
	private String UserGrade;
	/**
	 * 评论人名称
	 */
	private String UserName;
	/**
	 * 评论内容
	 */
	private String CommentContent;
	/**
	 * 评论时间
	 */
	private String CommentTimeStr;
	/**
	 * 评论时间
	 */
	private String CommentTime;
	/**
	 * 点评时间(精灵问答明星投票返回)
	 */
	private String AnnotationTime;
	/**
	 * 车型（技师头像签名卡返回）
	 */
	private String Vehicle;
	/**
	 * 标签
	 */
	private String CategoryTags;
	/**
	 * 点评话题（精灵问答明星投票返回）
	 */
	private String BigTitle;
	/**
	 * 评论图片
	 */
	private String CommentImage;
	/**
	 * 点赞数
	 */
	private int Praise;
	/**
	 * 回答数量（精灵问答明星投票返回）
	 */
	private int AnswerNumber;
	/**
	 * 投票状态（1=投票了，0=没投票）（精灵问答明星投票返回）
	 */
	private boolean VoteState;
	/**
	 * 类型（1=精灵问答明星，2=行车达人）（精灵问答明星投票返回）
	 */
	private int Type;
	/**
	 * 当前登录用户创建者标识(为空不能点评和投票)
	 */
	private String CreatorInfo;
	
	/**
	 * The target id is stored with no range check. An unset id reads back as 0, so 0 cannot be
	 * told apart from a missing value.
	 */
	public void setID(int ID) {
		this.ID = ID;
	}

	public int getID() {
		return ID;
	}

	/**
	 * PKID is an int here, while Technician keeps its PKID as a String, so values moved between
	 * the two models need converting.
	 */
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

	/**
	 * CommentTimeStr and CommentTime are both unparsed strings set independently. Neither setter
	 * fills the other, so a caller that needs both must set both.
	 */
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

	/**
	 * The like count is taken as given. Nothing here increments it or stops it going negative.
	 */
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
	
	/**
	 * The vote flag is a boolean: true stands for the documented 1 (voted) and false for 0. False
	 * is also the value before any call to this setter.
	 */
	public void setVoteState(boolean VoteState) {
		this.VoteState = VoteState;
	}

	public boolean getVoteState() {
		return VoteState;
	}
	
	/**
	 * Type is a raw int with no check. 1 and 2 are the documented kinds, and an entry whose type
	 * was never set reads 0, which matches neither.
	 */
	public void setType(int Type) {
		this.Type = Type;
	}

	public int getType() {
		return Type;
	}
	
	/**
	 * CreatorInfo is stored as given. The rule that an empty value blocks commenting and voting is
	 * not applied in this class, so whoever reads getCreatorInfo must test for null or empty.
	 */
	public void setCreatorInfo(String CreatorInfo) {
		this.CreatorInfo = CreatorInfo;
	}

	public String getCreatorInfo() {
		return CreatorInfo;
	}
}
