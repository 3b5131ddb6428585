/*
 * Runs the launch screen. It shows the version, starts the error service and analytics, optionally
 * lets the user pick a server, then asks for storage-write permission before anything else
 * proceeds. Once permission is held, startServicesAndTimer starts two background services and a
 * four-second skip countdown. If a username and password are saved, it also starts a background
 * login whose reply arrives in userDoInUI. A cached splash ad may be shown; tapping it cancels the
 * countdown, which restarts from four seconds on resume. When the countdown ends or skip is
 * pressed, guide picks the next screen from saved credentials and push extras, and results are
 * copied into static GlobalState fields shared with other screens.
 */
package cn.dortemex.technician.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.LoginStatistics;
import cn.dortemex.technician.model.StartUpSettingModel;
import cn.dortemex.technician.model.TechnicianInfoModel;
import cn.dortemex.technician.service.AppErrorService;
import cn.dortemex.technician.service.BannerService;
import cn.dortemex.technician.service.HomeNumService;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.NetworkUtils;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.ScreenUtils;
import cn.dortemex.technician.util.SignUtils;
import cn.dortemex.technician.util.StatisticsReporter;
import cn.dortemex.technician.util.StorageUtils;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.util.VersionUtil;
import cn.dortemex.technician.view.AlertDialogBuilder;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

/***
 * 类描述： 启动页 功能描述：倒计时结束之后 跳转下一个页面 并显示启动屏广告
 */
public class StartUpActivity extends BaseActivity {

    /**
     * Set to true only when the background login in userDoInUI returns a parsable technician
     * record.
     */
    boolean loginSucceeded = false;
    /**
     * Loaded in startServicesAndTimer; the username is also sent with failed-login statistics.
     */
    String username, password;
    /**
     * Filled either from the saved JSON in restoreSession or from the login reply in userDoInUI.
     */
    TechnicianInfoModel technicianInfo;
    ImageView adImageView;
    /**
     * Becomes true once the ad is tapped with a non-empty link; onResume then restarts the
     * countdown that the tap cancelled.
     */
    boolean adClicked = false;
    /**
     * Null until storage permission is granted and startServicesAndTimer runs, so every use
     * outside that method checks for null first.
     */
    SkipCountDownTimer countDownTimer;
    Button skipButton;
    /**
     * Stays null when no startupsetting value is stored or parsing fails, and then showSplashAd
     * shows no ad.
     */
    StartUpSettingModel startUpSetting;

