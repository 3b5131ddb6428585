/*
 * Holds one brand record as plain fields, each with a getter and setter. Nothing is validated or
 * derived, so every value reads back exactly as it was set. An unset PKID reads 0 and unset
 * strings read null.
 */
package cn.dortemex.technician.model;

public class Brand {
	private int PKID;
	private String UserID;
	private String Brand;
	private String Logo;
	private String UpdatedBy;
	private String UpdatedTime;
	private String IsActived;
	private String UserType;

	public int getPKID() {
		return PKID;
	}

	public void setPKID(int pKID) {
		PKID = pKID;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getBrand() {
		return Brand;
	}

	/**
	 * Inside this class the bare name Brand in an expression means the field, not the class, so
	 * this assignment writes the field.
	 */
	public void setBrand(String brand) {
		Brand = brand;
	}

	public String getLogo() {
		return Logo;
	}

	public void setLogo(String logo) {
		Logo = logo;
	}

	public String getUpdatedBy() {
		return UpdatedBy;
	}

	public void setUpdatedBy(String updatedBy) {
		UpdatedBy = updatedBy;
	}

	public String getUpdatedTime() {
		return UpdatedTime;
	}

	public void setUpdatedTime(String updatedTime) {
		UpdatedTime = updatedTime;
	}

	public String getIsActived() {
		return IsActived;
	}

	public void setIsActived(String isActived) {
		IsActived = isActived;
	}

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}
}
