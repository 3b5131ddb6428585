/*
 * Serializable record of one receipt or progress entry for an order. It holds an int id plus order
 * number, yundanhao, progress and receiptTime as text.
 */
package cn.dortemex.technician.model;

import java.io.Serializable;

public class TireOrderReceiptHistory implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after the class changes, as
	 * long as this value stays the same.
	 */
	private static final long serialVersionUID = -8939629121956137417L;
	/**
	 * Primitive int, so an entry that was never given an id reads 0.
	 */
	private int id;
	/**
	 * All four strings are null until set, and receiptTime is plain text with no date parsing.
	 */
	private String orderNo, yundanhao, progress, receiptTime;

	public int getId() {
		return id;
	}

	public String getOrderNo() {
		return orderNo;
	}


	public String getYundanhao() {
		return yundanhao;
	}

	public String getProgress() {
		return progress;
	}

	public String getReceiptTime() {
		return receiptTime;
	}


	public void setId(int id) {
		this.id = id;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setYundanhao(String yundanhao) {
		this.yundanhao = yundanhao;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public void setReceiptTime(String receiptTime) {

		this.receiptTime = receiptTime;
	}

}
