/*
 * Lets a technician look up a customer's order number or service code by typing it, then opens the
 * matching order or service screen. selectedType (1 for service code, 2 for order number) is
 * restored from preferences on start and saved whenever a tab is clicked. bindTabs switches the
 * hint, prefix and colors and restores the text last typed for that type. updateTabs, run from a
 * text watcher, stores each edit under the current type. submitQuery adds the "FW" or "TH" prefix
 * to the input, posts it with the shop ID, and userDoInUI routes the reply by callback code 0
 * (order) or 3 (service code). Order lookups are also saved in a capped history in preferences and
 * reported as an analytics event.
 */
package cn.dortemex.technician.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.listener.DarkOverlayTouchListener;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.scancode.MipcaActivityCapture;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.view.TitleBarHolder;
import cn.dortemex.technician.widget.ClearEditText;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 验证码
 */
public class VertifyCodeActivity extends BaseActivity{
	private View serviceCodeIndicator, orderIndicator;
	private Button serviceCodeTab; // 服务码
	private Button orderTab; // 订单号
	private ClearEditText searchInput, phoneInput;
	private Button queryButton;

	InputMethodManager inputMethodManager;
	/**
	 * The text typed for each type is kept separately, so switching tabs brings back what was
	 * typed before.
	 */
	private String serviceCodeInput = ""; // 用来保存 服务码
	private String orderInput = ""; // 用来保存 订单号

