/*
 * Shows the outcome of a YiPay charge for one order and finishes the back-office bookkeeping for
 * it. If the intent carries no transaction reference number, the activity submits the charge
 * (request 1000) and then polls for its status (request 1002) about every 4 seconds for up to 40
 * seconds. On success it broadcasts that the order is paid and confirms it with the server
 * (request 1003 or 1004), retrying once after a failure. Every result screen then triggers an
 * optional screenshot. The shared fields paySuccess, installConfirmed, failCount, errorMessage and
 * tranRefNum decide what the screen shows and what the action button does.
 */
package cn.dortemex.technician.pay.yipay;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.TuHuApplication;
import cn.dortemex.technician.activity.BaseActivity;
import cn.dortemex.technician.activity.TireOrderStatementActivity;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.StorageUtils;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.view.TitleBarHolder;
import cn.dortemex.technician.widget.ProgressHudDialog;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class YiPayResultActivity extends BaseActivity {

	/**
	 * checkView is the single action button; its label and its click behaviour both depend on
	 * paySuccess and installConfirmed.
	 */
	private TextView paycardView, amountView, screenInfoView,
			noticeView, // 注意
			checkView; // 重新收款

	private TextView confirmInfoView;

	private TextView orderNoView, tradeTypeView, resultValueView,
			tradeTimeView, tranRefNumView;
	private LinearLayout tradeTimeLayout, amountLayout,// 消费金额,
			orderNoLayout, payCardLayout, tranRefNumLayout;
	private String orderNo, amount, barcode, tranRefNum, payer, errorMessage;
	private ImageView resultImage;
	private boolean paySuccess;
	/**
	 * Tracks onWindowFocusChanged so scheduleScreenshot can wait when the window is not yet drawn
	 * in front.
	 */
	private boolean windowFocused;
	/**
	 * startTime is set once, by the first poll, and bounds the 40 second polling window;
	 * elapsedTime first holds a request's start time and is then overwritten with that request's
	 * round-trip duration.
	 */
	private long startTime, elapsedTime;

	private ProgressHudDialog loadingDialog;


	TitleBarHolder titleBar;

	/**
	 * Keeps the screen on so the device does not sleep during the polling and while the result is
	 * on screen.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swipe_result_activity);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initTitleBar();
		initViews();

		orderNo = getIntent().getStringExtra("orderNo");
		// getExtras() is dereferenced without a null check, so callers must always pass extras,
		// including "amount" and "payer".
		amount = getIntent().getExtras().getString("amount");
		if (getIntent().getExtras().containsKey("barcode")) {
			barcode = getIntent().getExtras().getString("barcode");
		}

		if (getIntent().getExtras().containsKey("tranRefNum")) {
			tranRefNum = getIntent().getExtras().getString("tranRefNum");
		}
		payer = getIntent().getExtras().getString("payer");

		bindActions();

		// A caller that already has a transaction reference number has completed the charge, so
		// submission and polling are skipped and the screen goes straight to the confirmation
		// step.
		if (TextUtils.isEmpty(tranRefNum)) {
			submitPayOrder();
		} else {
			onPaySuccess();
		}

	}

	protected void submitPayOrder() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("orderNo", orderNo);
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		params.addQueryStringParameter("barcode", barcode);
		params.addQueryStringParameter("money", amount);
		loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.yiPayForOrder, params, true, false);
	}

	/**
	 * Only the first call sets startTime; later calls just record the moment this request starts,
	 * so userDoInUI can measure how long it took.
	 */
	protected void queryPayResult() {
		if (startTime == 0) {
			startTime = System.currentTimeMillis();
			elapsedTime = startTime;
		} else {
			elapsedTime = System.currentTimeMillis();
		}
		showLoading("交易中，请稍等...");

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("orderNo", orderNo);
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		loadData(1002, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.yiPayForQueryOrder, params,
				true, false);
	}

	private void initViews() {
		resultImage = (ImageView) findViewById(R.id.iv_result_state);
		resultValueView = (TextView) findViewById(R.id.tv_result_value);

		payCardLayout = (LinearLayout) findViewById(R.id.ll_paycard);
		tranRefNumLayout = (LinearLayout) findViewById(R.id.ll_tranRefNum);
		tradeTimeLayout = (LinearLayout) findViewById(R.id.ll_tradetime);
		orderNoLayout = (LinearLayout) findViewById(R.id.ll_orderNo);
		amountLayout = (LinearLayout) findViewById(R.id.ll_amount);

		tranRefNumView = (TextView) findViewById(R.id.tv_tranRefNum);
		orderNoView = (TextView) findViewById(R.id.tv_orderNo);
		tradeTimeView = (TextView) findViewById(R.id.tv_tradetime);
		paycardView = (TextView) findViewById(R.id.tv_paycard);
		amountView = (TextView) findViewById(R.id.tv_amount);
		confirmInfoView = (TextView) findViewById(R.id.tv_confirm_info);

		tradeTypeView = (TextView) findViewById(R.id.tv_trade_type);
		screenInfoView = (TextView) findViewById(R.id.tv_screen_info);
		noticeView = (TextView) findViewById(R.id.tv_notice);
		checkView = (TextView) findViewById(R.id.tv_check);

		payCardLayout.setVisibility(View.GONE);
	}

	/**
	 * Paints the charge outcome: success shows the reference number, failure appends errorMessage
	 * when present and relabels the button to charge again.
	 */
	private void showPayResult() {
		amountLayout.setVisibility(View.VISIBLE);
		orderNoLayout.setVisibility(View.VISIBLE);

		amountView.setText(amount);
		orderNoView.setText(orderNo);
		tradeTypeView.setText("翼支付消费");
		tradeTimeLayout.setVisibility(View.VISIBLE);
		// The trade time shown is the device time when the screen is drawn, not a time returned by
		// the server.
		tradeTimeView.setText(DateUtils.getNowSystemTime());

		if (paySuccess) {
			resultImage.setImageResource(R.drawable.result_success);
			tranRefNumLayout.setVisibility(View.VISIBLE);
			tranRefNumView.setText(tranRefNum);
			resultValueView.setText("收款成功");
		} else {
			resultValueView.setText("收款失败"
					+ (TextUtils.isEmpty(errorMessage) ? "" : ","
							+ errorMessage));
			
			noticeView.setVisibility(View.VISIBLE);

			resultImage.setImageResource(R.drawable.result_faile);
			checkView.setText("重新收款");
		}
		scheduleScreenshot();
	}

	/**
	 * Redraws after the confirmation step. A paid order whose confirmation failed twice gets the
	 * "unknown" icon plus the error text, so the operator can see the charge went through even
	 * though it is not yet recorded.
	 */
	private void showInstallResult() {
		tranRefNumLayout.setVisibility(View.VISIBLE);
		tradeTimeLayout.setVisibility(View.VISIBLE);
		tranRefNumView.setText(tranRefNum);
		tradeTimeView.setText(DateUtils.getNowSystemTime());

		if (paySuccess) {
			resultValueView.setText("收款成功");
			if (installConfirmed) {
				resultImage.setImageResource(R.drawable.result_success);
				confirmInfoView.setVisibility(View.GONE);
			} else {
				resultImage.setImageResource(R.drawable.result_unknow);
				confirmInfoView.setVisibility(View.VISIBLE);
				confirmInfoView.setText(errorMessage);
			}
			checkView.setText("请门店确认");
		} else {
			resultValueView.setText("收款失败");
			noticeView.setVisibility(View.VISIBLE);
			resultImage.setImageResource(R.drawable.result_faile);
			confirmInfoView.setText(errorMessage);
			confirmInfoView.setVisibility(View.VISIBLE);
			checkView.setText("重新收款");
		}
		scheduleScreenshot();
	}

	/**
	 * The back key also calls performClick, so this listener defines both the button and the back
	 * key.
	 */
	private void bindActions() {
		checkView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (paySuccess) {
					if (installConfirmed) {
						Intent intent = new Intent();
						intent.setAction("orderHasPaid");
						intent.putExtra("orderNo", orderNo);
						sendBroadcast(intent);

						if (!GlobalState.isPhoneMaskAllowed) {
							Intent intent2 = new Intent(
									YiPayResultActivity.this,
									TireOrderStatementActivity.class);
							intent2.putExtra("orderNo", orderNo);
							intent2.putExtra("from", 5101);
							startActivity(intent2);
							UiHelper.openTransparent(YiPayResultActivity.this);
						} else {
							Intent intent2 = new Intent();
							intent2.putExtra("currentItem", 3);
							intent2.setAction("orderChanged");
							sendBroadcast(intent2);
						}
						finish();
					} else {
						// While a paid order is still being confirmed (failCount below 2), the
						// click is ignored so the screen cannot close before the retry has
						// finished; after the second failure it closes.
						if (failCount >= 2) {
							finish();
							UiHelper.alphaFinishTransparent(YiPayResultActivity.this);
						}
					}
				} else {
					finish();
					UiHelper.alphaFinishTransparent(YiPayResultActivity.this);
				}

			}
		});
	}

	/**
	 * The dialog is built once and reused; later calls only change its message and show it again
	 * if it is hidden.
	 */
	private void showLoading(String message) {
		if (loadingDialog == null) {
			loadingDialog = new ProgressHudDialog(this, "交易中，请稍等...", false,
					false, null, false);
			loadingDialog.setOnKeyListener(keyListener);
		}
		if (message != null) {
			loadingDialog.setMessage(message);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}
	
	private static void dismissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Confirming removes any queued poll before finishing, so queryRunnable does not fire a
	 * request after the activity is gone.
	 */
	protected void showCancelDialog() {
		new AlertDialogBuilder(this).builder().setTitle("确认取消收款吗？")
				.setNegativeButton("否").setPositiveButton("是", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						handler.removeCallbacks(queryRunnable); 
						dismissDialog(loadingDialog);
						YiPayResultActivity.this.finish();
					}
				}).show();
	}

	/**
	 * Posted on handler to space out the status polls; it is the only path that repeats
	 * queryPayResult.
	 */
	Runnable queryRunnable = new Runnable() {
		@Override
		public void run() {
			queryPayResult();
		}
	};

	public void doShopOrderInstall() {
		reportPayType();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		params.addQueryStringParameter("orderNo", orderNo);
		params.addQueryStringParameter("refNo", tranRefNum);
		params.addQueryStringParameter("buyer", "");
		params.addQueryStringParameter("sumPaid", amount);
		params.addQueryStringParameter("payMothed", "到店翼支付");
		params.addQueryStringParameter("payer", payer);

		loadData(1003, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.shopOrderInstallNew, params,
				true, false);

	}

	public void doBatchPayConfirm() {
		// When the order number is empty, no request is sent, so neither userDoInUI nor
		// handleInstallFailure runs for this attempt.
		if (orderNo == null || orderNo.length() <= 0) {
			showToast("订单号错误");
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		params.addQueryStringParameter("ShopPayOffID", orderNo);
		params.addQueryStringParameter("TranNum", "");
		// The server is sent the amount with the currency sign stripped, e.g. "¥128.00" becomes
		// "128.00".
		params.addQueryStringParameter("TranMoney", amount.replace("¥", ""));
		params.addQueryStringParameter("TranPicUrlBig", "");
		params.addQueryStringParameter("TranPicUrlSmall", "");
		params.addQueryStringParameter("payMothed", "到店翼支付");
		params.addQueryStringParameter("swipeType", "YIPAY");

		loadData(1004, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.insertVerifyByPayOff, params,
				true, false);
	}

	/**
	 * Any exception from the analytics call is caught and printed, so reporting can never stop the
	 * confirmation request that follows.
	 */
	private void reportPayType() {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("payMothed", "到店翼支付扫码收款");
			MobclickAgent.onEvent(this, "pay_type", map);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void onPaySuccess() {
		this.paySuccess = true;

		UiHelper.ShowPayNotification(this, orderNo + "收款成功", paySuccess);

		Logger.i(orderNo + "支付成功");

		showPayResult();

		// Orders whose number starts with "TuHuTest" show the success screen but send neither the
		// paid broadcast nor a confirmation request.
		if (!orderNo.startsWith("TuHuTest")) {

			Intent intent = new Intent();
			intent.setAction("orderHasPaid");
			intent.putExtra("orderNo", orderNo);
			sendBroadcast(intent);

			// The "TH" prefix chooses the per-order confirmation (1003); any other order number
			// goes to the batch confirmation (1004). handleInstallFailure makes the same choice
			// when it retries.
			if (orderNo.startsWith("TH")) {
				doShopOrderInstall();
			} else {
				doBatchPayConfirm();
			}
		}
	}

	@Override
	public void userDoInUI(int requestCode, Object object, HttpTask task,
			ApiResponse response) {
		// Dispatches server replies by the request code passed to loadData. A Code of 10000 means
		// success; for 1002, 10022 means the status is not yet known.
		if (requestCode == 1000) {
			// 下单
			if (task.isSuccess()) {
				if (response.json.optInt("Code") == 10000) {
					Logger.i("下单成功");
					queryPayResult();
				} else {
					errorMessage = response.msg;
					showPayResult(); // 显示失败
					showToast(response.msg);
				}
			}
		} else if (requestCode == 1002) {
			// 查询结果，断断续续延时查询，实际上是1个线程在工作
			if (task.isSuccess()) {
				// Turns the stored request start time into the round-trip duration of this status
				// query.
				elapsedTime = System.currentTimeMillis() - elapsedTime;
				int code = response.json.optInt("Code");
				if (code == 10000) {
					// 成功
					tranRefNum = response.json.optString("Data");
					dismissDialog(loadingDialog);
					onPaySuccess();
				} else if (code == 10022) {
					// 未知，再次查询
					this.paySuccess = false;
					// Polls start about 4 seconds apart. For example, a query that took 1500 ms
					// schedules the next one 2500 ms later, while one that took 5000 ms posts it
					// at once. After 40 seconds from the first poll the charge is reported as
					// timed out.
					if (System.currentTimeMillis() - startTime < 40 * 1000) {
						if (elapsedTime < 4 * 1000) {
							handler.postDelayed(queryRunnable, 4 * 1000
									- elapsedTime);
						} else {
							handler.post(queryRunnable);
						}
					} else {
						dismissDialog(loadingDialog);
						this.errorMessage = "支付超时";
						this.showPayResult();
					}
				} else {
					// 失败
					this.paySuccess = false;
					dismissDialog(loadingDialog);
					this.errorMessage = "支付失败";
					this.showPayResult();
				}
			} else if (System.currentTimeMillis() - startTime < 40 * 1000) {
				handler.postDelayed(queryRunnable, 4 * 1000);
			} else {
				dismissDialog(loadingDialog);
				this.errorMessage = "支付超时";
				this.showPayResult();
			}
		} else if (requestCode == 1003) {
			// 到店翼支付
			if (task.isSuccess()) {
				if (response.json.optInt("Code") == 10000) {
					// 成功
					TuHuApplication.getInstance().makeYunPosPayLog("收款成功，确认安装成功",
							orderNo, amount, tranRefNum, "", "", "YIPAY");

					installConfirmed = true;
					showInstallResult();
				} else {
					errorMessage = response.msg
							+ "，请记录交易参考号与门店负责人联系！";
					handleInstallFailure(errorMessage);
				}
			} else {
				errorMessage = "确认安装失败，请检查网络重试，或者记录交易参考号与门店负责人联系！";
				handleInstallFailure(errorMessage);
			}
		} else if (requestCode == 1004) {
			// 批次确认
			if (task.isSuccess()) {
				if (response.json.optInt("Code") == 10000) {
					// 成功
					TuHuApplication.getInstance().makeYunPosPayLog(
							"收款成功，批次确认成功", orderNo, amount, tranRefNum, "", "",
							"YIPAY");

					installConfirmed = true;
					showInstallResult();
				} else {
					errorMessage = response.msg
							+ "，请记录交易参考号与门店负责人联系！";
					handleInstallFailure(errorMessage);
				}
			} else {
				errorMessage = "确认安装失败，请检查网络重试，或者记录交易参考号与门店负责人联系！";
				handleInstallFailure(errorMessage);
			}

		}
	}

	/**
	 * Counts failed confirmation attempts: the first failure schedules a retry, the second shows
	 * the unconfirmed result and lets the action button close the screen.
	 */
	private int failCount = 0;

	private void handleInstallFailure(String errorMessage) {
		// Pre-increment makes the first failure (count 1) retry after 1500 ms and the second
		// (count 2) stop. No retry is scheduled after that, so the count never goes past 2.
		if (++failCount < 2) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (orderNo.startsWith("TH")) {
						doShopOrderInstall();
					} else {
						doBatchPayConfirm();
					}
				}
			}, 1500);
		} else if (failCount == 2) {
			installConfirmed = false;
			showInstallResult();
		}
	}

	/**
	 * Becomes true only on a Code 10000 reply to request 1003 or 1004. It picks the screenshot
	 * suffix and whether the button sends the order on.
	 */
	private boolean installConfirmed = false;

	private void initTitleBar() {
		View ref = findViewById(R.id.view_title_bar_ref);
		titleBar = new TitleBarHolder(ref);
		titleBar.titleText.setText("交易结果");

		titleBar.backButton.setImageResource(R.drawable.cancel);
		titleBar.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				UiHelper.alphaFinishTransparent(YiPayResultActivity.this);
			}
		});

		setTitleBarColor(titleBar.statusBar, R.color.head_colors);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		windowFocused = hasFocus;
	}

	private static final int SAVE_AS_PNG = 0;
	/**
	 * This Handler is created with the activity on the main thread, so it runs the screenshot
	 * message and the posted queryRunnable on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SAVE_AS_PNG:
				saveScreenshot();
				break;
			}
		}
	};

	/**
	 * When the window does not have focus yet, the capture waits 600 ms so the screenshot shows
	 * the freshly drawn result rather than a stale frame.
	 */
	private void scheduleScreenshot() {
		if (!windowFocused) {
			handler.sendEmptyMessageDelayed(SAVE_AS_PNG, 600);
		} else {
			handler.sendEmptyMessage(SAVE_AS_PNG);
		}
	}

	private void saveScreenshot() {
		try {
			// Automatic screenshots are on unless the "isAotuScreen" preference has been set to
			// false.
			boolean shouldSaveScr = PreferenceUtils.getInstance(
					YiPayResultActivity.this).getBoolean(
					"isAotuScreen", true);
			// 1、判断是否要自动截屏
			if (shouldSaveScr) {
				String resultPath;

				// The file name suffix records the outcome: "_Y" for paid and confirmed, "_UN" for
				// paid but unconfirmed, "_N" for not paid.
				if (paySuccess) {
					if (installConfirmed) {
						resultPath = StorageUtils
								.saveScreenShotWithoutTitleBar(
										YiPayResultActivity.this, orderNo + "_Y");
					} else {
						resultPath = StorageUtils
								.saveScreenShotWithoutTitleBar(
										YiPayResultActivity.this, orderNo + "_UN");
					}
				} else {
					resultPath = StorageUtils
							.saveScreenShotWithoutTitleBar(
									YiPayResultActivity.this, orderNo + "_N");
				}
				if (resultPath != null && resultPath.length() != 0) {
					showToast("截图成功");
					Logger.i("屏幕截图已经保存到 " + resultPath);
					screenInfoView.setVisibility(View.VISIBLE);

					Intent intent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					intent.setData(Uri.parse(resultPath));
					YiPayResultActivity.this.sendBroadcast(intent);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Back on the loading dialog asks whether to cancel instead of closing the dialog
			// directly. Returning false leaves the event unconsumed.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				showCancelDialog();
			}
			return false;
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reads the key code from the event rather than from the keyCode parameter; the back key
		// is fully consumed here and never reaches the default finish.
		int keyCod = event.getKeyCode();
		if (keyCod == KeyEvent.KEYCODE_BACK) {
			checkView.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
