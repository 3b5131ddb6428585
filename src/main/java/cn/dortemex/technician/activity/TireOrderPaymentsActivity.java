/*
 * Runs the checkout screen for one order or settlement batch and carries it through payment and
 * install confirmation. onCreate reads the "from" source code and the order number. restoreState
 * then fills the amounts and payment fields from the saved bundle, from intent extras, or from an
 * order-detail request. Pressing pay checks the server for an existing signed slip and then
 * branches by receivable type into the payer dialog, the pay-type dialog or install-code entry.
 * Server replies come back through userDoInUI, keyed by the request code given to loadData. The
 * fields amount, payer, payMethod and installCode are shared by the dialogs and callbacks, and
 * onSaveInstanceState saves most of them.
 */
package cn.dortemex.technician.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.TuHuApplication;
import cn.dortemex.technician.adapter.TireOrderDetailAdapter;
import cn.dortemex.technician.dialog.CalcDialog;
import cn.dortemex.technician.dialog.PasswordDialog;
import cn.dortemex.technician.dialog.PayDialog;
import cn.dortemex.technician.dialog.PayFromDialog;
import cn.dortemex.technician.listener.AlphaTouchListener;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.TireOrderDetailModel;
import cn.dortemex.technician.pay.alipay.AliPayResult;
import cn.dortemex.technician.pay.alipay.AlipayPayHelper;
import cn.dortemex.technician.pay.alipay.AlipayTradeResultActivity;
import cn.dortemex.technician.pay.alipay.RsaSigner;
import cn.dortemex.technician.pay.wxpay.WXPayGetBarCodeActivity;
import cn.dortemex.technician.pay.wxpay.WxPayHelper;
import cn.dortemex.technician.pay.yipay.YiPayResultActivity;
import cn.dortemex.technician.scancode.MipcaActivityCapture;
import cn.dortemex.technician.scancode.YiPayScanActivity;
import cn.dortemex.technician.util.ApiConfig.ApiUrls;
import cn.dortemex.technician.util.FormatUtil;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PhotoUtil;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.view.GridPasswordView;
import cn.dortemex.technician.view.MListView;
import cn.dortemex.technician.view.TitleBarHolder;
import cn.dortemex.technician.widget.ProgressHudDialog;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(19)
public class TireOrderPaymentsActivity extends BaseActivity {
	@ViewInject(R.id.tv_advance)
	TextView advanceText;	
	@ViewInject(R.id.ll_paymethod)
	LinearLayout payMethodLayout;	
	@ViewInject(R.id.tv_paymethod)
	TextView payMethodText;	
	@ViewInject(R.id.tv_name_paymethod)
	TextView payMethodNameText;	
	@ViewInject(R.id.tv_discount)
	TextView discountText;
	@ViewInject(R.id.tv_total)
	TextView totalText;	
	@ViewInject(R.id.btn_pay)
	Button payButton;	
	@ViewInject(R.id.tv_calc)
	TextView calcText;	
	@ViewInject(R.id.tv_report)
	TextView reportText;
	@ViewInject(R.id.rl_discount)
	RelativeLayout discountLayout;
	@ViewInject(R.id.rl_advance_money)
	RelativeLayout advanceLayout;	
	@ViewInject(R.id.line1)
	View lineOne;	
	@ViewInject(R.id.line2)
	View lineTwo;
	@ViewInject(R.id.lv_product)
	MListView productListView;

	/**
	 * Rebuilt by updateAmountViews whenever orderListShop parses to a list; it stays null until
	 * then.
	 */
	TireOrderDetailAdapter productAdapter = null;

	/**
	 * Prepaid amount, as set from the "advance" extra, SumPaid or the saved bundle, and shown in
	 * advanceText.
	 */
	private double advance;
	/**
	 * Promotion discount, shown in discountText; it takes no part in any payment request.
	 */
	private double discount;
	/**
	 * Amount to collect. onPayClicked uses its sign to choose between the payment flow (>0), the
	 * settled dialog (==0) or an error toast (<0), and it is sent as SumMoney and passed to the
	 * scan and pay screens.
	 */
	private double amount;

	/**
	 * Read from the "from" extra, with -1 when absent; 5101 takes amounts from extras, 5102 loads
	 * the order from the server, and 5103 runs the card-only batch payment flow.
	 */
	private int fromType; // 来源（扫码支付、现金支付或从列表中点收款）
	/**
	 * Overwritten by paidReceiver with the order number carried by an "orderHasPaid" broadcast.
	 */
	String orderNo;
	private String telephone;
	private String orderListShop;
	private String payMethod; // 支付方式
	private String shopReceivablesType; // 订单的收款类型
	private String carPlate; // 车牌号
	private String payer; // 付款主体 是车主还是店铺

	private TitleBarHolder titleBar;
	PayFromDialog payerDialog;
	private PayDialog payTypeDialog;
	private PasswordDialog passwordDialog;
	CalcDialog calcDialog;
	private ProgressHudDialog popupDialog;

	/**
	 * Preselected option handed to PayDialog.setPayType; it is set by updatePayMethodView, the
	 * "shop" payer choice or the saved bundle.
	 */
	private int payTypeCode; // 付款类型代码
	/**
	 * Only read from the intent when fromType is 5102; a value above 0 relabels the buttons and
	 * sends big-customer orders to photo editing.
	 */
	private int shopOrderAuditing; // 大于0时可编辑拍照
	/**
	 * When true, a "3CustomerPaid" order needs the install code checked by request 3 before the
	 * install request is sent.
	 */
	private boolean checkInstallCode; // 是否需要校验安装确认码

	/**
	 * Reused for each screen this page opens, so it only holds the most recent target.
	 */
	protected Intent nextIntent;
	protected PhotoUtil photoHelper;

	/**
	 * Rebuilt on every trackPayType call.
	 */
	private HashMap<String, String> payEventParams; // 支付方式统计事件参数
	/**
	 * Filled from the request 1004 reply just before Alipay is launched, and used by alipayHandler
	 * to verify the returned signature, so that reply must arrive before any result is checked.
	 */
	private String publicKey;

