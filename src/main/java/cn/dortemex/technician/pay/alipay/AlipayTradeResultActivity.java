/*
 * Shows an Alipay in-shop payment as successful and, for orders other than test ones, asks the
 * server to confirm it: an install confirmation for orders starting with TH, a batch payment
 * confirmation for the rest. Replies arrive in userDoInUI, which records the outcome in
 * confirmState, resends once through retryConfirm after a failed or unreadable reply, and shows
 * the server's reason on refusal. Screenshots are requested through a main-thread handler and
 * saved by takeScreenshot. The check button and the back key both lead to finishOrShowNext, which
 * reads confirmState to resend, navigate onward or finish.
 */
package cn.dortemex.technician.pay.alipay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.TuHuApplication;
import cn.dortemex.technician.activity.BaseActivity;
import cn.dortemex.technician.activity.TireOrderListSettlementedPaidActivity;
import cn.dortemex.technician.activity.TireOrderStatementActivity;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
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

public class AlipayTradeResultActivity extends BaseActivity implements
		View.OnClickListener
{

	// 截图消息类型，对应截图文件名后缀 _Y / _N / _?
	private static final int SCREENSHOT_SUCCESS = 1111;
	private static final int SCREENSHOT_FAILURE = 2222;
	private static final int SCREENSHOT_UNKNOWN = 3333;

	private ImageView resultStateImage;
	private TextView orderNoView;
	private TextView payCardView;
	private TextView tranRefNumView;
	private TextView tradeTypeView;
	private TextView tradeTimeView;
	private TextView resultValueView;
	private TextView amountView;
	private TextView checkButton;
	private TextView queryButton;

	private String orderNo;
	private String tranRefNum;
	private String amount;
	private String timestamp;
	private String resultMessage;

	/**
	 * Confirmation outcome, read by finishOrShowNext. It is 0 until a reply settles it, 10000
	 * after the server answered Code 10000, 10001 after any other code, and 10002 after the second
	 * failed or unreadable reply.
	 */
	private int confirmState;
	/**
	 * Shared by retryConfirm and onClick. Each check click made while the count is below 2 also
	 * uses up one of the two attempts retryConfirm allows.
	 */
	private int retryCount;
	/**
	 * Set by onWindowFocusChanged. Screenshot requests are delayed 600 ms while it is false.
	 */
	private boolean windowFocused;

	private Intent nextIntent;

	private LinearLayout payCardLayout;
	private LinearLayout amountLayout;
	private LinearLayout tranRefNumLayout;
	private LinearLayout orderNoLayout;
	private LinearLayout tradeTimeLayout;
	private LinearLayout tradeTypeLayout;
	private LinearLayout shopSlipLayout;

	private TextView confirmInfoView;
	private TextView screenInfoView;
	private TextView batchTagView;
	private TextView resultView;

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swipe_result_activity);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The starting Intent must carry extras, because getExtras() is dereferenced here outside
		// the try. amount, tranRefNum and timestamp are displayed exactly as given.
		orderNo = getIntent().getExtras().getString("orderNo");
		tranRefNum = getIntent().getExtras().getString("tranRefNum");
		amount = getIntent().getExtras().getString("amount");
		timestamp = getIntent().getExtras().getString("timestamp");
		initTitleBar();
		// initViews must run before showPayResult, which writes to the views it looks up. An
		// exception in either, such as startsWith on a null orderNo, is only printed.
		try
		{
			initViews();
			showPayResult();
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private View titleBarView;

	private TitleBarHolder titleBarHolder;

	private void initTitleBar()
	{
		titleBarView = findViewById(R.id.view_title_bar_ref);
		titleBarHolder = new TitleBarHolder(titleBarView);
		this.setTitleBarColor(titleBarHolder.statusBar, R.color.head_colors);
	}

	private void initViews()
	{
		resultStateImage = (ImageView) findViewById(R.id.iv_result_state);
		resultView = (TextView) findViewById(R.id.tv_result);
		resultValueView = (TextView) findViewById(R.id.tv_result_value);
		tradeTypeLayout = (LinearLayout) findViewById(R.id.ll_trade_type);
		payCardLayout = (LinearLayout) findViewById(R.id.ll_paycard);
		amountLayout = (LinearLayout) findViewById(R.id.ll_amount);
		tranRefNumLayout = (LinearLayout) findViewById(R.id.ll_tranRefNum);
		shopSlipLayout = (LinearLayout) findViewById(R.id.ll_shopsalesslip);
		orderNoLayout = (LinearLayout) findViewById(R.id.ll_orderNo);
		tradeTimeLayout = (LinearLayout) findViewById(R.id.ll_tradetime);
		tranRefNumView = (TextView) findViewById(R.id.tv_tranRefNum);
		orderNoView = (TextView) findViewById(R.id.tv_orderNo);
		batchTagView = (TextView) findViewById(R.id.tv_tag_num);
		tradeTimeView = (TextView) findViewById(R.id.tv_tradetime);
		payCardView = (TextView) findViewById(R.id.tv_paycard);
		amountView = (TextView) findViewById(R.id.tv_amount);
		confirmInfoView = (TextView) findViewById(R.id.tv_confirm_info);
		tradeTypeView = (TextView) findViewById(R.id.tv_trade_type);
		screenInfoView = (TextView) findViewById(R.id.tv_screen_info);
		queryButton = (TextView) findViewById(R.id.tv_query);
		queryButton.setOnClickListener(this);
		checkButton = (TextView) findViewById(R.id.tv_check);
		checkButton.setText("请门店确认");
		checkButton.setOnClickListener(this);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		this.windowFocused = hasFocus;
	}

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * takeScreenshot runs on that thread with msg.what as the type.
	 */
	private Handler handler = new Handler()
	{

		@Override public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			takeScreenshot(msg.what);
		}

	};

	private void takeScreenshot(int type)
	{
		// The file name is orderNo plus _Y, _N or _?. Any other type leaves filePath null and ends
		// in the 截图失败 toast.
		String filePath = null;
		try
		{
			if (type == SCREENSHOT_SUCCESS)
			{
				filePath = StorageUtils.saveScreenShotWithoutTitleBar(this, orderNo + "_Y");
			}
			else if(type == SCREENSHOT_FAILURE)
			{
				filePath = StorageUtils.saveScreenShotWithoutTitleBar(this, orderNo + "_N");
			}
			else if(type == SCREENSHOT_UNKNOWN)
			{
				filePath = StorageUtils.saveScreenShotWithoutTitleBar(this, orderNo + "_?");
			}
			if (filePath != null && filePath.length() != 0)
			{
				showToast("截图成功");
				Logger.logInfo("屏幕截图已经保存到 " + filePath);
				screenInfoView.setVisibility(View.VISIBLE);
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				// Asks the media scanner to add the saved file to the media store. The path from
				// StorageUtils is passed through Uri.parse unchanged.
				intent.setData(Uri.parse(filePath));
				sendBroadcast(intent);
			}
			else
			{
				showToast("截图失败");
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}catch (OutOfMemoryError e)
		{
			showToast("内存不足，截图失败");
			System.gc();
		}catch (Error e)
		{
			e.printStackTrace();
		}
	}

	private void scheduleScreenshot(int type)
	{
		// Screenshots are automatic unless the isAotuScreen preference is false; it defaults to
		// true.
		if (PreferenceUtils.getInstance(this)
				.getBoolean("isAotuScreen", true))
		{
			if (!windowFocused) handler.sendEmptyMessageDelayed(type, 600);
			else handler.sendEmptyMessage(type);
		}
	}

	private void showPayResult()
	{

		reportPayType();
		try{
			resultStateImage.setImageResource(R.drawable.result_success);
			tradeTypeView.setText("支付宝消费");
			checkButton.setText("请门店确认");
			amountLayout.setVisibility(View.VISIBLE);
			tranRefNumLayout.setVisibility(View.VISIBLE);
			orderNoLayout.setVisibility(View.VISIBLE);
			tradeTimeLayout.setVisibility(View.VISIBLE);
			amountView.setText(amount);
			tranRefNumView.setText(tranRefNum);
			// Orders starting with TH or the test prefix are collections (收款). Any other order
			// number is a batch payment, and its number is labelled 批次号.
			if (orderNo.startsWith("TH") ||
					orderNo.startsWith("TuHuTest"))
			{
				titleBarHolder.titleText.setText("收款结果");
				resultValueView.setText("收款成功");
			}
			else
			{
				resultValueView.setText("付款成功");
				batchTagView.setText("批  次  号：");
				titleBarHolder.titleText.setText("付款结果");
			}
			orderNoView.setText(orderNo);
			tradeTimeView.setText(timestamp);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		// Test orders only write a local pay log and take a screenshot. No confirmation request is
		// sent, so confirmState stays 0.
		if (orderNo.startsWith("TuHuTest"))
		{
			TuHuApplication.getInstance().makeYunPosPayLog("收款成功", orderNo,
					amount, tranRefNum, "", "", "Alipay");
			scheduleScreenshot(SCREENSHOT_SUCCESS);
		}
		else
		{
			// Sent before the confirmation request, so receivers learn of the payment whatever the
			// server answers later.
			Intent intent = new Intent();
			intent.setAction("orderHasPaid");
			intent.putExtra("orderNo", orderNo);
			sendBroadcast(intent);
			if (orderNo.startsWith("TH"))
			{
				doShopOrderInstall();
			}
			else
			{
				doBatchPayConfirm();
			}
			Logger.logInfo("扣款成功","屏幕截图已经保存 " );
			scheduleScreenshot(SCREENSHOT_SUCCESS);
		}
	}

	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_check:
			// Both branches call finishOrShowNext; the condition only decides whether this click
			// is counted in retryCount.
			if (retryCount < 2)
			{
				retryCount++;
				finishOrShowNext();
			}
			else
			{
				finishOrShowNext();
			}
			break;
		default:
			break;
		}
	}

	private void finishOrShowNext()
	{
		// After a confirmed reply, TH orders either open the statement screen or broadcast
		// orderChanged with currentItem 3. The statement screen takes its order number from
		// GlobalState.getOrderinfo(), not from this orderNo. Any other number not equal to the
		// test string opens the paid settlement list. Then the activity finishes.
		if (confirmState == 10000)
		{
			if (orderNo != null)
			{
				if (orderNo.startsWith("TH"))
				{
					if (!GlobalState.isPhoneMaskAllowed)
					{
						nextIntent = new Intent(this,
								TireOrderStatementActivity.class);
						nextIntent.putExtra(
								"orderNo",
								GlobalState.getOrderinfo().get(
										"orderNo"));
						startActivity(nextIntent);
					}
					else
					{
						Intent intent = new Intent();
						intent.putExtra("currentItem", 3);
						intent.setAction("orderChanged");
						sendBroadcast(intent);
					}
				}
				else if (!"TuHuTest".equals(orderNo))
				{
					nextIntent = new Intent(
							this,
							TireOrderListSettlementedPaidActivity.class);
					startActivity(nextIntent);
				}
			}
		}
		else if (confirmState == 0
				&& (orderNo == null || !orderNo.startsWith("TuHuTest")))
		{
			// With no settled reply yet, the click resends the confirmation and returns, so the
			// activity stays open. A null orderNo sends nothing and also keeps it open.
			if (orderNo != null)
			{
				if (orderNo.startsWith("TH"))
				{
					doShopOrderInstall();
				}
				else
				{
					doBatchPayConfirm();
				}
			}
			return;
		}
		// Reached after success navigation, in states 10001 and 10002, and for test orders, whose
		// confirmState stays 0.
		finish();
		UiHelper.alphaFinishTransparent(this);
	}

	private void reportPayType()
	{
		// The payMothed label follows the same prefix rules as showPayResult and is sent with
		// GlobalState.ipCity as a Umeng pay_type event.
		HashMap<String, String> map = new HashMap<String, String>();
		if (orderNo.startsWith("TuHuTest"))
		{
			map.put("payMothed", "到店支付宝(测试)");
		}
		else if (orderNo.startsWith("TH"))
		{
			map.put("payMothed", "到店支付宝(门店代付)");
		}
		else
		{
			map.put("payMothed", "到店支付宝(批次付款)");
		}
		map.put("address", GlobalState.ipCity);
		MobclickAgent.onEvent(this, "pay_type", map);
	}

	/**
	 * 批次付款确认
	 */
	public void doBatchPayConfirm()
	{
		// A null or empty number gets a toast and no request, so no reply reaches userDoInUI and
		// confirmState is unchanged.
		if (orderNo == null || orderNo.length() <= 0)
		{
			showToast("批次号错误");
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		params.addQueryStringParameter("ShopPayOffID", orderNo);
		params.addQueryStringParameter("TranNum", tranRefNum);
		params.addQueryStringParameter("technicianNo", "YOUR_ALIPAY_PARTNER_ID");
		params.addQueryStringParameter("TranMoney", amount);
		params.addQueryStringParameter("TranPicUrlBig", "");
		params.addQueryStringParameter("TranPicUrlSmall", "");
		params.addQueryStringParameter("payMothed",
				"到店支付宝(门店代付)");
		params.addQueryStringParameter("swipeType", "OnShoplinePaying");
		// Request code 1002 routes the reply to the batch branches of userDoInUI and retryConfirm.
		// The order number is sent as ShopPayOffID.
		loadData(1002, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.insertVerifyByPayOff, params,
				true, false);
	}

	/**
	 * 确认安装
	 */
	public void doShopOrderInstall()
	{
		if (orderNo == null || orderNo.length() <= 0)
		{
			showToast("订单号错误");
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		params.addQueryStringParameter("orderNo", orderNo);
		params.addQueryStringParameter("technicianNo", "YOUR_ALIPAY_PARTNER_ID");
		params.addQueryStringParameter("terminalNo", "");
		params.addQueryStringParameter("tranRefNum", tranRefNum);
		params.addQueryStringParameter("sumPaid", this.amount);
		params.addQueryStringParameter("tranPicUrlBig", "");
		params.addQueryStringParameter("tranPicUrlSmall", "");
		params.addQueryStringParameter("payMothed", "到店支付宝");
		params.addQueryStringParameter("payer", "shop");
		// Request code 1000 marks the reply as an install confirmation in userDoInUI and
		// retryConfirm.
		loadData(1000, HttpRequest.HttpMethod.POST,
				ApiConfig.ApiUrls.shopOrderInstallNew, params, true, false);
	}

	@Override public void userDoInUI(int requestCode, Object object,
			HttpTask task, ApiResponse response)
	{
		if (requestCode == 1000 || requestCode == 1002)
		{
			if (task.isSuccess())
			{
				if (response != null && response.json != null)
				{
					// Only a JSON Code of 10000 counts as confirmed. Any other code is a final
					// refusal with no retry, shown with the server's Msg.
					if (response.json.optInt("Code") == 10000)
					{
						if (requestCode == 1000)
							resultMessage = "收款成功，确认安装成功";
						else if (requestCode == 1002)
							resultMessage = "批次号付款确认成功";
						TuHuApplication.getInstance().makeYunPosPayLog(
								resultMessage, orderNo, amount, tranRefNum, "",
								"", "Alipay");
						// No screenshot is scheduled here, because showPayResult already scheduled
						// one.
						confirmState = 10000;
					}
					else
					{
						confirmState = 10001;
						if (requestCode == 1000)
							resultMessage = "收款成功，确认安装失败";
						else if (requestCode == 1002)
							resultMessage = "付款成功，确认失败";
						TuHuApplication.getInstance().makeYunPosPayLog(
								resultMessage, orderNo, amount, tranRefNum, "",
								"", "Alipay");
						confirmInfoView.setVisibility(View.VISIBLE);
						confirmInfoView.setText(resultMessage
								+ ";失败原因：\n" + response.json.optString("Msg"));
						Logger.logInfo("确认失败", resultMessage + ";失败原因：\n"
								+ response.json.optString("Msg"));
						if (!windowFocused)
						{
							// This refusal screenshot uses SCREENSHOT_SUCCESS, so its file name
							// also ends in _Y.
							handler.sendEmptyMessageDelayed(SCREENSHOT_SUCCESS, 600);
						}
						else
						{
							handler.sendEmptyMessage(SCREENSHOT_SUCCESS);
						}
					}
				}
				else
				{
					// A successful task with no JSON body is handled the same way as a failed
					// request.
					retryConfirm(requestCode, object, task, response);
				}
			}
			else
			{
				retryConfirm(requestCode, object, task, response);
			}
		}
	}

	private void retryConfirm(int requestCode, Object object, HttpTask task,
			ApiResponse response)
	{
		// Starting from 0: the first failure makes it 1 and resends with the same request code.
		// The second makes it 2, sets 10002 and shows the give-up text. Later failures match
		// neither branch and change nothing visible.
		retryCount++;
		if (retryCount < 2)
		{
			if (requestCode == 1000)
			{
				doShopOrderInstall();
			}
			else if (requestCode == 1002)
			{
				doBatchPayConfirm();
			}
		}
		else if (retryCount == 2)
		{
			confirmState = 10002;
			if (requestCode == 1000)
				resultMessage = "收款成功，确认安装失败2次";
			else if (requestCode == 1002)
				resultMessage = "付款成功，确认失败2次";
			TuHuApplication.getInstance().makeYunPosPayLog(resultMessage,
					orderNo, amount, tranRefNum, "", "", "Alipay");
			confirmInfoView.setVisibility(View.VISIBLE);
			confirmInfoView.setText(resultMessage + "，请记录交易参考号与门店负责人联系！");
			// 请求失败时可能没有响应内容
			String failReason = (response != null && response.json != null)
					? response.json.optString("Msg") : "";
			Logger.logInfo(
					"确认收款4次失败",
					resultMessage + ";失败原因：\n"
							+ failReason);
			if (!windowFocused)
			{
				handler.sendEmptyMessageDelayed(SCREENSHOT_SUCCESS, 600);
			}
			else
			{
				handler.sendEmptyMessage(SCREENSHOT_SUCCESS);
			}
		}
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			// Back presses go through the check button's click handler, so they count toward
			// retryCount and follow finishOrShowNext instead of closing directly.
			checkButton.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
