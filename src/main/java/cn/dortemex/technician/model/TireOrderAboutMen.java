/*
 * Records who is attached to a tire order: three initial checkers, a team and a foreman. Each is a
 * String with a plain getter and setter and no checks.
 */
package cn.dortemex.technician.model;

/**
 * All five fields start null. The three check slots are separate fields, not a list, so each is
 * set and read on its own.
 */
public class TireOrderAboutMen {
	/**
	 * 初检1
	 */
	private String CheckFirstPerson;

	/**
	 * 初检2
	 */
	private String CheckSecondPerson;

	/**
	 * 初检3
	 */
	private String CheckThirdPerson;

	/**
	 * 班组
	 */
	private String Technician;

	/**
	 * 工长
	 */
	private String Laborer;

	public String getCheckFirstPerson() {
		return CheckFirstPerson;
	}

	public void setCheckFirstPerson(String checkFirstPerson) {
		CheckFirstPerson = checkFirstPerson;
	}

	public String getCheckSecondPerson() {
		return CheckSecondPerson;
	}

	public void setCheckSecondPerson(String checkSecondPerson) {
		CheckSecondPerson = checkSecondPerson;
	}

	public String getCheckThirdPerson() {
		return CheckThirdPerson;
	}

	public void setCheckThirdPerson(String checkThirdPerson) {
		CheckThirdPerson = checkThirdPerson;
	}

	public String getTechnician() {
		return Technician;
	}

	public void setTechnician(String technician) {
		Technician = technician;
	}

	public String getLaborer() {
		return Laborer;
	}

	public void setLaborer(String laborer) {
		Laborer = laborer;
	}

}
