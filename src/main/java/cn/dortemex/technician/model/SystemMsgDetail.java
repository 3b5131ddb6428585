/*
 * Holds the same seven fields and accessors as SystemMsg but shares no base type with it, so a
 * field added to one class does not appear in the other. It only stores values: PushDate is kept
 * as the given string and never parsed, and unset fields stay 0, false or null.
 */
package cn.dortemex.technician.model;

public class SystemMsgDetail {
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
	   * Returns the flag exactly as last set; nothing in this class changes it on its own.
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
