/*
 * Holds one reply notification as plain fields with setters and getters, and no value is derived
 * or validated. It groups content, times and users into three numbered slots, plus ids, a read
 * flag and a message type.
 */
package cn.dortemex.technician.model;

import java.io.Serializable;

/**
 * Implements Serializable without an explicit serialVersionUID, so the derived id changes whenever
 * the fields change.
 */
public class CarOwnerReply implements Serializable {

	private int PKID;
	private int AnswerId;

	/**
	 * The numbered slots are not uniform. Slot 1 has content, time and user name. Slot 2 also has
	 * a user head image. Slot 3 has only content and time.
	 */
	private String Content1;
	private String CommentTime1;
	private String UserName1;
	private String Content2;
	private String UserName2;
	private String UserHead2;
	private String CommentTime2;
	private String Content3;
	private String CommentTime3;
	/**
	 * ReplyId, AnswerId and PKID are separate ints, each kept only as set.
	 */
	private int ReplyId;
	/**
	 * IsRead is an int, not a boolean, so any number can be stored, and a field never set reads 0.
	 */
	private int IsRead;
	// 消息类型
	private int QuestionType;

	public void setAnswerId(int answerId) {
		AnswerId = answerId;
	}

	public int getAnswerId() {
		return AnswerId;
	}

	public void setContent1(String content1) {
		Content1 = content1;

	}

	public String getContent1() {
		return Content1;
	}

	public void setCommentTime1(String commentTime1) {
		CommentTime1 = commentTime1;
	}

	public String getCommentTime1() {
		return CommentTime1;
	}

	public void setUserName1(String userName1) {
		UserName1 = userName1;
	}

	public String getUserName1() {
		return UserName1;
	}

	public void setContent2(String content2) {
		Content2 = content2;
	}

	public String getContent2() {
		return Content2;
	}

	public void setUserName2(String userName2) {
		UserName2 = userName2;
	}

	public String getUserName2() {
		return UserName2;
	}

	public void setUserHead2(String userHead2) {
		UserHead2 = userHead2;
	}

	public String getUserHead2() {
		return UserHead2;
	}

	public void setCommentTime2(String commentTime2) {
		CommentTime2 = commentTime2;
	}

	public String getCommentTime2() {
		return CommentTime2;
	}

	public void setContent3(String content3) {
		Content3 = content3;
	}

	public String getContent3() {
		return Content3;
	}

	public void setCommentTime3(String commentTime3) {
		CommentTime3 = commentTime3;
	}

	public String getCommentTime3() {
		return CommentTime3;
	}

	public void setReplyId(int replyId) {
		ReplyId = replyId;
	}

	public int getReplyId() {
		return ReplyId;
	}

	public void setPKID(int pKID) {
		PKID = pKID;
	}

	public int getPKID() {
		return PKID;
	}

	public void setIsRead(int isRead) {
		IsRead = isRead;
	}

	public int getIsRead() {
		return IsRead;
	}

	public void setQuestionType(int questionType) {
		QuestionType = questionType;
	}

	public int getQuestionType() {
		return QuestionType;
	}
}
