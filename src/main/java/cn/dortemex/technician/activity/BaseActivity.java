/*
 * Base screen for the app's activities. When Android recreates a screen, it rebuilds login and
 * shop-employee state in GlobalState. It also builds signed HTTP requests, sends them through the
 * shared xUtils HttpUtils with an optional loading dialog, and hands each result to the subclass's
 * userDoInUI. A request runs loadData(params) → loadData(task) → onSuccess/onFailure →
 * handleResponse → userDoInUI, and asyncNumber tells the subclass which request answered.
 * GlobalState is the shared state: onCreate fills it from preferences and the saved Bundle,
 * onSaveInstanceState writes the employee part, and every instance joins its activity list in
 * onCreate and leaves it in onDestroy.
 */
package cn.dortemex.technician.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.AppError;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.TechnicianInfoModel;
import cn.dortemex.technician.pay.alipay.AlipayTradeResultActivity;
import cn.dortemex.technician.pay.wxpay.WXPayGetBarCodeActivity;
import cn.dortemex.technician.pay.wxpay.WXPayResultActivity;
import cn.dortemex.technician.pay.wxpay.WXPayScanResultActivity;
import cn.dortemex.technician.pay.yipay.YiPayResultActivity;
import cn.dortemex.technician.scancode.MipcaActivityCapture;
import cn.dortemex.technician.scancode.YiPayScanActivity;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.ActivityTracker;
import cn.dortemex.technician.util.NetworkUtils;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.ScreenUtils;
import cn.dortemex.technician.util.SignUtils;
import cn.dortemex.technician.util.ToastUtil;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.widget.ProgressHudDialog;
import cn.dortemex.technician.widget.StatusBarTintHelper;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses implement userDoInUI. Its asyncNumber is the caller's tag given to loadData, object
 * is the raw result (null when there is no ResponseInfo), and response is non-null only when the
 * result was a String that parsed as a JSON object.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * 网络功能操作抽象类，用户实现网络结果的UI更新操作
     *
     * @param asyncNumber asyncNumber
     * @param object      响应的对象
     * @param task        网络任务的基本信息
     */
    public abstract void userDoInUI(int asyncNumber, Object object, HttpTask task, ApiResponse response);
    /**
     * Handle of the most recent send. Each loadData(task) overwrites it, so getHttpHandler reaches
     * only the latest request.
     */
    HttpHandler httpHandler;
    /**
     * Only the last loading dialog shown is kept, so onDestroy can dismiss it.
     */
    private Dialog currentLoadingDialog;
    /**
     * Set by recordApiError from the url. As a field it keeps its value from one call to the next.
     */
    private String apiName;

    /* 异步请求工具 */
    public HttpUtils httpUtils = GlobalState.getGlobalHttpUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //友盟推送：统计应用启动
        PushAgent.getInstance(this).onAppStart();

        // A non-null Bundle means Android is recreating this screen, so the static GlobalState is
        // rebuilt from stored data before the subclass runs.
        if (savedInstanceState != null) {
            Logger.e("BaseActivity", "onCreate 恢复数据");
            try {
                // The technician profile is read back as JSON from the preference "Technician".
                // The empty default skips the profile restore entirely.
                String tempString= PreferenceUtils.getInstance(this).getString("Technician", "");
                if (!tempString.equals("")) {
                    TechnicianInfoModel model=JSON.parseObject(tempString, TechnicianInfoModel.class);
                    if(model!=null) {
                            // technicianId and userId both take the model's PKID, turned into a
                            // String by appending "".
                            GlobalState.technicianId = model.getPKID() + "";
                            GlobalState.userId = model.getPKID() + "";
                            GlobalState.email = model.getEmail();
                            GlobalState.idNumber = model.getIDNumber();
                            GlobalState.nickname = model.getNickname();
                            GlobalState.realName = model.getName();
                            GlobalState.sign = PreferenceUtils.getInstance(this).getString("sign", "");
                            GlobalState.isLogin = true;
                            GlobalState.tecHolder.setTec(model);
                            GlobalState.setTechnician(model);
                            GlobalState.isTec = true;
                            GlobalState.userType = "2";

                            GlobalState.phoneNo = model.getPhoneNo();

                            // Built as "-" + name + "-" + PKID; for example, name "A" with PKID 42
                            // gives "-A-42".
                            GlobalState.technicianNameId = "-" + model.getName() + "-" + model.getPKID();
                    }
                }

                // These keys must match those written in onSaveInstanceState.
                if(savedInstanceState.containsKey("IsEmployee")&&
                                savedInstanceState.getBoolean("IsEmployee")){
                    //重启恢复
                    GlobalState.isShopEmployee = true;
                    GlobalState.employeeInfo.employeeId = savedInstanceState.getString("TEMPVAR_EmployeeID");
                    GlobalState.employeeInfo.shopName = savedInstanceState.getString("TEMPVAR_ShopName");

                    GlobalState.employeeInfo.shopType = savedInstanceState.getInt("TEMPVAR_ShopType");
                    GlobalState.employeeInfo.sign = savedInstanceState.getString("TEMPVAR_sign");
                    GlobalState.employeeInfo.employeeNameId = savedInstanceState.getString("TEMPVAR_EmployeeInfo");
                    GlobalState.employeeInfo.username = savedInstanceState.getString("TEMPVAR_EmailAddress");
                    // The chained assignment sets both the employee's shop id and the global
                    // shopId to the same saved value.
                    GlobalState.employeeInfo.shopId = GlobalState.shopId = savedInstanceState.getString("TEMPVAR_ShopID");
                }

                // Set on every restore, whether or not a stored profile was found.
                GlobalState.isPhoneMaskAllowed = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            GlobalState.addActivity(this);
        } else {
            // A fresh creation registers with GlobalState here; a recreated instance registers
            // above. onDestroy removes either kind.
            GlobalState.addActivity(this);
        }
    }

    /**
     * 加载数据
     *
     * @param asyncNumber 网络任务的标识
     * @param httpMethod  请求方式
     * @param apiUrl      请求url地址
     * @param params      请求参数
     * @param isLoading   是否显示loading
     * @param canCancel   是否允许主动取消
     */
    public void loadData(int asyncNumber, HttpRequest.HttpMethod httpMethod, final String apiUrl, RequestParams params,
                         boolean isLoading, boolean canCancel) {
        // When offline, only the toast is shown: no task is created and userDoInUI is not called
        // for this request.
        if (NetworkUtils.checkNet(this)) {
            HttpTask task = new HttpTask();
            task.setAsyncNum(asyncNumber);
            task.setUrl(apiUrl);
            task.setHttpMethod(httpMethod);

            // With null params nothing is stamped or signed, and loadData(task) later substitutes
            // an empty RequestParams.
            if (null != params) {
                // The millisecond timestamp and channel are added before the map is built, so the
                // signature covers them.
                params.addQueryStringParameter("requesttime", System.currentTimeMillis() + "");
                params.addQueryStringParameter("Channel", "Android");
                // stamp and mobile are sent, and signed, only while GlobalState.isLogin is
                // true, and getTechnician() must then be non-null.
                if (GlobalState.isLogin) {
                    params.addQueryStringParameter("stamp", GlobalState.getTechnician().getUserGuid() + "");
                    params.addQueryStringParameter("mobile", GlobalState.phoneNo + "");
                }

                // For POST a fresh params object carries every pair as a body field. The original
                // query parameters are then not sent, because the task gets paramsEx.
                RequestParams paramsEx = null;
                if (HttpRequest.HttpMethod.POST == httpMethod) {
                    paramsEx = new RequestParams();
                }
                List<NameValuePair> paramList = params.getQueryStringParams();

                HashMap<String, String> map = new HashMap<String, String>();
                // Only the signed copy of the url uses http; the request itself goes to apiUrl
                // unchanged.
                map.put("url", apiUrl.replace("https://", "http://"));
                if (paramList != null) {
                    for (NameValuePair nameValuePair : paramList) {
                        // Pairs with a null name or value are left out of both the signature and
                        // the POST body.
                        if (nameValuePair.getName() != null && nameValuePair.getValue() != null) {
                            map.put(nameValuePair.getName().toLowerCase(), nameValuePair.getValue());
                            if (paramsEx != null) {
                                paramsEx.addBodyParameter(nameValuePair.getName(), nameValuePair.getValue());
                            }
                        }
                    }
                }
                try {
                    // If getSignature throws IOException, no token is added, yet the request is
                    // still sent below.
                    String tokenString = "";
                    if (GlobalState.isLogin) {
                        Logger.i("Login");
                        // Screens in this list sign with GlobalState.employeeInfo.sign, which
                        // is restored from "TEMPVAR_sign". Every other screen signs with
                        // GlobalState.sign, which comes from the stored preference "sign". A
                        // new screen that must use the employee key has to be added here.
                        if (!(this instanceof EmployeeDispatchActivity)&&
                                !(this instanceof ShopEmployeePerformanceActivity)&&
                                !(this instanceof ShopEmployeeOrderSummaryActivity)&&
                                !(this instanceof DateVActivity)&&
                                !(this instanceof ShopCommentReplyActivityNew)&&
                                !(this instanceof ShopCommentListActivity)&&
                                !(this instanceof WelcomingActivity)&&
                                !(this instanceof WelcomingAddCustomerActivity)&&
                                !(this instanceof AdjustAppointmentActivity)&&
                                !(this instanceof WelcomingSelectCarInfoActivity)&&
                                !(this instanceof WelcomingSearchResultActivity)&&
                                !(this instanceof WelcomingListActivity)&&
                                !(this instanceof WelcomingCustomerListActivity)&&
                                !(this instanceof WelcomingCustomerDetailActivity)&&
                                !(this instanceof WelcomingCarBrandActivity)&&
                                !(this instanceof TireOrderDetailActivityNew)&&
                                !(this instanceof ArriveShopActivity)&&
                                !(this instanceof SinglePreviewActivity)&&
                                !(this instanceof QualityInspectionListActivity)&&
                                !(this instanceof PhotoEdit2Activity)&&
                                !(this instanceof OrderDispatchActivity)&&
                                !(this instanceof OnlineCheckListActivity)&&
                                !(this instanceof TireOrderDetailInstallActivityNew)&&
                                !(this instanceof TireOrderServiceCodeActivty)&&
                                !(this instanceof TireOrderHistoryActivity)&&
                                !(this instanceof ShopServiceSetPerformanceActivity)&&
                                !(this instanceof ServiceOrderActivity)&&
                                !(this instanceof OrderServiceDetailActivity)&&
                                !(this instanceof TireOrderQuestionFeedbackActivity)&&
                                !(this instanceof TireOrderQuestionFeedbackPreviewActivity)&&
                                !(this instanceof VoipCallActivity)&&
                                !(this instanceof VoipCallforShopActivity)&&
                                !(this instanceof TireOrderSearchActivity)&&
                                !(this instanceof TireOrderConfirmBackActivity)&&
                                !(this instanceof BeautyOrderActivity)&&
                                !(this instanceof EmployeeOrderActivity)&&
                                !(this instanceof MipcaActivityCapture)&&
                                !(this instanceof TireOrderActivity)&&
                                !(this instanceof TireOrderCommitCheckOpinionActivity)&&
                                !(this instanceof TireOrderListSettlementedBatchActivity)&&
                                !(this instanceof TireOrderListSettlementedPaidActivity)&&
                                !(this instanceof TireOrderNeedBackActivityNew)&&
                                !(this instanceof TireOrderNeedBackInfoActivity)&&
                                !(this instanceof TireOrderPaymentsActivity)&&
                                !(this instanceof TireOrderShopSalesSlipActivity)&&
                                !(this instanceof TireOrderStatementActivity)&&
                                !(this instanceof TireOrderStorageActivity)&&
                                !(this instanceof TireOrderSummaryActivity)&&
                                !(this instanceof YiPayScanActivity)&&
                                !(this instanceof YiPayResultActivity)&&
                                !(this instanceof WXPayResultActivity)&&
                                !(this instanceof WXPayGetBarCodeActivity)&&
                                !(this instanceof AlipayTradeResultActivity)&&
                            !(this instanceof VertifyCodeActivity)&&
                            !(this instanceof TireOrderPhotoConfirmActivity)&&
                            !(this instanceof AlipayResultActivity)&&
                            !(this instanceof WXPayScanResultActivity)&&
                            !(this instanceof TireOrderPayByAlipayScanCActivity)&&
                            !(this instanceof TireOrderReceiptByOrderNoActivity)&&
                            !(this instanceof TireOrderReceiptNewActivity)&&
                            !(this instanceof ShopInventoryScanActivity)&&
                            !(this instanceof TuhuKPIActivity)) {
                            Logger.d("Constant.sign=<hidden>");
                            tokenString = SignUtils.getSignature(map, GlobalState.sign);
                        } else {
                            tokenString = SignUtils.getSignature(map, GlobalState.employeeInfo.sign);
                        }
                    } else {
                        Logger.i("changeword");
                        // Before login, the signature uses this fixed key instead of a per-user
                        // key.
                        tokenString = SignUtils.getSignature(map, "YOUR_DEFAULT_SIGN_KEY");
                    }
                    // The token is added after the map is built, so it is not part of its own
                    // signature. It goes in the body for POST and in the query string otherwise.
                    if (paramsEx != null) {
                        paramsEx.addBodyParameter("token", tokenString);
                    } else {
                        params.addQueryStringParameter("token", tokenString);
                    }

                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                if (paramsEx != null) {
                    task.setReqeustParams(paramsEx);
                } else {
                    task.setReqeustParams(params);
                }
            }

            // These two flags are read back by loadData(task) to decide on the dialog and its
            // cancelability.
            task.setShowDialog(isLoading);
            task.setReqeustCancelable(canCancel);
            loadData(task);
        } else {
            showToast("您的网络已断开");
        }
    }

    /**
     * 加载数据
     *
     * @param task
     */
    public void loadData(final HttpTask task) {
        // Ensures send always receives a params object, even for tasks built without one.
        if (null == task.getReqeustParams()) {
            task.setReqeustParams(new RequestParams());
        }
        // Cancelling the dialog does not abort the request, but it decides whether the response is
        // passed on (see the callbacks).
        if (task.isShowDialog()) {
            Dialog loadingDialog = createLoadingDialog();
            if (task.isReqeustCancelable()) {
                loadingDialog.setCancelable(true);
            } else {
                loadingDialog.setCancelable(false);
            }
            task.setLoadingDialog(loadingDialog);
            currentLoadingDialog = loadingDialog;
            loadingDialog.show();
        }

        httpHandler = httpUtils.send(task.getHttpMethod(), task.getUrl(), task.getReqeustParams(),
                new RequestCallBack<Object>() {

                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        // The task object carries the outcome to handleResponse, which reads the
                        // ResponseInfo set here.
                        task.setSuccess(true);
                        task.setResopnseInfo(responseInfo);
                        try {
                            // With a dialog, the response goes to handleResponse only while the
                            // dialog is still showing. If the user cancelled it, the result is
                            // dropped and userDoInUI never runs. Without a dialog, the response is
                            // always passed on.
                            if (task.isShowDialog()) {
                                if (null != task.getLoadingDialog() && task.getLoadingDialog().isShowing()) {
                                    task.getLoadingDialog().cancel();
                                    // 处理UI
                                    handleResponse(task);
                                }
                            } else {
                                // 处理UI
                                handleResponse(task);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException httpException, String displayString) {
                        // On failure no ResponseInfo is set on this fresh task, so handleResponse
                        // later passes a null object and null response to userDoInUI.
                        try {
                            task.setSuccess(false);
                            task.setHttpException(httpException);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // The cause's type chooses the toast and the logged reason: unknown
                            // host, connect timeout, socket read timeout, or generic. Only the
                            // generic branch passes the exception itself to the error log.
                            if (task.getHttpException().getCause() instanceof UnknownHostException) {
                                showToast("您连接的不是有效的网络");
                                recordApiError(task.getUrl(), "不是有效的网络", null);
                            } else if (task.getHttpException().getCause() instanceof ConnectTimeoutException) {
                                showToast("网络连接超时");
                                recordApiError(task.getUrl(), "网络超时", null);
                            } else if (task.getHttpException().getCause() instanceof SocketTimeoutException) {
                                showToast("服务器繁忙，请重试");
                                recordApiError(task.getUrl(), "服务器响应超时", null);
                            } else {
                                showToast("网络异常");
                                if (httpException != null) {
                                    recordApiError(task.getUrl(), "网络异常", httpException);
                                } else {
                                    recordApiError(task.getUrl(), "未知网络异常", null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Same dialog rule as on success: a cancelled dialog means the
                            // subclass is not told about the failure.
                            if (task.isShowDialog()) {
                                if (null != task.getLoadingDialog() && task.getLoadingDialog().isShowing()) {
                                    task.getLoadingDialog().cancel();
                                    task.getLoadingDialog().dismiss();
                                    handleResponse(task);
                                }
                            } else {
                                handleResponse(task);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public HttpHandler getHttpHandler() {
        return httpHandler;
    }

    /**
     * 记录API访问错误日志
     *
     * @param url    接口地址
     * @param reason 错误原因
     * @param error  详细错误信息
     */
    private void recordApiError(String url, String reason, HttpException error) {
        try {
            // apiName becomes the part of the url after the first marker; for example,
            // ".../TechApi/Order/List" gives "Order/List". A url with none of the three markers
            // keeps the previous value.
            if (url.contains("ShopsWebAPI")) {
                apiName = url.split("ShopsWebAPI/")[1];
            } else if (url.contains("TuHuShopAPI")) {
                apiName = url.split("TuHuShopAPI/")[1];
            } else if (url.contains("TechApi")) {
                apiName = url.split("TechApi/")[1];
            }
            // With an exception, the message joins its code, message and toString with "; ".
            // Otherwise it uses the reason text. The AppError record is then saved.
            new AppError(apiName + "接口异常", error != null ? error.getExceptionCode() + "; " + error.getMessage() + "; " + error.toString() : reason).save();
        } catch (Exception ce) {
            ce.printStackTrace();
        }
    }

    private void handleResponse(HttpTask task) {
        Object result;
        ApiResponse response = null;
        Logger.i(task.getLogString());
        int asyncNumber = task.getAsyncNum();
        ResponseInfo responseInfo = task.getResponseInfo();
        if (responseInfo != null) {
            result = responseInfo.result;
            // Only String results are parsed. A JSONException leaves response null, but userDoInUI
            // still receives the raw result.
            if (result != null && result instanceof String) {
                try {
                    JSONObject json = new JSONObject(result.toString());
                    response = new ApiResponse();
                    response.json = json;
                    // optString returns "" for a missing key, so code is never null and the equals
                    // check below cannot throw.
                    response.msg = json.optString("Msg");
                    response.code = json.optString("Code");
                    // Code 10005 opens a dialog that cannot be dismissed, titled as a login from
                    // another place. userDoInUI still runs right after the dialog is shown.
                    if (response.code.equals("10005")) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(BaseActivity.this);

                        alertDialog.setCancelable(false);
                        alertDialog.setTitle("您的账号异地登录");
                        alertDialog.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Re-login starts the login screen, then finishes every registered
                                // activity except login screens and those already finishing.
                                Intent intent = new Intent(BaseActivity.this, LoginActivityNew.class);
                                startActivity(intent);
                                for (Activity activity : GlobalState.activities) {
                                    if (!activity.isFinishing() && !(activity instanceof LoginActivityNew)) {
                                        activity.finish();
                                    }
                                }

                            }
                        });
                        alertDialog.setNegativeButton("退出", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Exit finishes all tracked activities, marks the user logged out
                                // and blanks the stored password, so the next start asks for it
                                // again.
                                GlobalState.finishAll();
                                GlobalState.isLogin = false;
                                PreferenceUtils.setString(BaseActivity.this, "password", "", "TUHU_TECHNICIAN");
                            }
                        });
                        alertDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            result = null;
        }

        // An exception thrown by subclass UI code is printed here instead of propagating into the
        // HTTP callback.
        try {
            userDoInUI(asyncNumber, result, task, response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parsed envelope of a JSON reply: the "Code" and "Msg" strings plus the whole object for
     * subclasses to read other fields.
     */
    public class ApiResponse {
        public String code;
        public String msg;
        public JSONObject json;
    }

    /**
     * One toast per activity, shared by both toast methods.
     */
    private Toast toast = null;

    /**
     * 显示提示（Toast形式，短）
     *
     * @param str 提示内容
     */
    public void showToast(String str) {
        // Reusing the toast makes a new message replace the one on screen instead of queuing
        // behind it.
        if (toast == null) {
            toast = Toast.makeText(BaseActivity.this, str, Toast.LENGTH_SHORT);
        } else {
            toast.setText(str);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        // Centered, shifted 10 pixels down.
        toast.setGravity(Gravity.CENTER, 0, 10);
        toast.show();
    }

    /**
     * 显示提示（Toast形式，长）
     *
     * @param str 提示内容
     */
    public void showLongToast(String str) {
        // Same reuse rule as showToast, but with the long duration.
        if (toast == null) {
            toast = Toast.makeText(BaseActivity.this, str, Toast.LENGTH_LONG);
        } else {
            toast.setText(str);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.setGravity(Gravity.CENTER, 0, 10);
        toast.show();
    }

    /**
     * Loading Dialog
     *
     * @return
     */
    private Dialog createLoadingDialog() {
        return new ProgressHudDialog(this, "加载中...", false, true, null, false);
    }

    /***
     * 旋转屏幕时处理数据
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag is always written. onCreate reads the other keys only when it is true.
        outState.putBoolean("IsEmployee", GlobalState.isShopEmployee);
        if (GlobalState.isShopEmployee) {
            outState.putString("TEMPVAR_ShopID", GlobalState.employeeInfo.shopId);
            outState.putString("TEMPVAR_EmployeeID", GlobalState.employeeInfo.employeeId);
            outState.putString("TEMPVAR_ShopName", GlobalState.employeeInfo.shopName);
            outState.putInt("TEMPVAR_ShopType", GlobalState.employeeInfo.shopType);
            outState.putString("TEMPVAR_sign", GlobalState.employeeInfo.sign);
            outState.putString("TEMPVAR_EmployeeInfo", GlobalState.employeeInfo.employeeNameId);
            outState.putString("TEMPVAR_EmailAddress", GlobalState.employeeInfo.username);
        }
    }

    /**
     * 检测登录
     *
     * @return
     */
    public boolean checkLogin() {

        // On false, the login screen has already been started with isRelogin=true, and the caller
        // should stop its own action.
        if (!GlobalState.isLogin) {
            /** 重新登陆 */
            ToastUtil.showCenterToast(
                    getApplicationContext(), "为了你的账户安全，请您重新登录");
            Intent intent = new Intent(BaseActivity.this, LoginActivityNew.class);
            intent.putExtra("isRelogin", true);
            startActivity(intent);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics agent needs onResume and onPause paired in every activity to measure
        // sessions.
        MobclickAgent.onResume(this);
        // The tracker is set to this screen on resume and pause.
        ActivityTracker.getsInstance().setCurrentActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        ActivityTracker.getsInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy because a dialog still attached to a destroyed activity
        // leaks its window. Only the last dialog is tracked.
        if (currentLoadingDialog != null && currentLoadingDialog.isShowing()) {
            currentLoadingDialog.dismiss();
        }
        super.onDestroy();
        GlobalState.removeActivity(this);
    }

    public void setTitleBarColor(View view, int res_color_id) {
        try {
            // The spacer view's height is set to the status bar height. Because
            // LinearLayout.LayoutParams are set, the view is expected to sit inside a
            // LinearLayout.
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusHeight(this)));
            // API 19 is the first level with a translucent status bar. Below it, content does not
            // draw under the bar, so the spacer is hidden.
            if (Build.VERSION.SDK_INT >= 19) {
                setTranslucentStatus(true);
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }

            // The tint helper paints the status bar area with the given color resource.
            StatusBarTintHelper tintManager = new StatusBarTintHelper(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(res_color_id);// 通知栏所需颜色
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        try {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                // OR sets the translucent bit and AND with its complement clears it. Other window
                // flags are left untouched.
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
