/*
 * Shows the store's order menu: tappable rows grouped into tire, beauty and service orders, plus a
 * tire order search row, and each row opens its own screen. onCreate inflates the layout, then
 * initTitleBar and initViews look up views in it and register this activity as the click handler,
 * so taps on the rows land in onClick. onClick picks the target activity by view id and, for the
 * tabbed list screens, passes an int "id" extra that selects the tab to open. Each screen launch
 * in onClick is followed by UiHelper.openTransparent, and both exit paths (title back button and
 * back key) pair finish with UiHelper.finishTransparent.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.listener.DarkOverlayTouchListener;
import cn.dortemex.technician.listener.GrayTouchListener;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.DensityUtil;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;

public class EmployeeOrderActivity extends BaseActivity implements
		OnClickListener {
	private final int indexFirst = 0;
	private final int indexSecond = 1;

	private final int indexThird = 2;

	private final int indexFourth = 3;

	int currentIndex = indexFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// setContentView must come before initTitleBar and initViews, because both look
		// up views that only exist once this layout is inflated.
		setContentView(R.layout.employee_order_all);
		initTitleBar();
		initViews();
	}

	/**
	 * A single GrayTouchListener instance is attached to every order entry below; only the search
	 * row gets its own DarkOverlayTouchListener.
	 */
	private GrayTouchListener touchListener = new GrayTouchListener();

	private void initViews() {
		// 在此页面添加底部空白区域
		LinearLayout llsv = (LinearLayout) findViewById(R.id.ll_sv);
		// This runs from onCreate, before the first layout pass, where both heights are normally
		// still 0, so the comparison is expected to hold and the 20dp bottom padding, converted to
		// pixels by DensityUtil, gets applied.
		if (llsv.getMeasuredHeight() == llsv.getHeight()) {
			llsv.setPadding(0, 0, 0, DensityUtil.dp2px(this, 20.f));
		}
		LinearLayout llSearchTireOrder = (LinearLayout) findViewById(R.id.ll_search_tire_order);
		// Every entry is wired the same way: its click goes to onClick below and its touch goes to
		// a press-feedback listener. Adding an entry means registering it here and adding a
		// matching case in onClick.
		llSearchTireOrder.setOnClickListener(this);
		llSearchTireOrder.setOnTouchListener(new DarkOverlayTouchListener());
		TextView tireNewOrder = (TextView) findViewById(R.id.tire_new_order);
		tireNewOrder.setOnClickListener(this);
		tireNewOrder.setOnTouchListener(touchListener);
		TextView tireWaitInstalOrder = (TextView) findViewById(R.id.tire_wait_instal_order);
		tireWaitInstalOrder.setOnClickListener(this);
		tireWaitInstalOrder.setOnTouchListener(touchListener);
		TextView tireInstallingOrder = (TextView) findViewById(R.id.tire_installing_order);
		tireInstallingOrder.setOnClickListener(this);
		tireInstallingOrder.setOnTouchListener(touchListener);
		TextView tireUnCheckedOrder = (TextView) findViewById(R.id.tire_unchecked_order);
		tireUnCheckedOrder.setOnClickListener(this);
		tireUnCheckedOrder.setOnTouchListener(touchListener);
		// TireOrderActivity has no unchecked page while phone masking is allowed.
		if (GlobalState.isPhoneMaskAllowed) {
			tireUnCheckedOrder.setVisibility(View.GONE);
		}
		TextView tireCheckedOrder = (TextView) findViewById(R.id.tire_checked_order);
		tireCheckedOrder.setOnClickListener(this);
		tireCheckedOrder.setOnTouchListener(touchListener);
		TextView tireNeedBackOrder = (TextView) findViewById(R.id.tire_needback_order);
		tireNeedBackOrder.setOnClickListener(this);
		tireNeedBackOrder.setOnTouchListener(touchListener);
		TextView tireHistoryOrder = (TextView) findViewById(R.id.tire_history_order);
		tireHistoryOrder.setOnClickListener(this);
		tireHistoryOrder.setOnTouchListener(touchListener);

		// This is a different view from tire_history_order above: this id opens
		// TireOrderHistoryActivity, while tire_history_order opens TireOrderSummaryActivity.
		TextView tireOrderHistory = (TextView) findViewById(R.id.tire_order_history);
		tireOrderHistory.setOnClickListener(this);
		tireOrderHistory.setOnTouchListener(touchListener);
		TextView beautyTodayOrder = (TextView) findViewById(R.id.beaty_today_order);
		beautyTodayOrder.setOnClickListener(this);
		beautyTodayOrder.setOnTouchListener(touchListener);
		TextView beautyYesterdayOrder = (TextView) findViewById(R.id.beaty_yesterday_order);
		beautyYesterdayOrder.setOnClickListener(this);
		beautyYesterdayOrder.setOnTouchListener(touchListener);
		TextView beautyMonthOrder = (TextView) findViewById(R.id.beaty_month_order);
		beautyMonthOrder.setOnClickListener(this);
		beautyMonthOrder.setOnTouchListener(touchListener);
		TextView beautyHistoryOrder = (TextView) findViewById(R.id.beaty_history_order);
		beautyHistoryOrder.setOnClickListener(this);
		beautyHistoryOrder.setOnTouchListener(touchListener);
		// -------------------------服务订单-----------------------------------
		TextView todayOrder = (TextView) findViewById(R.id.service_today_order);
		todayOrder.setOnClickListener(this);
		todayOrder.setOnTouchListener(touchListener);

		TextView yesterdayOrder = (TextView) findViewById(R.id.service_yesterday_order);
		yesterdayOrder.setOnClickListener(this);
		yesterdayOrder.setOnTouchListener(touchListener);

		TextView monthOrder = (TextView) findViewById(R.id.service_month_order);
		monthOrder.setOnClickListener(this);
		monthOrder.setOnTouchListener(touchListener);

		// Looked up as a plain View rather than a TextView, because only click and touch listeners
		// are set on it.
		View historyOrder = findViewById(R.id.service_history_order);
		historyOrder.setOnClickListener(this);
		historyOrder.setOnTouchListener(touchListener);
	}

	/**
	 * Fills the shared title bar include with a fixed title, a visible back area that finishes
	 * with the closing transition, and a status bar tinted with head_colors.
	 */
	private void initTitleBar() {

		View titleBarView = findViewById(R.id.view_title_bar_ref);
		TitleBarHolder titleBar = new TitleBarHolder(titleBarView);
		titleBar.titleText.setVisibility(View.VISIBLE);
		titleBar.titleText.setText("门店订单");
		titleBar.backLayout.setVisibility(View.VISIBLE);
		titleBar.backLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				UiHelper.finishTransparent(EmployeeOrderActivity.this);
			}
		});
		setTitleBarColor(titleBar.statusBar, R.color.head_colors);

	}

	/**
	 * Required by BaseActivity; nothing in this class starts a request, so there is no response to
	 * handle.
	 */
	@Override
	public void userDoInUI(int requestCode, Object response, HttpTask task,
			ApiResponse apiResponse) {

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// The "id" extra is a tab index read by the target screen. Tire: tire_new_order 0,
		// tire_wait_instal_order 1, tire_installing_order 2, tire_unchecked_order 3. Beauty and
		// service use the same scheme: today 0, yesterday 1, month 2, history 3. The search, order
		// history, need-back and summary screens are started with no extra.
		switch (v.getId()) {
		case R.id.ll_search_tire_order:
			startActivity(new Intent(this, TireOrderSearchActivity.class));
			UiHelper.openTransparent(this);
			break;
		case R.id.tire_new_order:
			intent = new Intent(this, TireOrderActivity.class);
			intent.putExtra("id", 0);
			startActivity(intent);
			UiHelper.openTransparent(this);
			break;
		case R.id.tire_wait_instal_order:
			intent = new Intent(this, TireOrderActivity.class);
			intent.putExtra("id", 1);
			startActivity(intent);
			UiHelper.openTransparent(this);
			break;
		case R.id.tire_installing_order:
			intent = new Intent(this, TireOrderActivity.class);
			intent.putExtra("id", 2);
			startActivity(intent);
			UiHelper.openTransparent(this);
			break;
		case R.id.tire_order_history:
			startActivity(new Intent(this, TireOrderHistoryActivity.class));
			UiHelper.openTransparent(this);
			break;
		case R.id.tire_needback_order:
			startActivity(new Intent(this, TireOrderNeedBackActivityNew.class));
			UiHelper.openTransparent(this);
			break;
		case R.id.tire_history_order:
			startActivity(new Intent(this, TireOrderSummaryActivity.class));
			UiHelper.openTransparent(this);
			break;
		case R.id.tire_unchecked_order:
			intent = new Intent(this, TireOrderActivity.class);
			intent.putExtra("id", 3);
			startActivity(intent);
			UiHelper.openTransparent(this);
			break;
		case R.id.beaty_today_order:
			intent = new Intent(this, BeautyOrderActivity.class);
			intent.putExtra("id", 0);
			startActivity(intent);
			UiHelper.openTransparent(this);
			break;
		case R.id.beaty_yesterday_order:
			intent = new Intent(this, BeautyOrderActivity.class);
			intent.putExtra("id", 1);
			startActivity(intent);
			UiHelper.openTransparent(this);
			break;
		case R.id.beaty_month_order:
			intent = new Intent(this, BeautyOrderActivity.class);
			intent.putExtra("id", 2);
			startActivity(intent);
			UiHelper.openTransparent(this);
			break;
		case R.id.beaty_history_order:
			intent = new Intent(this, BeautyOrderActivity.class);
			intent.putExtra("id", 3);
			startActivity(intent);
			UiHelper.openTransparent(this);
			break;
		case R.id.service_today_order:
			intent = new Intent(this, ServiceOrderActivity.class);
			intent.putExtra("id", 0);
			startActivity(intent);
			UiHelper.openTransparent(this);
			break;
		case R.id.service_yesterday_order:
			intent = new Intent(this, ServiceOrderActivity.class);
			intent.putExtra("id", 1);
			startActivity(intent);
			UiHelper.openTransparent(this);
			break;
		case R.id.service_month_order:
			intent = new Intent(this, ServiceOrderActivity.class);
			intent.putExtra("id", 2);
			startActivity(intent);
			UiHelper.openTransparent(this);
			break;
		case R.id.service_history_order:
			intent = new Intent(this, ServiceOrderActivity.class);
			intent.putExtra("id", 3);
			startActivity(intent);
			UiHelper.openTransparent(this);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key's down event triggers finish with the closing transition; the event is
		// still passed to super, so default key handling runs as well.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			UiHelper.finishTransparent(this);
		}
		return super.onKeyDown(keyCode, event);
	}

}
