/*
 * Record of one login attempt: the phone number, the channel, the app version, a success flag and
 * a result text. Because it extends BmobObject, an instance can be saved as a row through the Bmob
 * SDK. The five-argument constructor fills everything except loginNum, which stays 0 until
 * setLoginNum is called.
 */
package cn.dortemex.technician.model;

import cn.bmob.v3.BmobObject;

public class LoginStatistics extends BmobObject {
	private int loginNum; // 登录流水号
	private String phoneNo; // 手机号码
	private String loginChannel; // 登录渠道
	private String loginResult; // 登录失败原因
	private String appVersion; // app版本
	/**
	 * Kept apart from loginResult, so success is read from this flag rather than from the text.
	 */
	private boolean loginTag; // 登录成功标识

	public LoginStatistics() {
		super();
	}

	public LoginStatistics(String phoneNo, String loginChannel,
			String loginResult, String appVersion, boolean loginTag) {
		super();
		this.phoneNo = phoneNo;
		this.loginChannel = loginChannel;
		this.loginResult = loginResult;
		this.appVersion = appVersion;
		this.loginTag = loginTag;
	}

	public int getLoginNum() {
		return loginNum;
	}

	public void setLoginNum(int loginNum) {
		this.loginNum = loginNum;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getLoginChannel() {
		return loginChannel;
	}

	public void setLoginChannel(String loginChannel) {
		this.loginChannel = loginChannel;
	}

	public String getLoginResult() {
		return loginResult;
	}

	public void setLoginResult(String loginResult) {
		this.loginResult = loginResult;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public boolean isLoginTag() {
		return loginTag;
	}

	public void setLoginTag(boolean loginTag) {
		this.loginTag = loginTag;
	}

}
