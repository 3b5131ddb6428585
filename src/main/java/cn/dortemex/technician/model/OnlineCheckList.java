/*
 * Bundles one vehicle check for an order: its photo list, a suggestion text, the maintenance
 * projects and an upload flag. getAllPhotoUrl turns the photos into one comma-separated string of
 * network addresses.
 */
package cn.dortemex.technician.model;

import java.util.ArrayList;

/**
 * 在线验车
 */
public class OnlineCheckList {

	public String orderNo; // 订单号
	public ArrayList<Img> mlist; // 验车之照片
	public String suggest;
	public String projects; //保养项目
	public boolean hasUpload; // 是否已经上传
	
	public OnlineCheckList() {
	}

	/**
	 * Sets suggest and projects to empty strings rather than null; hasUpload stays false.
	 */
	public OnlineCheckList(String orderNo, ArrayList<Img> mlist) {
		super();
		this.orderNo = orderNo;
		this.mlist = mlist;
		this.suggest = "";
		this.projects = "";

	}

	public OnlineCheckList(String orderNo, ArrayList<Img> mlist,
			String suggest, String projects) {
		super();
		this.orderNo = orderNo;
		this.mlist = mlist;
		this.suggest = suggest;
		this.projects = projects;
	}

	public OnlineCheckList(String orderNo, ArrayList<Img> mlist,
			String suggest, String projects,boolean hasUpload) {
		super();
		this.orderNo = orderNo;
		this.mlist = mlist;
		this.suggest = suggest;
		this.projects = projects;
		this.hasUpload = hasUpload;
	}

	
	/**
	 * 获取所有照片的网络地址
	 * 地址中间用逗号分割
	 * @return
	 */
	public String getAllPhotoUrl() {
		// Requires mlist to be non-null. For netUrls "a", "b" and "c" it yields "a,b,c"; an empty
		// list yields "", and a null netUrl is appended as the text "null".
		StringBuilder stringBuilder = new StringBuilder();

		for (int i = 0; i < this.mlist.size(); i++) {
			stringBuilder.append(this.mlist.get(i).getNetUrl());
			
			// The separator is skipped after the last element, so the string never ends with a
			// comma.
			if(i < this.mlist.size() -1){
				stringBuilder.append(",");
			}
		}
		return stringBuilder.toString();

	}
}
