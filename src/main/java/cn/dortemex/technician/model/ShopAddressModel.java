/*
 * Holds a shop's contact and address details as five strings, with a getter and setter for each.
 */
package cn.dortemex.technician.model;

public class ShopAddressModel {
	/**
	 * The fields have no access modifier, so other classes in this package can read or assign them
	 * directly and bypass the setters.
	 */
	String EmployeeName;
	String ResponsiblePersonTel;
	String Address;
	String Contact;
	String Telephone;

	public String getEmployeeName() {
		return EmployeeName;
	}

	public void setEmployeeName(String employeeName) {
		EmployeeName = employeeName;
	}

	public String getResponsiblePersonTel() {
		return ResponsiblePersonTel;
	}

	public void setResponsiblePersonTel(String responsiblePersonTel) {
		ResponsiblePersonTel = responsiblePersonTel;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getContact() {
		return Contact;
	}

	public void setContact(String contact) {
		Contact = contact;
	}

	public String getTelephone() {
		return Telephone;
	}

	public void setTelephone(String telephone) {
		Telephone = telephone;
	}

}
