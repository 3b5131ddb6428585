/*
 * Groups the orders that share one fast code (name plus code) and carries a cost value for the
 * group. The constructor sets fastCost to 0 and creates an empty order list, so new groups start
 * with nothing in them. Callers add orders by mutating the list that getOrderList returns.
 */
package cn.dortemex.technician.model;

import java.util.ArrayList;

public class NeedBackFastCode {
	String fastName;
	String fastCode;
	double fastCost;
	ArrayList<TireOrderNeedBackListModel> orderList;
	public NeedBackFastCode(String fastName, String fastCode) {
		super();
		this.fastName = fastName;
		this.fastCode = fastCode;
		this.fastCost = 0;
		orderList=new ArrayList<TireOrderNeedBackListModel>();
	}
	public String getFastName() {
		return fastName;
	}
	public void setFastName(String fastName) {
		this.fastName = fastName;
	}
	public String getFastCode() {
		return fastCode;
	}
	public void setFastCode(String fastCode) {
		this.fastCode = fastCode;
	}
	public double getFastCost() {
		return fastCost;
	}
	public void setFastCost(double fastCost) {
		this.fastCost = fastCost;
	}
	/**
	 * Lazily rebuilds an empty list when the field is null, for example after setOrderList(null),
	 * so this getter never returns null.
	 */
	public ArrayList<TireOrderNeedBackListModel> getOrderList() {
		if(orderList==null)
			orderList=new ArrayList<TireOrderNeedBackListModel>();
		return orderList;
	}
	/**
	 * Stores the given list reference itself, so later changes through either reference show up in
	 * both places.
	 */
	public void setOrderList(ArrayList<TireOrderNeedBackListModel> orderList) {
		this.orderList = orderList;
	}
	
	
}
