/*
 * Base class for fragments that send signed HTTP requests and pass the reply to a subclass.
 * loadData with parameters stamps the query, signs it together with the url, moves the pairs into
 * a POST body when needed, and hands an HttpTask to loadData(HttpTask). That method can show a
 * loading dialog and sends through the shared HttpUtils. handleResponse parses JSON into
 * ResponseResult, opens a re-login dialog on code 10005 and then calls userDoInUI. The code reads
 * and writes login flags and keys in GlobalState.
 */
package cn.dortemex.technician.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.Toast;

import cn.dortemex.technician.activity.LoginActivityNew;
import cn.dortemex.technician.model.AppError;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.NetworkUtils;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.SignUtils;
import cn.dortemex.technician.widget.ProgressHudDialog;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment {

	/**
	 * Kept so that a new message replaces the text of the toast on screen instead of queueing
	 * another toast.
	 */
	private Toast toast = null;
	/**
	 * 请求网络的类
	 */
	HttpUtils httpUtils;
	/**
	 * Only the most recent loading dialog is remembered, and onDestroy dismisses it.
	 */
	private Dialog currentLoadingDialog;

	public BaseFragment() {
		// 请求网络的类
		httpUtils = GlobalState.getGlobalHttpUtils();
	}

	// ------------------网络请求--------------------------

	/**
	 * 获取服务器数据
	 * 
	 * @param asyncNum
	 * @param httpMethod
	 * @param url
	 * @param requestParams
	 * @param showDialog
	 * @param isCancelable
	 */
	public void loadData(int asyncNum, HttpMethod httpMethod, String url,
			RequestParams requestParams, boolean showDialog,
			boolean isCancelable) {
		// When offline, only a toast appears: no task is built and userDoInUI is never called.
		if (!NetworkUtils.checkNet(getActivity())) {

			showToast("您的网络已断开");
		} else {
			HttpTask task = new HttpTask();
			task.setAsyncNum(asyncNum);
			task.setUrl(url);
			task.setHttpMethod(httpMethod);
			// With null requestParams, nothing is stamped or signed; loadData(task) then sends an
			// empty RequestParams.
			if (requestParams != null) {
				// The timestamp goes into the signed map, so two otherwise identical requests
				// carry different tokens.
				requestParams.addQueryStringParameter("requesttime", ""
						+ System.currentTimeMillis());
				requestParams.addQueryStringParameter("Channel", "Android");
				// stamp and mobile are added only while isLogin is set.
				if (GlobalState.isLogin) {
					requestParams.addQueryStringParameter("stamp", ""
							+ GlobalState.getTechnician().getUserGuid());
					requestParams.addQueryStringParameter("mobile", ""
							+ GlobalState.phoneNo);
				}
				// Read after all stamping, so the signature covers requesttime, Channel and, when
				// logged in, stamp and mobile.
				List<NameValuePair> params = requestParams
						.getQueryStringParams();
				// POST 请求的参数放入请求体
				RequestParams params2 = null;
				if (HttpMethod.POST == httpMethod) {
					params2 = new RequestParams();
				}
				Map<String, String> orginParam = new HashMap<>();
				orginParam.put("url", url.replace("https://", "http://"));

				if (params != null) {
					for (NameValuePair param : params) {
						if (param.getName() != null
								&& param.getValue() != null) {
							// Only the signing map uses lower-cased names, and a later pair with
							// the same name overwrites an earlier one there. Pairs with a null
							// name or value are left out of both the signature and the POST body.
							orginParam.put(param.getName().toLowerCase(),
									param.getValue());
							if (params2 != null) {
								params2.addBodyParameter(param.getName(),
										param.getValue());
							}

						}
					}
				}

				// If getSignature throws IOException, no token is added and the request still goes
				// out.
				try {
					String token = null;
					if (GlobalState.isLogin) {
						Logger.logInfo("Login");
						// These fragments sign with the shop key; all other fragments sign with
						// the technician's key, GlobalState.sign.
						if (this instanceof ShopEmployeeOrderOfDayFragment
								|| this instanceof ShopEmployeeOrderOfMonthFragment
								|| this instanceof WelcomingListFragment
								|| this instanceof ServiceOrderListFragment
								|| this instanceof TireOrderDetailBasicInfoFragment
								|| this instanceof TireOrderDetailCostInfoFragment
								|| this instanceof TireOrderDetailProductInfoFragment
								|| this instanceof TireOrderDetailUserInfoFragment
								|| this instanceof BeautyOrderListFragment
								|| this instanceof TireOrderBackingFragment
								|| this instanceof TireOrderHasErrorFragment
								|| this instanceof TireOrderListInstallingFragment
								|| this instanceof TireOrderListNewOrderFragment
								|| this instanceof TireOrderListSettlementedFragment
								|| this instanceof TireOrderListUnCheckedFragment
								|| this instanceof TireOrderListWaitInstallFragment
								|| this instanceof TireOrderNeedBackByFastFragment
								|| this instanceof TireOrderNeedBackByTuHuFragment
								|| this instanceof TireOrderNeedBackListFragment
								|| this instanceof TireOrderNeedBackOldOrderFragment
								|| this instanceof TireOrderWaitBackFragment
								|| this instanceof TireOrderWaitBackNewFragment
								|| this instanceof ShopInventoryTaskDetailsFragment
								|| this instanceof ServiceIndicatorsFragment
								|| this instanceof ServiceIndicatorsCommentFragment
								|| this instanceof ServiceIndicatorsServiceCountFragment
								|| this instanceof PerformanceIndicatorsFragment
								) {
							token = SignUtils.getSignature(orginParam,
									GlobalState.PrefKeys.sign);
						} else {
							token = SignUtils.getSignature(orginParam,
									GlobalState.sign);
						}

					} else {
						Logger.logInfo("changeword");
						// Without a login, the signature uses a fixed constant key instead of a
						// per-user key.
						token = SignUtils.getSignature(orginParam,
								"YOUR_SIGN_SECRET");
					}

					// A POST carries the token in its body, any other method carries it in the
					// query string.
					if (params2 != null) {
						params2.addBodyParameter("token", token);
					} else {
						requestParams.addQueryStringParameter("token", token);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (params2 != null) {
					// For a POST, the original query RequestParams is replaced, so every pair
					// travels only in the body.
					task.setReqeustParams(params2);
				} else {
					task.setReqeustParams(requestParams);
				}
			}
			task.setShowDialog(showDialog);
			task.setReqeustCancelable(isCancelable);
			loadData(task);
		}
	}

	/**
	 * Can also be called with a ready-made task. Missing params are replaced with an empty set
	 * before sending.
	 */
	public void loadData(final HttpTask task) {
		if (task.getReqeustParams() == null) {
			task.setReqeustParams(new RequestParams());
		}
		if (task.isShowDialog()) {
			Dialog dialog = createLoadingDialog();
			// Whether the user can cancel the dialog follows the task flag. The dialog is stored
			// on the task so the callbacks can close it.
			if (task.isReqeustCancelable()) {
				dialog.setCancelable(true);
			} else {
				dialog.setCancelable(false);
			}
			task.setLoadingDialog(dialog);
			currentLoadingDialog = dialog;
			dialog.show();
		}
		httpUtils.send(task.getHttpMethod(), task.getUrl(),
				task.getReqeustParams(), new RequestCallBack<Object>() {
					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						task.setSuccess(true);
						task.setResopnseInfo(responseInfo);
						try {
							// With a dialog requested, the reply goes to handleResponse only while
							// that dialog is still showing. If the user cancelled it, userDoInUI
							// is not called for this task.
							if (task.isShowDialog()) {
								if (task.getLoadingDialog() != null
										&& task.getLoadingDialog().isShowing()) {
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
					public void onFailure(HttpException e, String s) {
						try {
							task.setSuccess(false);

							task.setHttpException(e);

						} catch (Exception e1) {
							e1.printStackTrace();
						}

						try {
							// Sorts failures by the exception's cause: unknown host, connect
							// timeout, socket timeout, or anything else. Each case gets its own
							// toast and log text.
							if (task.getHttpException().getCause() instanceof UnknownHostException) {
								// 不是有效的网络
								showToast("您连接的不是有效的网络");
								saveErrorLog(task.getUrl(), "不是有效的网络", null);
							} else if (task.getHttpException().getCause() instanceof ConnectTimeoutException) {
								// 网络连接超时
								showToast("网络连接超时");
								saveErrorLog(task.getUrl(), "网络超时", null);
							} else if (task.getHttpException().getCause() instanceof SocketTimeoutException) {
								// 网络异常
								showToast("网络异常");
								saveErrorLog(task.getUrl(), "服务器响应超时", null);
							} else {
								showToast("网络异常");
								if (e != null) {
									// saveErrorLog stores a record only when given an exception,
									// so only this branch can save one; the branches that pass
									// null show just the toast.
									saveErrorLog(task.getUrl(), "网络异常", e);
								} else {
									saveErrorLog(task.getUrl(), "未知网络异常", null);
								}

							}

						} catch (Exception e1) {
							e1.printStackTrace();
						}

						try {
							// Same gate as onSuccess: handleResponse runs when no dialog was
							// requested or the dialog is still up, and the task reports success
							// false.
							if (task.isShowDialog()) {
								if (task.getLoadingDialog() != null
										&& task.getLoadingDialog().isShowing()) {
									task.getLoadingDialog().cancel();
									task.getLoadingDialog().dismiss();
									handleResponse(task);
								}
							} else {
								handleResponse(task);
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				});
	}

	private void saveErrorLog(String url, String content, HttpException e) {
		try {
			// The record name is the url part after "ShopsWebAPI/", e.g.
			// ".../ShopsWebAPI/Order/List" gives "Order/List". A url without that segment throws
			// here, the exception is caught, and nothing is saved.
			String appName = url.split("ShopsWebAPI/")[1];
			if (e != null) {
				new AppError(appName + "接口异常", e.getExceptionCode() + "; "
						+ e.getMessage() + "; " + e.toString()).save();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Only a String result is parsed. A non-String result, a null result or invalid JSON leaves
	 * responseResult null, but userDoInUI is still called with the raw result.
	 */
	private void handleResponse(HttpTask task) {
		ResponseResult responseResult = null;
		Logger.logInfo(task.getLogString());
		int asyncNum = task.getAsyncNum();
		ResponseInfo responseInfo = task.getResponseInfo();
		Object result = null;
		if (responseInfo != null) {
			result = responseInfo.result;
			if (result != null && result instanceof String) {
				try {

					JSONObject json =  new JSONObject(result.toString());
					responseResult = new ResponseResult();
					responseResult.json = json;
					responseResult.message = json.optString("Msg");
					// optString gives "" for a missing Code, so the equals check below cannot hit
					// a null.
					responseResult.code = json.optString("Code");
					// Code 10005 opens a dialog that cannot be dismissed without choosing a
					// button; userDoInUI still runs right after the dialog is shown.
					if (responseResult.code.equals("10005")) {

						AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
						dialog.setCancelable(false);
						dialog.setTitle("您的账号异地登录，");
						dialog.setPositiveButton("重新登录",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										Intent intent = new Intent(getActivity(),
												LoginActivityNew.class);
										startActivity(intent);
										// Opens the login screen and then finishes every other
										// activity in GlobalState.activities that is not already
										// finishing.
										for (Activity a : GlobalState.activities) {
											if (!a.isFinishing() && !(a instanceof LoginActivityNew)) {
												a.finish();
											}
										}
									}
								});

						dialog.setNegativeButton("退出", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// Quitting finishes all activities, clears the login flag and
								// blanks the stored password in the TUHU_TECHNICIAN preferences.
								GlobalState.finishAll();
								GlobalState.isLogin = false;
								PreferenceUtils.setString(
										getActivity(),
										"password",
										"",
										"TUHU_TECHNICIAN");
							}
						});
						dialog.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		try {
			// Exceptions thrown by the subclass handler are printed here and do not reach the HTTP
			// callback.
			userDoInUI(asyncNum, result, task, responseResult);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * responseInfo is the raw result and is null when no response came back. responseResult is
	 * null unless the result was a JSON string; on failure the task holds the HttpException.
	 */
	public abstract void userDoInUI(int asyncNum, Object responseInfo,
			HttpTask task, ResponseResult responseResult);

	public void showToast(String msg) {
		// Does nothing once the fragment is detached, because a Toast needs a Context.
		if (getActivity() != null) {
			if (toast == null) {
				toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
			} else {
				toast.setText(msg);
			}
			toast.setGravity(Gravity.CENTER, 0, 10);
			toast.show();
		}
	}


	/**
	 * 创建加载dialog
	 * 
	 * @return
	 */
	private Dialog createLoadingDialog() {
		// Needs an attached activity for its Context; the arguments are passed straight to
		// ProgressHudDialog.
		return new ProgressHudDialog(getActivity(), "加载中...", false, true,
				null, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPause so the analytics agent sees each resume and pause of the hosting
		// activity.
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onDestroy() {
		// Closing a dialog that is still showing here keeps it from outliving the fragment.
		if (currentLoadingDialog != null && currentLoadingDialog.isShowing()) {
			currentLoadingDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * One parsed reply: the whole JSON object plus its Msg and Code strings, which are "" when the
	 * key is missing.
	 */
	public class ResponseResult {
		public JSONObject json;
		public String message;
		public String code;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each of sign, email and shopId is copied into GlobalState only when the saved bundle
		// contains that key.
		if (savedInstanceState != null) {
			Logger.logError("BaseFragment", "onCreate 恢复数据");

			String sign = null;
			String email = null;
			String shopId = null;
			if (savedInstanceState.containsKey("sign")) {
				sign = savedInstanceState
						.getString("sign");
				GlobalState.sign = sign;
			}
			if (savedInstanceState.containsKey("email")) {
				email = savedInstanceState
						.getString("email");
				GlobalState.email = email;
			}
			if (savedInstanceState.containsKey("shopId")) {
				shopId = savedInstanceState
						.getString("shopId");
				GlobalState.shopId = shopId;
			}

			// The flag is restored only when both the sign and the shop id were present.
			if (sign != null && shopId != null) {
				GlobalState.isLogin = true;
			}
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
