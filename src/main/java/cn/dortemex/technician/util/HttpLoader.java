/*
 * Sends HTTP requests through the shared xUtils HttpUtils and passes each outcome to one
 * registered ResultCallback. The parameter overload of loadData adds time, channel and login
 * fields, signs them into a token and packs everything into an HttpTask. The task overload can
 * show a loading dialog and then sends the request. Both response callbacks record the outcome on
 * the task, log failures as AppError through reportError, and hand the task to deliverResult,
 * which parses a JSON body, handles code 10005 and calls the listener. Context and listener are
 * shared fields, so whoever set them last receives later results.
 */
package cn.dortemex.technician.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import cn.dortemex.technician.activity.DateVActivity;
import cn.dortemex.technician.activity.EmployeeDispatchActivity;
import cn.dortemex.technician.activity.LoginActivityNew;
import cn.dortemex.technician.activity.ShopCommentListActivity;
import cn.dortemex.technician.activity.ShopCommentReplyActivityNew;
import cn.dortemex.technician.activity.ShopEmployeeOrderSummaryActivity;
import cn.dortemex.technician.activity.ShopEmployeePerformanceActivity;
import cn.dortemex.technician.model.AppError;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.widget.ProgressHudDialog;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpLoader {

	public HttpUtils httpUtils = GlobalState.getGlobalHttpUtils();
	private static HttpLoader instance;

	private String apiName;
	private Context context;
	/**
	 * Holds one listener for every task sent through this loader, so callers tell results apart by
	 * asyncNum. It is read at delivery time, so a listener set after sending still gets the
	 * result.
	 */
	private ResultCallback loadListener;

	public HttpLoader(Context context) {
		super();
		this.context = context;

	}

	/**
	 * The first call creates the instance. Every call reuses that instance and makes the passed
	 * context the one it uses.
	 */
	public static HttpLoader getInstance(Context context) {
		if (instance == null) {
			instance = new HttpLoader(context);
		}
		instance.context = context;
		return instance;
	}

	public void loadData(final int asyncNum, HttpMethod method, String url,
			RequestParams params, boolean isShowDialog, boolean isCanceledOnTouchOutside) {

		// With no network a toast is shown and nothing is sent, so the listener is never called
		// for this request.
		if (!NetworkUtils.checkNet(context)) {

			ToastUtil.show(context, "您的网络已断开", 200);

		} else {

			final HttpTask task = new HttpTask();
			task.setAsyncNum(asyncNum);
			task.setUrl(url);
			task.setHttpMethod(method);

			// When params is null nothing is added or signed, and loadData(task) substitutes empty
			// params.
			if (params != null) {

				// These are added before signing, so they are part of the signed set.
				params.addQueryStringParameter("requesttime", System.currentTimeMillis() + "");
				params.addQueryStringParameter("Channel", "Android");

				// 自动登陆，首次启动
				if (GlobalState.isLogin) {
					params.addQueryStringParameter("stamp",
							GlobalState.getTechnician().getUserGuid() + "");

					params.addQueryStringParameter("mobile", GlobalState.phoneNo + "");
				}

				List<NameValuePair> queryStringParams = params
						.getQueryStringParams();

				// For POST a fresh set replaces params: every query parameter is copied into the
				// body under its original name, and the query-string object is not sent.
				RequestParams paramsPost = null;
				if (HttpMethod.POST == method)
					paramsPost = new RequestParams();

				// The signed map holds the URL with https turned into http, plus each query
				// parameter whose name and value are non-null, keyed by lower-cased name. A later
				// name that lower-cases to an earlier one replaces it in the map.
				HashMap<String, String> parameter = new HashMap<String, String>();
				parameter.put("url", url.replace("https://", "http://"));

				if (queryStringParams != null) {
					for (NameValuePair nvp : queryStringParams) {
						if (nvp.getName() != null && nvp.getValue() != null) {
							parameter.put(nvp.getName().toLowerCase(),
									nvp.getValue());
							if (paramsPost != null) {
								paramsPost.addBodyParameter(nvp.getName(), nvp.getValue());
							}
						}
					}
				}
				try {
					String token = "";
					if (GlobalState.isLogin) {
						Logger.i("Login");
						// While logged in, the listed shop screens sign with prefKeys.sign and all
						// others with GlobalState.sign. Otherwise the fixed key below is used.
						if (context instanceof EmployeeDispatchActivity
								|| context instanceof ShopEmployeePerformanceActivity
								|| context instanceof ShopEmployeeOrderSummaryActivity
								|| context instanceof DateVActivity
								|| context instanceof ShopCommentReplyActivityNew
								|| context instanceof ShopCommentListActivity)
							token = SignUtils.getSignature(parameter,
									GlobalState.prefKeys.sign);
						else
							token = SignUtils.getSignature(parameter,
									GlobalState.sign);
					} else {
						Logger.i("changeword");
						token = SignUtils.getSignature(parameter,
								"YOUR_SIGN_KEY");
					}

					// The token is added after signing, so it is never part of the signed map. If
					// getSignature throws IOException, the request still goes out without a token.
					if (paramsPost != null)
						paramsPost.addBodyParameter("token", token);
					else
						params.addQueryStringParameter("token", token);
				} catch (IOException e) {

					e.printStackTrace();
				}
				if (paramsPost != null)
					task.setReqeustParams(paramsPost);
				else
					task.setReqeustParams(params);
			}

			task.setShowDialog(isShowDialog);
			task.setReqeustCancelable(isCanceledOnTouchOutside);

			loadData(task);
		}

	}

	public void loadData(final HttpTask task) {

		if (task.getReqeustParams() == null) {
			task.setReqeustParams(new RequestParams());
		}

		if (task.isShowDialog()) {
			Dialog loadingDialog = createLoadingDialog();
			if (task.isReqeustCancelable()) {
				loadingDialog.setCancelable(true);
			} else {
				loadingDialog.setCancelable(false);
			}

			task.setLoadingDialog(loadingDialog);
			loadingDialog.show();
		}

		httpUtils.send(task.getHttpMethod(), task.getUrl(),
				task.getReqeustParams(), new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> arg0) {

						task.setSuccess(true);
						task.setResopnseInfo(arg0);

						try {
							// If a dialog was shown but is no longer showing, for example because
							// the user cancelled it, the response is stored on the task but not
							// delivered.
							if (task.isShowDialog()) {
								if (task.getLoadingDialog() != null && task.getLoadingDialog().isShowing()) {
									task.getLoadingDialog().cancel();
									deliverResult(task);
								}
							} else {
								deliverResult(task);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException httpexception,
							String status) {


						try {
							task.setSuccess(false);
							task.setHttpException(httpexception);
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						try {
							// The cause picks the description, and only the generic branch records
							// the exception's code and message.
							if (task.getHttpException().getCause() instanceof UnknownHostException) {

								reportError(task.getUrl(), "不是有效的网络", null);

							} else if (task.getHttpException().getCause() instanceof ConnectTimeoutException) {

								reportError(task.getUrl(), "网络超时", null);
							} else if (task.getHttpException().getCause() instanceof SocketTimeoutException) {

								reportError(task.getUrl(), "服务器响应超时", null);
							} else if (httpexception != null) {

								reportError(task.getUrl(), "网络异常", httpexception);
							} else {
								reportError(task.getUrl(), "未知网络异常", null);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						try {
							// As on success, delivery happens only without a dialog or while it
							// still shows. The listener then sees success false, and a null result
							// unless the task already held a response.
							if (task.isShowDialog()) {
								if (task.getLoadingDialog() != null && task.getLoadingDialog().isShowing()) {
									task.getLoadingDialog().cancel();
									task.getLoadingDialog().dismiss();
									deliverResult(task);
								}
							} else {
								deliverResult(task);
							}
						} catch (Exception e2) {
							e2.printStackTrace();
						}

					}

				});

	}

	/**
	 * Passes the raw result whatever its type, but builds responseData only when the result is a
	 * String that parses as a JSON object. optString returns an empty string for a missing Code,
	 * so the equals check is safe on absent fields.
	 */
	private void deliverResult(HttpTask task) {

		Logger.i(task.getLogString());

		int asyncNum = task.getAsyncNum();
		Object result = null;
		ResponseInfo<Object> responseInfo = task.getResponseInfo();

		ResponseData responseData = null;
		if (responseInfo != null) {
			result = responseInfo.result;
			if (result != null && result instanceof String) {
				try {
					JSONObject json = new JSONObject(result.toString());
					responseData = new ResponseData();
					responseData.json = json;
					responseData.msg = json.optString("Msg");
					responseData.code = json.optString("Code");
					// The prompt does not stop delivery: the listener below is still called with
					// this response.
					if (responseData.code.equals("10005")) {

						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setCancelable(false);
						builder.setTitle("您的账号异地登录，");
						builder.setPositiveButton("重新登录",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										Intent intent = new Intent(context,
												LoginActivityNew.class);
										context.startActivity(intent);
										for (Activity activit : GlobalState.activities) {
											if (!activit.isFinishing()
													&& !(activit instanceof LoginActivityNew))
												activit.finish();
										}
									}
								});
						builder.setNegativeButton("退出",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										// 退出程序
										GlobalState.finishAll();
										
										//释放首次登陆自动登陆的标志位
										GlobalState.isLogin = false;
										
										//清空密码
										PreferenceUtils.setString(context, "password", "", "TUHU_TECHNICIAN");
									}
								});

						builder.show();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		}

		try {

			if (loadListener != null)
				loadListener.userDoInUI(asyncNum, result, task, responseData);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	public void setOnLoadListener(ResultCallback resultCallback) {

		this.loadListener = resultCallback;

	}

	public interface ResultCallback {
		 void userDoInUI(int asyncNum, Object data, HttpTask task, ResponseData responseData);
	}
	
	/**
	 * Non-static inner class, so each instance belongs to an HttpLoader. msg and code come from
	 * the Msg and Code keys, and json is the whole parsed body.
	 */
	public class ResponseData{
		public String msg;
		public String code;
		public JSONObject json;
	}

	/**
	 * Sets apiName to the URL text after the first of the three markers found, checked in order,
	 * so .../TechApi/Order/List gives Order/List. With no marker, apiName keeps whatever an
	 * earlier call stored.
	 */
	private void reportError(String url, String errorTypeDes,
			HttpException exception) {

		try {

			if (url.contains("ShopsWebAPI")) {
				apiName = url.split("ShopsWebAPI/")[1];
			} else if (url.contains("TuHuShopAPI")) {
				apiName = url.split("TuHuShopAPI/")[1];
			} else if (url.contains("TechApi")) {
				apiName = url.split("TechApi/")[1];
			}

			new AppError(apiName + "接口异常", exception != null ? exception.getExceptionCode() + "; "
					+ exception.getMessage() + "; " + exception.toString() : errorTypeDes).save();

		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	private Dialog createLoadingDialog() { 
		return new ProgressHudDialog(context, "加载中...", false, true, null, false);
	}

}
