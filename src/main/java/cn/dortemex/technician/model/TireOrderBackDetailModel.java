/*
 * Describes one accessory line being entered back into stock for an order: part id and name,
 * quantity, order id, who entered it, when, and how many still need entering. All of these are
 * kept as Strings.
 */
package cn.dortemex.technician.model;

/**
 * The fields have no access modifier, so any class in cn.dortemex.technician.model can read and
 * write them directly without going through the accessors.
 */
public class TireOrderBackDetailModel{
	/**
	 * 配件id
	 */
	String Pid;
	/**
	 * 配件名称
	 */
	String Name;
	/**
	 * 配件数量
	 */
	String Num;
	/**
	 * 订单id
	 */
	String OrderId;
	/**
	 * 录入人员
	 */
	String EnteredBy;
	/**
	 * 入库时间
	 */
	String EnteredDateTime;
	/**
	 * 需要入库数量
	 */
	String NeedEnterdedNum;
	public String getPid() {
		return Pid;
	}
	public void setPid(String pid) {
		Pid = pid;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	/**
	 * Num and NeedEnterdedNum are text, so comparing them or working out a remaining count means
	 * parsing both first. Null or non-numeric values fail that parse.
	 */
	public String getNum() {
		return Num;
	}
	public void setNum(String num) {
		Num = num;
	}
	public String getOrderId() {
		return OrderId;
	}
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
	public String getEnteredBy() {
		return EnteredBy;
	}
	public void setEnteredBy(String enteredBy) {
		EnteredBy = enteredBy;
	}
	public String getEnteredDateTime() {
		return EnteredDateTime;
	}
	public void setEnteredDateTime(String enteredDateTime) {
		EnteredDateTime = enteredDateTime;
	}
	public String getNeedEnterdedNum() {
		return NeedEnterdedNum;
	}
	public void setNeedEnterdedNum(String needEnterdedNum) {
		NeedEnterdedNum = needEnterdedNum;
	}
	
}
