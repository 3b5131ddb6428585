/*
 * Records one event as a BmobObject subclass, so its fields can be saved through the Bmob SDK. The
 * no-argument constructor leaves every field null. The three-argument one takes a tag, device type
 * and cost time from the caller and fills the rest from a snapshot taken at that moment: the
 * clock, shared preferences, GlobalState statics, network info and android.os.Build. The getters
 * and setters only read and overwrite these strings and derive nothing.
 */
package cn.dortemex.technician.model;

import android.os.Build;

import cn.bmob.v3.BmobObject;
import cn.dortemex.technician.TuHuApplication;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.NetworkUtils;

public class SwipePayLogin extends BmobObject{
	/**
	 * Fixed Java serialization version id; changing it makes instances written under the old value
	 * unreadable.
	 */
	private static final long serialVersionUID = 1807100175411474181L;
	private String time;
	private String tag;
	private String appVersion;
	private String phonename;
	private String nettype;
	private String shopId;
	private String costtime;
	private String devicename;
	private String mobiletype;
	private String devicetype;
	private String sdkversion;
	private String tradeAddress;
	private String latlon;
	private String ip;
	public  SwipePayLogin(){
		
	}
	
	/**
	 * Every value is captured once here, so later changes to the preferences or GlobalState do not
	 * reach an instance already built.
	 */
	public SwipePayLogin(String tag, String devicetype, String costtime) {
		this.time = DateUtils.getNowSystemTime();
		this.tag = tag;
		this.devicetype=devicetype;
		// Reads the default_device preference and gets an empty string, not null, when it was
		// never stored; latlon and tradeaddress below follow the same rule.
		this.devicename =PreferenceUtils.getInstance(TuHuApplication.getInstance().getApplicationContext()).getString("default_device","");
		// Copies the current value of the static GlobalState.PrefKeys.shopId, so it must be set
		// before construction to be recorded.
		this.shopId = GlobalState.PrefKeys.shopId;
		// appVersion, phonename and ip are copied from GlobalState.versionName, phoneName and ip
		// as they stand at this moment.
		this.appVersion = GlobalState.versionName;
		this.phonename = GlobalState.phoneName;
		this.nettype = NetworkUtils.getNetInfo(TuHuApplication.getInstance().getApplicationContext());
		this.costtime=costtime;
		// Build.MODEL is the device model name and Build.VERSION.RELEASE is the Android version
		// string, such as "10"; both are stored as text.
		this.mobiletype=Build.MODEL;
		this.sdkversion=Build.VERSION.RELEASE;
		this.latlon=PreferenceUtils.getInstance(TuHuApplication.getInstance().getApplicationContext()).getString("latlon","");
		this.tradeAddress=PreferenceUtils.getInstance(TuHuApplication.getInstance().getApplicationContext()).getString("tradeaddress","");
		this.ip=GlobalState.ip;
	}
	public String getTime() {
		return time;
	}

	public String getTag() {
		return tag;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getPhonename() {
		return phonename;
	}

	public String getNettype() {
		return nettype;
	}

	public String getShopId() {
		return shopId;
	}
	public String getCosttime() {
		return costtime;
	}


	public void setTime(String time) {
		this.time = time;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setPhonename(String phonename) {
		this.phonename = phonename;
	}

	public void setNettype(String nettype) {
		this.nettype = nettype;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public void setCosttime(String costtime) {
		this.costtime=costtime;
	}

	public String getDevicename() {
		return devicename;
	}

	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}

	public String getMobiletype() {
		return mobiletype;
	}

	public String getDevicetype() {
		return devicetype;
	}

	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}

	public String getSdkversion() {
		return sdkversion;
	}

	public void setMobiletype(String mobiletype) {
		this.mobiletype = mobiletype;
	}

	public void setSdkversion(String sdkversion) {
		this.sdkversion = sdkversion;
	}

	public String getTradeAddress() {
		return tradeAddress;
	}

	public String getLatlon() {
		return latlon;
	}

	public String getIp() {
		return ip;
	}

	public void setTradeAddress(String tradeAddress) {
		this.tradeAddress = tradeAddress;
	}

	public void setLatlon(String latlon) {
		this.latlon = latlon;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}




}
