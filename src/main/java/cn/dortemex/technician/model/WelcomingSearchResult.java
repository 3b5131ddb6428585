/*
 * Carries one customer found by a search: identity fields, a nested CustomerModel, and lists of
 * the user's cars, shop visits and vehicles. It also holds list-selection and record-id flags that
 * code outside this class sets and reads. Every field starts out null or false and is only changed
 * through its setter, and no list is created here.
 */
package cn.dortemex.technician.model;

import java.util.List;

public class WelcomingSearchResult {

	private CustomerModel UserModel;
	private String UserID;
	private String TelePhone;
	private String TaoBaoID;
	private String Mobile;
	private String LastName;
	/**
	 * Unlike WorkStation.getList, the getter returns null until a list has been set.
	 */
	private List<Carplate> CarsByUser;
	private List<ArriveShopListModel> ShopReceivesByUser;
	private List<CarBrandModel> VehicleList;
	/**
	 * Selection state for a list row; the getter is isSelect() and the setter is setIsSelect,
	 * which do not follow one naming pair.
	 */
	private boolean isSelect;
	/**
	 * Not tied to firstRecId here: setting one does not update the other, so callers must keep the
	 * two consistent.
	 */
	private boolean hasRecId;
	private String firstRecId;
	
	
	public boolean isSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getTelePhone() {
		return TelePhone;
	}

	public void setTelePhone(String telePhone) {
		TelePhone = telePhone;
	}

	public String getTaoBaoID() {
		return TaoBaoID;
	}

	public void setTaoBaoID(String taoBaoID) {
		TaoBaoID = taoBaoID;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getLastName() {
		return LastName;
	}

	public void setLastName(String lastName) {
		LastName = lastName;
	}

	public List<Carplate> getCarsByUser() {
		return CarsByUser;
	}

	public void setCarsByUser(List<Carplate> carsByUser) {
		CarsByUser = carsByUser;
	}

	public List<ArriveShopListModel> getShopReceivesByUser() {
		return ShopReceivesByUser;
	}

	public void setShopReceivesByUser(
			List<ArriveShopListModel> shopReceivesByUser) {
		ShopReceivesByUser = shopReceivesByUser;
	}

	public CustomerModel getUserModel() {
		return UserModel;
	}

	public void setUserModel(CustomerModel userModel) {
		UserModel = userModel;
	}

	public List<CarBrandModel> getVehicleList() {
		return VehicleList;
	}

	public void setVehicleList(List<CarBrandModel> vehicleList) {
		VehicleList = vehicleList;
	}

	public boolean isHasRecId() {
		return hasRecId;
	}

	public void setHasRecId(boolean hasRecId) {
		this.hasRecId = hasRecId;
	}

	public String getFirstRecId() {
		return firstRecId;
	}

	public void setFirstRecId(String firstRecId) {
		this.firstRecId = firstRecId;
	}

}
