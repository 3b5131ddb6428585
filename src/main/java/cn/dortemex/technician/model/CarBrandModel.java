/*
 * Carries one vehicle's brand, model and identification details as separate String fields, each
 * with a plain getter and setter and no checks or conversion. Several fields have similar names
 * but are stored separately, so filling one never fills the other.
 */
package cn.dortemex.technician.model;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so the JVM derives the id from the
 * class structure, and adding, removing or renaming fields changes it.
 */
public class CarBrandModel implements Serializable {

	private String Brand;// 品牌名称
	private String BrandUrl;
	/**
	 * PKID is a String here but an int in Brand, so values moved between the two need conversion.
	 */
	private String PKID;
	private String ProductID;
	private String Vehicle;
	private String Tires;// 轮胎规格
	private String PaiLiang;// 排量
	private String ManufactureYear;// 生产年份
	private String LiYangID;// LiYang系统车型id
	private String SalesName;// 车系
	/**
	 * Tire and Tires differ by one letter but are separate fields with separate accessors.
	 */
	private String Tire;// 轮胎数量
	private String Nian;
	private String CarId;
	private String VinCode;
	private String CarNumber;
	private String EngineNo;
	/**
	 * carNo is stored apart from CarNumber, and VIN apart from VinCode. Each has its own accessor
	 * pair, so code must read the same field it wrote.
	 */
	private String carNo;// 车牌号
	private String VIN;// VIN号
	private String engineNo;// 发动机号

	public String getBrand() {
		return Brand;
	}

	public void setBrand(String brand) {
		Brand = brand;
	}

	public String getBrandUrl() {
		return BrandUrl;
	}

	public void setBrandUrl(String brandUrl) {
		BrandUrl = brandUrl;
	}

	public String getPKID() {
		return PKID;
	}

	public void setPKID(String pKID) {
		PKID = pKID;
	}

	public String getProductID() {
		return ProductID;
	}

	public void setProductID(String productID) {
		ProductID = productID;
	}

	public String getVehicle() {
		return Vehicle;
	}

	public void setVehicle(String vehicle) {
		Vehicle = vehicle;
	}

	public String getTires() {
		return Tires;
	}

	public void setTires(String tires) {
		Tires = tires;
	}

	public String getPaiLiang() {
		return PaiLiang;
	}

	public void setPaiLiang(String paiLiang) {
		PaiLiang = paiLiang;
	}

	public String getManufactureYear() {
		return ManufactureYear;
	}

	public void setManufactureYear(String manufactureYear) {
		ManufactureYear = manufactureYear;
	}

	public String getLiYangID() {
		return LiYangID;
	}

	public void setLiYangID(String liYangID) {
		LiYangID = liYangID;
	}

	public String getSalesName() {
		return SalesName;
	}

	public void setSalesName(String salesName) {
		SalesName = salesName;
	}

	public String getTire() {
		return Tire;
	}

	public void setTire(String tire) {
		Tire = tire;
	}

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public String getVIN() {
		return VIN;
	}

	public void setVIN(String vIN) {
		VIN = vIN;
	}

	/**
	 * Java names are case-sensitive, so this accessor pair reads and writes the lowercase engineNo
	 * field, not EngineNo.
	 */
	public String getEngineNo() {
		return engineNo;
	}

	public void setEngineNo(String engineNo) {
		this.engineNo = engineNo;
	}

	public String getNian() {
		return Nian;
	}

	public void setNian(String nian) {
		Nian = nian;
	}

	public String getCarId() {
		return CarId;
	}

	public void setCarId(String carId) {
		CarId = carId;
	}

	public String getVinCode() {
		return VinCode;
	}

	public void setVinCode(String vinCode) {
		VinCode = vinCode;
	}

	public String getCarNumber() {
		return CarNumber;
	}

	public void setCarNumber(String carNumber) {
		CarNumber = carNumber;
	}

}
