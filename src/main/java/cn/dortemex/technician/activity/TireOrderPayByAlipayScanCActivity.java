/*
 * Runs an Alipay barcode charge for a tire order and reports the outcome on AlipayResultActivity.
 * onCreate reads the barcode, order number and amount from the intent and sends the pay request.
 * userDoInUI handles the replies: code 1000 is success, other non-2000 codes are failure, and
 * 2000, a null reply or a failed task start a 30-second countdown plus status polling every 5
 * seconds. Each ending goes through navigateToResult, which cancels both handlers, dismisses the
 * loading dialog and finishes; the cancel dialog finishes without a result page.
 */
package cn.dortemex.technician.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.FormatUtil;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.NetworkUtils;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.view.TitleBarHolder;
import cn.dortemex.technician.widget.ProgressHudDialog;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

/**
 * 支付宝条码支付
 */
public class TireOrderPayByAlipayScanCActivity extends BaseActivity {

	@ViewInject(R.id.tv_order_num) TextView orderNumText;
	@ViewInject(R.id.tv_total) TextView totalText;

	private ProgressHudDialog loadingDialog;
	
	private String barcode;
	private String orderNo;
	private double amount;
	
	private String refNo;
	private String buyer;
	private String money;
	/**
	 * Set true on code 1000; lunxun reads it before scheduling another poll.
	 */
	private boolean paySuccess;//支付成功，停止轮询
	/**
	 * Holds the start epoch in ms until an ending overwrites it with the elapsed ms that is sent
	 * as costtime.
	 */
	private long startTime;//交易开始
	/**
	 * Decremented once per second by timeoutRunnable; reaching 0 ends the payment as timed out.
	 */
	private int countdownSeconds = 30;//30秒倒计时
	
	/**
	 * The no-argument Handler binds to the creating thread's Looper, so polls run on the UI
	 * thread.
	 */
	Handler pollHandler = new Handler();
	Runnable pollRunnable = new Runnable() {

		@Override
		public void run() {
			// Sends one status query; the next one is scheduled only when its reply reaches
			// userDoInUI and lunxun runs.
			queryPayStatus();
		}
	};
	
	/**
     * 拦截后退键
     */
	private DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Returning false leaves the key unconsumed, so the dialog's own back handling still
			// runs after the confirm dialog is shown.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN)
				showCancelDialog();

