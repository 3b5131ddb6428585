/*
 * Sets up the whole process at start-up: shared image loaders, a crash handler for every thread,
 * Umeng push handling, Bmob, the local database and the feedback SDK, then offers helpers that
 * other code reaches through getInstance(). A crash is saved to a local table and sent to Bmob, a
 * toast is shown, all activities are finished through GlobalState, and StartUpActivity is started
 * again before the process is killed. The payment and login log methods build Bmob records and
 * save them asynchronously. Two of them also keep successful results in the lazily created
 * database field. sInstance is set in onCreate, so getInstance() returns null before that.
 */
package cn.dortemex.technician;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.dortemex.technician.activity.LoginActivityNew;
import cn.dortemex.technician.activity.StartUpActivity;
import cn.dortemex.technician.activity.SystemMsgDetailActivity;
import cn.dortemex.technician.database2.DBManager;
import cn.dortemex.technician.model.AppError;
import cn.dortemex.technician.model.AppLog;
import cn.dortemex.technician.model.SwipePayLogin;
import cn.dortemex.technician.model.SwipePayResult;
import cn.dortemex.technician.util.ActivityTracker;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.FormatUtil;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.NetworkUtils;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.ToastUtil;
import cn.dortemex.technician.util.VersionUtil;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.ErrorCode;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Acts as its own default uncaught exception handler, registered in onCreate, so a throw that no
 * code catches on any thread ends in uncaughtException.
 */
