package cn.dortemex.technician.model;

import java.io.Serializable;

/**
 * Serializable holder for three summary values: the order count, the comment count and the install
 * time. All three are kept as Strings.
 */
public class OrderAllModel implements Serializable{

	private String OrderCount;
	private String CommentCount;
	private String InstallTime;
	public String getOrderCount() {
		return OrderCount;
	}
	public void setOrderCount(String orderCount) {
		OrderCount = orderCount;
	}
	public String getCommentCount() {
		return CommentCount;
	}
	public void setCommentCount(String commentCount) {
		CommentCount = commentCount;
	}
	public String getInstallTime() {
		return InstallTime;
	}
	public void setInstallTime(String installTime) {
		InstallTime = installTime;
	}
	
	
	
	
}
