/*
 * Plain mutable holder for one customer vehicle's details, all kept as strings: plate, brand,
 * series, VIN, size, displacement, model, tyre history and engine number among them. It is filled
 * either through the ten-argument constructor or through the empty constructor and then the
 * setters. Nothing is validated, so any field may be null or empty when read.
 */
package cn.dortemex.technician.model;

public class CustomerCarModel {
    private String u_carno;//车牌
    private String Brand;//车品牌
    private String u_Nian;//车系列
    private String VinCode;//Vin码
    private String u_car_liyangid;//车型(size)
    private String u_PaiLiang;//车排量
    private String Vehicle;//车型
    private String u_tire_history;//车轮胎历史
    private String _u_cartype_pid_vid;
    private String Engineno;//发动机号

    /**
     * Leaves every field null until the matching setters are called.
     */
    public CustomerCarModel(){

    }

    /**
     * Takes the ten values in field-declaration order. Because every parameter is a String,
     * swapping two arguments still compiles, so callers must keep to this order exactly.
     */
    public CustomerCarModel(String u_carno, String brand, String u_Nian, String vinCode, String u_car_liyangid, String u_PaiLiang, String vehicle, String u_tire_history, String _u_cartype_pid_vid, String engineno) {
        this.u_carno = u_carno;
        // Brand, VinCode, Vehicle and Engineno differ from their parameters only by the case of
        // the first letter, so a plain assignment reaches the field without needing this.
        Brand = brand;
        this.u_Nian = u_Nian;
        VinCode = vinCode;
        this.u_car_liyangid = u_car_liyangid;
        this.u_PaiLiang = u_PaiLiang;
        Vehicle = vehicle;
        this.u_tire_history = u_tire_history;
        this._u_cartype_pid_vid = _u_cartype_pid_vid;
        Engineno = engineno;
    }

    public String getU_carno() {
        return u_carno;
    }

    public void setU_carno(String u_carno) {
        this.u_carno = u_carno;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getU_Nian() {
        return u_Nian;
    }

    public void setU_Nian(String u_Nian) {
        this.u_Nian = u_Nian;
    }

    public String getVinCode() {
        return VinCode;
    }

    public void setVinCode(String vinCode) {
        VinCode = vinCode;
    }

    public String getU_car_liyangid() {
        return u_car_liyangid;
    }

    public void setU_car_liyangid(String u_car_liyangid) {
        this.u_car_liyangid = u_car_liyangid;
    }

    public String getU_PaiLiang() {
        return u_PaiLiang;
    }

    public void setU_PaiLiang(String u_PaiLiang) {
        this.u_PaiLiang = u_PaiLiang;
    }

    public String getVehicle() {
        return Vehicle;
    }

    public void setVehicle(String vehicle) {
        Vehicle = vehicle;
    }

    public String getU_tire_history() {
        return u_tire_history;
    }

    public void setU_tire_history(String u_tire_history) {
        this.u_tire_history = u_tire_history;
    }

    /**
     * The accessor names keep the field's leading underscore, so a caller refers to them as
     * get_u_cartype_pid_vid and set_u_cartype_pid_vid.
     */
    public String get_u_cartype_pid_vid() {
        return _u_cartype_pid_vid;
    }

    public void set_u_cartype_pid_vid(String _u_cartype_pid_vid) {
        this._u_cartype_pid_vid = _u_cartype_pid_vid;
    }

    public String getEngineno() {
        return Engineno;
    }

    public void setEngineno(String engineno) {
        Engineno = engineno;
    }
}