			return false;
		}
	};
	
	/**
	 * 模拟30秒超时
	 */
	Handler timeoutHandler = new Handler();
	Runnable timeoutRunnable = new Runnable() {

		@Override
		public void run() {
			// Counts 30 one-second ticks after the pay request answers "paying" or fails; at zero
			// the costtime is (30 - 0) + "000" = "30000" ms.
			if (countdownSeconds == 0) 
				navigateToResult("", "", amount + "", "支付失败", "交易超时", (30 - countdownSeconds) + "000", false, "订单支付失败超时");
			else {
				// Posted first at 1 s with 30; the 30th run at about 30 s brings it to 0, and the
				// 31st run at about 31 s navigates.
				countdownSeconds--;
				timeoutHandler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keep the screen always on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.tire_order_payment_alipay_bc);
		ViewUtils.inject(this);
		initTitleBar();

		// Without extras, barcode and orderNo stay null and amount 0.0, yet the pay request is
		// still sent.
		if (getIntent().getExtras() != null) {
			barcode = getIntent().getStringExtra("tiaoma");
			orderNo = getIntent().getExtras().getString("orderNo");
			amount = getIntent().getExtras().getDouble("amount");
			
			orderNumText.setText(orderNo);
			totalText.setText(FormatUtil.formatPrice(amount));
		}

		// The charge starts as soon as the screen opens, with no user action.
		startPayRequest();
	}
	
	/**
	 * 开始支付
	 */
	private void startPayRequest() {
		// Reset here so costtime counts from this request, not from onCreate.
		startTime = System.currentTimeMillis();
		if (NetworkUtils.checkNet(this)) {
			// The dialog is created once and reused by later polls, which only change its message.
			if (loadingDialog == null)
				loadingDialog = createLoadingDialog();
			loadingDialog.show();
			
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("orderNo", orderNo);
			params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
			params.addQueryStringParameter("tiaoma", barcode);
			params.addQueryStringParameter("money", amount + "");
			// Request code 0 routes the reply to the barcode-payment branch of userDoInUI.
			loadData(0, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.tiaomaPay, params, true, false);
		} else {
    		// With no network the elapsed time is close to zero.
    		startTime = System.currentTimeMillis() - startTime;
    		navigateToResult("", "", amount + "", "支付失败", "网络连接不可用，请检查网络", startTime + "", false, "订单支付失败未超时");
		}
	}
	
	/**
	 * 轮询支付结果
	 */
	private void queryPayStatus() {
		if (NetworkUtils.checkNet(this)) {
			if (loadingDialog != null)
				loadingDialog.setMessage("等待支付中...");
			
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("orderNo", orderNo);
			params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
			// Request code 1 routes the reply to the trade-query branch; orderNo and shopId alone
			// identify the trade.
			loadData(1, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.queryTradeStatus, params, false, false);
		} else {
    		startTime = System.currentTimeMillis() - startTime;
    		navigateToResult("", "", amount + "", "支付失败", "网络连接不可用，请检查网络", startTime + "", false, "订单支付失败未超时");
		}
	}

	@Override
	public void userDoInUI(int requestCode, Object obj, HttpTask task, ApiResponse response) {
		
		if (requestCode == 0) {// 条码支付
			if (task.isSuccess()) {
				if (response != null) {
					// 1000 means paid, 2000 means the buyer is still paying, any other code is a
					// failure with the server's Msg.
					if (response.json.optInt("Code") == 1000) {// 支付成功
						showToast("收款成功！");
						paySuccess = true;
    		    		// Without a Data object there is no navigation: the toast shows and the
    		    		// dialog closes, but the screen stays and no poll is scheduled.
    		    		if (response.json.optJSONObject("Data") != null) 
    		    			handlePaySuccess(response.json.optJSONObject("Data"));// 已结束流程
	
    		    		dismissDialog(loadingDialog);
					} else if (response.json.optInt("Code") == 2000) {//支付中
						// The 30-second timeout starts when the pay request answers 2000, and also
						// when the pay request fails and goes to polling.
						timeoutHandler.postDelayed(timeoutRunnable, 1000);
						queryPayStatus();// 轮询查询
					} else {
						startTime = System.currentTimeMillis() - startTime;
			    		navigateToResult("", "", amount + "", "支付失败", response.json.optString("Msg"), startTime + "", false, "订单支付失败未超时");
					}
				} else {
					// A null reply is treated as still pending, not as a failure.
					timeoutHandler.postDelayed(timeoutRunnable, 1000);
		    		queryPayStatus();// 轮询查询
				}
			} else {
				// A failed request is also treated as pending and handed to polling.
				timeoutHandler.postDelayed(timeoutRunnable, 1000);
	    		queryPayStatus();// 轮询查询
			}
		} else if (requestCode == 1) {// 交易结果查询
			if (task.isSuccess()) {
				if (response != null) {
					if (response.json.optInt("Code") == 1000) {// 支付成功
						showToast("收款成功！");
						paySuccess = true;
    		    		if (response.json.optJSONObject("Data") != null) 
    		    			handlePaySuccess(response.json.optJSONObject("Data"));// 已结束流程
	
    		    		dismissDialog(loadingDialog);
					} else if (response.json.optInt("Code") == 2000) {//支付中
						paySuccess = false;
			    		// Polls every 5 seconds until success, a failure code or the countdown's
			    		// timeout ending.
			    		lunxun();// 轮询查询
					} else {
						paySuccess = false;
						startTime = System.currentTimeMillis() - startTime;
			    		navigateToResult("", "", amount + "", "支付失败", response.json.optString("Msg"), startTime + "", false, "订单支付失败未超时");
					}
				} else {
					paySuccess = false;
		    		lunxun();// 轮询查询
				}
			} else {
				paySuccess = false;
	    		lunxun();// 轮询查询
			}
		}

	}
	
	/**
	 * 处理收款成功
	 */
	private void handlePaySuccess(JSONObject data) {
		refNo = data.optString("refNo");
		buyer = data.optString("buyer");
		money = data.optString("money");
		// For example, a start of 1000 and a now of 13500 give a costtime of "12500".
		startTime = System.currentTimeMillis() - startTime;
		navigateToResult(refNo, buyer, money, "支付成功", "付款成功", startTime + "", true, "订单支付成功未超时");
	}
	
	/**
	 * 到结果页
	 */
	private void navigateToResult(String refNo, String buyer, String money, String result, String msg, String costtime, boolean payResult, String info) {
		// Removing both callbacks first means no later tick or poll can run after this screen
		// finishes.
		timeoutHandler.removeCallbacks(timeoutRunnable);
		pollHandler.removeCallbacks(pollRunnable);
		dismissDialog(loadingDialog);
		
		Intent intent = new Intent(TireOrderPayByAlipayScanCActivity.this, AlipayResultActivity.class);
		intent.putExtra("refNo", refNo);
		intent.putExtra("buyer", buyer);
		intent.putExtra("money", money);
		intent.putExtra("orderNo", orderNo);
		intent.putExtra("result", result);
		intent.putExtra("msg", msg);
		intent.putExtra("tiaoma", barcode);
		intent.putExtra("costtime", costtime);
		intent.putExtra("payResult", payResult);
		intent.putExtra("info", info);
		// The payer extra from the launching intent is forwarded, with "" when it is absent.
		intent.putExtra("payer", getIntent().getExtras().getString("payer", ""));
		startActivity(intent);
		finish();
		UiHelper.openTransparent(this);
	}
	
	/**
	 * 开启下次轮询
	 */
	public void lunxun() {
		// Once success is seen, no further poll is posted.
		if (!paySuccess) 
			pollHandler.postDelayed(pollRunnable, 5000);
	}

	@Override
	protected void onDestroy() {
		// Cleanup runs whatever the state of the dialog or handlers, and errors are only printed.
		try {
			dismissDialog(loadingDialog);
			pollHandler.removeCallbacks(pollRunnable);
			timeoutHandler.removeCallbacks(timeoutRunnable);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}
	
	private void initTitleBar() {
		TitleBarHolder holder = new TitleBarHolder(findViewById(R.id.view_title_bar_ref));
		holder.titleText.setVisibility(View.VISIBLE);
		holder.titleText.setText("交易中...");
		
		setTitleBarColor(holder.statusBar, R.color.head_colors);
	}
	
	private ProgressHudDialog createLoadingDialog() {
		// Attaching backKeyListener makes the back key ask for confirmation instead of silently
		// leaving the payment.
		ProgressHudDialog dialog = new ProgressHudDialog(this, "交易中，请稍等...", false, false, null, false);
		dialog.setOnKeyListener(backKeyListener);
		return dialog;
	}

	/**
	 * Handles a null dialog and a dialog that was never shown or is already dismissed.
	 */
	private static void dismissDialog(Dialog d) {
		if (d != null && d.isShowing()) 
			d.dismiss();
	}
	
	protected void showCancelDialog() {
		
		new AlertDialogBuilder(this).builder().setTitle("确认取消收款吗？")
				.setNegativeButton("否")
				.setPositiveButton("是", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirming stops both loops and closes this screen without opening the
						// result page.
						timeoutHandler.removeCallbacks(timeoutRunnable);
						pollHandler.removeCallbacks(pollRunnable);
						dismissDialog(loadingDialog);
						
						finish();
					}
				})
				.show();
	}

}
