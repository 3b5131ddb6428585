/*
 * Each start creates the AppError table if needed, reads every stored row and saves each one to
 * the Bmob backend. A row is deleted locally only after its save reports no error, so failed rows
 * remain for the next start.
 */
package cn.dortemex.technician.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.dortemex.technician.model.AppError;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 错误上传服务：把 TuHuApplication.uncaughtException 存在本地、还没传到服务器的 AppError 逐条上传，
 * 上传成功的从本地删除。
 */
public class AppErrorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final DbUtils dbUtils = DbUtils.create(getApplicationContext());
        try {
            dbUtils.createTableIfNotExist(AppError.class);
            List<AppError> appErrors = dbUtils.findAll(Selector.from(AppError.class));
            // save is asynchronous: the loop only issues the uploads, and each callback keeps
            // dbUtils so it can delete its own row later.
            for (final AppError appError : appErrors) {
                appError.save(new SaveListener<String>() {
                    @Override
                    public void done(String objectId, BmobException e) {
                        if (e == null) {
                            try {
                                dbUtils.delete(appError);
                            } catch (DbException e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Runs right after the saves are issued, not after their callbacks; START_NOT_STICKY keeps
        // the system from restarting the service.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
