/*
 * Mutable bean describing a customer: a name, several separate phone fields, an email, an int
 * gender, the car's brand, plate and type, and a user ID held as a string. It has only the
 * implicit no-argument constructor, so its strings start as null and gender starts at 0 until the
 * setters fill them.
 */
package cn.dortemex.technician.model;

public class CustomerModel {
	private String UserName;
	private String Telphone;
	private String TaoBaoId;
	private String Email;
	/**
	 * No range is checked. A value of 0 cannot be told apart from a gender that was never set.
	 */
	private int Gender;
	private String Cellphone;
	private String CarBrand;
	private String CarPlate;
	private String CarType;
	/**
	 * Kept apart from Telphone and Cellphone. Setting one of these three never changes the other
	 * two.
	 */
	private String UserTel;
	private String UserID;

	public void setUserName(String userName) {
		UserName = userName;
	}

	public void setTelphone(String telphone) {
		Telphone = telphone;
	}

	public void setTaoBaoId(String taoBaoId) {
		TaoBaoId = taoBaoId;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public void setGender(int gender) {
		Gender = gender;
	}

	public void setCellphone(String cellphone) {
		Cellphone = cellphone;
	}

	public String getUserName() {
		return UserName;
	}

	public String getTelphone() {
		return Telphone;
	}

	public String getTaoBaoId() {
		return TaoBaoId;
	}

	public String getEmail() {
		return Email;
	}

	public int getGender() {
		return Gender;
	}

	public String getCellphone() {
		return Cellphone;
	}

	public String getCarBrand() {
		return CarBrand;
	}

	public void setCarBrand(String carBrand) {
		CarBrand = carBrand;
	}

	public String getCarPlate() {
		return CarPlate;
	}

	public void setCarPlate(String carPlate) {
		CarPlate = carPlate;
	}

	public String getCarType() {
		return CarType;
	}

	public void setCarType(String carType) {
		CarType = carType;
	}

	 public String getUserTel() {
	    return UserTel;
	 }

	 public void setUserTel(String userTel) {
	    UserTel = userTel;
	 }

	 public String getUserID() {
		 return UserID;
	 }

	 public void setUserID(String userID) {
		 UserID = userID;
	 }
}