	/**
	 * Receives the result of AlipayPayHelper.ZhiFuBaoPay2 as a map in msg.obj; only messages with
	 * what == 16 are processed.
	 */
	private Handler alipayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 16) {
				AliPayResult payResult = null;
				if ("2.0".equals("2.0")) {
					payResult = new AliPayResult((Map<String, String>) msg.obj);
				}
				if (payResult != null) {
					// 判断resultStatus 为9000则代表支付成功
					String resultInfo = payResult.getResultStatus();
					Logger.logError("支付宝", payResult.toString());
					// On status 9000 the result JSON must have an inner response code of 10000, an
					// "RSA" sign_type and a sign before the signature is checked; no result screen
					// opens otherwise.
					if (TextUtils.equals(resultInfo, "9000")) {
						Logger.logInfo("支付宝", "支付成功");
						try {
							JSONObject jsonObject = new JSONObject(payResult.getResult());
							String sign = jsonObject.optString("sign");
							String signType = jsonObject.optString("sign_type");
							JSONObject json_trade_app_pay_response = jsonObject.optJSONObject("alipay_trade_app_pay_response");
							if (("10000").equals(json_trade_app_pay_response.optString("code"))) {
								if (("RSA").equals(signType) && (null != sign)) { // 校验是否被中间人篡改结果
									// Verifies the sign against the string form of the inner
									// response object, using the key received with the 1004 reply.
									boolean isVerifySuccess = RsaSigner.doCheck(json_trade_app_pay_response.toString(), sign, publicKey);
									if (isVerifySuccess) { // 签名校验通过
										Logger.logInfo("签名校验通过");
										// Verified payments open the trade result screen with the
										// trade number, amount and time taken from the signed
										// response.
										Intent intent = new Intent(TireOrderPaymentsActivity.this, AlipayTradeResultActivity.class);
										intent.putExtra("tranRefNum", json_trade_app_pay_response.optString("trade_no")); // 第三方支付宝订单号
										intent.putExtra("amount", json_trade_app_pay_response.optString("total_amount")); // 支付宝订单金额
										intent.putExtra("timestamp", json_trade_app_pay_response.optString("timestamp")); // 支付宝支付时间
										intent.putExtra("orderNo", orderNo); // 订单号
										startActivity(intent);
									} else { // 未通过校验
										// 该处进行自定义日志记录
										TuHuApplication.getInstance().makeYunPosPayLog("签名校验失败", orderNo, json_trade_app_pay_response.optString("total_amount"),
												json_trade_app_pay_response.optString("trade_no"), "", "", "Alipay");
										Logger.logInfo("签名校验失败");
										// A failed check is logged through makeYunPosPayLog and
										// then requestAlipayOrder is sent again (request 1004), so
										// the user gets a fresh Alipay order.
										requestAlipayOrder();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (TextUtils.equals(resultInfo, "8000")) {
						Logger.logInfo("支付宝", "支付结果确认中");
						showToast("支付结果确认中");
					} else {
						Logger.logInfo("支付宝", "支付失败");
						showToast("支付失败");
					}
				}
			}
		}
	};

	/**
	 * Passed to WxPayHelper.WxPay in the 5010 branch of the pay-type dialog.
	 */
	private Handler wxPayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	/**
	 * Registered in onCreate and unregistered in onDestroy. finishAfterPaid sends this same
	 * action, so the page also receives its own broadcast.
	 */
	private BroadcastReceiver paidReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("orderHasPaid".equals(intent.getAction())) {
				orderNo = intent.getStringExtra("orderNo");
				Logger.logError("payment", "收银单收到关闭广播 orderNo:" + orderNo);
				if (orderNo != null) {
					// Chooses by prefix which list to refresh: "TH" orders send "orderChanged",
					// "TuHuTest" orders only close the page, and all others send
					// "batchListHasChanged". A broadcast without an order number leaves the page
					// open.
					if (orderNo.startsWith("TH")){
						Logger.logError("payment","轮胎订单需要刷新");
						Intent i = new Intent();
						i.setAction("orderChanged");
						sendBroadcast(i);
						finish();
					}else if (orderNo.startsWith("TuHuTest")){
						finish();
					} else {
						Logger.logError("payment", "账薄需要刷新");
						Intent intentBroad = new Intent();
						intentBroad.setAction("batchListHasChanged");
						sendBroadcast(intentBroad);
						finish();
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while the page is shown, so it does not sleep during a payment.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.tire_order_payment);
		ViewUtils.inject(this);

		// getExtras() is null when the intent has no extras; the exception is caught, and orderNo
		// then stays null.
		try {
			fromType = getIntent().getIntExtra("from", -1);
			orderNo = getIntent().getExtras().getString("orderNo");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Must follow reading the extras, because the title shows orderNo and the labels depend on
		// fromType.
		initTitleBar();

		IntentFilter filter = new IntentFilter();
		filter.addAction("orderHasPaid");
		// Registered before any payment starts, so a paid notice from another screen can close
		// this page.
		registerReceiver(paidReceiver, filter);

		initTouchListeners();

		// Runs after initTitleBar, because the 5102 branch rewrites titleBar.infoText.
		restoreState(savedInstanceState);

		photoHelper = new PhotoUtil(this);
		// A photo with a non-empty path opens the photo confirm screen with request code 2.
		// onActivityResult then sends a refresh broadcast and exits on RESULT_OK.
		photoHelper.setTakePhotoCallBack(new PhotoUtil.TakePhotoCallBack() {
			@Override
			public void onTakePhotoSuccess(String tempPhotoPath) {
				if (!TextUtils.isEmpty(tempPhotoPath)) {
					nextIntent = new Intent(TireOrderPaymentsActivity.this, TireOrderPhotoConfirmActivity.class);
					nextIntent.putExtra("edit", false);
					nextIntent.putExtra("picurl", tempPhotoPath);
					nextIntent.putExtra("orderNo", orderNo);
					nextIntent.putExtra("CarPlate", carPlate);
					startActivityForResult(nextIntent, 2);
					UiHelper.openTransparent(TireOrderPaymentsActivity.this);

					Logger.logError("添加成功了一张图片");
				}else {
					showToast("拍照失败");
				}
			}
		});
	}

	/**
	 * Builds the header. The close button runs exitPayment, and infoText acts as a second pay
	 * button that calls onPayClicked, just like btn_pay.
	 */
	private void initTitleBar() {
		View titleBarView = findViewById(R.id.view_title_bar_ref);
		titleBar = new TitleBarHolder(titleBarView);
		titleBar.titleText.setVisibility(View.VISIBLE);
		titleBar.titleText.setText("收银单" + orderNo);
		titleBar.backLayout.setVisibility(View.VISIBLE);
		titleBar.infoText.setVisibility(View.VISIBLE);
		titleBar.backButton.setImageResource(R.drawable.cha);
		titleBar.backLayout.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				exitPayment();
			}
		});
		
		// The batch flow (5103) labels both buttons "付款" (pay); every other source uses "收款"
		// (collect).
		if(fromType == 5103){
            titleBar.infoText.setText("付款");
			payButton.setText("付款");
        }else{
            titleBar.infoText.setText("收款");
			payButton.setText("收款");
        }
		titleBar.infoText.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				onPayClicked();
			}
		});
		setTitleBarColor(titleBar.statusBar, R.color.head_colors);
	}

	private void initTouchListeners() {
		reportText.setOnTouchListener(new AlphaTouchListener());
		calcText.setOnTouchListener(new AlphaTouchListener());
	}

	/**
	 * Prefers the saved bundle, so after the process is recreated the order is not requested
	 * again. A first launch fills the fields according to fromType, and other sources fill
	 * nothing.
	 */
	private void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			Logger.logError("TireOrderPaymentsActivity", "onCreate 恢复数据");
			// onSaveInstanceState stores amount as text, for example 128.5 becomes "128.5", which
			// is parsed back here; an empty string leaves amount at 0.
			String temp = savedInstanceState.getString("amount");
			if (!TextUtils.isEmpty(temp)){
				temp.replace("\u00A5", "");
				this.amount = Double.parseDouble(temp);				
			}

			advance = savedInstanceState.getDouble("advance");
			discount = savedInstanceState.getDouble("discount");

			orderNo = savedInstanceState.getString("orderNo");
			orderListShop = savedInstanceState.getString("orderListShop");
			// Keeps the current telephone if the bundle has no value for this key.
			telephone = savedInstanceState.getString("telephone", telephone);
			payMethod = savedInstanceState.getString("payMethod");
			shopReceivablesType = savedInstanceState.getString("shopReceivablesType");
			payer = savedInstanceState.getString("payer");
			carPlate = savedInstanceState.getString("carPlate");
			checkInstallCode = savedInstanceState.getBoolean("checkInstallCode");
			payTypeCode = savedInstanceState.getInt("payTypeCode");
			shopOrderAuditing = savedInstanceState.getInt("shopOrderAuditing");

			// Only the amount views are refreshed; payTypeCode comes from the bundle instead of
			// being recomputed by updatePayMethodView.
			updateAmountViews();
		} else { // 第一次加载
			// The order is loaded by request 0, and its reply fills the fields and views.
			if (fromType == 5102) {
				shopOrderAuditing = getIntent().getIntExtra("ShopOrderAuditing", 0);
				if (shopOrderAuditing > 0) { // 需要提供拍照功能
					payButton.setText("编辑拍照");
					titleBar.infoText.setText("编辑拍照");
				}
				requestOrderDetail();
			} else if (fromType == 5101) {
				// "advance", "discount" and "total" must be numeric strings, because
				// Double.parseDouble throws on null or non-numeric text.
				payMethod = getIntent().getExtras().getString("payMethod");
				shopReceivablesType = getIntent().getStringExtra("ShopReceivablesType");
				advance = Double.parseDouble(getIntent().getStringExtra("advance"));
				discount = Double.parseDouble(getIntent().getStringExtra("discount"));
				amount = Double.parseDouble(getIntent().getStringExtra("total"));
				telephone = getIntent().getStringExtra("phone");
				orderListShop = getIntent().getStringExtra("orderListShop");
				carPlate = getIntent().getStringExtra("CarPlate");
				checkInstallCode = getIntent().getBooleanExtra("IsCheckInstallCode", false);

				updatePayMethodView();
				updateAmountViews();
			}else if (fromType == 5103){
				amount = getIntent().getDoubleExtra("money",0.00);
				reportText.setVisibility(View.GONE);
				payMethod ="刷卡";
				shopReceivablesType = "2ShopReceivables";
				updatePayMethodView();
				discountLayout.setVisibility(View.GONE);
				advanceLayout.setVisibility(View.GONE);
				lineOne.setVisibility(View.GONE);	
				lineTwo.setVisibility(View.GONE);
				calcText.setVisibility(View.GONE);//顺便去掉计算机
				totalText.setText(FormatUtil.formatPrice(amount));
				payMethodNameText.setText("门店结算付款批次号");
				payMethodText.setText(orderNo);
				
			}
		}
	}

	/**
	 * 更新付款方式显示
	 */
	private void updatePayMethodView() {
		Logger.logError("订单里的付款方式为  payMethod = " + payMethod + "  ShopReceivablesType=" + shopReceivablesType);
		payMethodLayout.setVisibility(View.VISIBLE);
		// The view gets the method before the "1BigCheck" branch replaces payMethod, so the screen
		// shows the original value while later requests use "大客户订单".
		payMethodText.setText(payMethod);

		if ("1BigCheck".equals(shopReceivablesType)) {			
			payTypeCode = 5007;
			payMethod = "大客户订单";
		} else if ("2ShopReceivables".equals(shopReceivablesType)) {
			if ("现金".equals(payMethod)){
				payTypeCode = 5002;
			}else if ("刷卡".equals(payMethod)){
				payTypeCode = 5003;
			}else if ("支付宝扫码收款".equals(payMethod)){
				payTypeCode = 5005;
			}
		} else if ("3CustomerPaid".equals(shopReceivablesType)) {			
			payTypeCode = 5004;
		}
	}

	/**
	 * The product list is only replaced when orderListShop parses to a list; the three amounts are
	 * always rewritten.
	 */
	private void updateAmountViews() {
		List<TireOrderDetailModel> productList = JSON.parseArray(orderListShop, TireOrderDetailModel.class);
		if (productList != null) {
			productAdapter = new TireOrderDetailAdapter(TireOrderPaymentsActivity.this, productList);
			productListView.setAdapter(productAdapter);
		}

		advanceText.setText(FormatUtil.formatPrice(advance));
		discountText.setText(FormatUtil.formatPrice(discount));

		totalText.setText(FormatUtil.formatPrice(amount));
	}

	/**
	 * The payer dialog is created once and reused. Each choice sets payer and opens a new pay-type
	 * dialog, and setPayer must follow showPayTypeDialog because that call replaces payTypeDialog.
	 */
	private void showPayerDialog() {
		try{
			if (payerDialog == null) {
				payerDialog = new PayFromDialog(TireOrderPaymentsActivity.this, new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.ll_from_1) {
							payer = "user";
							showPayTypeDialog();
							payTypeDialog.setPayer(payer);
							payTypeDialog.setPayDialogTitle("顾客直接支付");
						} else if (v.getId() == R.id.ll_from_2) {
							payer = "shop";
							// Set before showPayTypeDialog, because setPayType there reads
							// payTypeCode to preselect card for a shop payer.
							payTypeCode = 5003;
							showPayTypeDialog();
							payTypeDialog.setPayer(payer);
							payTypeDialog.setPayDialogTitle("门店代付");
							payTypeDialog.hideCashPay(); 
						}
					}
				});
			}
			if (!payerDialog.isShowing()){
				payerDialog.show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Builds a new PayDialog on every call. Its confirm listener branches on the selected type:
	 * cash or receivable submit the install, 5007 takes a photo, 5005, 5009 and 5011 query or
	 * create a trade, and 5008 and 5010 start the Wx flows.
	 */
	private void showPayTypeDialog() {
		payTypeDialog = new PayDialog(this, R.style.AlertDialogStyle, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.logInfo("支付金额" + amount);
				if (5003 == payTypeDialog.getPaytype()) {
					// 刷卡
				} else if (5002 == payTypeDialog.getPaytype()) {
					// 现金
					if(fromType == 5103){
						showToast("账单批次不能现金付款");
					}else{
						payTypeDialog.dismiss();
						doShopOrderInstall("现金");
					}
				} else if (5004 == payTypeDialog.getPaytype()) {
					// 应收
					payTypeDialog.dismiss();
					// A receivable order is submitted with the order's own pay method as the
					// payMothed value.
					doShopOrderInstall(payMethod);
				} else if (5007 == payTypeDialog.getPaytype()) {	
					payTypeDialog.dismiss();
					// Photo capture continues in photoHelper's callback, which opens the photo
					// confirm screen.
					photoHelper.takePhoto();						
				}else if(5005 == payTypeDialog.getPaytype()) {
					//支付宝扫码收款
					payTypeDialog.dismiss();
					// Sends request 1. Its reply either reports that the order was already paid or
					// opens the scanner in mode 2.
					queryTradeStatus();
				}else if(5008 == payTypeDialog.getPaytype()) {
					//微信扫码收款
					nextIntent = new Intent(TireOrderPaymentsActivity.this, WXPayGetBarCodeActivity.class);
					nextIntent.putExtra("orderNo", orderNo);
					nextIntent.putExtra("amount", amount);
					nextIntent.putExtra("payer", payer);
					startActivity(nextIntent);
					UiHelper.openTransparent(TireOrderPaymentsActivity.this);
				}else if (5009 == payTypeDialog.getPaytype()) {
					// 支付宝
					payTypeDialog.dismiss();
					requestAlipayOrder();
				} else if (5010 == payTypeDialog.getPaytype()) {
					// 微信
					WxPayHelper.WxPay(orderNo, "", "", String.valueOf(amount), TireOrderPaymentsActivity.this, wxPayHandler);
				} else if(5011 == payTypeDialog.getPaytype()) {
					// 翼支付
					payTypeDialog.dismiss();
					requestYiPayOrder();
				}
			}
		});
		payTypeDialog.show();
		// Runs after show(), and the hide calls below also act on the shown dialog.
		payTypeDialog.setPayType(amount, payTypeCode, this.payMethod);

		// The card option is hidden for every source. The batch flow also turns on swipe mode and
		// hides cash, YiPay, other and Wx options.
		payTypeDialog.hideCardPay();
		if(fromType == 5103){		
			payTypeDialog.setSwipeCardMode(true);
			payTypeDialog.hideCashPay();
			payTypeDialog.hideYIPay();
			payTypeDialog.hideOtherPay();
			payTypeDialog.hideWXPay();
		}else{
			payTypeDialog.setSwipeCardMode(false);		
		}
		// The back icon always returns to the payer dialog, including when the pay-type dialog was
		// opened directly.
		payTypeDialog.getIv_back().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(payTypeDialog.isShowing()){
					payTypeDialog.dismiss();
				}
				showPayerDialog();
			}
		});

	}

	/**
	 * Shown when amount is 0. Its button submits the install with tranRefNum "0" through
	 * doShopOrderInstallNotNeedPay.
	 */
	private void showSettledDialog() {// 订单金额为零时提示
		new AlertDialogBuilder(TireOrderPaymentsActivity.this).builder().setIcon(R.drawable.result_success).setTitle("该订单已结算成功").setPositiveButton("我知道了", new OnClickListener() {
			@Override
			public void onClick(View v) {
				doShopOrderInstallNotNeedPay(payMethod);
			}
		}).show();
	}

	/**
	 * 按订单的收款类型继续收款流程
	 */
	private void continuePayment() {
		if ("1BigCheck".equals(shopReceivablesType)) {
			// 大客户订单
			if (shopOrderAuditing > 0) {
				Intent edit = new Intent(TireOrderPaymentsActivity.this, TireOrderPhotoConfirmActivity.class);
				edit.putExtra("orderNo", orderNo);
				edit.putExtra("edit", true);
				startActivityForResult(edit, 2);
				UiHelper.openTransparent(TireOrderPaymentsActivity.this);
			} else {
				showPayTypeDialog();
				// hideTitle must follow showPayTypeDialog, because only then does the dialog
				// exist.
				payTypeDialog.hideTitle();
			}
		} else if ("2ShopReceivables".equals(shopReceivablesType)) {
			// 门店结算
			showPayerDialog();
		} else if ("3CustomerPaid".equals(shopReceivablesType)) {
			// 车主自付
			if (checkInstallCode) {
				// The install code is checked when all digits are entered. Request 3 then calls
				// doShopOrderInstall(payMethod) on success.
				showPasswordDialog();
			} else {
				payer = "user";
				showPayTypeDialog();
				payTypeDialog.hideTitle();
			}
		}
	}

	/**
	 * Requires a login. The batch flow skips the slip check and opens the pay-type dialog with
	 * payer "shop". Otherwise the sign of amount decides: for example 0.0 shows the settled dialog
	 * and -5 shows "订单金额异常".
	 */
	private void onPayClicked() {
		if (checkLogin()) {
			//如果是账期，直接走支付
			if (fromType == 5103) {
				showPayTypeDialog();
				payTypeDialog.setPayer("shop");
				payTypeDialog.hideTitle();
			}else {
				if (amount > 0) {
					requestPayInfo();
				} else if (amount == 0) {
					showSettledDialog();
				} else {
					showToast("订单金额异常");
				}
			}
		}
	}

	/**
	 * Dismisses the progress HUD if it is showing when the page leaves the foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(popupDialog != null && popupDialog.isShowing()){
			popupDialog.dismiss();
		}
	}

	/**
	 * Bound by xUtils to four view ids. The welcome button closes this page after opening either
	 * the scanner or the verification-code screen.
	 */
	@OnClick({ R.id.btn_welcome, R.id.btn_pay, R.id.tv_report, R.id.tv_calc })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_calc:
			showCalcDialog();
			break;
		case R.id.tv_report:
			if (checkLogin()) {
				TuHuApplication.getInstance().onEvent("tireorderfeedback", "安装中点击");
				nextIntent = new Intent(this, TireOrderQuestionFeedbackActivity.class);
				nextIntent.putExtra("orderNo", orderNo);
				nextIntent.putExtra("where", "安装中");
				startActivity(nextIntent);
				UiHelper.openTransparent(this);
			}
			break;
		case R.id.btn_welcome:
			if (checkLogin()) {
				// An unset preference reads as "", which leads to the verification-code screen.
				String bind_type = PreferenceUtils.getString(TireOrderPaymentsActivity.this, "welcome_type", "", "TUHU_technician");
				if ("welcome_scan".equals(bind_type)) {
					// 打开扫一扫
					nextIntent = new Intent(this, MipcaActivityCapture.class);
					nextIntent.putExtra("type", 1);
					startActivity(nextIntent);
					finish();
					UiHelper.openTransparent(TireOrderPaymentsActivity.this);
				} else {
					nextIntent = new Intent(this, VertifyCodeActivity.class);
					startActivity(nextIntent);
					finish();
					UiHelper.openTransparent(TireOrderPaymentsActivity.this);
				}

			}

			break;
		case R.id.btn_pay:
			onPayClicked();
			break;
		}
	}

	/**
	 * Request 1002 asks whether the order already has a signed slip before any payment is taken.
	 */
	private void requestPayInfo() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		params.addQueryStringParameter("orderNo", orderNo);
		loadData(1002, HttpMethod.POST, ApiUrls.shopAccOrder, params, true, true);
	}

	/**
	 * Request 0 loads the order detail for the 5102 source.
	 */
	private void requestOrderDetail() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("orderNo", orderNo);
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		loadData(0, HttpMethod.POST, ApiUrls.shopOrderScan, params, true, true);
	}

	/**
	 * Request 1004 sends orderNo as shopPayoffId and the amount as text, for example "128.5". Its
	 * reply carries the order string and the public key for Alipay.
	 */
	private void requestAlipayOrder(){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopPayoffId", orderNo);
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		params.addQueryStringParameter("SumMoney", amount + "");
		loadData(1004, HttpMethod.POST, ApiUrls.orderInfo, params, true, false);
	}	
	
	/**
	 * Request 1 checks whether the order was already paid by scan before the scanner is opened.
	 */
	protected void queryTradeStatus() { // 查询支付宝扫码支付状态
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("orderNo", orderNo);
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		loadData(1, HttpMethod.POST, ApiUrls.queryTradeStatus, params, true, false);
	}
	
	/**
	 * Request 1005 checks the YiPay payment status; its reply opens either the result screen or
	 * the YiPay scanner.
	 */
	protected void requestYiPayOrder() { // 查询翼支付扫码支付状态
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("orderNo", orderNo);
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		loadData(1005, HttpMethod.POST, ApiUrls.yiPayForQueryOrder, params, true, false);
	}

	/**
	 * Records the method for analytics and submits the install as request 1000 with an empty
	 * tranRefNum. The current installCode is sent, which is empty unless a code was entered.
	 */
	public void doShopOrderInstall(String payType) {
		trackPayType(payType);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		params.addQueryStringParameter("orderNo", orderNo);
		params.addQueryStringParameter("tranRefNum", "");
		params.addQueryStringParameter("payMothed", payType);
		params.addQueryStringParameter("InstallCode", installCode);
		params.addQueryStringParameter("payer", payer);
		loadData(1000, HttpMethod.POST, ApiUrls.shopOrderInstallNew, params, true, true);
	}

	/**
	 * Same request as doShopOrderInstall except that tranRefNum is "0"; it is used when the order
	 * amount is zero.
	 */
	public void doShopOrderInstallNotNeedPay(String payType) {
		trackPayType(payType);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		params.addQueryStringParameter("orderNo", orderNo);
		params.addQueryStringParameter("tranRefNum", "0");
		params.addQueryStringParameter("payMothed", payType);
		params.addQueryStringParameter("InstallCode", installCode);
		params.addQueryStringParameter("payer", payer);
		loadData(1000, HttpMethod.POST, ApiUrls.shopOrderInstallNew, params, true, true);
	}

	/**
	 * onMaxLength fires once every digit is entered. The code is stored in installCode first, so
	 * the install request sent after reply 3 carries it. The dialog is then dismissed and nulled,
	 * so the next entry builds a fresh one.
	 */
	GridPasswordView.OnPasswordChangedListener passwordListener = new GridPasswordView.OnPasswordChangedListener() {

		@Override
		public void onMaxLength(String psw) {
			installCode = psw;
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
			params.addQueryStringParameter("orderNo", orderNo);
			params.addQueryStringParameter("InstallCode", psw);
			loadData(3, HttpMethod.POST, ApiUrls.checkInstallCode, params, true, false);

			dismissPasswordDialog();
			passwordDialog = null;
		}

		@Override
		public void onChanged(String psw) {
		}
	};
	/**
	 * Cleared when the server rejects the code, so a retry does not reuse it.
	 */
	private String installCode = "";
	/**
	 * Stays "4Installing" unless the request 0 reply sets it. The 5101 and 5103 sources keep this
	 * default, so an existing slip leads to confirmInstallation.
	 */
	private String installStatus = "4Installing";
	
	/**
	 * Handles every server reply by its request code, and a null response is ignored. Some
	 * branches check task.isSuccess() and others act on any response.
	 */
	@Override
	public void userDoInUI(int requestCode, Object obj, HttpTask task, ApiResponse response) {
		if (response != null) {
			// Install reply: both success and failure close the page. The statement screen opens
			// on success unless GlobalState.isPhoneMaskAllowed is set.
			if (requestCode == 1000) {
				if (response.json.optInt("Code") == 10000){
					showToast("确认安装成功");
					if (!GlobalState.isPhoneMaskAllowed) {
						Intent intent = new Intent(TireOrderPaymentsActivity.this, TireOrderStatementActivity.class);
						intent.putExtra("orderNo", orderNo);
						intent.putExtra("from", 5101);
						startActivity(intent);
						UiHelper.openTransparent(TireOrderPaymentsActivity.this);
					}
					finish();
				}else{
					showToast(response.msg);
					finish();
					UiHelper.alphaFinishTransparent(this);
				}
			} else if (requestCode == 0) {
				if (task.isSuccess()) {
					JSONObject data = response.json.optJSONObject("Data");
					if (response.json.optInt("Code") == 10000) {
						// Data.Message must be "0" and OrderShopType "0" before the order is used;
						// any other value shows a message and closes the page.
						if (data.optString("Message").equals("0")) {
							if (data.optString("OrderShopType").equals("0")) {
								
								TireOrderDetailModel listData = JSON.parseObject(data.optString("OrderForShop"), TireOrderDetailModel.class);
								payMethod = listData.getPayMothedValue();
								shopReceivablesType = listData.getShopReceivablesType();
								// The amounts arrive as strings, for example a CashTotalFee of "0"
								// makes amount 0, so pressing pay shows the settled dialog.
								advance = Double.parseDouble(listData.getSumPaid());
								discount = Double.parseDouble(listData.getPromotionMoney());
								amount = Double.parseDouble(listData.getCashTotalFee());
								checkInstallCode = data.optBoolean("IsCheckInstallCode");
								installStatus = listData.getInstallStatus();
								carPlate = listData.getCarPlate();
								telephone = listData.getUserTel();
								orderListShop = data.optString("OrderListForShop");
								
								updatePayMethodView();
								updateAmountViews();
							} else {
								showToast("请刷新列表后重试");
								finish();
							}
						} else {
							showToast(data.optString("Message"));
							finish();
						}
					} else {
						showToast(response.json.optString("Msg"));
						finish();
					}
				} 
			} else if (1 == requestCode) { // 查询扫码支付状态
				if (task.isSuccess()) {
					int Code = response.json.optInt("Code");
					// Code 1000 means the order was already collected, so the result page opens
					// with fixed success texts and this page closes.
					if (Code == 1000) { // 订单已收款，无需再收
						showToast("该订单已收款，无需再次收款");
						if (response.json.optJSONObject("Data") != null) {
							try {
								final JSONObject jsObject = response.json.optJSONObject("Data");
								String bizContent = jsObject.optString("refNo");
								String buyer = jsObject.optString("buyer");
								String money = jsObject.optString("money");
								String result = "支付成功";
								String msg = "付款成功";
								String costtime = "0";
								boolean payR = true;
								String info = "超时后订单支付成功";
								showPayResultPage(bizContent, buyer, money, result, msg, costtime, payR, info);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else if (Code == 2000 || Code == 3001 || Code == 5001) {
						GlobalState.isLoggedIn = true;
						nextIntent = new Intent(TireOrderPaymentsActivity.this, MipcaActivityCapture.class);
						nextIntent.putExtra("type", 2);
						nextIntent.putExtra("orderNo", orderNo);
						nextIntent.putExtra("amount", amount);
						nextIntent.putExtra("payer", payer);
						startActivity(nextIntent);
					}
				}else{ // 查询状态接口失败
					GlobalState.isLoggedIn = true;
					nextIntent = new Intent(TireOrderPaymentsActivity.this, MipcaActivityCapture.class);
					nextIntent.putExtra("type", 2);
					nextIntent.putExtra("orderNo", orderNo);
					nextIntent.putExtra("amount", amount);
					nextIntent.putExtra("payer", payer);
					startActivity(nextIntent);
				}
			} else if (requestCode == 3) {
				if (task.isSuccess()) {
					if (response.json.optInt("Code") == 10000) {
						doShopOrderInstall(payMethod);
					} else if(response.json.optInt("Code") == 10002) { // 10002   安装确认码不正确
						installCode = "";
						showToast("安装确认码不正确，请重新输入！");						
					}else{
						installCode = "";						
						showToast(response.msg);
					}
				}
			}else if (requestCode == 1002) { // 检测订单是否已有签购单
				if (task.isSuccess()){
					if(response.json.optInt("Code") == 10000){
						final JSONObject data = response.json.optJSONObject("Data");
						// org.json returns the text "null" for a JSON null, so both checks treat
						// the field as absent and go on with continuePayment.
						if (TextUtils.isEmpty(data.optString("OrderNo"))||data.optString("OrderNo").equals("null")) {
							continuePayment();
						}else{
							// The dialog cannot be cancelled. Its button either re-confirms the
							// install from the slip data or, when the order is no longer
							// installing, only closes the page.
							new AlertDialogBuilder(TireOrderPaymentsActivity.this).builder().setTitle("该订单已有签购单！").setCancelable(false).setPositiveButton("我知道了", new OnClickListener() {
								@Override
								public void onClick(View v) {
									if(installStatus.equals("4Installing")){
										try {
											confirmInstallation(data);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}else{
										finishAfterPaid();
									}
									
								}
							}).show();
						}
					}
				}
			}else if (requestCode == 1003) {
				if (task.isSuccess()){
					if(response.json.optInt("Code") == 10000){
						finishAfterPaid();
					}else{
						
						showToast(response.msg);
					}
				}
			}else if (requestCode == 1004) { // 获取到支付宝需要的参数
				if (task.isSuccess()) {
					if (response.json.optInt("Code") == 10000) {
						try {
							final JSONObject jsObject = response.json.optJSONObject("Data");
							if (jsObject != null) {
								String orderString=jsObject.optString("result");
								publicKey = jsObject.optString("publicKey");
								AlipayPayHelper.ZhiFuBaoPay2(orderString, this, alipayHandler);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (response.json.optInt("Code") == 10006){
						showToast(response.msg);
						String tranNum = response.json.optJSONObject("Data").optString("tranNum");
						String payTime = response.json.optJSONObject("Data").optString("payTime");
						Intent intent = new Intent(this, AlipayTradeResultActivity.class);
						intent.putExtra("orderNo", orderNo);
						intent.putExtra("amount", amount + "");
						intent.putExtra("tranRefNum", tranNum);
						intent.putExtra("timestamp", payTime);
						startActivity(intent);
					} else {
						showToast(response.msg);
					}
				}
			}else if (1005 == requestCode) { // 查询翼支付支付状态
				if (task.isSuccess()) {
					if (response.json.optInt("Code") == 10000) { // 订单已收款，无需再收
						showToast("该订单已收款，无需再次收款");
						String responseStr = response.json.optString("Data"); // 返回响应字符串
						nextIntent = new Intent(TireOrderPaymentsActivity.this, YiPayResultActivity.class);
						nextIntent.putExtra("orderNo", orderNo);
						nextIntent.putExtra("amount", String.valueOf(amount));
						nextIntent.putExtra("payer", payer);
						nextIntent.putExtra("tranRefNum", responseStr);
						startActivity(nextIntent);
					} else{
						GlobalState.isLoggedIn = true;
						nextIntent = new Intent(this, YiPayScanActivity.class);
						nextIntent.putExtra("type", 2);
						nextIntent.putExtra("orderNo", orderNo);
						nextIntent.putExtra("amount", amount);
						nextIntent.putExtra("payer", payer);
						startActivity(nextIntent);
					}
				}
			}
		}
	}

	/**
	 * Re-submits the install from an existing slip as request 1003, with sumPaid fixed at "0". A
	 * "(shop)" suffix on the marker gives payer shop, and the plain marker gives user. For
	 * example, "2BankCard(shop)" with DataType "SyMPosPaying" sends payMothed "刷卡" and payer shop,
	 * and logs the channel "sypay".
	 */
	private void confirmInstallation(JSONObject jsonObj) {
		if (orderNo != null && orderNo.length() > 0) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
			params.addQueryStringParameter("orderNo", orderNo);
			params.addQueryStringParameter("technicianNo", jsonObj.optString("PartnerID"));
			params.addQueryStringParameter("terminalNo", jsonObj.optString("MachineNo")); 
			params.addQueryStringParameter("deviceName", jsonObj.optString("SerialNumber")); 
			params.addQueryStringParameter("tranRefNum", jsonObj.optString("TranRefNum")); 
			params.addQueryStringParameter("sumPaid", "0"); 
			params.addQueryStringParameter("tranPicUrlBig", jsonObj.optString("TranPicUrlBig"));
			params.addQueryStringParameter("tranPicUrlSmall", jsonObj.optString("TranPicUrlSmall"));	
			String channel = "";//用于埋点的渠道
			String mark_payMethod = jsonObj.optString("payMothed");
			if (mark_payMethod != null) {
				// contains() matches both the plain and the "(shop)" marker, and equals() then
				// picks the payer.
				if (mark_payMethod.contains("2BankCard")) {
					params.addQueryStringParameter("payMothed", "刷卡");
					params.addQueryStringParameter("swipeType", jsonObj.optString("DataType"));
					if ("2BankCard".equals(mark_payMethod)) {
						params.addQueryStringParameter("payer", "user");
					} else if ("2BankCard(shop)".equals(mark_payMethod)) {
						params.addQueryStringParameter("payer", "shop");
					}
					// The channel name is used only in the log entry below, and an unmatched
					// DataType is logged as it stands.
					channel = jsonObj.optString("DataType");
					if("TlMPosPaying".equals(channel)){
						channel = "Allinpay"; // 通联
					}else if("SyMPosPaying".equals(channel)){
						channel = "sypay";
					}else if("LakalaYunPos".equals(channel)){
						channel = "lakala";
					}else if("YIPOS".equals(channel)){
						channel = "YIPOS";
					}
				} else if (mark_payMethod.contains("eShopAlipay")) {
					channel = "Alipay";
					params.addQueryStringParameter("payMothed", "到店支付宝");
					if ("eShopAlipay".equals(mark_payMethod)) {
						params.addQueryStringParameter("payer", "user");
					} else if ("eShopAlipay(shop)".equals(mark_payMethod)) {
						params.addQueryStringParameter("payer", "shop");
					}
				} else if (mark_payMethod.contains("eShopWeiXin")) {
					channel = "WXPay";
					params.addQueryStringParameter("payMothed", "到店微信");
					if ("eShopWeiXin".equals(mark_payMethod)) {
						params.addQueryStringParameter("payer", "user");
					} else if ("eShopWeiXin(shop)".equals(mark_payMethod)) {
						params.addQueryStringParameter("payer", "shop");
					}
				} else if(mark_payMethod.contains("eShopYiPay")){
					channel = "YIPAY";					
					params.addQueryStringParameter("payMothed", "到店翼支付");
					if ("eShopYiPay".equals(mark_payMethod)) {
						params.addQueryStringParameter("payer", "user");
					} else if ("eShopYiPay(shop)".equals(mark_payMethod)) {
						params.addQueryStringParameter("payer", "shop");
					}
				}	
			}


			
			loadData(1003, HttpMethod.POST, ApiUrls.shopOrderInstallNew, params, true, false);
			// 记录再次确认安装日志
			TuHuApplication.getInstance().makeYunPosPayLog("再次确认安装", orderNo, jsonObj.optString("SumPaid"), jsonObj.optString("TranRefNum"), "", jsonObj.optString("TranPicUrlBig"), channel);		
		}else{
			showToast("订单号错误");
		}
	}
	
	/**
	 * Broadcasts "orderHasPaid" with this orderNo, which also reaches this page's own receiver. It
	 * then opens the statement screen, or, when isPhoneMaskAllowed is set, sends "orderChanged"
	 * with currentItem 3 instead.
	 */
	private void finishAfterPaid() {
		Intent i = new Intent();
		i.setAction("orderHasPaid");
		i.putExtra("orderNo", orderNo);
		sendBroadcast(i);
		if (!GlobalState.isPhoneMaskAllowed) {
			Intent intent = new Intent(TireOrderPaymentsActivity.this, TireOrderStatementActivity.class);
			intent.putExtra("orderNo", orderNo);
			intent.putExtra("from", 5101);
			startActivity(intent);
			UiHelper.openTransparent(TireOrderPaymentsActivity.this);
		}else {
			i = new Intent();
			i.putExtra("currentItem", 3);
			i.setAction("orderChanged");
			sendBroadcast(i);
		}
		finish();
	}

	/**
	 * Opens the scan result screen with the given texts plus this page's orderNo and payer, then
	 * closes this page.
	 */
	private void showPayResultPage(String bizContent, String buyer, String money, String result, String msg, String costtime, boolean payR, String info) {
		Intent intent = new Intent(TireOrderPaymentsActivity.this, AlipayResultActivity.class);
		intent.putExtra("refNo", bizContent);
		intent.putExtra("buyer", buyer);
		intent.putExtra("money", money);
		intent.putExtra("orderNo", orderNo);
		intent.putExtra("result", result);
		intent.putExtra("msg", msg);
		intent.putExtra("costtime", costtime);
		intent.putExtra("payResult", payR);
		intent.putExtra("info", info);
		intent.putExtra("payer", payer);
		startActivity(intent);
		finish();
		UiHelper.openTransparent(TireOrderPaymentsActivity.this);

	}

	/**
	 * Request 2 comes from the photo confirm screen, and a RESULT_OK there refreshes the list and
	 * exits. Codes 8001 to 8003 are forwarded to photoHelper, and errors there are caught.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				sendOrderChangedBroadcast();
				exitPayment();
			}
			break;
		case 8001:
		case 8002:
		case 8003:				
			try {
				if(photoHelper != null){
					photoHelper.onActivityResult(requestCode, resultCode, data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A new calculator dialog is created on each tap, seeded with the current amount.
	 */
	private void showCalcDialog() {
		calcDialog = new CalcDialog(this, R.style.AlertDialogStyle, amount);
		calcDialog.show();
	}

	/**
	 * An existing dialog is reused. Its cancel button dismisses and nulls it, just as a completed
	 * entry does, and the dialog sits at the bottom of the window.
	 */
	private void showPasswordDialog() {
		if (passwordDialog == null) {
			passwordDialog = new PasswordDialog(TireOrderPaymentsActivity.this, R.style.AlertDialogStyle, new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissPasswordDialog();

					passwordDialog = null;
				}
			}, passwordListener);
		}

		passwordDialog.getWindow().setGravity(Gravity.BOTTOM);
		passwordDialog.show();
	}

	/**
	 * Sends a "pay_type" analytics event with the method and city. Failures are swallowed, so the
	 * install request is still sent.
	 */
	private void trackPayType(String payType) {
		try {
			payEventParams = new HashMap<String, String>();

			payEventParams.put("payMothed", payType);
			payEventParams.put("address", GlobalState.ipCity);

			MobclickAgent.onEvent(this, "pay_type", payEventParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every source except 5102 asks the list to refresh before the page closes.
	 */
	protected void exitPayment() {
		if (fromType != 5102) {
			sendOrderChangedBroadcast();
		}
		finish();
		UiHelper.alphaFinishTransparent(this);
	}

	/**
	 * Uses currentItem 2, while finishAfterPaid uses 3.
	 */
	private void sendOrderChangedBroadcast() {
		Intent i = new Intent();
		i.putExtra("currentItem", 2);
		i.setAction("orderChanged");
		sendBroadcast(i);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs exitPayment and is then passed on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			exitPayment();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The keys must match those read in restoreState, and amount is stored as text, for example
	 * "128.5". installCode and installStatus are not saved.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {		
		outState.putString("amount", amount + "");
		outState.putDouble("advance", advance);
		outState.putDouble("discount", discount);

		outState.putString("orderNo", orderNo);
		outState.putString("orderListShop", orderListShop);
		outState.putString("telephone", telephone);
		outState.putString("payMethod", payMethod);
		outState.putString("shopReceivablesType", shopReceivablesType);
		outState.putString("payer", payer);
		outState.putString("carPlate", carPlate);
		outState.putBoolean("checkInstallCode", checkInstallCode);
		outState.putInt("payTypeCode", payTypeCode);
		outState.putInt("shopOrderAuditing", shopOrderAuditing);
		TuHuApplication.getInstance().zhuiZong("收款页面销毁", "订单" + orderNo + ",金额"+amount ); 
		super.onSaveInstanceState(outState);
	}

	/**
	 * The receiver registered in onCreate is released here, and a still-open password dialog is
	 * dismissed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(paidReceiver);
		
		dismissPasswordDialog();
	}

	private void dismissPasswordDialog() {
		if (passwordDialog != null && passwordDialog.isShowing()) {
			passwordDialog.dismiss();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			// Request 5 covers the camera permission; once it is granted the photo is taken again.
			case 5: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					photoHelper.takePhoto();
				} else {
					showToast("相机权限仍未打开");
				}
				break;
			}
			default:
		}
	}
}