	private int selectedType; // 1 => 服务码 2 => 订单号
	private TextView prefixText; // FW / TH 前缀，用来标识服务码和订单号
	private TextView noticeText; // 提示信息
	private TextView changeToScanText; // 改用扫码迎客/扫码验码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_orderno);
		// Defaults to 2, the order-number tab, when no choice has been stored.
		selectedType = PreferenceUtils.getInt(VertifyCodeActivity.this,
				"WelselectPosition", 2, "TUHU_technician");
		initTitleBar();
		initViews();
		// initViews must run first so the views exist, and the text watcher is attached here
		// before bindTabs sets the field's text, so that text is saved through updateTabs.
		bindListeners();
		bindTabs();
	}

	private void initViews() {
		serviceCodeTab = (Button) findViewById(R.id.btn_service_code);
		orderTab = (Button) findViewById(R.id.btn_order);

		serviceCodeIndicator = findViewById(R.id.view1);
		orderIndicator = findViewById(R.id.view2);
		prefixText = (TextView) findViewById(R.id.tv_1);
		noticeText = (TextView) findViewById(R.id.tv_notice);
		queryButton = (Button) findViewById(R.id.btn_query);
		changeToScanText = (TextView) findViewById(R.id.change_to_scan);

		searchInput = (ClearEditText) findViewById(R.id.et_search);
		phoneInput = (ClearEditText) findViewById(R.id.et_phone);
		phoneInput.setVisibility(View.VISIBLE);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Focus is requested first so the forced soft input targets the search field.
		searchInput.requestFocus();
		inputMethodManager.showSoftInput(searchInput,
				InputMethodManager.SHOW_FORCED);

		// Sets the notice for the stored type; the text watcher is not attached yet, so this call
		// does not come from an edit.
		updateTabs();
	}

	private void bindListeners() {
		serviceCodeTab.setOnTouchListener(new DarkOverlayTouchListener());
		orderTab.setOnTouchListener(new DarkOverlayTouchListener());
		serviceCodeTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type is changed before bindTabs so it restores the service-code text rather
				// than the order text.
				selectedType = 1;
				PreferenceUtils.setInt(VertifyCodeActivity.this,
						"WelselectPosition",
						selectedType, "TUHU_technician");
				bindTabs();
			}
		});

		orderTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedType = 2;
				PreferenceUtils.setInt(VertifyCodeActivity.this,
						"WelselectPosition",
						selectedType, "TUHU_technician");
				bindTabs();
			}
		});

		changeToScanText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VertifyCodeActivity.this,
						MipcaActivityCapture.class);
				// Order mode also stores scanning as the preferred welcome method and opens the
				// scanner in mode 1, while service-code mode opens it in mode 4 without touching
				// that preference.
				if (selectedType == 2) {
					PreferenceUtils.setString(VertifyCodeActivity.this,
							"welcome_type", "welcome_scan", "TUHU_technician");
					intent.putExtra("type", 1);
				} else if (selectedType == 1) {
					intent.putExtra("type", 4);
				}
				startActivity(intent);
				// This screen is removed from the back stack, so leaving the scanner does not
				// return here.
				finish();
				UiHelper.openTransparent(VertifyCodeActivity.this);
			}
		});

		queryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an exactly empty string is rejected, and this check does not require a
				// phone number.
				if (searchInput.getText().toString().equals("")) {
					if (selectedType == 2) {
						showToast("订单号不能为空");
					} else if (selectedType == 1) {
						showToast("服务码不能为空");
					}
				} else {
					submitQuery();
				}
			}
		});

		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable e) {
				// Runs on every change, including the setText calls in bindTabs and the clears
				// after a lookup, so the stored text for the current type follows the field.
				updateTabs();
			}
		});
	}

	/** 更新提示文字并保存当前类型下的输入 */
	protected void updateTabs() {
		if (selectedType == 1) {
			noticeText.setText("服务验证码是一种纯粹提供服务的订单，如胎压检测");
			serviceCodeInput = searchInput.getText().toString(); // 保存用户选定的服务码
		} else if (selectedType == 2) {
			orderInput = searchInput.getText().toString();
			noticeText.setText("订单号验证，准确消费更有保证");
		}
	}

	// 切换服务码和订单号的显示
	@SuppressLint("SetTextI18n")
	protected void bindTabs() {
		if (selectedType == 1) {
			searchInput.setHint("请输入顾客要消费的服务验证码");
			// Prefix label shown beside the field; submitQuery adds the same prefix to the typed
			// text.
			prefixText.setText("FW");
			serviceCodeTab.setTextColor(getResources().getColor(
					R.color.seltextColor));
			orderTab.setTextColor(getResources().getColor(
					R.color.indicatorUnSelColor));
			serviceCodeIndicator.setBackgroundColor(getResources().getColor(
					R.color.touming));
			orderIndicator.setBackgroundColor(getResources().getColor(
					R.color.scrollbar_color));
			// Fires the text watcher, which writes the same text back into serviceCodeInput
			// because selectedType is already 1, leaving orderInput as it was.
			searchInput.setText(serviceCodeInput);
			changeToScanText.setText("改用扫描验码");
		} else if (selectedType == 2) {
			searchInput.setHint("请输入顾客要消费的订单号");
			prefixText.setText("TH");
			orderTab.setTextColor(getResources()
					.getColor(R.color.seltextColor));
			serviceCodeTab.setTextColor(getResources().getColor(
					R.color.indicatorUnSelColor));
			serviceCodeIndicator.setBackgroundColor(getResources().getColor(
					R.color.scrollbar_color));
			orderIndicator.setBackgroundColor(getResources().getColor(
					R.color.touming));
			searchInput.setText(orderInput);
			changeToScanText.setText("改用扫描迎客");
		}
	}

	@Override
	public void onPause() {
		// 隐藏键盘
		if (inputMethodManager.isActive() && getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		}
		super.onPause();
	}

	//提交查询
	protected void submitQuery() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		if (selectedType == 2) { // 订单号
			// History entry is TH, the input, an ampersand, then the current time, e.g. input 123
			// gives "TH123&" followed by the time.
			saveHistory(VertifyCodeActivity.this, "TH"
					+ searchInput.getText().toString() + "&"
					+ DateUtils.getNowSystemTime());

			recordWelcomeEvent();
			// 尝试从服务器获取信息
			params.addQueryStringParameter("phoneAndOrder", phoneInput.getText()
					.toString() + "TH" + searchInput.getText().toString());
			// Phone and order are joined with TH between them, e.g. phone 555 and order 123 give
			// 555TH123; callback code 0 routes the reply in userDoInUI.
			loadData(0, HttpRequest.HttpMethod.POST,
					ApiConfig.ApiUrls.doReceiveOrder, params, true, true);

		} else if (selectedType == 1) {// 服务码
			// 尝试从服务器获取信息
			params.addQueryStringParameter("ServiceCode", "FW"
					+ searchInput.getText().toString());
			// The service code is sent as FW plus the input, and callback code 3 marks the reply
			// in userDoInUI.
			loadData(3,HttpRequest.HttpMethod.POST,
					ApiConfig.ApiUrls.kuaixiuServiceCode, params, true, true);
		}
	}

	//自定义头部
	private void initTitleBar() {
		View titleBar = findViewById(R.id.view_title_bar_ref);
		TitleBarHolder titleBarHolder = new TitleBarHolder(titleBar);
		titleBarHolder.titleText.setVisibility(View.VISIBLE);
		titleBarHolder.titleText.setText("验码");
		titleBarHolder.backLayout.setVisibility(View.VISIBLE);
		titleBarHolder.backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the keyboard before finishing; skipped when no view holds focus, since its
				// window token is needed.
				if (inputMethodManager.isActive()
						&& getCurrentFocus() != null) {
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				VertifyCodeActivity.this.finish();
				UiHelper.finishTransparent(VertifyCodeActivity.this);
			}
		});
		setTitleBarColor(titleBarHolder.statusBar, R.color.head_colors);
	}

	@Override
	public void userDoInUI(int callbackCode, Object obj, HttpTask task,
			ApiResponse response) {
		if (callbackCode == 0) {
			// A failed task shows nothing here; only a successful one is inspected.
			if (task.isSuccess()) {
				// A JSON Code of 10000 means success, and any other code shows response.msg in a
				// dialog.
				if (response.json.optInt("Code") == 10000) {
					String orderForShop = response.json.optJSONObject("Data")
							.optString("OrderForShop");
					String orderListForShop = response.json
							.optJSONObject("Data").optString("OrderListForShop");
					// Both order strings must be non-empty to open the install detail; otherwise
					// the server's Data.Message is shown.
					if (!orderForShop.isEmpty() && !orderListForShop.isEmpty()) {
						// Clearing fires the text watcher, so the stored order text becomes empty
						// too.
						searchInput.setText("");
						phoneInput.setText("");
						Intent intent = new Intent(VertifyCodeActivity.this,
								TireOrderDetailInstallActivityNew.class);
						intent.putExtra("OrderForShop", orderForShop);
						intent.putExtra("OrderListForShop", orderListForShop);
						intent.putExtra("IsCheckInstallCode", response.json
								.optJSONObject("Data").optBoolean(
										"IsCheckInstallCode"));
						intent.putExtra("from", 5101);
						startActivity(intent);
						UiHelper.alphaOpenTransparent(VertifyCodeActivity.this);
					} else {
						String message = response.json.optJSONObject("Data")
								.optString("Message");
						showMessageDialog(message);
					}
				} else {
					showMessageDialog(response.msg);
				}
			}
		} else if (callbackCode == 3) {
			if (task.isSuccess()) {
				if (response.json.optInt("Code") == 10000) {
					Intent intent = new Intent(VertifyCodeActivity.this,
							TireOrderServiceCodeActivty.class);
					// Data is forwarded as a JSON string rather than parsed here.
					intent.putExtra("data", response.json.optString("Data"));
					startActivity(intent);
					UiHelper.openTransparent(VertifyCodeActivity.this);
					// Cleared after starting the next screen, and the watcher then empties the
					// stored service code as well.
					searchInput.setText("");

				} else {
					showMessageDialog(response.msg);
				}
			}
		}
	}

	private void showMessageDialog(String msg) {
		final AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.builder();
		builder.setMsg(msg);
		builder.setNegativeButton(getResources().getString(R.string.confirm_dialog_positive));
		builder.show();
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// Finishes on the back key's down event with the transparent close transition, then still
		// passes the event to super.
		if (keyCoder == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			UiHelper.finishTransparent(VertifyCodeActivity.this);
		}
		return super.onKeyDown(keyCoder, event);
	}


	// 记录统计 扫码 选择
	private void recordWelcomeEvent() {
		// Analytics errors are caught and printed so they cannot stop the order query that
		// follows.
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "订单号迎客");
			MobclickAgent.onEvent(this, "welcome_type", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps a comma-joined list of recent codes, newest first; e.g. stored "A,B," plus code C
	 * becomes "C,A,B,", because split drops the trailing empty entry.
	 */
	public static void saveHistory(Context context, String code) {
		String oldCodes = PreferenceUtils.getString(context,
				"welcome_history", "", "TUHU_technician");
		String[] codes = oldCodes.split(",");
		ArrayList<String> codeList = new ArrayList<String>(
				Arrays.asList(codes));
		// At exactly 50 entries the last one is dropped before the new code is put in front, so
		// that size stays at 50.
		if (codeList.size() == 50) {
			codeList.remove(49);
		}
		codeList.add(0, code);
		if (codeList.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < codeList.size(); i++) {
				// Every entry, the last included, is followed by a comma, which split discards
				// when the list is read back.
				sb.append(codeList.get(i)).append(",");
			}
			PreferenceUtils.setString(context, "welcome_history",
					sb.toString(), "TUHU_technician");
		} else {
			PreferenceUtils.setString(context, "welcome_history", code
					+ ",", "TUHU_technician");
		}
	}
}
