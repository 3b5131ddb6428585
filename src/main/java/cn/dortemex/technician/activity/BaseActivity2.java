/*
 * Restores a logged-in technician session into GlobalState when the activity is recreated, sends
 * signed HTTP requests, and passes their results to the subclass through userDoInUI. onCreate
 * registers the activity with GlobalState and then calls initViews, initData and initListeners in
 * that order. loadData with separate arguments adds common parameters and a token computed over
 * them, then builds an HttpTask for loadData(HttpTask). That method shows an optional loading
 * dialog, sends the request, and calls handleResponse from its success and failure callbacks.
 * handleResponse parses String bodies into an ApiResult, shows a re-login dialog for code 10005,
 * then calls userDoInUI; onSaveInstanceState writes the shop-employee values that onCreate reads
 * back.
 */
package cn.dortemex.technician.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import cn.dortemex.technician.util.ActivityTracker;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.NetworkUtils;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.ScreenUtils;
import cn.dortemex.technician.util.SignUtils;
import cn.dortemex.technician.widget.ProgressHudDialog;
import cn.dortemex.technician.widget.StatusBarTintHelper;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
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
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity基类,封装了网络请求的实现与Toast,Dialog的显示
 */
public abstract class BaseActivity2 extends AppCompatActivity {

	private Toast toast = null;
	/**
	 * Set from GlobalState in the constructor, before onCreate runs; every request sent by
	 * loadData(HttpTask) goes through it.
	 */
	public HttpUtils httpUtils ;
	/**
	 * Overwritten by each loadData call, so onDestroy cancels only the most recent request.
	 */
	HttpHandler httpHandler;
	/**
	 * Like httpHandler, this holds only the last dialog shown, and onDestroy dismisses only that
	 * one.
	 */
	private Dialog currentLoadingDialog;
	/**
	 * Written only by reportApiError; when a URL matches none of its three markers, the value from
	 * an earlier call, or null, is used in the error title.
	 */
	private String apiName;
	/**
	 * Built at the end of onCreate, connected in onStart and disconnected in onStop.
	 */
	private GoogleApiClient googleApiClient;

