/*
 * Asks the server for the current version with one POST through a private HttpLoader, sending
 * SystemType=Android as a query parameter, and stops itself once the reply arrives. Only a reply
 * with code 10000 is acted on. The version string then decides between two paths: write the
 * preferences and GlobalState.updateType and broadcast, or reset updateType.
 */
package cn.dortemex.technician.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.OurVersionModel;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.HttpLoader;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.VersionUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 版本检查服务：向服务器要 Android 端的当前版本。与本机版本不同时，把版本号、下载地址和更新说明存入
 * 偏好 newVersion、newUrl、versionInfo，GlobalState.updateType 置 1（强制更新）或 2（可选更新），
 * 并发出 "Update" 广播，由 MainActivity.checkAppUpdate 弹出升级对话框。
 */
public class VersionService extends Service implements HttpLoader.ResultCallback {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Its own loader, so the shared HttpLoader keeps the listener its screen set.
        HttpLoader dataLoader = new HttpLoader(this);
        dataLoader.setOnLoadListener(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("SystemType", "Android");
        dataLoader.loadData(1000, HttpMethod.POST,
                ApiConfig.ApiUrls.appVersion, params, false, true);
        return START_NOT_STICKY;
    }

    @Override
    public void userDoInUI(int asyncNum, Object data, HttpTask task, HttpLoader.ResponseData responseData) {
        if (task.isSuccess() && responseData != null && responseData.code.equals("10000")) {
            OurVersionModel version = JSON.parseObject(responseData.json.optString("Data"), OurVersionModel.class);
            // Any string that differs from the local version name counts as an update, whether
            // older or newer; there is no ordering, so 2.0 against 2.0.0 counts as different.
            if (version != null && version.getVersion() != null
                    && !version.getVersion().equals(VersionUtil.getVersionName(this))) {
                PreferenceUtils.setString(this, "newVersion", version.getVersion(), "TUHU_TECHNICIAN");
                PreferenceUtils.setString(this, "newUrl", version.getUploadUrl(), "TUHU_TECHNICIAN");
                PreferenceUtils.setString(this, "versionInfo", version.getUpdates(), "TUHU_TECHNICIAN");
                // IsForced 1 is the forced update: AppUpdater then offers no way around it.
                GlobalState.updateType = version.getIsForced() == 1 ? 1 : 2;
                // Sent only in the update branch, after the preferences and updateType are
                // written, so a receiver can read them.
                sendBroadcast(new Intent("Update"));
            } else {
                // Also reached when Data yields no model or no version; a failed request leaves
                // updateType unchanged.
                GlobalState.updateType = 0;
            }
        }
        stopSelf();
    }
}
