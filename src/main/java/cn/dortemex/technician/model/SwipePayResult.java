/*
 * Records the result of a payment attempt as a BmobObject for the Bmob SDK. The no-argument
 * constructor leaves it empty, and the long constructor copies every value from its arguments. The
 * remaining three stamp the current time and snapshot shop, app, device, network and location data
 * from GlobalState, shared preferences and android.os.Build. Of those three, one takes paytype
 * from the caller, one fixes it to "sypay" and one to "allinpay". When cankaohao is set, equals
 * compares order number, cankaohao and tag instead of deferring to the base class.
 */
package cn.dortemex.technician.model;

import android.os.Build;
import android.text.TextUtils;

import cn.bmob.v3.BmobObject;
import cn.dortemex.technician.TuHuApplication;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.NetworkUtils;

public class SwipePayResult extends BmobObject{
	/**
	 * Plain int id held apart from the Bmob fields; only the long constructor and setId set it,
	 * and the other constructors leave it 0.
	 */
	private int id;
	private static final long serialVersionUID = 1L;
	
	private String cardNo;
	private String time;
	private String tag;
	private String orderNo;
	private String money;
	private String cankaohao;
	private String info;
	private String qiangoudan;
	private String appVersion;
	private String phonename;
	private String nettype;
	private String shopId;
	private String technicianNo;
	private String terminalNo;
	private String paytype;
	private String costtime;
	private String devicename;
	private String mobiletype;
	private String sdkversion;
	private String tradeAddress;
	private String latlon;
	private String ip;
	public SwipePayResult(){
		
	}
	
	/**
	 * Copies its arguments one to one and reads no global state. time is not assigned, so it stays
	 * null until setTime is called. The 23 parameters are mostly Strings in an order unlike the
	 * field order, so swapped arguments still compile.
	 */
	public SwipePayResult(int id,String remark,String paytype,String orderNo,String tag,String money,String cankaohao,String info,String qiangoudan,String appVersion,
			String phonename,String nettype,String shopId,String devicename,String costtime,String tradeAddress,String latlon,String ip,String mobiletype,String sdkversion
			,String terminalNo,String technicianNo,String cardNo) {
		this.id=id;
		this.paytype=paytype;
		this.orderNo = orderNo;
		this.tag = tag;
		this.money = money;
		this.cankaohao = cankaohao;
		this.info = info;
		this.qiangoudan = qiangoudan;
		this.appVersion = appVersion;
		this.phonename = phonename;
		this.nettype = nettype;
		this.shopId=shopId;
		this.devicename=devicename;
		this.costtime=costtime;
		this.tradeAddress=tradeAddress;
		this.latlon=latlon;
		this.ip=ip;
		this.mobiletype=mobiletype;
		this.sdkversion=sdkversion;
		this.terminalNo=terminalNo;
		this.technicianNo=technicianNo;
		this.cardNo=cardNo;
	}
	/**
	 * Leaves costtime, terminalNo, technicianNo and cardNo null. The three snapshot constructors
	 * differ in parameter count (7, 10 and 8), which is how Java picks among them.
	 */
	public SwipePayResult(String tag,String orderNo,String money,String cankaohao,String info,String qiangoudan,String paytype) {
		this.time = DateUtils.getNowSystemTime();
		this.tag=tag;
		this.paytype=paytype;
		this.orderNo = orderNo;
		this.money = money;
		this.cankaohao = cankaohao;
		this.info = info;
		this.qiangoudan = qiangoudan;
		// shopId is copied from the static GlobalState.PrefKeys.shopId at this moment, so an
		// instance keeps the old value if it later changes.
		this.shopId=GlobalState.PrefKeys.shopId;
		this.appVersion = GlobalState.versionName;
		this.phonename = GlobalState.phoneName;
		// Preferences that were never stored come back as an empty string, not null, for
		// default_device, latlon and tradeaddress alike.
		this.devicename =PreferenceUtils.getInstance(TuHuApplication.getInstance().getApplicationContext()).getString("default_device","");
		this.nettype = NetworkUtils.getNetInfo(TuHuApplication.getInstance().getApplicationContext());
		this.latlon=PreferenceUtils.getInstance(TuHuApplication.getInstance().getApplicationContext()).getString("latlon","");
		this.tradeAddress=PreferenceUtils.getInstance(TuHuApplication.getInstance().getApplicationContext()).getString("tradeaddress","");
		this.ip=GlobalState.ip;
		this.mobiletype=Build.MODEL;
		this.sdkversion=Build.VERSION.RELEASE;
	}
	
	/**
	 * The caller passes technicianNo before terminalNo, then cardNo, info, qiangoudan and
	 * costtime. This order differs from the 8-argument constructor, where info and qiangoudan come
	 * first.
	 */
	public SwipePayResult(String tag,String orderNo,String money,String cankaohao,String technicianNo,String terminalNo,
			String cardNo,String info,String qiangoudan,String costtime) {
		this.time = DateUtils.getNowSystemTime();
		this.tag=tag;
		this.paytype="sypay";
		this.orderNo = orderNo;
		this.money = money;
		this.cankaohao = cankaohao;
		this.info = info;
		this.qiangoudan = qiangoudan;
		this.terminalNo=terminalNo;
		this.technicianNo=technicianNo;
		this.cardNo=cardNo;
		this.costtime=costtime;
		this.shopId = GlobalState.PrefKeys.shopId;
		this.appVersion = GlobalState.versionName;
		this.phonename = GlobalState.phoneName;
		this.devicename =PreferenceUtils.getInstance(TuHuApplication.getInstance().getApplicationContext()).getString("default_device","");
		this.nettype = NetworkUtils.getNetInfo(TuHuApplication.getInstance().getApplicationContext());
		this.latlon=PreferenceUtils.getInstance(TuHuApplication.getInstance().getApplicationContext()).getString("latlon","");
		this.tradeAddress=PreferenceUtils.getInstance(TuHuApplication.getInstance().getApplicationContext()).getString("tradeaddress","");
		this.ip=GlobalState.ip;
		this.mobiletype=Build.MODEL;
		this.sdkversion=Build.VERSION.RELEASE;
	}
	
