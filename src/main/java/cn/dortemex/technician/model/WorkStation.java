/*
 * Describes one work station (repair bay) in a shop together with the orders assigned to it as a
 * list of WorkStationData. Two getters supply defaults on read: getPKID turns a missing id into
 * "-1", and getList creates an empty list if none is set. The one-argument constructor fills only
 * SiteName, and the other fields stay at Java defaults until set. Fields other than the list are
 * package-private, so classes in this package can read them without the getters, and direct reads
 * skip these defaults.
 */
package cn.dortemex.technician.model;

import java.util.ArrayList;

public class WorkStation {
	String PKID;
	int ShopID;
	String SiteName;
	int SiteType;
	String RepairBy;
	int RepairByID;
	boolean CanReserve;
	int Num;
	String CreatedBy;
	String CreatedTime;
	String UpdatedBy;
	String UpdatedTime;
	boolean IsActived;
	boolean HasFirstCheck;
	String Status;

	/**
	 * May stay null until getList is first called.
	 */
	private ArrayList<WorkStationData> list;

	public WorkStation() {

	}

	/**
	 * Only the name is set, so PKID stays null and getPKID will report "-1" for such a station.
	 */
	public WorkStation(String idleName) {
		super();
		this.SiteName = idleName;
	}

	public String getPKID() {
		// Writes the default into the field, so after one call the id is "-1" rather than null;
		// calling setPKID(null) and then the getter gives "-1" again.
		if (PKID == null) {
			PKID = "-1";
		}

		return PKID;
	}

	public void setPKID(String pKID) {
		PKID = pKID;
	}

	public int getShopID() {
		return ShopID;
	}

	public void setShopID(int shopID) {
		ShopID = shopID;
	}

	public String getSiteName() {
		return SiteName;
	}

	public void setSiteName(String siteName) {
		SiteName = siteName;
	}

	public int getSiteType() {
		return SiteType;
	}

	public void setSiteType(int siteType) {
		SiteType = siteType;
	}

	public String getRepairBy() {
		return RepairBy;
	}

	public void setRepairBy(String repairBy) {
		RepairBy = repairBy;
	}

	public int getRepairByID() {
		return RepairByID;
	}

	public void setRepairByID(int repairByID) {
		RepairByID = repairByID;
	}

	public boolean isCanReserve() {
		return CanReserve;
	}

	public void setCanReserve(boolean canReserve) {
		CanReserve = canReserve;
	}

	public int getNum() {
		return Num;
	}

	public void setNum(int num) {
		Num = num;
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

	public boolean isActived() {
		return IsActived;
	}

	public void setIsActived(boolean isActived) {
		IsActived = isActived;
	}

	public boolean isHasFirstCheck() {
		return HasFirstCheck;
	}

	public void setHasFirstCheck(boolean hasFirstCheck) {
		HasFirstCheck = hasFirstCheck;
	}

	public ArrayList<WorkStationData> getList() {
		// Creates the list on first access and keeps it, so code can add to the returned list and
		// the change stays on this station.
		if (list == null) {
			list = new ArrayList<WorkStationData>();
		}
		return list;
	}

	public void setList(ArrayList<WorkStationData> list) {
		this.list = list;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	

}
