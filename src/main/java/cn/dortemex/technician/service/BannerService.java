/*
 * Sends two POST requests with empty parameters through a private HttpLoader, tagged 1000 for the
 * startup setting and 1001 for the banner, and stops once both have answered. A reply with code
 * 10000 stores its Data field as a string preference; any other reply stores nothing.
 */
package cn.dortemex.technician.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.HttpLoader;
import cn.dortemex.technician.util.PreferenceUtils;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 广告服务：取启动页广告设置和学习页轮播图，原样（Data 的 JSON）存入偏好 "startupsetting"
 * （StartUpActivity 读）和 "banner"（StudyActivity 读）。
 */
public class BannerService extends Service implements HttpLoader.ResultCallback {

    /**
     * Counts replies still outstanding; it is set to 2 before the requests go out.
     */
    private int pending;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Its own loader, so the shared HttpLoader keeps the listener its screen set.
        HttpLoader dataLoader = new HttpLoader(this);
        dataLoader.setOnLoadListener(this);
        pending = 2;
        dataLoader.loadData(1000, HttpMethod.POST, ApiConfig.ApiUrls.appStartupSetting,
                new RequestParams(), false, true);
        dataLoader.loadData(1001, HttpMethod.POST,
                ApiConfig.ApiUrls.appBannerSetting, new RequestParams(), false, true);
        return START_NOT_STICKY;
    }

    @Override
    public void userDoInUI(int asyncNum, Object data, HttpTask task, HttpLoader.ResponseData responseData) {
        if (task.isSuccess() && responseData != null && responseData.code.equals("10000")) {
            // Any asyncNum other than 1000 is stored under banner.
            PreferenceUtils.getInstance(this).saveString(asyncNum == 1000 ? "startupsetting" : "banner",
                    responseData.json.optString("Data"));
        }
        // Failures are counted too, so the service stops after the second reply either way.
        if (--pending == 0) {
            stopSelf();
        }
    }
}