	/**
	 * Takes no cost time argument. costtime is read from GlobalState.getOrderinfo() under the
	 * "costtime" key, so that value must be stored before this runs, or the field gets whatever
	 * the lookup returns for a missing key.
	 */
	public SwipePayResult(String tag,String orderNo,String money,String cankaohao,String info,String qiangoudan,String technicianNo,String terminalNo) {
		this.time = DateUtils.getNowSystemTime();
		this.tag=tag;
		this.paytype="allinpay";
		this.orderNo = orderNo;
		this.money = money;
		this.cankaohao = cankaohao;
		this.info = info;
		this.qiangoudan = qiangoudan;
		this.technicianNo=technicianNo;
		this.terminalNo=terminalNo;
		this.costtime=GlobalState.getOrderinfo().get("costtime");
		this.shopId = GlobalState.PrefKeys.shopId;
		this.appVersion = GlobalState.versionName;
		this.phonename = GlobalState.phoneName;
		this.devicename =PreferenceUtils.getInstance(TuHuApplication.getInstance().getApplicationContext()).getString("default_device","");
		this.nettype = NetworkUtils.getNetInfo(TuHuApplication.getInstance().getApplicationContext());
		this.latlon=PreferenceUtils.getInstance(TuHuApplication.getInstance().getApplicationContext()).getString("latlon","");
		this.tradeAddress=PreferenceUtils.getInstance(TuHuApplication.getInstance().getApplicationContext()).getString("tradeaddress","");
		this.ip=GlobalState.ip;
		this.mobiletype=Build.MODEL;
		this.sdkversion=Build.VERSION.RELEASE;
	
	}
	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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
	public String getAppVersion() {
		return appVersion;
	}
	public String getShopId() {
		return shopId;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getPaytype() {
		return paytype;
	}
	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}
	public String getTime() {
		return time;
	}


	public String getOrderNo() {
		return orderNo;
	}


	public String getMoney() {
		return money;
	}


	public String getCankaohao() {
		return cankaohao;
	}


	public String getInfo() {
		return info;
	}


	public String getQiangoudan() {
		return qiangoudan;
	}


	public void setTime(String time) {
		this.time = time;
	}


	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getDevicename() {
		return devicename;
	}

	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}

	public void setMoney(String money) {
		this.money = money;
	}


	public void setCankaohao(String cankaohao) {
		this.cankaohao = cankaohao;
	}


	public void setInfo(String info) {
		this.info = info;
	}

	public String getTerminalNo() {
		return terminalNo;
	}
	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}
	/**
	 * These accessors use a lowercase t (gettechnicianNo, settechnicianNo), unlike the other
	 * accessors, and callers must use that exact spelling.
	 */
	public String gettechnicianNo() {
		return technicianNo;
	}

	public void settechnicianNo(String technicianNo) {
		this.technicianNo = technicianNo;
	}

	public void setQiangoudan(String qiangoudan) {
		this.qiangoudan = qiangoudan;
	}

	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getCosttime() {
		return costtime;
	}

	public void setCosttime(String costtime) {
		this.costtime = costtime;
	}

	public String getTradeAddress() {
		return tradeAddress;
	}

	public String getIp() {
		return ip;
	}

	public String getMobiletype() {
		return mobiletype;
	}

	public String getSdkversion() {
		return sdkversion;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setMobiletype(String mobiletype) {
		this.mobiletype = mobiletype;
	}
	public void setSdkversion(String sdkversion) {
		this.sdkversion = sdkversion;
	}

	public void setTradeAddress(String tradeAddress) {
		this.tradeAddress = tradeAddress;
	}

	public String getLatlon() {
		return latlon;
	}

	public void setLatlon(String latlon) {
		this.latlon = latlon;
	}

		
	/**
	 * The custom rule applies only when o is a SwipePayResult and this object's cankaohao is
	 * non-empty; otherwise BmobObject's equals decides. With a non-empty tag, orderNo, cankaohao
	 * and tag must all match, so results with orderNo "A1", cankaohao "R9" and tag "ok" are equal
	 * even if money or time differ. With an empty tag, only orderNo and tag are compared.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof SwipePayResult){
			SwipePayResult pay=(SwipePayResult) o;
			if(!TextUtils.isEmpty(this.cankaohao)){
				return !TextUtils.isEmpty(this.tag) ? this.orderNo.equals(pay.orderNo)
						&&this.cankaohao.equals(pay.getCankaohao())&&this.tag.equals(pay.tag)
						:this.orderNo.equals(pay.orderNo)&&this.tag.equals(pay.tag);
			}
		}
		return super.equals(o);
	}
	
	


}