public class TuHuApplication extends Application implements
        Thread.UncaughtExceptionHandler {

    /**
     * Set in onCreate and never cleared, giving code without a Context a way to reach this
     * Application.
     */
    private static TuHuApplication sInstance;
    /**
     * Name handed only to DBManager.init; the crash log and the payment logs open their tables
     * through DbUtils.create instead.
     */
    private String databaseName = "technician.db";
    /**
     * Created on first use by makeSYPayLog or makePayLog and reused after that; package-private,
     * so other classes in this package can see it.
     */
    DbUtils database;

    /**
     * MultiDex.install has to run here, before onCreate, so classes kept in secondary dex files
     * can be loaded by anything onCreate touches.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static TuHuApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other set-up, so code run later in onCreate and every later caller
        // of getInstance() gets this instance.
        sInstance = this;
        // Each image category gets its own BitmapUtils, so the loading and failure placeholders
        // set below apply only to that category and not to the others.
        GlobalState.setGlobalBitmapUtils(new BitmapUtils(this));// 实例化一个BitmapUtils
        GlobalState.setGlobalBannerBitmapUtils(new BitmapUtils(this));
        GlobalState.setGlobalHeadBitmapUtils(new BitmapUtils(this));
        GlobalState.setWatchPictureBitmapUtils(new BitmapUtils(this));
        // 配置默认图片加载失败时的显示图
        GlobalState.getGlobalBitmapUtils().configDefaultLoadFailedImage(
                R.drawable.load_failed);
        GlobalState.getGlobalBitmapUtils().configDefaultLoadingImage(
                R.drawable.spinner_3);
        GlobalState.getGlobalBitmapUtils().configDefaultLoadFailedImage(
                R.drawable.load_failed);
        // "加载中"图片
        GlobalState.getGlobalBannerBitmapUtils().configDefaultLoadingImage(
                R.drawable.banner_loading);
        GlobalState.getGlobalBannerBitmapUtils().configDefaultLoadFailedImage(
                R.drawable.load_banner_failed);

        // The head loader shows the same default head image while loading and on failure, so an
        // avatar slot never shows a spinner.
        GlobalState.getGlobalHeadBitmapUtils().configDefaultLoadingImage(
                R.drawable.default_head_shot);
        GlobalState.getGlobalHeadBitmapUtils().configDefaultLoadFailedImage(
                R.drawable.default_head_shot);

        // The splash loader and the watch-picture loader get no placeholders here and keep the
        // library defaults.
        GlobalState.setGlobalSplashBitmapUtils(new BitmapUtils(this));

        // 加入未捕捉异常自动抓取,当有未捕捉异常抛出,会接管到这里作出处理
        Thread.setDefaultUncaughtExceptionHandler(this);

        // Device and build facts are read once and cached in GlobalState, so other code can read
        // them without a Context.
        GlobalState.providerName = NetworkUtils.getProvidersName(this);
        GlobalState.versionName = VersionUtil.getVersionName(this);
        GlobalState.phoneModel = android.os.Build.MODEL;// 手机型号
        GlobalState.osVersion = android.os.Build.VERSION.RELEASE;// 系统版本
        setUmengPush();
        // Bmob must be set up before any model's save() runs, including the crash report that
        // uncaughtException uploads.
        Bmob.initialize(this, ApiConfig.getBmobAppID());
        DBManager.init(this, databaseName);

        // Both feedback callbacks only log; they are registered before FeedbackAPI.init is called
        // at the end of onCreate.
        FeedbackAPI.addErrorCallback(new com.alibaba.sdk.android.feedback.util.a_2() {
            @Override
            public void onError(Context context, String ErrMsg, ErrorCode ecode) {
                Logger.e("ErrMsg is: " + ErrMsg);
            }
        });
        FeedbackAPI.addLeaveCallback(new Callable() {
            @Override
            public Object call() {
                Logger.e("TuHuApplication", "custom leave callback");
                return null;
            }
        });
        FeedbackAPI.init(this, "YOUR_FEEDBACK_APP_KEY");
    }

    /**
     * Runs on the thread that crashed. The error is stored locally and uploaded, and the local row
     * is deleted once the upload succeeds. Then a toast thread is started, the code waits about
     * 1.2 s, all activities are finished, StartUpActivity is relaunched and the process is killed.
     * If the upload callback never reports success, the row stays in the AppError table.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // 创建一个异常实例
            final AppError appError = new AppError(ex.getMessage(),
                    stackTraceToString(ex));
            // Uses its own DbUtils rather than the database field, so it works even when no
            // payment log has created that field yet.
            final DbUtils dbUtils = DbUtils.create(getApplicationContext());
            try {
                // The table is created first because on the first crash it may not exist, and save
                // would then fail.
                dbUtils.createTableIfNotExist(AppError.class);
                dbUtils.save(appError);

                // The upload is asynchronous; the local copy written just above is the record kept
                // until done reports success.
                appError.save(new SaveListener<String>() {
                    @Override
                    public void done(String arg0, BmobException arg1) {
                        // A null exception means Bmob stored the record, so the local copy is no
                        // longer needed and is deleted.
                        if (arg1 == null) {
                            try {
                                dbUtils.delete(appError);
                                Logger.i("======================错误保存到服务器成功======================");
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (Error e) {
                                e.printStackTrace();
                            }
                        } else {
                            arg1.printStackTrace();
                        }
                    }
                });
            } catch (DbException e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // The toast is shown from a new thread with its own Looper, because the crashing thread
        // may be the main thread whose loop has stopped. Looper.loop() blocks this helper thread
        // until the process is killed.
        new Thread() {

            @Override
            public void run() {
                try {
                    Looper.prepare();
                    ToastUtil.showCenterToast(getApplicationContext(),
                            "很抱歉,程序出现异常,即将重启!");
                    Looper.loop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // Gives the toast about one second on screen before the activities are closed.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            Logger.e("uncaughtException", ""
                    + stackTraceToString(ex));
            // Another 200 ms so the logged stack trace is written before the activities are
            // finished.
            Thread.sleep(200);// 等待日志输出完成
            GlobalState.finishAll();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // NEW_TASK is required because this is started from the Application context, not from an
        // activity; CLEAR_TOP drops any instances left above StartUpActivity.
        Intent intent = new Intent(getApplicationContext(),
                StartUpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Kills this process right after the restart intent is sent, so the crashed state is
        // dropped and nothing after this line runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Uploads a login record tagged "sypay" with the given type name and uuid. The outcome is only
     * logged and nothing is stored locally. Exceptions from building the record are printed and
     * swallowed.
     */
    public void makeSYPayLoginLog(String typeName, String uuid) {
        try {
            SwipePayLogin sy = new SwipePayLogin(typeName, "sypay", uuid);
            sy.save(new SaveListener<String>() {

                @Override
                public void done(String objectId, BmobException e) {
                    if (e == null) {
                        Logger.i("SAVABMOB", "创建成功");
                    } else {
                        Logger.i("SAVABMOB", "创建失败");
                        e.printStackTrace();
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Always uploads a ten-field SwipePayResult. A local copy is also stored only when cardno is
     * non-empty and message equals "消费成功". Example: cardno "" or null skips the local save, but
     * the upload still happens.
     */
    public void makeSYPayLog(String message, String bat, String tra,
                             String amount, String date, String time, String refnumber,
                             String replymessage, String cardno, String banktypename) {

        // Lazy creation shared with makePayLog; once set, the same DbUtils is reused for later
        // calls.
        if (database == null) {
            database = DbUtils.create(this);
        }
        // A failure here is only printed; if the table is really missing, the later database.save
        // throws, and the surrounding catch absorbs it.
        try {
            database.createTableIfNotExist(SwipePayResult.class);
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        try {
            SwipePayResult swipePayResult = new SwipePayResult(message, bat,
                    tra, amount, date, time, refnumber, replymessage, cardno,
                    banktypename);
            swipePayResult.save(new SaveListener<String>() {

                @Override
                public void done(String objectId, BmobException e) {
                    if (e == null) {
                        Logger.i("SAVABMOB", "创建成功");
                    } else {
                        Logger.i("SAVABMOB", "创建失败");
                        e.printStackTrace();
                    }

                }
            });
            if (cardno != null) {
                try {
                    if (cardno.length() > 0) {

                        if (database != null) {
                            if ("消费成功".equals(message)) {

                                // The card number on the same object is rewritten through
                                // FormatUtil.formatCardNo before the local save, so the local row
                                // holds the formatted value.
                                swipePayResult.setCardNo(FormatUtil
                                        .formatCardNo(swipePayResult.getCardNo()));
                                database.save(swipePayResult);

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uploads a seven-field SwipePayResult with no refnumber, reply message or bank type. Unlike
     * the other payment logs, nothing is written to the local database.
     */
    public void makeYunPosPayLog(String message, String bat, String tra,
                                 String amount, String date, String time, String cardno) {
        try {
            SwipePayResult swipePayResult = new SwipePayResult(message, bat,
                    tra, amount, date, time, cardno);
            swipePayResult.save(new SaveListener<String>() {

                @Override
                public void done(String objectId, BmobException e) {
                    if (e == null) {
                        Logger.i("SAVABMOB", "创建成功");
                    } else {
                        Logger.i("SAVABMOB", "创建失败");
                        e.printStackTrace();
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns GlobalState.isLogin. When it is false, the user is sent to login with
     * isRelogin=true, and the caller should stop because false is returned.
     */
    public boolean checkLogin(Activity activity) {
        if (!GlobalState.isLogin) {
            // The toast is shown on the application instance, so it appears whichever activity
            // called in.
            ToastUtil.showCenterToast(sInstance,"为了你的账户安全，请您重新登录!");
            Intent in = new Intent(activity, LoginActivityNew.class);
            // This is Application.startActivity, not the activity's, so FLAG_ACTIVITY_NEW_TASK
            // must be set or the start fails.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            in.putExtra("isRelogin", true);
            startActivity(in);
        }

        return GlobalState.isLogin;

    }

    /**
     * Does the steps of makeSYPayLog in the other order: the local save comes first, then the
     * upload. The local copy needs a non-empty time, not card number, and message equal to "扣款成功".
     * The card number is stored as given and is not formatted. The upload runs whether or not the
     * local save happened.
     */
    public void makePayLog(String message, String bat, String tra,
                           String amount, String date, String time, String refnumber,
                           String cardno) {

        if (database == null) {
            database = DbUtils.create(this);
        }
        try {
            database.createTableIfNotExist(SwipePayResult.class);
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        try {
            SwipePayResult swipePayResult = new SwipePayResult(message, bat,
                    tra, amount, date, time, refnumber, cardno);
            if (time != null) {
                try {
                    if (time.length() > 0) {

                        if (database != null) {
                            // Any other message, or an empty time, leaves only the remote record.
                            if ("扣款成功".equals(message)) {

                                database.save(swipePayResult);

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            swipePayResult.save(new SaveListener<String>() {

                @Override
                public void done(String objectId, BmobException e) {
                    if (e == null) {
                        Logger.i("SAVABMOB", "创建成功");
                    } else {
                        Logger.i("SAVABMOB", "创建失败");
                        e.printStackTrace();
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as makeSYPayLoginLog except that the record is tagged "allinpay".
     */
    public void makeAllinpayLoginLog(String typeName, String uuid) {
        try {
            SwipePayLogin sy = new SwipePayLogin(typeName, "allinpay", uuid);
            sy.save(new SaveListener<String>() {

                @Override
                public void done(String objectId, BmobException e) {
                    if (e == null) {
                        Logger.i("SAVABMOB", "创建成功");
                    } else {
                        Logger.i("SAVABMOB", "创建失败");
                        e.printStackTrace();
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 将整条Exception的stackTrace转为字符串
     */
    private String stackTraceToString(Throwable tr) {
        String result;
        if (tr != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(tr.toString());
            try {
                if (tr.getStackTrace() != null
                        && tr.getStackTrace().length > 0) {
                    StackTraceElement stack[] = tr.getStackTrace();
                    for (int stackIndex = 0; stackIndex < stack.length; stackIndex++) {
                        StackTraceElement traceElement = tr.getStackTrace()[stackIndex];
                        if (traceElement != null) {
                            sb.append("\n");
                            sb.append("at ");
                            sb.append(traceElement.getClassName());
                            sb.append(".");
                            sb.append(traceElement.getMethodName());
                            sb.append("(");
                            sb.append(traceElement.getFileName());
                            sb.append(":");
                            sb.append(traceElement.getLineNumber());
                            sb.append(")");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            result = sb.toString();
        } else {
            result = "";
        }
        return result;
    }

    /*
     * 设置友盟推送服务
     */
    public void setUmengPush() {
        PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
        mPushAgent.setDebugMode(ApiConfig.testMode);
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            /**
             * 自定义消息的回调方法
             */
            @Override
            public void dealWithCustomMessage(final Context context,
                                              final UMessage msg) {
                // Posts to the main looper, so the click tracking and the toast run on the UI
                // thread whichever thread delivers the message.
                Handler handler = new Handler(getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        // 自定义消息的点击统计
                        UTrack.getInstance(getApplicationContext())
                                .trackMsgClick(msg);
                        ToastUtil.showCenterToast(context, msg.text);
                        Logger.e("notification1", msg.custom);
                        Logger.e("notification1", msg.getRaw().toString());
                    }
                });

            }

            /**
             * 自定义通知栏样式的回调方法
             */
            @Override
            public android.app.Notification getNotification(Context context,
                                                            UMessage msg) {
                // Only builder_id 1 gets the custom RemoteViews layout with title, text and both
                // icons; every other id falls back to the SDK's default notification.
                switch (msg.builder_id) {
                    case 1:
                        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(
                                context);
                        RemoteViews myNotificationView = new RemoteViews(
                                context.getPackageName(),
                                R.layout.notification_view);
                        myNotificationView.setTextViewText(
                                R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(
                                R.id.notification_text, msg.text);
                        myNotificationView
                                .setImageViewBitmap(R.id.notification_large_icon,
                                        getLargeIcon(context, msg));
                        myNotificationView.setImageViewResource(
                                R.id.notification_small_icon,
                                getSmallIconId(context, msg));
                        builder.setContent(myNotificationView);
                        // Auto-cancel removes the notification from the bar once it is tapped.
                        builder.setAutoCancel(true);
                        android.app.Notification mNotification = builder
                                .build();
                        mNotification.contentView = myNotificationView;
                        return mNotification;
                    default:
                        // 其他builder_id使用默认样式
                        return super.getNotification(context, msg);
                }
            }
        });
        mPushAgent
                .setNotificationClickHandler(new UmengNotificationClickHandler() {

                    @Override
                    public void dealWithCustomAction(Context context,
                                                     UMessage uMessage) {
                        // The SDK's default handling runs first; the routing below only adds to
                        // it.
                        super.dealWithCustomAction(context, uMessage);
                        Logger.i("通知处理自定义行为", uMessage.custom);

                        try {
                            // A screen opens only when extra holds tag "tech" and a user id is
                            // known. The id comes from GlobalState.userId, or the stored
                            // "PKID" when that is empty.
                            if (uMessage.extra != null) {
                                Logger.i("extra=" + uMessage.extra);
                                if (uMessage.extra.containsKey("tag")) {
                                    String userID = "";
                                    if (TextUtils
                                            .isEmpty(GlobalState.userId)) {
                                        userID = PreferenceUtils.getString(
                                                context,
                                                "PKID",
                                                "",
                                                "TUHU_TECHNICIAN");
                                    } else {
                                        userID = GlobalState.userId;
                                    }
                                    Logger.i("tech=" + uMessage.extra.get("tag"));
                                    // The tag must equal "tech" exactly; any other tag, or an
                                    // empty user id, opens nothing.
                                    if ("tech".equals(uMessage.extra
                                            .get("tag")) && !TextUtils.isEmpty(userID)) {
                                        // With a tracked current activity, the detail screen is
                                        // opened directly. CLEAR_TOP and SINGLE_TOP reuse an
                                        // existing instance instead of stacking a new one.
                                        if (ActivityTracker.getsInstance()
                                                .getCurrentActivity() != null) {

                                            Logger.i(
                                                    "TopActivityManager:"
                                                    + ActivityTracker
                                                            .getsInstance()
                                                            .getCurrentActivity()
                                                            .getClass().getName());
                                            Intent intent = new Intent(context,
                                                    SystemMsgDetailActivity.class);
                                            intent.putExtra("tag", "tech");
                                            intent.putExtra("msg", uMessage.text);
                                            intent.putExtra("msgtime", uMessage.extra
                                                    .get("sendtime"));
                                            intent.putExtra("isPush", true);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                                    | Intent.FLAG_ACTIVITY_NEW_TASK); // 关键的一句，将新的activity置于栈顶
                                            context.startActivity(intent);
                                        } else {
                                            // With no tracked activity, StartUpActivity receives
                                            // the same extras, so the start-up flow can pass the
                                            // message on.
                                            Intent intent = new Intent(context,
                                                    StartUpActivity.class);
                                            intent.putExtra("tag", "tech");
                                            intent.putExtra("msg", uMessage.text);
                                            intent.putExtra("msgtime", uMessage.extra
                                                    .get("sendtime"));
                                            intent.putExtra("isPush", true);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        }
                                    }
                                }
                            } else {
                                Logger.i("uMessage.extra==null");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        // On success the device token is logged and a broadcast with the fixed action string is
        // sent; a failure is ignored.
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                // 注册成功会返回deviceToken
                Logger.i("deviceToken=" + deviceToken);
                Intent intent = new Intent(
                        "com.umeng.message.example.action.UPDATE_STATUS");
                sendBroadcast(intent);
            }

            @Override
            public void onFailure(String arg0, String arg1) {
            }

        });
    }

    // 启动app
    public void startApp(Context context, UMessage uMessage) {
        Intent intent = null;
        if (ActivityTracker.getsInstance().getCurrentActivity() != null) {
            Logger.i("Activityname=" + ActivityTracker.getsInstance()
                    .getCurrentActivity().getClass().getName());
            intent = new Intent(context, SystemMsgDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK); // 关键的一句，将新的activity置于栈顶
            intent.putExtra("msg", uMessage.text);
            intent.putExtra("msgtime", uMessage.extra.get("sendtime"));
            intent.putExtra("isPush", true);
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(
                    context.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("tag", "tech");
            intent.putExtra("msgcustom", uMessage.text);
            intent.putExtra("msgtime", uMessage.extra.get("sendtime"));
        }
        context.startActivity(intent);

    }

    /**
     * Saves an AppLog of user and activity through save() with no listener, so the result is never
     * checked; exceptions are swallowed.
     */
    public void zhuiZong(String user, String activity) {
        try {
            AppLog al = new AppLog(user, activity);
            al.save();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onLowMemory() {
        Logger.e("内存不足");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        // The database opened by DBManager.init is closed before super runs, and System.exit(0)
        // then ends the VM.
        DBManager.getInstance().closeDatabase();
        Logger.e("app被回收了， onTerminate()");
        super.onTerminate();
        System.exit(0);
    }

    /**
     * Sends an analytics event whose only attribute is label, stored under the key "type".
     */
    public void onEvent(String event, String label) {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", label);
            MobclickAgent.onEvent(this, event, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
