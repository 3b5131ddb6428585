package cn.dortemex.technician.model;

/**
 * Holds the version and notice data: a group number, two broadcast texts, the app address, the
 * system type, the version, the update notes and a forced-update indicator. Every field is a
 * String except IsForced, which is an int that defaults to 0 when not set.
 */
public class OurVersionModel {

	//q群
	private String QQGroup;
	//小广播
	private String ShowStateOne;
	
	/**
	 * Second broadcast text, next to ShowStateOne; both are kept as independent Strings.
	 */
	private String ShowStateTwo;
	
	//app地址
	private String UploadUrl;
	/**
	 * Kept as a String; this class does not restrict its values.
	 */
	private String SystemType;
	//version
	private String Version;
	//upDate
	private String Updates;
	//是否强制更新
	private int IsForced;


	public String getQQGroup() {
		return QQGroup;
	}

	public void setQQGroup(String qQGroup) {
		QQGroup = qQGroup;
	}

	public String getShowStateOne() {
		return ShowStateOne;
	}

	public void setShowStateOne(String showStateOne) {
		ShowStateOne = showStateOne;
	}

	public String getShowStateTwo() {
		return ShowStateTwo;
	}

	public void setShowStateTwo(String showStateTwo) {
		ShowStateTwo = showStateTwo;
	}

	public String getUploadUrl() {
		return UploadUrl;
	}

	public void setUploadUrl(String uploadUrl) {
		UploadUrl = uploadUrl;
	}

	public String getSystemType() {
		return SystemType;
	}

	public void setSystemType(String systemType) {
		SystemType = systemType;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}

	public String getUpdates() {
		return Updates;
	}

	public void setUpdates(String updates) {
		Updates = updates;
	}

	/**
	 * Returns the int exactly as stored; reading it as a yes or no is left to callers.
	 */
	public int getIsForced() {
		return IsForced;
	}

	public void setIsForced(int isForced) {
		IsForced = isForced;
	}

}
