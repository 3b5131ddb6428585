/*
 * Holds one reply's comment text and creation time, both as Strings that read null until their
 * setters run.
 */
package cn.dortemex.technician.model;

public class TuhusReplyModel {
	
	private String CommentContent;
	private String CreateTime ;
	
	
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
	
	

}
