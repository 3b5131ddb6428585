/*
 * Holds one reply to a review as a user name, content, creation time and int status, with plain
 * getters and setters. Comment keeps three of these in separate fields.
 */
package cn.dortemex.technician.model;

import java.io.Serializable;

public class CommentReply implements Serializable {
	/**
	 * The explicit serialVersionUID keeps this class's serialized id fixed, which matters because
	 * serializing a Comment also serializes its CommentReply objects.
	 */
	private static final long serialVersionUID = -7959604344537393994L;
	private String CommentUserName;
	private String CommentContent;
	private String CreateTime;
	private int CommentStatus;

	public String getCommentUserName() {
		return CommentUserName;
	}

	public void setCommentUserName(String commentUserName) {
		CommentUserName = commentUserName;
	}

	public String getCommentContent() {
		return CommentContent;
	}

	public void setCommentContent(String commentContent) {
		CommentContent = commentContent;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public int getCommentStatus() {
		return CommentStatus;
	}

	public void setCommentStatus(int commentStatus) {
		CommentStatus = commentStatus;
	}
}
