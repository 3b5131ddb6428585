/*
 * Builds general log entries for the Bmob SDK, since the class extends BmobObject. The
 * two-argument constructor records caller-supplied info and detail text next to a device and app
 * snapshot. That snapshot comes from GlobalState, NetworkUtils, PreferenceUtils keys "latlon" and
 * "tradeaddress", and android.os.Build. The class copies AppError field for field, including the
 * constructor steps and serialVersionUID, but has no id.
 */
package cn.dortemex.technician.model;

import android.os.Build;

import cn.bmob.v3.BmobObject;
import cn.dortemex.technician.TuHuApplication;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.NetworkUtils;

/**
 * The constructor captures its snapshot once, so each log entry shows the state at the moment it
 * was created.
 */
public class AppLog extends BmobObject{

	/**
	 * Uses the same constant as AppError; Java checks it only against this class during
	 * deserialization.
	 */
	private static final long serialVersionUID = -2716870694354770401L;

    /**
     * Creates an entry with every field null, for callers that fill it through the setters.
     */
    public AppLog() {
    }
	/**
	 * shopid从GlobalState取
	 * @param info
	 *            忽略参数
	 * @param detail
	 *            错误消息
	 */
	public AppLog(String info, String detail) {
		// Preference lookups pass "" as the default, and both repeat the getInstance chain. Like
		// AppError, this depends on the application instance being available.
		super();
		// 手机唯一识别码
		this.shopId = GlobalState.shopId;
		// 软件版本
		this.appVersion = GlobalState.versionName;
		// 手机名名称
		this.phonename = GlobalState.phoneName;
		// 当前联网类型
		this.nettype = NetworkUtils.getNetInfo(TuHuApplication.getInstance()
				.getApplicationContext());
		// 地点
		this.latlon = PreferenceUtils.getInstance(
				TuHuApplication.getInstance().getApplicationContext())
				.getString("latlon", "");
		// 地址
		this.tradeAddress = PreferenceUtils.getInstance(
				TuHuApplication.getInstance().getApplicationContext())
				.getString("tradeaddress", "");
		// ip地址<br>
		this.ip = GlobalState.ip;
		// 手机型号
		this.mobiletype = Build.MODEL;
		// 当前手机系统版本号
		this.sdkversion = Build.VERSION.RELEASE;
		// 忽略参数
		this.info = info;
		// 错误消息
		this.detail = detail;
	}

	/** 软件版本 */
	private String appVersion;
	/** 手机名称 */
	private String phonename;
	/** 当前联网类型 */
	private String nettype;

	/** 该店铺维一编号 */
	private String shopId;
	/** 交易地点 */
	private String tradeAddress;
	/** 手机定位信息 */
	private String latlon;
	/** iptoken */
	private String ip;

	/** 手机型号Build.MODEL */
	private String mobiletype;
	/** 手机sdk版本 */
	private String sdkversion;

	/** 忽略参数 */
	private String info;

	/** detail错误消息 */
	private String detail;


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

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getTradeAddress() {
		return tradeAddress;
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

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getMobiletype() {
		return mobiletype;
	}

	public void setMobiletype(String mobiletype) {
		this.mobiletype = mobiletype;
	}

	public String getSdkversion() {
		return sdkversion;
	}

	public void setSdkversion(String sdkversion) {
		this.sdkversion = sdkversion;
	}

	/**
	 * Stored and returned unchanged, even though the field comment calls it an ignored parameter.
	 */
	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * Despite the "error message" wording, this class is a log entry, so detail holds whatever
	 * text the caller logs.
	 */
	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

}
