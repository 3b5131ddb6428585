/*
 * Holds the record of one Alipay payment attempt and adds device and app details before the record
 * is handed to the Bmob SDK, which it can reach because it extends BmobObject. The nine-argument
 * constructor takes the payment values from the caller. At construction it also reads the shop id,
 * app version and phone name from GlobalState, and the network type from NetworkUtils. Every field
 * is a String, so amounts, times and status codes are stored as given, with no parsing or checks.
 * Getters and setters let a caller read or replace any value afterwards.
 */
package cn.dortemex.technician.model;

import cn.bmob.v3.BmobObject;
import cn.dortemex.technician.TuHuApplication;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.NetworkUtils;

/**
 * Each instance is one payment record; the device fields are copied once, when the instance is
 * built, so later changes in GlobalState do not reach an existing record.
 */
public class AlipayResult extends BmobObject{

    /**
     * An explicit serialVersionUID means Java serialization checks this constant instead of a
     * value computed from the fields.
     */
    private static final long serialVersionUID = 1L;

    /**手机唯一编号*/
    private String shopId;

    /**日志备注*/
    private String info;

    /**订单号*/
    private String OrderNo;

    /**交易总额*/
    private String TradingMoney;

    /**状态码*/
    private String TradingResult;

    /**信息*/
    private String remark;

    /**
     * The remark accessors sit among the field declarations but work like the others: they read
     * and write the field directly.
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**支付宝交易号*/
    private String TradingRef;

    /**支付人email*/
    private String TradingBuyer;

    /**交易时间*/
    private String TradingTime;

    /**交易耗时*/
    private String costtime;

    /**app版本*/
    private String appVersion;

    /**手机设备型号*/
    private String phonename;

    /**网络类型*/
    private String nettype;



    /**
     * Leaves every field null, including the device fields, because only the nine-argument
     * constructor fills those from GlobalState and NetworkUtils.
     */
    public AlipayResult() {
    }

    /**
     * shopid从GlobalState取
     */
    public AlipayResult(String orderNo, String tradingMoney, String tradingTime,
                 String tradingResult, String tradingRef, String tradingBuyer,
                 String costtime, String info, String remark) {
        // Arguments come in the order order number, money, time, result, reference, buyer, cost
        // time, info, remark. Time comes before result here, which differs from the field order
        // above. Since all nine are Strings, a swapped argument still compiles and silently fills
        // the wrong column.
        super();
        //手机唯一识别码
        this.shopId = GlobalState.shopId;
        //输入的订单号
        this.OrderNo = orderNo;
        //总金额
        this.TradingMoney = tradingMoney;
        //状态码
        this.TradingResult = tradingResult;
        //交易信息
        this.info = info;
        //交易流水号
        this.TradingRef = tradingRef;
        //支付宝用户
        this.TradingBuyer = tradingBuyer;
        //交易时间
        this.TradingTime = tradingTime;
        //交易耗时
        this.costtime = costtime;
        //app版本
        this.appVersion = GlobalState.versionName;
        //手机型号
        this.phonename = GlobalState.phoneName;
        //联网状态
        this.nettype = NetworkUtils.getNetInfo(TuHuApplication.getInstance().getApplicationContext());
        // Null arguments are stored as null; nothing here supplies defaults.
        this.remark=remark;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    /**
     * Assigns to the capitalised field OrderNo without "this.", which works only because the
     * parameter name differs in case.
     */
    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getTradingMoney() {
        return TradingMoney;
    }

    public void setTradingMoney(String tradingMoney) {
        TradingMoney = tradingMoney;
    }

    public String getTradingTime() {
        return TradingTime;
    }

    public void setTradingTime(String tradingTime) {
        TradingTime = tradingTime;
    }

    public String getTradingResult() {
        return TradingResult;
    }

    public void setTradingResult(String tradingResult) {
        TradingResult = tradingResult;
    }

    public String getTradingRef() {
        return TradingRef;
    }

    public void setTradingRef(String tradingRef) {
        TradingRef = tradingRef;
    }

    public String getTradingBuyer() {
        return TradingBuyer;
    }

    public void setTradingBuyer(String tradingBuyer) {
        TradingBuyer = tradingBuyer;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPhonename() {
        return phonename;
    }

    public void setPhonename(String phonename) {
        this.phonename = phonename;
    }

    public String getNettype() {
        return nettype;
    }

    public void setNettype(String nettype) {
        this.nettype = nettype;
    }

    /**
     * The cost time is kept as whatever text the caller passed; no unit or format is enforced
     * here.
     */
    public String getCosttime() {
        return costtime;
    }

    public void setCosttime(String costtime) {
        this.costtime = costtime;
    }
}
