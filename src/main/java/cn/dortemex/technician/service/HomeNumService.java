/*
 * Sends one POST with empty parameters through a private HttpLoader. On a reply with code 10000 it
 * parses the Data field with fastjson into HomeNumModel and copies the two counts into GlobalState
 * statics. It stops itself after the reply, whatever the outcome.
 */
package cn.dortemex.technician.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.dortemex.technician.model.HomeNumModel;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.HttpLoader;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 首页条数服务：取学习首页显示的问题条数和笔记条数，放进 GlobalState.questionCount（问题）和
 * GlobalState.noteCount（笔记），StudyActivity 以它们作每页条数。
 */
public class HomeNumService extends Service implements HttpLoader.ResultCallback {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Its own loader, so the shared HttpLoader keeps the listener its screen set.
        HttpLoader dataLoader = new HttpLoader(this);
        dataLoader.setOnLoadListener(this);
        dataLoader.loadData(1000, HttpMethod.POST,
                ApiConfig.ApiUrls.appHomeNum, new RequestParams(), false, true);
        return START_NOT_STICKY;
    }

    @Override
    public void userDoInUI(int asyncNum, Object data, HttpTask task, HttpLoader.ResponseData responseData) {
        // A failed request or any other code leaves GlobalState unchanged.
        if (task.isSuccess() && responseData != null && responseData.code.equals("10000")) {
            HomeNumModel homeNum = JSON.parseObject(responseData.json.optString("Data"), HomeNumModel.class);
            // A null model leaves both counts at their previous values.
            if (homeNum != null) {
                GlobalState.questionCount = homeNum.getQuestionCount();
                GlobalState.noteCount = homeNum.getNoteCount();
            }
        }
        // Reached on every reply, so the service does not outlive its one request.
        stopSelf();
    }
}