    /**
     * chooseServer only shows a dialog and returns, so in test mode the settings parse and
     * showSplashAd below run before the user has picked a server.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
        GlobalState.addActivity(this);
        TextView ivVersion = ((TextView) findViewById(R.id.iv_version));
        adImageView = (ImageView) findViewById(R.id.image_adv);
        skipButton = (Button) findViewById(R.id.btn_over);
        // The skip button works from the start, even before permission is granted and before the
        // countdown exists; skipToGuide tolerates the null timer.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipToGuide();
            }
        });
        //顶部状态栏颜色和头部颜色一致
        setTitleBarColor(findViewById(R.id.status_bar), R.color.title_colors);
        // Shows the version name between a leading "v" and a trailing "RC".
        ivVersion.setText("v" + VersionUtil.getVersionName(StartUpActivity.this) + "RC");
        try {
            //错误捕获服务
            startService(new Intent(this, AppErrorService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ScreenUtils.getScreenInfo(StartUpActivity.this);
        NetworkUtils.GetNetIp();
        /**
         * 友盟集成
         */
        initAnalytics();
        //测试模式下先选择服务器，否则直接申请权限
        if (ApiConfig.testMode) {
            chooseServer();
            Logger.logError("启动页", "ip地址:" + NetworkUtils.getIPAddress());
        } else {
            requestStoragePermission();
        }
        // A missing or malformed value leaves startUpSetting null; the empty-string check avoids
        // parsing the default.
        try {
            String jsonData = PreferenceUtils.getInstance(StartUpActivity.this).getString("startupsetting", "");
            if (!jsonData.equals("")) {
                startUpSetting = JSON.parseObject(jsonData, StartUpSettingModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showSplashAd();
    }

    /**
     * Displays the cached file at splashDirPath only when it exists, a setting was loaded, and
     * DateUtils.compareDate of the current time against the expiration time returns zero or less.
     * Otherwise only a log line is written and the image view keeps whatever the layout gave it.
     */
    private void showSplashAd() {
        if (StorageUtils.fileIsExists(StorageUtils.splashDirPath)) {
            //存在
            Logger.logInfo("exist");
            if (startUpSetting != null && DateUtils.compareDate(DateUtils.getNowSystemTime(), DateUtils.getMillisToStringTime(startUpSetting.getExpirationDate())) <= 0) {
                GlobalState.getGlobalSplashBitmapUtils().display(adImageView, StorageUtils.splashDirPath);
                adImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps do nothing when the link is empty. Otherwise the action opens and
                        // the countdown is cancelled, so the timer cannot navigate away while the
                        // opened page is in front.
                        if (!TextUtils.isEmpty(startUpSetting.getLinkAddress())) {
                            openAction(startUpSetting.getActionCommand(), startUpSetting.getLinkAddress(),"");
                            adClicked = true;
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                        }
                    }
                });
            }
        } else {
            //不存在
            Logger.logInfo("noexist");
        }
    }

    /**
     * Reached from requestStoragePermission or onRequestPermissionsResult, and only once storage
     * write is granted or the system is below Android M. Service start failures are caught, so
     * they do not stop the countdown from starting.
     */
    private void startServicesAndTimer() {
        try {
            startService(new Intent(StartUpActivity.this, BannerService.class));
            startService(new Intent(StartUpActivity.this, HomeNumService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Four seconds with one-second ticks; onTick updates the skip label and onFinish calls
        // skipToGuide.
        countDownTimer = new SkipCountDownTimer(4000, 1000);
        countDownTimer.start();
        username = PreferenceUtils.getString(StartUpActivity.this, "username", "", "TUHU_TECHNICIAN");
        password = PreferenceUtils.getString(StartUpActivity.this, "password", "", "TUHU_TECHNICIAN");
        // A saved account logs in again in the background; its answer is request 1002 below.
        if (!username.equals("") && !password.equals("")) {
            // Any exception while building the request is only printed, so the launch continues
            // without a background login.
            try {
                // A UUID string is 36 characters long. substring(1, length-1) drops its first and
                // last characters, leaving 34 for the password encryption, while the full string
                // is sent as rkey.
                UUID uuid = SignUtils.generateVer3UUID();
                String key = uuid.toString();
                RequestParams params = new RequestParams();
                params.addQueryStringParameter("username", username);
                params.addQueryStringParameter("password", URLEncoder.encode(
                        SignUtils.setEncrypt(password, key.substring(1, key.length() - 1)), "UTF-8"));
                params.addQueryStringParameter("rkey", key);
                params.addQueryStringParameter("version", "" + VersionUtil.getVersionName(this));
                loadData(1002, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.userLogin, params, false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 选择测试正式环境
     */
    protected void chooseServer() {
        // The dialog cannot be cancelled, so one of its three buttons must be pressed. Each button
        // sets testMode and then calls requestStoragePermission, which in test mode is the only
        // way the launch continues.
        new AlertDialogBuilder(StartUpActivity.this).builder().setTitle("设置服务器地址").setMsg("仅在DEBUG模式下设置")
                .setPositiveButton("正式服务器", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Production server: testMode off, and isAutoRefresh is left as it was.
                        ApiConfig.testMode = false;
                        Logger.logInfo("debug=" + ApiConfig.testMode);
                        requestStoragePermission();
                    }
                }).setNegativeButton("测试服务器", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Test server with auto refresh on; the third button below chooses the test server
                // with it off.
                GlobalState.isAutoRefresh = true;
                ApiConfig.testMode = true;
                Logger.logInfo("debug2=" + ApiConfig.testMode);
                requestStoragePermission();
            }
        }).setUnitButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalState.isAutoRefresh = false;
                ApiConfig.testMode = true;
                requestStoragePermission();
            }
        }).setCancelable(false).show();

    }

    /**
     * 友盟推送与统计
     */
    private void initAnalytics() {
        // Enables push; success or failure is only logged and does not hold up startup.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                Logger.logInfo("umeng success");
            }

            @Override
            public void onFailure(String s, String s1) {
                Logger.logInfo("umeng failure" + s);
            }
        });
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, ApiConfig.getUmengAppKey(), "tuhu"));
        // This runs before the server dialog is answered, so the debug flag follows testMode as it
        // stood at launch.
        MobclickAgent.setDebugMode(ApiConfig.testMode);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only after an ad tap: start() begins a fresh four-second count, because the tap had
        // cancelled the old one. Without a tap this does nothing.
        if(adClicked && countDownTimer != null) {
            countDownTimer.start();
        }
    }

    /**
     * 广告计时器
     */
    class SkipCountDownTimer extends CountDownTimer {

        public SkipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Reaching zero navigates exactly as a press on the skip button does.
            skipToGuide();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so with 3600 ms left the label shows 3s.
            skipButton.setText("跳过" + millisUntilFinished / 1000 + "s");
        }
    }

    /**
     * 停止倒计时并跳转
     */
    private void skipToGuide() {
        // Cancelling before guide keeps onFinish from calling guide a second time after a manual
        // skip.
        if (countDownTimer != null)
            countDownTimer.cancel();
        guide();
    }

    /**
     * 恢复已保存的登录信息，用户名或密码为空时返回 true（需要重新登录）
     */
    private boolean restoreSession() {
        // Returns true (login needed) only when the saved username or password is empty. When both
        // exist it returns false even if the Technician JSON is missing or unparseable; in that
        // case no GlobalState field is set.
        boolean needLogin = true;
        if (!PreferenceUtils.getInstance(StartUpActivity.this).getString("username", "").equals("")
                && !PreferenceUtils.getInstance(StartUpActivity.this).getString("password", "").equals("")) {
            try {
                String technicianStr = PreferenceUtils.getInstance(StartUpActivity.this).getString("Technician", "");
                if (!technicianStr.equals("")) {
                    technicianInfo = JSON.parseObject(technicianStr, TechnicianInfoModel.class);
                    if (technicianInfo != null) {
                        GlobalState.technicianId = "" + technicianInfo.getPKID();
                        GlobalState.userId = "" + technicianInfo.getPKID();
                        GlobalState.email = technicianInfo.getEmail();
                        GlobalState.idNumber = technicianInfo.getIDNumber();
                        GlobalState.nickname = technicianInfo.getNickname();
                        GlobalState.realName = technicianInfo.getName();
                        // The sign comes from its own preference, not from the technician JSON.
                        GlobalState.sign = PreferenceUtils
                                .getInstance(StartUpActivity.this)
                                .getString("sign", "");
                        GlobalState.isLogin = true;
                        GlobalState.tecHolder.setTec(technicianInfo);
                        GlobalState.setTechnician(technicianInfo);
                        GlobalState.isTec = true;
                        GlobalState.userType = "2";
                        GlobalState.phoneNo = technicianInfo.getPhoneNo();
                        // Example: a name A and PKID 7 give "-A-7".
                        GlobalState.technicianNameId = "-" + technicianInfo.getName() + "-" + technicianInfo.getPKID();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            needLogin = false;
        }
        return needLogin;
    }


    /**
     * 方法描述： 根据登录状态和推送消息跳转到对应页面
     */
    public void guide() {
        // There are four destinations. With no username it goes to SplashActivity; with a username
        // but no password, LoginActivityNew; with both saved and an isPush extra,
        // SystemMsgDetailActivity; otherwise MainActivity. Each branch finishes this activity, and
        // any exception falls back to MainActivity.
        try {
            // 判断是否登陆
            if (PreferenceUtils.getInstance(StartUpActivity.this).getString("username", "").equals("")) {
                // 没有用户名，跳转到SplashActivity
                Intent a = new Intent(StartUpActivity.this, SplashActivity.class);
                startActivity(a);
                finish();
                // 动画转场
                UiHelper.openTransparent(StartUpActivity.this);
            } else {
                if (restoreSession()) {
                    Intent intent = new Intent(StartUpActivity.this, LoginActivityNew.class);
                    startActivity(intent);
                    finish();
                    UiHelper.openTransparent(StartUpActivity.this);
                } else {
                    Logger.logInfo("推送");
                    // 判断是否有消息推送跳转
                    if (StartUpActivity.this.getIntent() != null) {
                        if (StartUpActivity.this.getIntent().getExtras() != null) {
                            if (getIntent().getExtras().containsKey("isPush")) {
                                Logger.logInfo("推送2");
                                // 跳转到消息详情页面
                                Intent notifyIntent = new Intent(StartUpActivity.this,
                                        SystemMsgDetailActivity.class);
                                // tag, msg and msgtime are copied from the launching intent; a
                                // missing string extra is passed on as null.
                                notifyIntent.putExtra("tag",
                                        getIntent().getStringExtra("tag"));
                                notifyIntent.putExtra("msg",
                                        getIntent().getStringExtra("msg"));
                                notifyIntent.putExtra("msgtime",
                                        getIntent().getStringExtra("msgtime"));
                                notifyIntent.putExtra("isPush", getIntent()
                                        .getBooleanExtra("isPush", false));
                                notifyIntent.putExtra("startmain", "startmain");
                                startActivity(notifyIntent);
                                finish();
                                // 动画转场
                                UiHelper.openTransparent(StartUpActivity.this);
                            } else {
                                // 跳转到主页
                                Intent page = new Intent(StartUpActivity.this, MainActivity.class);
                                startActivity(page);
                                finish();
                                // 动画转场
                                UiHelper.openTransparent(StartUpActivity.this);
                            }
                        } else {
                            // 跳转到主页
                            Intent page = new Intent(StartUpActivity.this, MainActivity.class);
                            startActivity(page);
                            finish();
                            // 动画转场
                            UiHelper.openTransparent(StartUpActivity.this);
                        }
                    } else {
                        // 跳转到主页
                        Intent page = new Intent(StartUpActivity.this, MainActivity.class);
                        startActivity(page);
                        finish();
                        // 动画转场
                        UiHelper.openTransparent(StartUpActivity.this);
                    }
                }
            }
        } catch (Exception e) {
            // The error is logged, and the user still lands on MainActivity rather than staying on
            // the launch screen.
            e.printStackTrace();
            Logger.logInfo("MainActivity2" + e.getMessage());
            Intent page = new Intent(StartUpActivity.this, MainActivity.class);
            startActivity(page);
            finish();
            // 动画转场
            UiHelper.openTransparent(StartUpActivity.this);
        }
    }

    /**
     * 获取手机权限
     */
    private void requestStoragePermission() {
        //判断是否为6.0以上的手机是否需要动态授权,低于M的是默认授权的,不用处理相关代码,直接下一步,高于M就需要执行下面程序
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //需要动态授权
            boolean res = checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
            // Request code 7 pairs this call with the check in onRequestPermissionsResult. The
            // rationale check only logs, and the request is made either way.
            if (!res) {
                //未获得权限
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Logger.logInfo("提示写入授权");
                }
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7
                );
            } else {
                //已经获取了权限
                Logger.logInfo("已经有写入授权");
                startServicesAndTimer();
            }

        } else {
            //原生
            startServicesAndTimer();
        }
    }


    /**
     * Handles replies by request code: 1002 is the background login from startServicesAndTimer,
     * and 1000 carries startup settings for the ad image. Other codes are ignored.
     */
    @Override
    public void userDoInUI(int requestcode, Object o, HttpTask task,
                           ApiResponse apiResponse) {
        if (requestcode == 1002) {
            // Any code other than "10000" is reported to StatisticsReporter as a failed login,
            // with the server message.
            if (apiResponse.code.equals("10000")) {
                GlobalState.isLogin = true;
                String iden = "";
                try {
                    // When Data is absent or not a JSON object, the exception is caught and iden
                    // stays empty.
                    JSONObject job = new JSONObject(apiResponse.json.optString("Data"));
                    iden = job.optString("IdentityKinds");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String[] splitIden = iden.split("\\|");
                technicianInfo = JSON.parseObject(
                        apiResponse.json.optString("Data"),
                        TechnicianInfoModel.class);

                // If Data does not parse into a technician, only GlobalState.isLogin has been set;
                // no other fields, preferences or statistics are written.
                if (technicianInfo != null) {
                    GlobalState.technicianId = "" + technicianInfo.getPKID();
                    GlobalState.userId = "" + technicianInfo.getPKID();
                    GlobalState.idNumber = technicianInfo.getIDNumber();
                    GlobalState.nickname = technicianInfo.getName();
                    GlobalState.email = technicianInfo.getEmail();
                    // Stores the raw Data JSON under the same key name, Technician, that
                    // restoreSession parses.
                    PreferenceUtils.setString(StartUpActivity.this,
                            "Technician", apiResponse.json.optString("Data",
                                    ""), "TUHU_TECHNICIAN");
                    // The server's message field is kept as the sign and persisted below.
                    GlobalState.sign = apiResponse.msg;
                    loginSucceeded = true;
                    GlobalState.isLogin = true;
                    GlobalState.tecHolder.setTec(technicianInfo);
                    GlobalState.setTechnician(technicianInfo);
                    GlobalState.isTec = true;
                    GlobalState.userType = "2";
                    GlobalState.phoneNo = technicianInfo.getPhoneNo();
                    GlobalState.technicianNameId = "-" + technicianInfo.getName() + "-"
                            + technicianInfo.getPKID();
                    PreferenceUtils.setString(StartUpActivity.this, "sign", GlobalState.sign, "TUHU_TECHNICIAN");
                    PreferenceUtils
                            .setBoolean(StartUpActivity.this, "isLogin", GlobalState.isLogin, "TUHU_TECHNICIAN");
                    PreferenceUtils.setString(StartUpActivity.this, "sign",
                            GlobalState.sign, "TUHU_TECHNICIAN");
                    PreferenceUtils.setBoolean(StartUpActivity.this, "isTec",
                            GlobalState.isTec, "TUHU_TECHNICIAN");
                    PreferenceUtils.setString(StartUpActivity.this, "userType",
                            GlobalState.userType, "TUHU_TECHNICIAN");
                    PreferenceUtils.setString(StartUpActivity.this, "phone",
                            GlobalState.phoneNo, "TUHU_TECHNICIAN");
                    PreferenceUtils.setString(StartUpActivity.this, "ID", GlobalState.technicianId, "TUHU_TECHNICIAN");
                    PreferenceUtils.setString(StartUpActivity.this, "PKID",
                            GlobalState.userId, "TUHU_TECHNICIAN");
                    //统计登录成功
                    reportLoginEvent("技师登陆成功");
                    // Success statistics use the phone number from the record, while the failure
                    // branch below uses the saved username.
                    StatisticsReporter.bmob_login(this, new LoginStatistics(
                            technicianInfo.getPhoneNo(), "Android", "Success",
                            VersionUtil.getVersionName(this) + "RC", true));
                }
            } else {
                StatisticsReporter.bmob_login(this, new LoginStatistics(
                        username, "Android", "fail:" + apiResponse.msg,
                        VersionUtil.getVersionName(this) + "RC", false));
            }

        } else if (requestcode == 1000) {
            if (task.isSuccess() && apiResponse.code.equals("10000")) {
                // The ad image is the second entry of the image list. A null list or one with
                // fewer than two entries throws, and the bundled splash drawable is shown instead.
                StartUpSettingModel model = JSON.parseObject(
                        apiResponse.json.optString("Data"),
                        StartUpSettingModel.class);
                if (model != null) {
                    try {
                        String image = model.getImageList().get(1).Image1x;
                        GlobalState.getGlobalSplashBitmapUtils().display(adImageView, image);
                    } catch (Exception e) {
                        adImageView.setImageResource(R.drawable.splash);
                    }
                }

            }
        }
    }

    /**
     * Records one analytics event with the given label under clickNum; the only caller here passes
     * the login-success label.
     */
    private void reportLoginEvent(String nums) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("clickNum", nums);
        MobclickAgent.onEvent(StartUpActivity.this, "employee_notify_technician", map);
    }


    /**
     * Dispatches on the ad's action command: inline opens HTMLActivity, the second case targets
     * another installed app, and browser uses ACTION_VIEW. Unknown commands do nothing, and a null
     * command throws NullPointerException from the string switch.
     */
    protected void openAction(final String types, String url, String cityName) {
        switch (types) {
            case "inline":
                try {
                    Intent intent = new Intent(this, HTMLActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("tag", "");
                    startActivity(intent);
                    UiHelper.alphaOpenTransparent(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "tuhu":
                try {
                    // The first attempt names an explicit component in another package. If it
                    // can't be started, a second attempt targets that app's welcome activity. If
                    // that also fails, a toast is shown and the browser case opens a fixed web
                    // address, passing cityName along.
                    Intent i2 = new Intent();
                    i2.setClassName("cn.TuHu.android",
                            "cn.TuHu.Activity.AutomotiveProducts.AutomotiveProductsWebViewUI");
                    i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i2.putExtra("Url", url);
                    startActivity(i2);
                } catch (Exception e21) {
                    try {
                        Intent i21 = new Intent();
                        i21.setClassName("cn.TuHu.android", "cn.TuHu.Activity.Welcome");
                        i21.putExtra("Url", url);
                        i21.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i21);
                        e21.printStackTrace();
                    } catch (Exception e311) {
                        showToast("您还未安装示例汽车车主版客户端");
                        openAction("browser", "http://wx.shop.example", cityName);
                    }
                }
                break;
            case "browser":
                try {
                    Intent intent4 = new Intent(Intent.ACTION_VIEW);
                    // The url is trimmed before parsing; a null url, or no activity that can view
                    // it, is caught and only printed.
                    intent4.setData(Uri.parse(url.trim()));
                    startActivity(intent4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }


    }

    /**
     * 销毁时取消倒计时
     */
    @Override
    protected void onDestroy() {
        // Cancelling here stops onFinish from calling guide and starting another activity after
        // this one is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 7 matches requestStoragePermission; other codes get only the superclass
        // call above.
        if (requestCode == 7) {
            // An empty grantResults, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //同意权限请求
                Logger.logError("写入权限已经打开");
                startServicesAndTimer();
            } else {
                showToast("写入权限必须打开，否则无法使用应用");
                // On denial the request is made again unless the user chose not to be asked again.
                // The countdown, services and navigation stay blocked until storage write is granted.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestStoragePermission();
                }
            }
            return;
        }

    }
}
