/*
 * Starts a WeChat app payment for an order. WxPay checks that the installed WeChat supports
 * payment, then runs PrepayOrderTask, which posts the user and order IDs to the server's
 * unified-order endpoint off the main thread. Back on the main thread, the task turns the returned
 * PayInfo into a PayReq and sends it through the shared wxApi. When WeChat cannot pay, a toast
 * says why instead.
 */
package cn.dortemex.technician.pay.wxpay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

public class WxPayHelper {

	/**
	 * Static, so isShowDiolg on any instance changes whether every later PrepayOrderTask shows and
	 * dismisses its progress dialog.
	 */
	private static boolean showDialog = true;

	public void isShowDiolg(Boolean showDiolg) {
		this.showDialog = showDiolg;
	}

	/**
	 * Created by WxPay and reused by PrepayOrderTask.onPostExecute, so WxPay must run before any
	 * task finishes.
	 */
	private static IWXAPI wxApi;

	public static void WxPay(String orderNo, String UID,String PayNo,String Payload,
			Context context,Handler payHandler) {
		
		// A null context does nothing at all, not even a toast.
		if(context!=null){
			wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
			wxApi.registerApp("YOUR_WX_APP_ID");
			// The WeChat app's reported API level must reach this threshold; zero or below means
			// WeChat is absent, and any other value below it is a version that cannot pay.
			boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 570425345;
			if (isPaySupported) {
				new PrepayOrderTask(context,orderNo,PayNo,Payload).execute();// 异步获取订单
				Message msg=new Message();
				// 0x11 is sent as soon as the task is started, before the prepay response arrives.
				msg.what=0x11;
				payHandler.sendMessage(msg);
			} else if (wxApi.getWXAppSupportAPI() <= 0)
				Toast.makeText(context, "该手机暂无微信,请下载最新版本!", Toast.LENGTH_SHORT)
						.show();
			else
				Toast.makeText(context, "该微信版本不支持支付!", Toast.LENGTH_SHORT)
						.show();
		}
	}

	// 网络请求预支付订单
	private static class PrepayOrderTask extends AsyncTask<Void, Void, Object> {

		private ProgressDialog progressDialog;
		private Context context;
		private String orderNo;
		private String userId;
		private String subject;
		private String detail;

		/**
		 * PayNo and Payload arrive as subject and detail; the user ID is read from
		 * GlobalState.shopId at construction.
		 */
		public PrepayOrderTask(Context context, String orderNo,String subject,String detail) {

			this.context = context;
			this.orderNo = orderNo;
			this.subject = subject;
			this.detail = detail;
			userId = GlobalState.shopId;
		}

		@Override
		protected void onPreExecute() {
			if (WxPayHelper.showDialog) {
				progressDialog = ProgressDialog.show(context, "提示",
						"正在获取预支付订单...");
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			if (progressDialog != null && WxPayHelper.showDialog) {
				progressDialog.dismiss();
			}
			try {
				// A null result covers an empty user ID and any failed request, and both show the
				// same retry toast.
				if (result == null) {

					Toast.makeText(context, "微信订单失败，请重试！", Toast.LENGTH_LONG)
							.show();

				} else {
					JSONObject jsonObject = JSON.parseObject(result.toString());
					Logger.logInfo("WXPay","WXPay = "+jsonObject);

					if (jsonObject != null) {

						PayReq req = new PayReq();

						// Only Code "1" together with PayInfo leads to payment; PayInfo is itself
						// a JSON string whose lowercase keys fill the PayReq. A missing Code makes
						// equals throw, which the catch below reports.
						if (jsonObject.getString("Code").equals("1")&&jsonObject.containsKey("PayInfo")) {
							JSONObject jsonObject1 = JSON.parseObject(jsonObject.getString("PayInfo"));

							if(jsonObject1 != null){

								req.appId = jsonObject1.getString("appid");
								req.prepayId = jsonObject1.getString("prepayid");
								req.nonceStr = jsonObject1.getString("noncestr");
								req.packageValue = jsonObject1.getString("package");
								req.sign = jsonObject1.getString("sign");
								req.partnerId = jsonObject1.getString("partnerid");
								req.timeStamp = jsonObject1.getString("timestamp");

								wxApi.registerApp("YOUR_WX_APP_ID");
								wxApi.sendReq(req);

							} else {
								Toast.makeText(context, "微信订单失败，请重试！",
										Toast.LENGTH_LONG).show();
							}

						}else if(jsonObject.containsKey("Message")){
							Toast.makeText(context,
									"微信订单失败!  " + jsonObject.getString("Message"),
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(context, "微信订单失败，请重试！",
								Toast.LENGTH_LONG).show();
					}

				}
			} catch (Exception e) {
				Logger.logInfo("WXPay",e.getMessage());
				Toast.makeText(context, "微信订单失败，请重试！或联系客服！",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Object doInBackground(Void... params) {
			String url = null;
			// 准备要请求的数据
			ResponseStream responseStream = null;
			String result = null;

			try {
				// Without a user ID no request is made and null is returned.
				if (!TextUtils.isEmpty(userId)) {

					String host = ApiConfig.getHost();
					url = String.format(host + "/payinfo/GetUnifiedOrderResult");

					RequestParams requestParams = new RequestParams();
					requestParams.addBodyParameter("UserID", userId);
					requestParams.addBodyParameter("OrderNo", orderNo);
					// sendSync blocks, which is why it runs in doInBackground; any exception
					// leaves result null, and the stream is closed either way.
					responseStream = GlobalState.getGlobalHttpUtils().sendSync(
							HttpRequest.HttpMethod.POST, url, requestParams);
					result = responseStream.readString();
				}
			} catch (Exception e) {
			} finally {
				if (responseStream != null) {
					try {
						responseStream.close();
					} catch (Exception e) {
					}
				}
			}
			return result;
		}
	}
}
