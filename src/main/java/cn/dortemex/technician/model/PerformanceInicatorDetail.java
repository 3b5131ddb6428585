/*
 * Carries one employee's per-order performance figures for a shop: install fees, price differences
 * and profit, plus summary counts and a summed profit. Each money figure appears twice, as a
 * double and as a parallel String ending in Value, and the two are independent fields: setting one
 * never changes the other, so whoever fills the bean must set both if both are read. All members
 * are plain getters and setters with no validation, so nulls, negatives and zeros pass through
 * untouched.
 */
package cn.dortemex.technician.model;

public class PerformanceInicatorDetail {

    private int PKID;
    private int EmployeeID;
    private int ShopID;
    private String ShopName;
    private int OrderID;
    private String OrderInstallTime;
    /**
     * A double field defaults to 0.0 when never set, so a zero read back cannot tell an unset fee
     * from a real zero; the String companion stays null in that case, which does tell them apart.
     */
    private double OnlineOrderInstallFee;
    /**
     * Text kept alongside the numeric fee; nothing here formats it from OnlineOrderInstallFee, so
     * the two can disagree if only one is updated.
     */
    private String OnlineOrderInstallFeeValue;
    private double UOrderInstallFee;
    private String UOrderInstallFeeValue;
    private double UProductPriceDiff;
    private String UProductPriceDiffValue;
    private double OutProcurementPriceDiff;
    private String OutProcurementPriceDiffValue;
    private double OutProcurementPriceFU;
    private String OutProcurementPriceFUValue;
    /**
     * Profit is stored as given and is not computed from the fee and price-difference fields
     * above; any sum or difference must be worked out before calling setProfit.
     */
    private double Profit;
    private String ProfitValue;
    private String CreatedTime;

    /**
     * The three fields below are totals rather than per-order values, so an instance can carry one
     * order's details and figures for many orders at once.
     */
    private int HistoryTotalOrderCount;
    /**
     * Held as a double, which stores the nearest binary value, so adding 0.1 and 0.2 into it gives
     * 0.30000000000000004 rather than 0.3.
     */
    private double ProfitSumMoney;
    private int OrderCount;

    public int getPKID() {
        return PKID;
    }

    public void setPKID(int PKID) {
        this.PKID = PKID;
    }

    public int getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(int employeeID) {
        EmployeeID = employeeID;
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

    public int getOrderID() {
        return OrderID;
    }

    public void setOrderID(int orderID) {
        OrderID = orderID;
    }

    public String getOrderInstallTime() {
        return OrderInstallTime;
    }

    public void setOrderInstallTime(String orderInstallTime) {
        OrderInstallTime = orderInstallTime;
    }

    public double getOnlineOrderInstallFee() {
        return OnlineOrderInstallFee;
    }

    public void setOnlineOrderInstallFee(double onlineOrderInstallFee) {
        OnlineOrderInstallFee = onlineOrderInstallFee;
    }

    public String getOnlineOrderInstallFeeValue() {
        return OnlineOrderInstallFeeValue;
    }

    public void setOnlineOrderInstallFeeValue(String onlineOrderInstallFeeValue) {
        OnlineOrderInstallFeeValue = onlineOrderInstallFeeValue;
    }

    public double getUOrderInstallFee() {
        return UOrderInstallFee;
    }

    public void setUOrderInstallFee(double UOrderInstallFee) {
        this.UOrderInstallFee = UOrderInstallFee;
    }

    public String getUOrderInstallFeeValue() {
        return UOrderInstallFeeValue;
    }

    public void setUOrderInstallFeeValue(String UOrderInstallFeeValue) {
        this.UOrderInstallFeeValue = UOrderInstallFeeValue;
    }

    public double getUProductPriceDiff() {
        return UProductPriceDiff;
    }

    public void setUProductPriceDiff(double UProductPriceDiff) {
        this.UProductPriceDiff = UProductPriceDiff;
    }

    public String getUProductPriceDiffValue() {
        return UProductPriceDiffValue;
    }

    public void setUProductPriceDiffValue(String UProductPriceDiffValue) {
        this.UProductPriceDiffValue = UProductPriceDiffValue;
    }

    public double getOutProcurementPriceDiff() {
        return OutProcurementPriceDiff;
    }

    public void setOutProcurementPriceDiff(double outProcurementPriceDiff) {
        OutProcurementPriceDiff = outProcurementPriceDiff;
    }

    public String getOutProcurementPriceDiffValue() {
        return OutProcurementPriceDiffValue;
    }

    public void setOutProcurementPriceDiffValue(String outProcurementPriceDiffValue) {
        OutProcurementPriceDiffValue = outProcurementPriceDiffValue;
    }

    public double getOutProcurementPriceFU() {
        return OutProcurementPriceFU;
    }

    public void setOutProcurementPriceFU(double outProcurementPriceFU) {
        OutProcurementPriceFU = outProcurementPriceFU;
    }

    public String getOutProcurementPriceFUValue() {
        return OutProcurementPriceFUValue;
    }

    public void setOutProcurementPriceFUValue(String outProcurementPriceFUValue) {
        OutProcurementPriceFUValue = outProcurementPriceFUValue;
    }

    public double getProfit() {
        return Profit;
    }

    public void setProfit(double profit) {
        Profit = profit;
    }

    public String getProfitValue() {
        return ProfitValue;
    }

    public void setProfitValue(String profitValue) {
        ProfitValue = profitValue;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String createdTime) {
        CreatedTime = createdTime;
    }

    public int getHistoryTotalOrderCount() {
        return HistoryTotalOrderCount;
    }

    public void setHistoryTotalOrderCount(int historyTotalOrderCount) {
        HistoryTotalOrderCount = historyTotalOrderCount;
    }

    public double getProfitSumMoney() {
        return ProfitSumMoney;
    }

    public void setProfitSumMoney(double profitSumMoney) {
        ProfitSumMoney = profitSumMoney;
    }

    public int getOrderCount() {
        return OrderCount;
    }

    public void setOrderCount(int orderCount) {
        OrderCount = orderCount;
    }

}
