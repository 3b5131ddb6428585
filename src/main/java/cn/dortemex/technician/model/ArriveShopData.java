/*
 * Holds one vehicle's shop-visit record as a Serializable value object with no behaviour beyond
 * field access. It stores the car, the customer, the receiving and repairing staff and the repair
 * seat. It also keeps three check sets, audit fields, reservation data and paging counters. The
 * 36-argument constructor copies each argument into its field in declaration order, and the no-arg
 * constructor leaves the defaults. TotalMileage is declared last and is not a constructor
 * parameter, so it can only be set through setTotalMileage.
 */
package cn.dortemex.technician.model;

import java.io.Serializable;

/**
 * 进店数据Model
 * 
 */
public class ArriveShopData implements Serializable {

	/**
	 * Numeric identifiers are ints, so an absent value reads as 0 rather than null.
	 */
	private int PKID;
	private int ShopID;
	/**
	 * Times are kept as Strings; no format is parsed or checked anywhere in this class.
	 */
	private String InTime;
	private String TakeTime;
	private String CarPlate;
	/**
	 * CarID and UserID are Strings while the staff and seat ids are ints, so the two kinds of id
	 * are not interchangeable.
	 */
	private String CarID;
	private String CarBrand;
	private String CarColor;
	private String UserName;
	private String UserID;
	private String UserTel;
	private String UserSex;
	/**
	 * Staff and seat are each stored twice, as a display name and a matching numeric id. Nothing
	 * here keeps the pair consistent, so a setter call on one leaves the other unchanged.
	 */
	private String ReceiveBy;
	private int ReceiveByID;
	private String RepairBy;
	private int RepairByID;
	private String RepairSeat;
	private int RepairSeatID;
	/**
	 * SeatOrder is a plain int copied from the constructor or setter; no range is enforced.
	 */
	private int SeatOrder;
	/**
	 * The three check sets are opaque Strings and are never split or validated here.
	 */
	private String CheckFirstSets;
	private String CheckSecontSets;
	private String CheckThirdSets;
	private String Status;
	private String Remark;
	private String CreatedBy;
	private String CreatedTime;
	private String UpdatedBy;
	private String UpdatedByTime;
	/**
	 * TotalCount and RowNum are stored on each record like any other value; this class does not
	 * compute or relate them.
	 */
	private int TotalCount;
	private int RowNum;
	private String VIN;
	private String MotorType;
	private String RelatedOrder;
	private String ReserveTime;
	/**
	 * WorkHours is an int, so fractional hours cannot be held.
	 */
	private int WorkHours;
	private String ReserveText;

