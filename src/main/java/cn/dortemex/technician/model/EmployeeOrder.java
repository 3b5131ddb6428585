/*
 * Holds one order row for an employee. The order number, product name, creation time and month-day
 * are strings, the score is a double, and the total count is also a string. Only the implicit
 * constructor and plain accessors exist, so values stay null or 0.0 until they are set.
 */
package cn.dortemex.technician.model;

/**
 * 员工首页当日接单实体类
 */
public class EmployeeOrder {
    private String OrderNo;//订单编号
    private String ProductName;//产品名
    private String CreateTime;//创建时间
    /**
     * Defaults to 0.0, so an order with no score set reads the same as one scored zero.
     */
    private double Score;//评价
    private String Monthday;//月份的日期
    /**
     * Held as text. A caller must parse it before doing arithmetic, and parsing fails on null or
     * on non-numeric content.
     */
    private String TotalCount;//总数

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        this.OrderNo = orderNo;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        this.ProductName = productName;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        this.CreateTime = createTime;
    }

    public double getScore() {
        return Score;
    }

    public void setScore(double score) {
        this.Score = score;
    }

    public String getMonthday() {
        return Monthday;
    }

    public void setMonthday(String monthday) {
        Monthday = monthday;
    }

    public String getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(String totalCount) {
        TotalCount = totalCount;
    }
}
