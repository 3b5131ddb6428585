/*
 * Version record stored through the Bmob SDK: a version name, a version string and a boxed isforc
 * flag.
 */
package cn.dortemex.technician.model;

import cn.bmob.v3.BmobObject;

public class VersionModel extends BmobObject{

	private String versionname,version;
	/**
	 * Boxed Boolean, so it can be null; unboxing a null into a boolean throws
	 * NullPointerException.
	 */
	private Boolean isforc;
public VersionModel(){
	// Sets the table name so instances map to android_version instead of a table named after the
	// class.
	setTableName("android_version");
}
public String getVersionname() {
	return versionname;
}
public void setVersionname(String versionname) {
	this.versionname = versionname;
}
public Boolean getIsforc() {
	return isforc;
}
public void setIsforc(Boolean isforc) {
	this.isforc = isforc;
}
public String getVersion() {
	return version;
}
public void setVersion(String version) {
	this.version = version;
}


	
	
}
