/*
 * Holds one pushed system message as plain fields: ids for the message, technician and
 * certificate, the push date and text as strings, and read and deleted flags. It has no logic, so
 * unset fields stay 0, false or null.
 */
package cn.dortemex.technician.model;

public class SystemMsg {
	  private int PKID;
	  private int TechID;
	  private String PushDate;
	  private String PushMessage;
	  private int CertificateID;
	  private boolean Read;
	  private boolean IsDeleted;
	  
	  public void setPKID(int PKID) {
	   this.PKID = PKID;
	  }

	  public int getPKID() {
	   return PKID;
	  }

	  public void setTechID(int TechID) {
	   this.TechID = TechID;
	  }

	  public int getTechID() {
	   return TechID;
	  }

	  public void setPushDate(String PushDate) {
	   this.PushDate = PushDate;
	  }

	  public String getPushDate() {
	   return PushDate;
	  }

	  public void setPushMessage(String PushMessage) {
	   this.PushMessage = PushMessage;
	  }

	  public String getPushMessage() {
	   return PushMessage;
	  }

	  public void setCertificateID(int CertificateID) {
	   this.CertificateID = CertificateID;
	  }

	  public int getCertificateID() {
	   return CertificateID;
	  }

	  public void setRead(boolean Read) {
	   this.Read = Read;
	  }

	  /**
	   * The boolean accessors use a get prefix (getRead, getIsDeleted) rather than is.
	   */
	  public boolean getRead() {
	   return Read;
	  }

	  public void setIsDeleted(boolean IsDeleted) {
	   this.IsDeleted = IsDeleted;
	  }

	  public boolean getIsDeleted() {
	   return IsDeleted;
	  }
}
