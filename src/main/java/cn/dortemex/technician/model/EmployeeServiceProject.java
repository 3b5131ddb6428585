/*
 * Record of one service item an employee performed. It holds the employee, shop and order, the
 * service's identifier, name and quantity, and the install and creation times as strings. Like the
 * statistics record, it only stores values. There is one implicit constructor and no checks, so
 * ints start at 0 and strings at null.
 */
package cn.dortemex.technician.model;

/**
 * 员工绩效服务项目的实体类
 */
public class EmployeeServiceProject {
    private int PKID;
    private int EmployeeID;//员工ID
    /**
     * A String identifier, while OrderID and ShopID are ints, so comparisons with other records
     * must use the matching type.
     */
    private String ServicePID;//服务项目编号
    /**
     * Quantity of this service item. No lower bound is enforced, so 0 or negative values are kept
     * as given.
     */
    private int ServiceProjectNum;//服务项目数量
    private String ServiceProjectName;//服务项目名
    private String ServiceInstallTime;//服务项目安装时间（EP_ShopService数据库表格_整数）
    private int OrderID;//订单ID
    /**
     * An int, like ShopID in EmployeeService, so records of the two classes can be matched by shop
     * without conversion.
     */
    private int ShopID;//门店ID
    private String ShopName;//门店名
    private String CreatedTime;//当前接口返回时间

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String createdTime) {
        CreatedTime = createdTime;
    }

    public int getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(int employeeID) {
        EmployeeID = employeeID;
    }

    public int getOrderID() {
        return OrderID;
    }

    public void setOrderID(int orderID) {
        OrderID = orderID;
    }

    public int getPKID() {
        return PKID;
    }

    public void setPKID(int PKID) {
        this.PKID = PKID;
    }

    public String getServiceInstallTime() {
        return ServiceInstallTime;
    }

    public void setServiceInstallTime(String serviceInstallTime) {
        ServiceInstallTime = serviceInstallTime;
    }

    public String getServicePID() {
        return ServicePID;
    }

    public void setServicePID(String servicePID) {
        ServicePID = servicePID;
    }

    public String getServiceProjectName() {
        return ServiceProjectName;
    }

    public void setServiceProjectName(String serviceProjectName) {
        ServiceProjectName = serviceProjectName;
    }

    public int getServiceProjectNum() {
        return ServiceProjectNum;
    }

    public void setServiceProjectNum(int serviceProjectNum) {
        ServiceProjectNum = serviceProjectNum;
    }

    public int getShopID() {
        return ShopID;
    }

    public void setShopID(int shopID) {
        ShopID = shopID;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }
}
