/*
 * Records one registration attempt, holding the phone number, its result text, a flag, app version
 * and channel, as a Bmob SDK object so it can be saved through that SDK. Fields are set either all
 * at once by the five-argument constructor or one by one through setters; nothing checks or links
 * them.
 */
package cn.dortemex.technician.model;

import cn.bmob.v3.BmobObject;

public class RegistStatistics extends BmobObject {

    private String phoneNo;//手机号码
    private String registResult;//注册结果
    private boolean registTag;//注册标记
    private String appVersion;//app版本
    private String channel;//渠道

    /**
     * Empty constructor for building an instance field by field; registTag then starts false and
     * the Strings null.
     */
    public RegistStatistics() {

    }

    public RegistStatistics(String phoneNo, String registResult, boolean registTag, String appVersion, String channel) {
        this.phoneNo = phoneNo;
        this.registResult = registResult;
        this.registTag = registTag;
        this.appVersion = appVersion;
        this.channel = channel;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getRegistResult() {
        return registResult;
    }

    public void setRegistResult(String registResult) {
        this.registResult = registResult;
    }

    public boolean isRegistTag() {
        return registTag;
    }

    public void setRegistTag(boolean registTag) {
        this.registTag = registTag;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
