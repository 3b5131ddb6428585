/*
 * Shows one technician's orders and score for a single day, with a totals header and a
 * pull-to-refresh list. onCreateView sets the date label to today and sends the first request.
 * Later requests from pull-down or the date dialog reread that label, while
 * initDayPerformanceOutUse lets a caller supply the date directly. Every request uses code 1000,
 * and userDoInUI swaps the shared orders list for the parsed response and notifies the adapter,
 * which reads the list on each call. The date dialog is built on the first tap, and its three
 * picker listeners keep the day range and weekday in step with the selection.
 */
package cn.dortemex.technician.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.activity.TireOrderDetailActivityNew;
import cn.dortemex.technician.dialog.DateSelectDialog;
import cn.dortemex.technician.model.EmployeeOrder;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.NumberPicker;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshBase;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 技师日绩效查询页面
 * 
 */
public class ShopEmployeeOrderOfDayFragment extends BaseFragment {

	@ViewInject(R.id.tv_day_total_order)
	private TextView totalOrderView;// 单量

	@ViewInject(R.id.tv_day_total_score)
	private TextView totalScoreView;// 累计业绩

	@ViewInject(R.id.tv_noData)
	private TextView noDataView;// 暂无数据提示

	@ViewInject(R.id.lv)
	private PullToRefreshListView listView;

	@ViewInject(R.id.tv_select_time)
	private TextView selectTimeView;

	private Calendar calendar;
	private DateSelectDialog timeDialog;

	/**
	 * userDoInUI replaces this list wholesale rather than filling it in place. That works because
	 * the adapter reads this field on every call, so each replacement must be followed by
	 * notifyDataSetChanged.
	 */
	List<EmployeeOrder> orders = new ArrayList<EmployeeOrder>();

