/*
 * Shows the outcome of a WeChat scan payment passed in through Intent extras and, for a paid
 * order, confirms it with the shop server. loadIntentExtras records the result, then either draws
 * a failure at once or sends the install request. userDoInUI and onInstallFailed run one retry and
 * settle the shared installed and retryCount state before refreshResultView redraws. Every redraw
 * schedules a screenshot through the handler. The confirm button and the Back key read the same
 * state to decide whether to broadcast, open the statement screen or close.
 */
package cn.dortemex.technician.pay.wxpay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.dortemex.technician.R;
import cn.dortemex.technician.activity.BaseActivity;
import cn.dortemex.technician.activity.TireOrderStatementActivity;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.WXPayResult;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.FormatUtil;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.StorageUtils;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class WXPayScanResultActivity extends BaseActivity {

	private TextView tvTranRefNum;

	private TextView tvOrderNo;

	private TextView tvTradeTime;

	private TextView tvPayCard;

	private TextView tvAmount;

	private TextView tvConfirmInfo;

	private TextView tvTradeType;
	private TextView tvScreenInfo;
	private TextView tvResultValue;

	private LinearLayout llPayCard;

	private LinearLayout llRefNum;

	private LinearLayout llTradeTime;

	private LinearLayout llOrderNo;
	private LinearLayout llAmount;

	private TextView tvNotice;

	private TextView tvCheck;

	private ImageView ivResultState;

	private String refNo;

	private String buyer;

	private String money;

	private boolean payResult;
	/**
	 * Mirrors onWindowFocusChanged so scheduleScreenshot can wait while the window is not yet
	 * shown.
	 */
	private boolean hasFocus;
	private String orderNo;

	private String result;

	private String msg;
	private String costTime;
	private String payTime;
	/**
	 * Set true only when the install request returns Code 10000; together with payResult it picks
	 * the icon, texts, screenshot suffix and analytics text.
	 */
	private boolean installed = false;

	/**
	 * Counts failed install attempts: 0 before any failure, 1 after the first (which triggers one
	 * retry), and 2 once the activity gives up; the confirm button closes a paid but unconfirmed
	 * result only at 2.
	 */
	private int retryCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swipe_result_activity);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Views must be bound before loadIntentExtras, since a failed payment draws them
		// immediately.
		initTitleBar();
		findViews();
		loadIntentExtras();
		bindConfirmClick();

	}

	/**
	 * Only binds the result views.
	 */
	private void findViews() {
		ivResultState = (ImageView) findViewById(R.id.iv_result_state);
		tvResultValue=(TextView)findViewById(R.id.tv_result_value);
		llPayCard = (LinearLayout) findViewById(R.id.ll_paycard);
		llRefNum = (LinearLayout) findViewById(R.id.ll_tranRefNum);
		llTradeTime = (LinearLayout) findViewById(R.id.ll_tradetime);
		llOrderNo = (LinearLayout) findViewById(R.id.ll_orderNo);
		llAmount = (LinearLayout) findViewById(R.id.ll_amount);
		tvTranRefNum = (TextView) findViewById(R.id.tv_tranRefNum);
		tvOrderNo = (TextView) findViewById(R.id.tv_orderNo);
		tvTradeTime = (TextView) findViewById(R.id.tv_tradetime);
		tvPayCard = (TextView) findViewById(R.id.tv_paycard);
		tvAmount = (TextView) findViewById(R.id.tv_amount);
		tvConfirmInfo = (TextView) findViewById(R.id.tv_confirm_info);
		tvTradeType = (TextView) findViewById(R.id.tv_trade_type);
		tvScreenInfo = (TextView) findViewById(R.id.tv_screen_info);
		tvNotice = (TextView) findViewById(R.id.tv_notice);
		tvCheck = (TextView) findViewById(R.id.tv_check);
	}

	private void loadIntentExtras() {
		refNo = getIntent().getStringExtra("refNo");
		buyer = getIntent().getStringExtra("buyer");
		money = getIntent().getStringExtra("money");
		orderNo = getIntent().getStringExtra("orderNo");
		result = getIntent().getStringExtra("result");
		msg = getIntent().getStringExtra("msg");
		costTime = getIntent().getStringExtra("costtime");
		payResult = getIntent().getBooleanExtra("payResult", false);
		payTime=getIntent().getStringExtra("paytime");
		String info = getIntent().getStringExtra("info");
		// The first record is saved before the branch, while installed is still false, so a paid
		// order's first analytics entry carries the full detail string.
		String time = DateUtils.getNowSystemTime();
		saveResultRecord(orderNo, money, time, result, refNo, buyer, costTime
				+ "ms", msg, info);
		// A paid order is not drawn yet: the view is refreshed only when the install request
		// succeeds or has failed twice.
		if (payResult) {
			UiHelper.ShowPayNotification(this, orderNo + "收款成功", payResult);
			doShopOrderInstall();
		} else {
			UiHelper.ShowPayNotification(this, orderNo + "收款失败", false);
			refreshResultView();
		}

	}

	private void refreshResultView() {
		// refNo and buyer must be non-null here, as must payTime below, because a missing extra
		// makes equals throw; an empty value keeps its row hidden.
		if (!refNo.equals("")) {
			this.llRefNum.setVisibility(View.VISIBLE);
		}
		if (!buyer.equals("")) {
			this.llPayCard.setVisibility(View.VISIBLE);
		}

		this.llTradeTime.setVisibility(View.VISIBLE);
		llAmount.setVisibility(View.VISIBLE);
		llOrderNo.setVisibility(View.VISIBLE);

		tvAmount.setText(FormatUtil.formatPrice(money));
		tvOrderNo.setText(orderNo);
		tvPayCard.setText(buyer);
		tvResultValue.setText(result);
		tvTranRefNum.setText(refNo);
		tvTradeType.setText("微信消费");
		// There are three states: paid and installed shows success with no extra text; paid but
		// not installed shows the unknown icon with msg; unpaid shows the failure icon, the notice
		// and msg, and relabels the button for a new collection.
		if (payResult) {
			if (installed) {
				ivResultState.setImageResource(R.drawable.result_success);
				tvConfirmInfo.setVisibility(View.GONE);
			} else {
				ivResultState.setImageResource(R.drawable.result_unknow);
				tvConfirmInfo.setVisibility(View.VISIBLE);
				tvConfirmInfo.setText(msg);
			}
			tvCheck.setText("请门店确认");
		} else {
			tvNotice.setVisibility(View.VISIBLE);
			ivResultState.setImageResource(R.drawable.result_faile);
			tvConfirmInfo.setText(msg);

			tvConfirmInfo.setVisibility(View.VISIBLE);
			tvCheck.setText("重新收款");
		}
		// An empty payTime falls back to the current time; otherwise the given time is
		// reformatted.
		tvTradeTime.setText(payTime.equals("")?DateUtils.getNowSystemTime():DateUtils.formatDate(payTime));
		/**
		 * 获取截图
		 */
		scheduleScreenshot();

	}

	private void bindConfirmClick() {
		tvCheck.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Paid and installed announces the paid order, then either opens the statement
				// screen or tells the list to change, and closes. Paid but not installed closes
				// only after retries are used up (retryCount 2), so a press during the retry is
				// ignored. Unpaid just closes.
				if (payResult) {
					if (installed) {
						Intent broadintent = new Intent();
						broadintent.setAction("orderHasPaid");
						broadintent.putExtra("orderNo", orderNo);
						sendBroadcast(broadintent);
						// The flag chooses between opening TireOrderStatementActivity for this
						// order and broadcasting orderChanged; the values 5101 and 3 are passed on
						// as given.
						if (!GlobalState.isPhoneMaskAllowed) {
							Intent i = new Intent(WXPayScanResultActivity.this,
									TireOrderStatementActivity.class);
							i.putExtra("orderNo", orderNo);
							i.putExtra("from", 5101);
							startActivity(i);
							UiHelper.openTransparent(WXPayScanResultActivity.this);
						} else {
							Intent intent = new Intent();
							intent.putExtra("currentItem", 3);
							intent.setAction("orderChanged");
							sendBroadcast(intent);
						}
						finish();
					} else {
						if (retryCount == 2) {
							WXPayScanResultActivity.this.finish();
							UiHelper.alphaFinishTransparent(WXPayScanResultActivity.this);
						}
					}
				} else {
					WXPayScanResultActivity.this.finish();
					UiHelper.alphaFinishTransparent(WXPayScanResultActivity.this);
				}
			}
		});

	}

	/**
	 * Sends the confirmation as tag 1, which userDoInUI matches; it runs once from
	 * loadIntentExtras and at most once more from onInstallFailed.
	 */
	public void doShopOrderInstall() {
		reportPayType("到店微信");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		params.addQueryStringParameter("orderNo", orderNo);
		params.addQueryStringParameter("refNo", refNo);
		params.addQueryStringParameter("buyer", buyer);
		params.addQueryStringParameter("sumPaid", money);
		params.addQueryStringParameter("payMothed", "到店微信");
		params.addQueryStringParameter("payer", getIntent().getExtras()
				.getString("payer", ""));
		// retryCount is 0 or 1 on both paths that reach this call, so the loading dialog is
		// requested each time.
		boolean showDiolg = retryCount < 2;
		loadData(1, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.shopOrderInstallNew, params,
				showDiolg, false);

	}

	private void reportPayType(String payType) {
		// Analytics errors are caught so they cannot stop the install request that follows.
		try {
			HashMap<String, String> value = new HashMap<String, String>();
			value.put("payMothed", payType + "微信扫码收款");

			MobclickAgent.onEvent(this, "pay_type", value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void userDoInUI(int tag, Object obj, HttpTask task, ApiResponse response) {
		if (tag == 1) {
			if (task.isSuccess()) {
				// Code 10000 marks a confirmed install; installed must be set before the save and
				// the refresh, since both read it.
				if (response.json.optInt("Code") == 10000) {
					String time = DateUtils.getNowSystemTime();
					installed = true;
					saveResultRecord(orderNo, money, time, "安装成功", refNo, buyer,
							costTime + "ms", "", "无");
					refreshResultView();

				} else {
					// The field msg is overwritten so refreshResultView can show the server's
					// reason if the retries run out.
					msg = response.msg 
							+ "，请记录交易参考号与门店负责人联系！";
					onInstallFailed(msg);
				}
			} else {
				msg = "确认安装失败，请检查网络重试，或者记录交易参考号与门店负责人联系！";
				onInstallFailed(msg);
			}
		}
	}

	private void onInstallFailed(String msg) {
		// As a trace, the first failure takes retryCount from 0 to 1 and resends; the second takes
		// it from 1 to 2, draws the unknown state with msg and saves a failure record.
		retryCount++;
		if (retryCount < 2) {
			doShopOrderInstall();
		} else if (retryCount == 2) {
			installed = false;
			refreshResultView();
			String time = DateUtils.getNowSystemTime();
			saveResultRecord(orderNo, money, time, "安装失败", refNo, buyer,
					costTime + "ms", msg, "无");
		}
	}

	private void initTitleBar() {
		View titleBar = findViewById(R.id.view_title_bar_ref);
		TitleBarHolder mTileBarHolder = new TitleBarHolder(titleBar);
		mTileBarHolder.titleText.setText("交易结果");
		mTileBarHolder.backButton.setImageResource(R.drawable.cancel);
		mTileBarHolder.backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WXPayScanResultActivity.this.finish();
				UiHelper.alphaFinishTransparent(WXPayScanResultActivity.this);
			}
		});

		setTitleBarColor(mTileBarHolder.statusBar, R.color.head_colors);
	}

	/**
	 * Saves the result to the Bmob backend asynchronously, only logging whether the upload worked,
	 * then reports an analytics event. The event text depends on the payResult and installed
	 * fields, not on the parameters: a fully successful order gets a short fixed string, and any
	 * other state gets the full details.
	 */
	private void saveResultRecord(String orderNo, String money, String time,
			String result, String refNo, String buyer, String costTime,
			String msg, String info) {
		WXPayResult person = new WXPayResult(orderNo, money, time, result,
				refNo, buyer, costTime, msg, info);
		person.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
                if (e == null) {
                    Logger.logError("===========","日志上传成功");
                } else {
                    Logger.logError("===========","日志上传失败");
                }
            }
        });
		HashMap<String, String> value = new HashMap<String, String>();
		if (payResult) {
			if (installed) {
				value.put("result_type", "交易成功,安装成功");
			} else {
				value.put("result_type", "订单号：" + orderNo + ",交易金额："
						+ money + ",交易时间：" + time + ",付款账号：" + buyer
						+ ",交易流水号：" + refNo + "交易结果：" + result + ",交易相关信息："
						+ msg + ",交易备注：" + info + ",耗费时间：" + costTime);
			}
		} else {
			value.put("result_type", "订单号：" + orderNo + ",交易金额："
					+ money + ",交易时间：" + time + ",付款账号：" + buyer + ",交易流水号："
					+ refNo + ",交易结果：" + result + ",交易相关信息：" + msg + ",交易备注："
					+ info + ",耗费时间：" + costTime);
		}
		MobclickAgent.onEvent(this, "Alipay_result", value);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 is the only one acted on; scheduleScreenshot sends it.
			switch (msg.what) {
			case 0:
				takeScreenshot();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Back follows the same rules as the confirm button and is consumed; other keys get the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a paid order awaits confirmation with retryCount below 2, the click does nothing,
		// so Back cannot leave; the title bar's cancel button closes without that check.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			tvCheck.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void scheduleScreenshot() {
		// Before the window has focus the capture is delayed 600 ms so the drawn result is on
		// screen; with focus it is posted at once.
		if (!hasFocus)
			handler.sendEmptyMessageDelayed(0, 600);
		else
			handler.sendEmptyMessage(0);
	}

	private void takeScreenshot() {
		try {
			// Automatic capture stays on unless the isAotuScreen preference is set to false.
			if (PreferenceUtils.getInstance(this).getBoolean(
					"isAotuScreen", true)) {
				String path = null;
				// File names end in _Y for paid and installed, _UN for paid but unconfirmed and _N
				// for unpaid; for example, unpaid order 123 gives 123_N.
				if (payResult) {
					if (installed)
						path = StorageUtils.saveScreenShotWithoutTitleBar(this,
								orderNo + "_Y");
					else
						path = StorageUtils.saveScreenShotWithoutTitleBar(this,
								orderNo + "_UN");
				} else {
					path = StorageUtils.saveScreenShotWithoutTitleBar(this,
							orderNo + "_N");
				}
				// Only a non-empty path counts as saved; the scanner broadcast asks the media
				// scanner to add the image to the media library.
				if (path != null && path.length() != 0) {
					this.showToast("截图成功");
					Logger.logInfo("屏幕截图已经保存到 " + path);
					tvScreenInfo.setVisibility(View.VISIBLE);
					Intent intent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					intent.setData(Uri.parse(path));
					sendBroadcast(intent);
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Keeps the latest focus state for scheduleScreenshot.
		this.hasFocus = hasFocus;
	}
}
