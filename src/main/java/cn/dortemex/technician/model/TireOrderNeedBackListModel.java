/*
 * Groups one order number and its cancel time with the list of items under that order. It also
 * carries two independent UI flags, isSelected and isCheck. All fields are package-private and
 * start unset.
 */
package cn.dortemex.technician.model;

import java.util.ArrayList;

public class TireOrderNeedBackListModel {
	String OrderNo,
	OrderCancelDateTime;
	/**
	 * Null until setOrderList is called; callers must check before iterating.
	 */
	ArrayList<TireOrderNeedBackOrderModel> orderList;
	/**
	 * Two separate booleans, both false by default; setting one never changes the other.
	 */
	boolean isSelected,isCheck;

	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getOrderNo() {
		return OrderNo;
	}
	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}
	public String getOrderCancelDateTime() {
		return OrderCancelDateTime;
	}
	public void setOrderCancelDateTime(String orderCancelDateTime) {
		OrderCancelDateTime = orderCancelDateTime;
	}

	public ArrayList<TireOrderNeedBackOrderModel> getOrderList() {
		return orderList;
	}
	/**
	 * Stores the given list itself, not a copy, so later changes to that list through any other
	 * reference show here.
	 */
	public void setOrderList(ArrayList<TireOrderNeedBackOrderModel> orderList) {
		this.orderList = orderList;
	}
	
	
}
