/*
 * Pairs a code string with two boolean flags, all set together by the only constructor.
 */
package cn.dortemex.technician.model;

public class SignFastModel {
	
	private String fastCode;
	private  boolean fastStatus;
	private  boolean SelectStatus;
	
	/**
	 * With no no-argument constructor, each instance must receive all three values up front; the
	 * setters can change them afterwards.
	 */
	public SignFastModel(String fastCode, boolean fastStatus,
			boolean selectStatus) {
		super();
		this.fastCode = fastCode;
		this.fastStatus = fastStatus;
		this.SelectStatus = selectStatus;
	}
	public boolean isSelectStatus() {
		return SelectStatus;
	}
	public void setSelectStatus(boolean selectStatus) {
		SelectStatus = selectStatus;
	}
	public String getFastCode() {
		return fastCode;
	}
	public void setFastCode(String fastCode) {
		this.fastCode = fastCode;
	}
	public boolean isFastStatus() {
		return fastStatus;
	}
	public void setFastStatus(boolean fastStatus) {
		this.fastStatus = fastStatus;
	}
	
	
	

}
