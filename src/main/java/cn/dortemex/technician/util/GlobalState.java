/*
 * Holds app-wide mutable state in static fields: the signed-in technician's identity and device
 * details, flags that other screens read, shared xUtils image loaders, an HTTP client, an
 * order-info map and a list of open activities. Nothing is synchronized, and each field is a plain
 * static, so whatever one screen writes is what every other reader gets. The bitmap loaders stay
 * null until their setters run, while the HTTP client and the order map are created on their first
 * get. Callers register and unregister activities so that finishAll can close all of them at once.
 */
package cn.dortemex.technician.util;

import android.app.Activity;

import cn.dortemex.technician.model.TechnicianInfoModel;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GlobalState {
    public static BitmapUtils getWatchPictureBitmapUtils() {
        return watchPictureBitmapUtils;
    }

    public static void setWatchPictureBitmapUtils(BitmapUtils watchPictureBitmapUtils) {
        GlobalState.watchPictureBitmapUtils = watchPictureBitmapUtils;
    }

    public static int waitRoomCount;
    private static BitmapUtils globalBitmapUtils;
    private static BitmapUtils globalBannerBitmapUtils;
    private static BitmapUtils globalSplashBitmapUtils;
    private static BitmapUtils globalHeadBitmapUtils;
    private static BitmapUtils watchPictureBitmapUtils;
    private static HttpUtils globalHttpUtils;
    private static HashMap<String, String> orderinfo;
    public static int totalMileage;
    public static String shopId;
    public static String email;
    public static String osVersion;
    public static String phoneModel;
    public static String sign;
    public static String deviceModel;
    public static String imei;
    public static String location;
    public static String ip;
    public static String ipCity;
    public static String technicianNameId;
    public static String technicianId;
    public static String nickname;
    public static String realName;
    public static String phoneNo;
    public static String userId;
    public static String idNumber;
    public static String userType;
    public static boolean isPhoneMaskEnabled;
    public static boolean isLoggedIn;
    public static boolean isRegisterDone = false;
    public static boolean isPasswordReset = false;
    public static int updateType = 0;
    public static String providerName;
    public static boolean isPhoneMaskAllowed = true;
    public static int unreadCount = 0;
    public static String phoneName;
    public static int noteUploadType = 10;
    /**
     * Starts as an empty model rather than null, so getTechnician returns null only after
     * setTechnician(null).
     */
    private static TechnicianInfoModel technician = new TechnicianInfoModel();
    public static TecHolder tecHolder = new TecHolder();
    public static boolean isTec = true;
    public static int noteCount = 2;
    public static int questionCount = 2;
    public static String searchKeyword = "";
    public static String goodAtBrands = "";
    public static String goodAtBrandNames = "";
    public static boolean isAutoRefresh = true;
    /**
     * Public and unsynchronized; it accepts duplicates, and each add leaves one entry for
     * removeActivity to take out.
     */
    public static List<Activity> activities = new ArrayList<Activity>();
    public static boolean isBusy = false;
    public static boolean isLogin;
    public static int workState;
    public static String cachedUrl;
    public static String versionName;
    /** 技师是否门店员工（isShopEmployee 接口），门店页与员工身份参数都看它 */
    public static boolean isShopEmployee;
    public static boolean useEmployeeDispatch;
    /** 门店登录信息，各处以不同名字读同一个 PrefKeys */
    public static PrefKeys prefKeys = new PrefKeys(), employeeInfo = prefKeys, ShopInfo = prefKeys, loginInfo = prefKeys,
            currentShop = prefKeys;

    public GlobalState() {
    }

    public static void setGlobalSplashBitmapUtils(BitmapUtils globalSplashBitmapUtils) {
        GlobalState.globalSplashBitmapUtils = globalSplashBitmapUtils;
    }

    public static void setGlobalBitmapUtils(BitmapUtils globalBitmapUtils) {
        GlobalState.globalBitmapUtils = globalBitmapUtils;
    }

    public static void setGlobalBannerBitmapUtils(BitmapUtils globalBannerBitmapUtils) {
        GlobalState.globalBannerBitmapUtils = globalBannerBitmapUtils;
    }

    public static void setGlobalHeadBitmapUtils(BitmapUtils globalHeadBitmapUtils) {
        GlobalState.globalHeadBitmapUtils = globalHeadBitmapUtils;
    }

    public static BitmapUtils getGlobalBitmapUtils() {
        return globalBitmapUtils;
    }

    public static BitmapUtils getGlobalHeadBitmapUtils() {
        return globalHeadBitmapUtils;
    }

    public static BitmapUtils getGlobalBannerBitmapUtils() {
        return globalBannerBitmapUtils;
    }

    public static BitmapUtils getGlobalSplashBitmapUtils() {
        return globalSplashBitmapUtils;
    }

    public static HttpUtils getGlobalHttpUtils() {
        if(globalHttpUtils == null) {
            // Built once, on first use, with a 10000 ms constructor timeout, a 10000 ms cache
            // expiry and a 30000 ms socket timeout; every later caller reuses this instance, so
            // changing these values affects all requests.
            globalHttpUtils = new HttpUtils(10000);
            globalHttpUtils.configCurrentHttpCacheExpiry(10000L);
            globalHttpUtils.configSoTimeout(30000);
        }

        return globalHttpUtils;
    }

    public static void setOrderinfo(HashMap<String, String> orderinfo) {
        GlobalState.orderinfo = orderinfo;
    }

    public static HashMap<String, String> getOrderinfo() {
        // Never returns null: a null passed to setOrderinfo is replaced by a new empty map on the
        // next get.
        if(orderinfo == null) {
            orderinfo = new HashMap<String, String>();
        }

        return orderinfo;
    }

    public static TechnicianInfoModel getTechnician() {
        return technician;
    }

    public static void setTechnician(TechnicianInfoModel tecs) {
        technician = tecs;
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Skips activities that are already finishing, so none gets a second finish call. The list
     * itself is not cleared here; entries leave it only through removeActivity.
     */
    public static void finishAll() {
        Iterator<Activity> iterator = activities.iterator();

        while(iterator.hasNext()) {
            Activity activity = iterator.next();
            if(!activity.isFinishing()) {
                activity.finish();
            }
        }

    }

    /**
     * Every field is static, so each instance, and every alias field in GlobalState that points at
     * one, reads and writes the same values; an instance serves only as a handle.
     */
    public static class PrefKeys {
        public static String employeeNo;
        public static String shopName;
        public static String sign;
        public static int shopType;
        public static String shopId;
        public static String employeeId;
        public static String username;
        public static String employeeNameId;

        public PrefKeys() {
        }
    }
}
