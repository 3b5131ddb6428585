/*
 * Describes one banner in a carousel: position, titles, link and action, validity dates, colour,
 * type, audit and active flags. It also holds a list of image variants. The images use the nested
 * BannerImage class, which has public fields and no accessors. All dates and flags are Strings,
 * and the class only stores values; it decides nothing about display or expiry.
 */
package cn.dortemex.technician.model;

import java.util.List;

/**
 *轮播图
 */
public class BannerModel {
	/**
	 * PKID is the only int on the banner; every other scalar is a String.
	 */
	private int PKID;
	private String Position;
	private String Name;
	private String Headline;
	private String Subtitle;
	private String LinkAddress;
	private String ActionCommand;
	/**
	 * Start and expiration dates are kept as text, so any date comparison must parse them
	 * elsewhere.
	 */
	private String StartDate;
	private String ExpirationDate;
	private String BackColor;
	private String Type;
	private String ImageType;
	private String CreatedBy;
	private String CreatedTime;
	private String UpdatedBy;
	private String UpdatedTime;
	/**
	 * IsActived is a String rather than a boolean, so callers compare its text.
	 */
	private String IsActived;
	private String AppKey;
	/**
	 * Null until setImageList is called.
	 */
	private List<BannerImage> ImageList;
	public int getPKID() {
		return PKID;
	}
	public void setPKID(int pKID) {
		PKID = pKID;
	}
	public String getPosition() {
		return Position;
	}
	public void setPosition(String position) {
		Position = position;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getHeadline() {
		return Headline;
	}
	public void setHeadline(String headline) {
		Headline = headline;
	}
	public String getSubtitle() {
		return Subtitle;
	}
	public void setSubtitle(String subtitle) {
		Subtitle = subtitle;
	}
	public String getLinkAddress() {
		return LinkAddress;
	}
	public void setLinkAddress(String linkAddress) {
		LinkAddress = linkAddress;
	}
	public String getActionCommand() {
		return ActionCommand;
	}
	public void setActionCommand(String actionCommand) {
		ActionCommand = actionCommand;
	}
	public String getStartDate() {
		return StartDate;
	}
	public void setStartDate(String startDate) {
		StartDate = startDate;
	}
	public String getExpirationDate() {
		return ExpirationDate;
	}
	public void setExpirationDate(String expirationDate) {
		ExpirationDate = expirationDate;
	}
	public String getBackColor() {
		return BackColor;
	}
	public void setBackColor(String backColor) {
		BackColor = backColor;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getImageType() {
		return ImageType;
	}
	public void setImageType(String imageType) {
		ImageType = imageType;
	}
	public String getCreatedBy() {
		return CreatedBy;
	}
	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}
	public String getCreatedTime() {
		return CreatedTime;
	}
	public void setCreatedTime(String createdTime) {
		CreatedTime = createdTime;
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
	public String getAppKey() {
		return AppKey;
	}
	public void setAppKey(String appKey) {
		AppKey = appKey;
	}
	/**
	 * Returns the stored list reference itself, so changes made to it by the caller change this
	 * banner's list.
	 */
	public List<BannerImage> getImageList() {
		return ImageList;
	}
	/**
	 * Keeps the caller's list reference as given, without copying.
	 */
	public void setImageList(List<BannerImage> imageList) {
		ImageList = imageList;
	}
	
/**
 * BannerImage is a non-static inner class, so each instance needs an enclosing BannerModel, for
 * example banner.new BannerImage().
 */
public class BannerImage{
	
	/**
	 * SettingID and PKID are public ints, defaulting to 0 when not assigned.
	 */
	public int SettingID;
	public int PKID;

	/**
	 * Each scale variant has its own URL String; any of them may stay null.
	 */
	public String Image1x;
	public String Image2x;
	public String Image3x;
	public String Image4x;
	/**
	 * SystemType is a String tag stored next to the images; this class never reads it.
	 */
	public String SystemType;
	
}
}
