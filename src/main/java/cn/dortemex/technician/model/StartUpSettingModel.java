/*
 * Holds one startup setting record: display texts, a link and action, a validity window, styling,
 * audit fields and a list of images. Each field has a getter and setter that pass the value
 * through. The image list is returned as the same reference that was set, so changes made to it
 * are seen by this holder.
 */
package cn.dortemex.technician.model;

import java.util.List;

public class StartUpSettingModel {

	private int PKID;
	private String Position;
	private String Name;
	private String Headline;
	private String Subtitle;
	private String LinkAddress;
	private String ActionCommand;
	/**
	 * StartDate and ExpirationDate stay strings, and nothing here checks that the start comes
	 * before the expiry.
	 */
	private String StartDate;
	private String ExpirationDate;
	private String BackColor;
	private String ImageType;
	private String CreatedBy;
	private String CreatedTime;
	private String UpdatedBy;
	private String UpdatedTime;
	/**
	 * IsActived is text, not a boolean, so any value can be stored and callers decide what counts
	 * as active.
	 */
	private String IsActived;
	private String AppKey;
	/**
	 * ImageList is null until setImageList is called.
	 */
	private List<Image> ImageList;
	
	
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

	public List<Image> getImageList() {
		return ImageList;
	}

	public void setImageList(List<Image> imageList) {
		ImageList = imageList;
	}

	/**
	 * Image is an inner class, not a static one, so each instance holds a reference to an
	 * enclosing StartUpSettingModel and must be created through one, as in setting.new Image().
	 */
	public class Image {
		public int PKID;
		public int SettingID;
		public String Type;
		/**
		 * The four image fields hold one string per scale and are filled independently, so any of
		 * them can be null.
		 */
		public String Image1x;
		public String Image2x;
		public String Image3x;
		public String Image4x;
	}
}
