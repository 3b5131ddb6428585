/*
 * Holds one review together with its replies: the review's own fields, three single CommentReply
 * slots and a list of TuhusReplyModel entries. Accessors only store and return references, so
 * reply objects and the list are shared with callers, and nothing is derived or checked.
 */
package cn.dortemex.technician.model;

import java.io.Serializable;
import java.util.List;

public class Comment implements Serializable {
	/**
	 * The explicit serialVersionUID keeps the serialized id fixed when fields are added or
	 * removed. Changing this number makes previously serialized objects unreadable.
	 */
	private static final long serialVersionUID = -1318894058999262624L;
	private int CommentId;
	private String CommentOrderId;
	private String shopId;// 养车门店ID
	private String CommentUserName;
	private String RegisteredDateTime;
	private String CommentContent;
	/**
	 * CommentRate, Rate and the commentR2 to commentR4 scores are floats here, while
	 * CommentAgainModel carries its scores as Strings, so data moved between them needs
	 * conversion.
	 */
	private float CommentRate;
	private float Rate;
	private String CreateTime;
	private String RegisteredDate;
	private int CommentStatus;
	private int CommentType;
	private float commentR2;
	private float commentR3;
	private float commentR4;
	/**
	 * Response, Chase and Tuhu are separate CommentReply references, each null until set.
	 * CommentReply is Serializable, so these fields do not stop a Comment from being serialized.
	 */
	private CommentReply Response;
	private CommentReply Chase;
	/**
	 * IsTop is an int flag, and an unset Comment reads 0.
	 */
	private int IsTop;
	private CommentReply Tuhu;
	/**
	 * Serializing a Comment also serializes this list. Both the list object passed in and each
	 * element must be Serializable at that time, or writeObject throws NotSerializableException.
	 */
	private List<TuhusReplyModel> Tuhus;

	private String UserGrade;// 用户等级
	private String u_Imagefile; // 用户头像

	public float getCommentR2() {
		return commentR2;
	}

	public void setCommentR2(float commentR2) {
		this.commentR2 = commentR2;
	}

	public float getCommentR3() {
		return commentR3;
	}

	public void setCommentR3(float commentR3) {
		this.commentR3 = commentR3;
	}

	public float getCommentR4() {
		return commentR4;
	}

	public void setCommentR4(float commentR4) {
		this.commentR4 = commentR4;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public int getCommentId() {
		return CommentId;
	}

	public void setCommentId(int commentId) {
		CommentId = commentId;
	}

	public String getCommentUserName() {
		return CommentUserName;
	}

	public void setCommentUserName(String commentUserName) {
		CommentUserName = commentUserName;
	}

	public String getRegisteredDateTime() {
		return RegisteredDateTime;
	}

	public void setRegisteredDateTime(String registeredDateTime) {
		RegisteredDateTime = registeredDateTime;
	}

	public String getCommentContent() {
		return CommentContent;
	}

	public void setCommentContent(String commentContent) {
		CommentContent = commentContent;
	}

	public float getCommentRate() {
		return CommentRate;
	}

	public void setCommentRate(float commentRate) {
		CommentRate = commentRate;
	}

	public float getRate() {
		return Rate;
	}

	public void setRate(float rate) {
		Rate = rate;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getRegisteredDate() {
		return RegisteredDate;
	}

	public void setRegisteredDate(String registeredDate) {
		RegisteredDate = registeredDate;
	}

	public int getCommentStatus() {
		return CommentStatus;
	}

	public void setCommentStatus(int commentStatus) {
		CommentStatus = commentStatus;
	}

	public int getCommentType() {
		return CommentType;
	}

	public void setCommentType(int commentType) {
		CommentType = commentType;
	}

	public CommentReply getResponse() {
		return Response;
	}

	public void setResponse(CommentReply response) {
		Response = response;
	}

	public CommentReply getChase() {
		return Chase;
	}

	public void setChase(CommentReply chase) {
		Chase = chase;
	}

	public CommentReply getTuhu() {
		return Tuhu;
	}

	public void setTuhu(CommentReply tuhu) {
		Tuhu = tuhu;
	}

	public int getIsTop() {
		return IsTop;
	}

	public void setIsTop(int isTop) {
		IsTop = isTop;
	}

	public String getUserGrade() {
		return UserGrade;
	}

	public void setUserGrade(String userGrade) {
		UserGrade = userGrade;
	}

	public String getU_Imagefile() {
		return u_Imagefile;
	}

	public void setU_Imagefile(String u_Imagefile) {
		this.u_Imagefile = u_Imagefile;
	}

	public String getCommentOrderId() {
		return CommentOrderId;
	}

	public void setCommentOrderId(String commentOrderId) {
		CommentOrderId = commentOrderId;
	}

	public List<TuhusReplyModel> getTuhus() {
		return Tuhus;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show through
	 * getTuhus.
	 */
	public void setTuhus(List<TuhusReplyModel> tuhus) {
		Tuhus = tuhus;
	}

}
