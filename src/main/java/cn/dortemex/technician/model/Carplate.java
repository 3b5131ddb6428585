/*
 * Mutable bean for one car, with a getter and setter per field. isSelect defaults to false and the
 * two strings to null until set.
 */
package cn.dortemex.technician.model;

/**
 * 客户名下的一辆车：CarID、CarNO（车牌），isSelect 只是列表里的选中标记。
 */
public class Carplate {

	private String CarID;
	private String CarNO;
	private boolean isSelect;

	public String getCarID() {
		return CarID;
	}

	public void setCarID(String carID) {
		CarID = carID;
	}

	public String getCarNO() {
		return CarNO;
	}

	public void setCarNO(String carNO) {
		CarNO = carNO;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