	public BaseActivity2() {
		httpUtils = GlobalState.getGlobalHttpUtils();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		// A non-null bundle means the activity is being recreated, so the session is rebuilt from
		// the stored "Technician" preference and the bundle. Both cases register the activity
		// through GlobalState.addActivity.
		if (savedInstanceState != null) {
			Logger.logError("BaseActivity", "onCreate 恢复数据");
			// An exception here is only printed; the globals may be partly set, and onCreate still
			// goes on to addActivity and the init calls.
			try {
				String Technician = PreferenceUtils.getInstance(BaseActivity2.this).getString("Technician", "");
				// An empty preference means no stored technician, so the login globals are left as
				// they were.
				if (!Technician.equals("")) {
					TechnicianInfoModel model = JSON.parseObject(Technician, TechnicianInfoModel.class);
					if (model != null) {
						// Both ids come from PKID; for example, PKID 42 with name "Li" gives
						// technicianId "42" and technicianNameId "-Li-42".
						GlobalState.technicianId = model.getPKID() + "";
						GlobalState.userId = model.getPKID() + "";
						GlobalState.email = model.getEmail();
						GlobalState.idNumber = model.getIDNumber();
						GlobalState.nickname = model.getNickname();
						GlobalState.realName = model.getName();
						GlobalState.sign = PreferenceUtils.getInstance(BaseActivity2.this).getString("sign", "");
						GlobalState.isLogin = true;
						GlobalState.tecHolder.setTec(model);
						GlobalState.setTechnician(model);
						GlobalState.isTec = true;
						GlobalState.userType = "2";
						GlobalState.phoneNo = model.getPhoneNo();
						GlobalState.technicianNameId = "-" + model.getName() + "-" + model.getPKID();
					}
				}
				// These keys must match the ones written in onSaveInstanceState, for example
				// "TEMPVAR_ShopType", an int, with shopType.
				if (savedInstanceState.containsKey("IsEmployee")) {
					if (savedInstanceState.getBoolean("IsEmployee")) {
						GlobalState.isShopEmployee = true;
						GlobalState.prefKeys.employeeId = savedInstanceState.getString("TEMPVAR_EmployeeID");
						GlobalState.prefKeys.shopName = savedInstanceState.getString("TEMPVAR_ShopName");
						GlobalState.prefKeys.shopType = savedInstanceState.getInt("TEMPVAR_ShopType");
						GlobalState.prefKeys.sign = savedInstanceState.getString("TEMPVAR_sign");

						GlobalState.prefKeys.employeeNameId = savedInstanceState.getString("TEMPVAR_EmployeeInfo");
						GlobalState.prefKeys.username = savedInstanceState.getString("TEMPVAR_EmailAddress");
						GlobalState.prefKeys.shopId = GlobalState.shopId = savedInstanceState.getString("TEMPVAR_ShopID");
						GlobalState.prefKeys.employeeNo = savedInstanceState.getString("TEMPVAR_EmployeeNo");
					}
				}
				// Set whenever the restore gets this far without an exception, whether or not a
				// technician or employee was found.
				GlobalState.isPhoneMaskAllowed = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Registering before the init calls puts this activity in GlobalState.activities, which
		// the 10005 dialog later walks to finish screens.
		GlobalState.addActivity(this);
		// Subclasses run in this order, so initData can use views created in initViews, and
		// initListeners can use both.
		initViews();
		initData();
		initListeners();

		googleApiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	/*
	 * Network Request
	 */
	public void loadData(int asyncNum, HttpRequest.HttpMethod httpMethod, String url, RequestParams requestParams, boolean showDialog,
	                     boolean reqeustCancelable) {
		// When offline, the method returns after the toast, so no task is built, no dialog is
		// shown and userDoInUI is never called.
		if (NetworkUtils.checkNet(this) == false) {
			showToast("您的网络已断开");
			return;
		}
		final HttpTask task = new HttpTask();
		task.setAsyncNum(asyncNum);
		task.setUrl(url);
		task.setHttpMethod(httpMethod);
		// With null params, no common fields or token are added; loadData(HttpTask) then uses an
		// empty RequestParams.
		if (requestParams != null) {
			requestParams.addQueryStringParameter("requesttime", System.currentTimeMillis() + "");
			requestParams.addQueryStringParameter("Channel", "Android");
			if (GlobalState.isLogin) {
				// When isLogin is true, getTechnician() must not return null, or this line
				// throws.
				requestParams.addQueryStringParameter("stamp", GlobalState.getTechnician().getUserGuid()+"");
				requestParams.addQueryStringParameter("mobile", GlobalState.phoneNo+"");
			}
			List<NameValuePair> parames = requestParams.getQueryStringParams();
			RequestParams tokenParams = null;
			// For POST, every signed query parameter is copied into a new body, and the task gets
			// only that body. For example, POST a=1 sends a, requesttime, Channel and token as
			// body fields, while GET sends them all as query fields.
			if (HttpRequest.HttpMethod.POST == httpMethod) {
				tokenParams = new RequestParams();
			}
			HashMap<String, String> signParam = new HashMap<String, String>();
			// The URL is signed with https replaced by http, so both schemes give the same token.
			// Names are lowercased, so "UserId=5" is signed as "userid" to "5", and a pair with a
			// null name or value is neither signed nor copied.
			signParam.put("url", url.replace("https://", "http://"));
			if (parames != null) {
				for (NameValuePair param : parames) {
					if (param.getName() != null && param.getValue() != null) {
						signParam.put(param.getName().toLowerCase(), param.getValue());
						if (tokenParams != null) {
							tokenParams.addBodyParameter(param.getName(), param.getValue());
						}
					}
				}
			}
			try {
				String signResult = null;
				// The signing key is the session's prefKeys.sign after login, and a fixed constant
				// before it.
				if (GlobalState.isLogin) {
					Logger.logInfo("Login");
					signResult = SignUtils.getSignature(signParam, GlobalState.prefKeys.sign);
				} else {
					Logger.logInfo("changeword");
					signResult = SignUtils.getSignature(signParam, "SIGN_SECRET_PLACEHOLDER");
				}
				if (tokenParams != null) {
					tokenParams.addBodyParameter("token", signResult);
				} else {
					requestParams.addQueryStringParameter("token", signResult);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (tokenParams != null) {
				task.setReqeustParams(tokenParams);
			} else {
				task.setReqeustParams(requestParams);
			}

		}
		task.setShowDialog(showDialog);
		task.setReqeustCancelable(reqeustCancelable);
		loadData(task);
	}

	/**
	 * Callable directly with a prebuilt task; this path skips the network check, the common
	 * parameters and signing.
	 */
	public void loadData(final HttpTask task) {
		if (task.getReqeustParams() == null) {
			task.setReqeustParams(new RequestParams());
		}
		if (task.isShowDialog()) {
			Dialog loadingDialog = createLoadingDialog();
			// A cancelable dialog can be dismissed by the user; the callbacks then find it not
			// showing and skip handleResponse, so that response never reaches userDoInUI.
			if (task.isReqeustCancelable()) {
				loadingDialog.setCancelable(true);
			} else {
				loadingDialog.setCancelable(false);
			}
			task.setLoadingDialog(loadingDialog);
			currentLoadingDialog = loadingDialog;
			loadingDialog.show();
		}
		httpHandler = httpUtils.send(task.getHttpMethod(), task.getUrl(), task.getReqeustParams(), new RequestCallBack<Object>() {
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				task.setSuccess(true);
				task.setResopnseInfo(responseInfo);
				try {
					// With a dialog, the response is handled only while the dialog is still
					// showing; cancelling the dialog drops the response.
					if (task.isShowDialog()) {
						if (task.getLoadingDialog() != null && task.getLoadingDialog().isShowing()) {
							task.getLoadingDialog().cancel();
							handleResponse(task);
						}
					} else {
						handleResponse(task);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				try {
					task.setSuccess(false);
					task.setHttpException(error);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// The cause picks the message: UnknownHostException means no usable network,
					// ConnectTimeoutException a connect timeout, SocketTimeoutException a slow
					// server, and anything else a general error. Each case shows a toast and
					// records an AppError.
					if (task.getHttpException().getCause() instanceof java.net.UnknownHostException) {
						showToast("您连接的不是有效的网络");
						reportApiError(task.getUrl(), "不是有效的网络", null);
					} else if (task.getHttpException().getCause() instanceof ConnectTimeoutException) {
						showToast("网络连接超时");
						reportApiError(task.getUrl(), "网络超时", null);
					} else if (task.getHttpException().getCause() instanceof SocketTimeoutException) {
						showToast("服务器繁忙，请重试");
						reportApiError(task.getUrl(), "服务器响应超时", null);
					} else {
						showToast("网络异常");
						if (error != null) {
							reportApiError(task.getUrl(), "网络异常", error);
						} else {
							reportApiError(task.getUrl(), "未知网络异常", null);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (task.isShowDialog()) {
						if (task.getLoadingDialog() != null && task.getLoadingDialog().isShowing()) {
							task.getLoadingDialog().cancel();
							task.getLoadingDialog().dismiss();
							// On failure the task gets no ResponseInfo, so unless one was set
							// earlier, userDoInUI gets null data and a null result with isSuccess
							// false.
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
	 * Takes the path after the first marker found. For example, ".../TechApi/Order/List" gives
	 * "Order/List" and the title "Order/List接口异常". A URL ending right at the marker makes index 1
	 * throw; the exception is caught, and nothing is saved.
	 */
	private void reportApiError(String erroApi, String erroText, HttpException e) {
		try {
			if (erroApi.contains("ShopsWebAPI")) {
				apiName = erroApi.split("ShopsWebAPI/")[1];
			} else if (erroApi.contains("TuHuShopAPI")) {
				apiName = erroApi.split("TuHuShopAPI/")[1];
			} else if (erroApi.contains("TechApi")) {
				apiName = erroApi.split("TechApi/")[1];
			}
			// Without an exception only the error text is recorded
			String detail = e != null ? e.getExceptionCode() + "; " + e.getMessage() + "; " + e.toString() : erroText;
			AppError appError = new AppError(apiName + "接口异常", detail);
			appError.save();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * optString returns "" for a missing key, so msg and code are never null when an ApiResult
	 * exists.
	 */
	public class ApiResult {
		public JSONObject data;
		public String msg;
		public String code;
	}

	private void handleResponse(final HttpTask task) {
		Logger.logInfo(task.getLogString());

		JSONObject data = null;
		Object response = null;
		ApiResult result = null;
		int asyncNum = task.getAsyncNum();
		ResponseInfo<Object> responseInfo = task.getResponseInfo();
		if (responseInfo != null) {
			response = responseInfo.result;
			if (response != null) {
				// Only String bodies are parsed. Any other type, or text that isn't valid JSON,
				// reaches userDoInUI with a null result.
				if (response instanceof String) {
					try {
						data = new JSONObject(response.toString());
						result = new ApiResult();
						result.data = data;
						result.msg = data.optString("Msg");
						result.code = data.optString("Code");
						// Code 10005: the account was logged in elsewhere
						if (result.code.equals("10005")) {
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setCancelable(false);
							builder.setTitle("您的账号异地登录");
							builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(BaseActivity2.this, LoginActivityNew.class);
									startActivity(intent);
									// Finishes every registered activity except login screens and
									// those already finishing, leaving the new login screen open.
									for (Activity temp : GlobalState.activities) {
										if (!temp.isFinishing() && !(temp instanceof LoginActivityNew)) {
											temp.finish();
										}
									}


								}
							});
							builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Exiting finishes all activities, clears the login flag and
									// blanks the stored password, so the next start needs a new
									// login.
									GlobalState.finishAll();
									GlobalState.isLogin = false;
									PreferenceUtils.setString(BaseActivity2.this, "password", "", "TUHU_TECHNICIAN");

								}
							});
							builder.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Exceptions thrown by the subclass are caught and printed here, so they don't escape the
		// HTTP callback.
		try {
			userDoInUI(asyncNum, response, task, result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * asyncNum tells which request this is, data is the raw result (null on failure), and result
	 * is null unless the body was JSON text.
	 */
	public abstract void userDoInUI(int asyncNum, Object data, HttpTask task, ApiResult result);

	/**
	 * Both toast methods share one Toast, so a new message replaces the text and duration of the
	 * current one.
	 */
	public void showToast(String toastText) {
		if (toast == null) {
			toast = Toast.makeText(this, toastText, Toast.LENGTH_SHORT);
		} else {
			toast.setText(toastText);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		// Centred on screen with a 10-pixel vertical offset.
		toast.setGravity(Gravity.CENTER, 0, 10);
		toast.show();
	}

	public void showLongToast(String toastText) {
		if (toast == null) {
			toast = Toast.makeText(this, toastText, Toast.LENGTH_LONG);
		} else {
			toast.setText(toastText);
			toast.setDuration(Toast.LENGTH_LONG);
		}
		toast.setGravity(Gravity.CENTER, 0, 10);
		toast.show();
	}

	private Dialog createLoadingDialog() {
		return new ProgressHudDialog(this, "加载中...", false, true, null, false);
	}

	/**
	 * A new Action is built on each call; onStart and onStop each build their own for start and
	 * end.
	 */
	public Action getIndexApiAction() {
		Thing object = new Thing.Builder().setName("NewBase Page").setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();
		return new Action.Builder("http://schema.org/ViewAction").setObject(object).setActionStatus("http://schema.org/CompletedActionStatus").build();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The client is connected before indexing starts; onStop ends indexing and then
		// disconnects, in the reverse order.
		googleApiClient.connect();
		AppIndex.AppIndexApi.start(googleApiClient, getIndexApiAction());
	}

	protected abstract void initViews();

	protected abstract void initData();

	protected abstract void initListeners();

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// IsEmployee is always written, so onCreate's containsKey check succeeds; the other
		// TEMPVAR keys are written only for shop employees.
		outState.putBoolean("IsEmployee", GlobalState.isShopEmployee);
		if (GlobalState.isShopEmployee) {
			outState.putString("TEMPVAR_ShopID", GlobalState.prefKeys.shopId);
			outState.putString("TEMPVAR_EmployeeID", GlobalState.prefKeys.employeeId);
			outState.putString("TEMPVAR_ShopName", GlobalState.prefKeys.shopName);
			outState.putInt("TEMPVAR_ShopType", GlobalState.prefKeys.shopType);
			outState.putString("TEMPVAR_sign", GlobalState.prefKeys.sign);

			outState.putString("TEMPVAR_EmployeeInfo", GlobalState.prefKeys.employeeNameId);
			outState.putString("TEMPVAR_EmailAddress", GlobalState.prefKeys.username);
			outState.putString("TEMPVAR_EmployeeNo", GlobalState.prefKeys.employeeNo);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// onResume and onPause both record this activity as the current one.
		ActivityTracker.getsInstance().setCurrentActivity(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		ActivityTracker.getsInstance().setCurrentActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppIndex.AppIndexApi.end(googleApiClient, getIndexApiAction());
		googleApiClient.disconnect();
	}

	@Override
	protected void onDestroy() {
		// Dismissing the last loading dialog before super.onDestroy keeps it from outliving its
		// window.
		if (httpHandler != null) {
			httpHandler.cancel();
		}
		if (currentLoadingDialog != null && currentLoadingDialog.isShowing()) {
			currentLoadingDialog.dismiss();
		}
		super.onDestroy();
		// Removal happens after super.onDestroy, so the activity stays in GlobalState.activities
		// until the very end of destruction.
		GlobalState.removeActivity(this);
	}

	/**
	 * 状态栏颜色
	 */
	public void setTitleBarColor(View colorView, int color) {
		// Gives the view the status-bar height. From API 19 on, the status bar becomes translucent
		// and the view is shown to fill that space; below 19 the view is hidden. The tint comes
		// from R.color.title_colors.
		try {
			colorView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusHeight(this)));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				setStatusBarTranslucent(true);
				colorView.setVisibility(View.VISIBLE);
			} else {
				colorView.setVisibility(View.GONE);
			}
			StatusBarTintHelper tintHelper = new StatusBarTintHelper(this);
			tintHelper.setStatusBarTintEnabled(true);
			tintHelper.setStatusBarTintResource(R.color.title_colors);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sets or clears only the FLAG_TRANSLUCENT_STATUS bit, using OR or AND-NOT, and keeps the
	 * other window flags.
	 */
	@TargetApi(19)
	private void setStatusBarTranslucent(boolean on) {
		try {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			if (on) {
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