	/**
	 * Takes 36 positional arguments in field declaration order. Adjacent parameters of the same
	 * type, such as totalCount and rowNum, or the many Strings, can be swapped without a compile
	 * error. TotalMileage is not among them and stays 0.
	 */
	public ArriveShopData(int pKID, int shopID, String inTime,
			String takeTime, String carPlate, String carID, String carBrand,
			String carColor, String userName, String userID, String userTel,
			String userSex, String receiveBy, int receiveByID,
			String repairBy, int repairByID, String repairSeat,
			int repairSeatID, int seatOrder, String checkFirstSets,
			String checkSecontSets, String checkThirdSets, String status,
			String remark, String createdBy, String createdTime,
			String updatedBy, String updatedByTime, int totalCount,
			int rowNum, String vIN, String motorType, String relatedOrder,
			String reserveTime, int workHours, String reserveText) {
		super();
		PKID = pKID;
		ShopID = shopID;
		InTime = inTime;
		TakeTime = takeTime;
		CarPlate = carPlate;
		CarID = carID;
		CarBrand = carBrand;
		CarColor = carColor;
		UserName = userName;
		UserID = userID;
		UserTel = userTel;
		UserSex = userSex;
		ReceiveBy = receiveBy;
		ReceiveByID = receiveByID;
		RepairBy = repairBy;
		RepairByID = repairByID;
		RepairSeat = repairSeat;
		RepairSeatID = repairSeatID;
		SeatOrder = seatOrder;
		CheckFirstSets = checkFirstSets;
		CheckSecontSets = checkSecontSets;
		CheckThirdSets = checkThirdSets;
		Status = status;
		Remark = remark;
		CreatedBy = createdBy;
		CreatedTime = createdTime;
		UpdatedBy = updatedBy;
		UpdatedByTime = updatedByTime;
		TotalCount = totalCount;
		RowNum = rowNum;
		VIN = vIN;
		MotorType = motorType;
		RelatedOrder = relatedOrder;
		ReserveTime = reserveTime;
		WorkHours = workHours;
		ReserveText = reserveText;
	}
	/**
	 * All ints start at 0 and all Strings at null, the state a field-by-field filler starts from.
	 */
	public ArriveShopData() {
		super();
	}
	public int getPKID() {
		return PKID;
	}
	/**
	 * Setters assign directly without "this." because each parameter name differs from its field
	 * in case.
	 */
	public void setPKID(int pKID) {
		PKID = pKID;
	}
	public int getShopID() {
		return ShopID;
	}
	public void setShopID(int shopID) {
		ShopID = shopID;
	}
	public String getInTime() {
		return InTime;
	}
	public void setInTime(String inTime) {
		InTime = inTime;
	}
	public String getTakeTime() {
		return TakeTime;
	}
	public void setTakeTime(String takeTime) {
		TakeTime = takeTime;
	}
	public String getCarPlate() {
		return CarPlate;
	}
	public void setCarPlate(String carPlate) {
		CarPlate = carPlate;
	}
	public String getCarID() {
		return CarID;
	}
	public void setCarID(String carID) {
		CarID = carID;
	}
	public String getCarBrand() {
		return CarBrand;
	}
	public void setCarBrand(String carBrand) {
		CarBrand = carBrand;
	}
	public String getCarColor() {
		return CarColor;
	}
	public void setCarColor(String carColor) {
		CarColor = carColor;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getUserTel() {
		return UserTel;
	}
	public void setUserTel(String userTel) {
		UserTel = userTel;
	}
	public String getUserSex() {
		return UserSex;
	}
	public void setUserSex(String userSex) {
		UserSex = userSex;
	}
	public String getReceiveBy() {
		return ReceiveBy;
	}
	public void setReceiveBy(String receiveBy) {
		ReceiveBy = receiveBy;
	}
	public int getReceiveByID() {
		return ReceiveByID;
	}
	public void setReceiveByID(int receiveByID) {
		ReceiveByID = receiveByID;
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
	public String getRepairSeat() {
		return RepairSeat;
	}
	public void setRepairSeat(String repairSeat) {
		RepairSeat = repairSeat;
	}
	public int getRepairSeatID() {
		return RepairSeatID;
	}
	public void setRepairSeatID(int repairSeatID) {
		RepairSeatID = repairSeatID;
	}
	public int getSeatOrder() {
		return SeatOrder;
	}
	public void setSeatOrder(int seatOrder) {
		SeatOrder = seatOrder;
	}
	public String getCheckFirstSets() {
		return CheckFirstSets;
	}
	public void setCheckFirstSets(String checkFirstSets) {
		CheckFirstSets = checkFirstSets;
	}
	public String getCheckSecontSets() {
		return CheckSecontSets;
	}
	/**
	 * The accessor names keep the "Secont" spelling of the field, so callers must use it exactly.
	 */
	public void setCheckSecontSets(String checkSecontSets) {
		CheckSecontSets = checkSecontSets;
	}
	public String getCheckThirdSets() {
		return CheckThirdSets;
	}
	public void setCheckThirdSets(String checkThirdSets) {
		CheckThirdSets = checkThirdSets;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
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
	public String getUpdatedByTime() {
		return UpdatedByTime;
	}
	public void setUpdatedByTime(String updatedByTime) {
		UpdatedByTime = updatedByTime;
	}
	public int getTotalCount() {
		return TotalCount;
	}
	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}
	public int getRowNum() {
		return RowNum;
	}
	public void setRowNum(int rowNum) {
		RowNum = rowNum;
	}
	public String getVIN() {
		return VIN;
	}
	/**
	 * The VIN is stored as given; no length or character check is made.
	 */
	public void setVIN(String vIN) {
		VIN = vIN;
	}
	public String getMotorType() {
		return MotorType;
	}
	public void setMotorType(String motorType) {
		MotorType = motorType;
	}
	public String getRelatedOrder() {
		return RelatedOrder;
	}
	public void setRelatedOrder(String relatedOrder) {
		RelatedOrder = relatedOrder;
	}
	public String getReserveTime() {
		return ReserveTime;
	}
	public void setReserveTime(String reserveTime) {
		ReserveTime = reserveTime;
	}
	public int getWorkHours() {
		return WorkHours;
	}
	public void setWorkHours(int workHours) {
		WorkHours = workHours;
	}
	public String getReserveText() {
		return ReserveText;
	}
	public void setReserveText(String reserveText) {
		ReserveText = reserveText;
	}
	/**
	 * Returns 0 for objects built by either constructor unless setTotalMileage was called.
	 */
	public int getTotalMileage() {
		return TotalMileage;
	}
	public void setTotalMileage(int totalMileage) {
		TotalMileage = totalMileage;
	}
	/**
	 * Declared after the methods, which is legal in Java; it still belongs to every instance but
	 * sits outside the all-field constructor.
	 */
	private int TotalMileage;
	

}
