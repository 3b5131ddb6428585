/*
 * Holds one payment-transaction record as a Bmob-backed object: order number, amount, time, result
 * and third-party reference, together with the shop, app version, phone model and network type it
 * came from. The full constructor takes the transaction fields from its arguments and reads the
 * rest from GlobalState and NetworkUtils, so those must be filled in before a record is built. The
 * empty constructor leaves every field null so the getters and setters can fill it. All values,
 * amount and time included, are kept as plain strings with no parsing or checks.
 */
package cn.dortemex.technician.model;

import cn.bmob.v3.BmobObject;
import cn.dortemex.technician.TuHuApplication;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.NetworkUtils;

public class WXPayResult extends BmobObject {
    /**
     * Fixed serial version for Java serialization of this class.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Set from GlobalState.shopId by the full constructor, not from an argument.
     */
    private String shopId;			//商店ID  师傅的id
    private String OrderNo;			//流水号 每次支付时候的单号
    private String TradingMoney;    //交易金额
    private String TradingTime;     //交易时间
    private String TradingResult;   //交易结果
    private String TradingRef;	    //第三方交易单号-WX
    private String TradingBuyer;	//交易账户信息（可空） 顾客id
    private String appVersion;		//统计APP版本
    private String phonename;		//手机硬件
    private String nettype;		//网络类型
    /**
     * Free-text log passed in by the caller.
     */
    private String info;			//日志

    private String costtime;		//花费时间
    private String remark;          //备注

    /**
     * Builds a record for the current session: shopId is read from GlobalState.shopId and
     * nettype from the application context at construction time, so the application instance must
     * already exist.
     */
    public WXPayResult( String OrderNo, String TradingMoney,String TradingTime,String TradingResult,
    		String TradingRef,String TradingBuyer,	String costtime,String info, String remark) {
    	this.shopId = GlobalState.shopId;
    	this.OrderNo = OrderNo;
    	this.TradingMoney = TradingMoney;
    	this.TradingResult = TradingResult;
    	this.info = info;
    	this.TradingRef = TradingRef;
    	this.TradingBuyer = TradingBuyer;
    	this.TradingTime = TradingTime;
    	this.costtime = costtime;
    	// Version and phone name are copied from GlobalState as they stand at construction, so a
    	// record keeps whatever those held at that moment, even null.
    	this.appVersion = GlobalState.versionName;
    	this.phonename = GlobalState.phoneName;
    	// Network type is looked up once here and is not refreshed later.
    	this.nettype = NetworkUtils.getNetInfo(TuHuApplication
				.getInstance().getApplicationContext());
    	this.remark = remark;
    }
    /**
     * Leaves every field null, including shopId, appVersion, phonename and nettype, which the
     * other constructor fills automatically.
     */
    public WXPayResult( ) {
    }
    
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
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
	public String getCosttime() {
		return costtime;
	}
	public void setCosttime(String costtime) {
		this.costtime = costtime;
	}
    
    
}