	/*******************************************************
	 * 年份滑动监听
	 *******************************************************/
	NumberPicker.OnValueChangeListener yearChangeListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal,
				EditText editText) {
			// The dialog still holds the current month and day, so only the year comes from the
			// event; the month and day listeners below work the same way for their own field.
			updateDate(newVal, timeDialog.getMonth(), timeDialog.getDay());
		}
	};

	/*******************************************************
	 * 月份滑动监听
	 *******************************************************/
	NumberPicker.OnValueChangeListener monthChangeListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal,
				EditText editText) {
			updateDate(timeDialog.getYear(), newVal, timeDialog.getDay());
		}
	};

	/*******************************************************
	 * 日期滑动
	 *******************************************************/
	NumberPicker.OnValueChangeListener dayChangeListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal,
				EditText editText) {
			updateDate(timeDialog.getYear(), timeDialog.getMonth(), newVal);
		}
	};

	/**
	 * Rows are bound straight from orders by position, and getItemId simply returns that position.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			DayOrderHolder holder;
			// The first time a row view is used, the layout is inflated once and its four
			// TextViews are cached in a holder stored as the view's tag, and later binds reuse
			// them. The underline on the order number is set only here because it stays with the
			// recycled view.
			if (convertView == null) {
				holder = new DayOrderHolder();
				convertView = LayoutInflater
						.from(getActivity())
						.inflate(
								R.layout.row_shop_employee_order_smumary_of_day,
								null);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.orderNoView = (TextView) convertView
						.findViewById(R.id.tv_orderNo);
				holder.orderTypeView = (TextView) convertView
						.findViewById(R.id.tv_orderType);
				holder.cutView = (TextView) convertView
						.findViewById(R.id.tv_cut);
				holder.orderNoView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				convertView.setTag(holder);
			} else {
				holder = (DayOrderHolder) convertView.getTag();
			}

			holder.timeView.setText(DateUtils.getTimes(orders.get(position).getCreateTime()));
			holder.orderNoView.setText(orders.get(position).getOrderNo());
			holder.orderTypeView.setText(orders.get(position).getProductName());
			// A score of exactly 0 is shown as "--" instead of "0".
			if(orders.get(position).getScore() == 0){
				holder.cutView.setText("--");
			} else {
				holder.cutView.setText(orders.get(position).getScore() + "");
			}
			// 点击单号查看订单详情
			holder.orderNoView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A new listener is attached on every bind, so a recycled view opens the order
					// of the row it now shows. The order number is read from orders at tap time.
					Intent intent = new Intent(getActivity(), TireOrderDetailActivityNew.class);
					intent.putExtra("from", 5104);
					intent.putExtra("orderNo", orders.get(position).getOrderNo());
					getActivity().startActivity(intent);
					UiHelper.alphaOpenTransparent(getActivity());
				}
			});
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return orders.get(position);
		}

		@Override
		public int getCount() {
			return orders.size();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.shop_employee_order_smumary_of_day, null);
		ViewUtils.inject(this, view);
		initViews(); //初始化界面
		// The first request runs after initViews because loadDayOrders takes its date from the
		// label that initViews fills in.
		loadDayOrders();
		return view;
	}

	/**
	 * 请求所选日期的绩效数据
	 */
	private void loadDayOrders() {
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("shopId", GlobalState.ShopInfo.shopId);
		// employeeNo comes from the host activity's intent extras and defaults to an empty string
		// when the key is absent. getExtras must not return null here, or the call throws.
		rp.addQueryStringParameter("employeeNo", getActivity().getIntent().getExtras().getString("employeeNo",""));
		rp.addQueryStringParameter("date", selectTimeView.getText().toString().trim());
		// Request code 1000 sends the response to the matching branch in userDoInUI.
		loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.Urls.achievementStatistics,
				rp, true, true);
	}

	/**
	 * 按指定日期查询日绩效
	 */
	public void initDayPerformanceOutUse(String date) {
		// The label may not be injected yet if this is called before onCreateView. The request is
		// sent either way, using the given date rather than the label.
		if (selectTimeView != null) {
			selectTimeView.setText(date);
		}
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("shopId", GlobalState.ShopInfo.shopId);
		rp.addQueryStringParameter("employeeNo", getActivity().getIntent().getExtras().getString("employeeNo",""));
		rp.addQueryStringParameter("date", date);
		loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.Urls.achievementStatistics,
				rp, true, true);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Today's date becomes the first query value, since every later loadDayOrders reads it
		// back from this label.
		selectTimeView.setText(DateUtils.getTodayDateFormat());
		orders.clear();
		listView.setAdapter(adapter);
		// Only pull-down is enabled, which is why onPullUpToRefresh is left empty.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Old rows stay shown, and the field is replaced when the response
						// reaches userDoInUI.
						loadDayOrders();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});

		selectTimeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTimeDialog();
			}
		});
	}
	
	/*******************************************************
	 * 显示日期选择器
	 *******************************************************/
	public void showTimeDialog() {
		try {
			// The dialog is created once and reused. If construction fails, timeDialog stays null,
			// getWindow throws, and the catch here absorbs it, so nothing is shown.
			if (null == timeDialog) {
				initTimeDialog();
			}
			timeDialog.getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
			timeDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化日期选择Dialog
	 */
	private void initTimeDialog() {
		calendar = Calendar.getInstance();

		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so January gives 0 and is shifted to 1 to match the 1 to
		// 12 month picker.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// The number of days in the current month, used below as the day picker's upper bound.
		int days = DateUtils.getDaysByYearMonth(year, month);
		try {
			timeDialog = new DateSelectDialog(getActivity(),
					R.style.AlertDialogStyle);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null != timeDialog) {
			timeDialog.setOnYearChangedListener(yearChangeListener);// 滑动监听年月日
			timeDialog.setOnMonthChangedListener(monthChangeListener);
			timeDialog.setOnDayChangedListener(dayChangeListener);
			timeDialog.setWeek(DateUtils.getWeek(year + "-" + month + "-" + day));
			// The year picker spans three years: the previous year, the current year and the next
			// one.
			timeDialog.getYearPicker().setMaxValue(year + 1);
			timeDialog.getYearPicker().setMinValue(year - 1);
			timeDialog.getYearPicker().setValue(year);// 默认当前年
			timeDialog.getMonthPicker().setMaxValue(12);
			timeDialog.getMonthPicker().setMinValue(1);
			timeDialog.getMonthPicker().setValue(month);// 默认当前月
			timeDialog.getDayPicker().setMaxValue(days);// 当月天数
			timeDialog.getDayPicker().setMinValue(1);
			timeDialog.getDayPicker().setValue(day);

			// 确认
			timeDialog.setOncompleteListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (timeDialog != null) {
						Logger.i(
								"time",
								timeDialog.getYear() + "-"
										+ timeDialog.getMonth() + "-"
										+ timeDialog.getDay());
						// Month and day are padded to two digits, so month 3 and day 9 give
						// "-03-09". The label then has the yyyy-MM-dd form that
						// loadDayOrders sends as the date.
						int month = timeDialog.getMonth();
						int day = timeDialog.getDay();
						selectTimeView.setText(timeDialog.getYear()
								+ "-"
								+ (month < 10 ? "0" + month : month)
								+ "-"
								+ (day < 10 ? "0" + day : day));

						// This call must come after the setText above, because loadDayOrders takes
						// its date from the label just written.
						loadDayOrders();

						timeDialog.dismiss();
					}
				}
			});
			// 取消
			timeDialog.setOnCancelListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (timeDialog != null) {
						timeDialog.dismiss();
					}
				}
			});

		} else {
			Logger.i("time", "创建失败");
		}
	}
	
	/**
	 * Called on every scroll of any of the three pickers. It resets the day picker's maximum to
	 * the day count for the chosen year and month, so switching to a shorter month narrows the day
	 * range, and then refreshes the weekday text.
	 */
	protected void updateDate(int year, int month, int day) {
		timeDialog.getDayPicker().setMaxValue(DateUtils.getDaysByYearMonth(year, month));// 当月天数
		timeDialog.setWeek(DateUtils.getWeek(year + "-" + month + "-" + day + "-"));
	}
	
	/**
	 * 刷新界面UI
	 */
	@Override
	public void userDoInUI(int what, Object obj, HttpTask task,
			ResponseResult rr) {

		// Only request code 1000 is handled. onRefreshComplete runs for every such response,
		// success or failure, so the pull indicator stops in every case.
		if (what == 1000) {
			if (task.isSuccess()) {
				// Code 10000 marks success. The totals then fall back to "0" and "0.0" when their
				// keys are missing from Data.
				if (rr.json.optInt("Code") == 10000) {
					totalOrderView.setText(rr.json.optJSONObject("Data")
							.optString("OrderCount","0"));
					totalScoreView.setText(rr.json.optJSONObject("Data")
							.optString("TotalScore","0.0"));
					orders = JSON.parseArray(
							rr.json.optJSONObject("Data").optString(
									"AchievementList"), EmployeeOrder.class);
					// parseArray may return null, and replacing it with an empty list keeps
					// getCount and isEmpty working.
					if (orders == null) {
						orders = new ArrayList<EmployeeOrder>();
					}
					// An empty result hides the list and shows the no-data text, and any rows
					// switch the two back.
					if (orders.isEmpty()) {
						noDataView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					} else {
						noDataView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);

					}
					adapter.notifyDataSetChanged();
				} else {
					showToast(rr.json.optString("Msg"));
				}

			} else {
				showToast("请检查您的网络！");
			}
			listView.onRefreshComplete();
		}

	}

	/**
	 * Caches a row's views so that recycled rows skip findViewById.
	 */
	class DayOrderHolder {
		private TextView timeView;
		private TextView orderNoView;
		private TextView orderTypeView;
		private TextView cutView;
	}

}
