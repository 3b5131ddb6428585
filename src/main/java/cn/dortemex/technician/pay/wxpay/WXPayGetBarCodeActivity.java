/*
 * Takes a customer's payment code, either scanned or typed, and charges the order with one barcode
 * pay request. The pay reply and every status-query reply go to userDoInUI. A pending code or a
 * failed request schedules another query five seconds later. A paid code or a definite failure
 * ends in showResult, which stops the polling, passes the outcome to the result screen and closes
 * this one. onDestroy also stops the polling, so no query fires after the screen is gone.
 */
package cn.dortemex.technician.pay.wxpay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.barcode.CaptureActivity;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.FormatUtil;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;

import com.google.zxing.Result;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * 微信扫码收款：扫描（或输入）顾客的微信付款码，按条码支付收款，支付中每 5 秒查询一次结果，
 * 有结果后到 WXPayScanResultActivity。extras：orderNo、amount、payer。
 */
public class WXPayGetBarCodeActivity extends CaptureActivity {
	private String orderNo;
	private double amount;
	private String barcode;
	/**
	 * Set when the pay request is sent. showResult reports the time since then in milliseconds,
	 * for example 12500 when the result arrives 12.5 seconds later.
	 */
	private long startTime;
	private EditText barcodeEdit;
	/**
	 * Set on the first startPay and never cleared in this class, so later scans and taps on the
	 * pay button are ignored for the rest of this screen's life.
	 */
	private boolean paying;

	/**
	 * Created with the activity on the main thread, so each delayed status query runs there.
	 */
	private Handler pollHandler = new Handler();
	private Runnable pollRunnable = new Runnable() {
		@Override
		public void run() {
			queryPayStatus();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before super.onCreate, which looks up the viewfinder inside it.
		setContentView(R.layout.wxpay_get_barcode);
		super.onCreate(savedInstanceState);
		orderNo = getIntent().getStringExtra("orderNo");
		// A missing amount reads as 0.
		amount = getIntent().getDoubleExtra("amount", 0d);

		TitleBarHolder holder = new TitleBarHolder(findViewById(R.id.view_title_bar_ref));
		holder.titleText.setVisibility(View.VISIBLE);
		holder.titleText.setText("微信扫码收款");
		holder.backLayout.setVisibility(View.VISIBLE);
		holder.backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				UiHelper.finishTransparent(WXPayGetBarCodeActivity.this);
			}
		});
		setTitleBarColor(holder.statusBar, R.color.head_colors);

		((TextView) findViewById(R.id.tv_order_num)).setText(orderNo);
		((TextView) findViewById(R.id.tv_total)).setText(FormatUtil.formatPrice(amount));
		barcodeEdit = (EditText) findViewById(R.id.et_barcode);
		findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = barcodeEdit.getText().toString().trim();
				if (TextUtils.isEmpty(code)) {
					showToast("请输入付款码");
				} else {
					hideSoftInput();
					startPay(code);
				}
			}
		});
	}

	@Override
	public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
		// Counts the scan as activity, so the idle timer does not close the screen during payment.
		inactivityTimer.onActivity();
		startPay(rawResult.getText());
	}

	/**
	 * 一次只收一笔：收款请求发出后，扫码和输入都不再发起。
	 */
	private void startPay(String code) {
		if (paying) {
			return;
		}
		paying = true;
		barcode = code;
		startTime = System.currentTimeMillis();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("orderNo", orderNo);
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		params.addQueryStringParameter("tiaoma", barcode);
		// Sent as Java's double text: 99.5 becomes "99.5" and 100 becomes "100.0".
		params.addQueryStringParameter("money", amount + "");
		// Request 0 is the charge itself. Its reply is judged by the same Code rules as a status
		// query.
		loadData(0, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.tiaomaPay, params, true, false);
	}

	private void queryPayStatus() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("orderNo", orderNo);
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		// Request 1 sends only the order and shop ids; the barcode is not sent again.
		loadData(1, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.queryTradeStatus, params, false, false);
	}

	/**
	 * 0 收款、1 查询：1000 已支付，2000 支付中（5 秒后再查），其他为失败；请求失败也再查。
	 */
	@Override
	public void userDoInUI(int requestCode, Object obj, HttpTask task, ApiResponse response) {
		// The order of checks matters: a failed task or null response schedules a query before any
		// Code is read from response.json. For example, charge 2000, then query 2000, then query
		// 1000 ends after two polls.
		if (!task.isSuccess() || response == null || response.json.optInt("Code") == 2000) {
			pollHandler.postDelayed(pollRunnable, 5000);
		} else if (response.json.optInt("Code") == 1000) {
			JSONObject data = response.json.optJSONObject("Data");
			if (data == null) {
				// A success without Data still opens the result screen, with empty refNo and buyer
				// and the local amount as money.
				data = new JSONObject();
			}
			showResult(data.optString("refNo"), data.optString("buyer"), data.optString("money", amount + ""),
					"支付成功", "付款成功", true);
		} else {
			// A definite failure passes the server's Msg text and the local amount.
			showResult("", "", amount + "", "支付失败", response.json.optString("Msg"), false);
		}
	}

	private void showResult(String refNo, String buyer, String money, String result, String msg,
			boolean payResult) {
		pollHandler.removeCallbacks(pollRunnable);
		Intent intent = new Intent(this, WXPayScanResultActivity.class);
		intent.putExtra("refNo", refNo);
		intent.putExtra("buyer", buyer);
		intent.putExtra("money", money);
		intent.putExtra("orderNo", orderNo);
		intent.putExtra("result", result);
		intent.putExtra("msg", msg);
		// The elapsed time is sent as a string of milliseconds, not as a number.
		intent.putExtra("costtime", (System.currentTimeMillis() - startTime) + "");
		intent.putExtra("payResult", payResult);
		intent.putExtra("paytime", "");
		intent.putExtra("info", "微信付款码：" + barcode);
		intent.putExtra("payer", getIntent().getStringExtra("payer"));
		startActivity(intent);
		finish();
		UiHelper.openTransparent(this);
	}

	@Override
	protected void onDestroy() {
		// Stops a query that is still waiting if the user leaves before a result.
		pollHandler.removeCallbacks(pollRunnable);
		super.onDestroy();
	}
}
