/*
 * Shows one technician's per-day results within a chosen month, with month totals and a
 * pull-to-refresh list. The label holds a year and month, and loadMonthOrders sends it as the
 * first day of that month. userDoInUI replaces the shared orders list with the parsed
 * AchievementMonthList and notifies the adapter. Tapping a row's count passes the label's year
 * plus that row's month-day to the host activity's setPager with page 0. The month dialog is built
 * on the first tap of the label and rewrites the label before each reload.
 */
package cn.dortemex.technician.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.activity.ShopEmployeeOrderSummaryActivity;
import cn.dortemex.technician.dialog.MonthPickerDialog;
import cn.dortemex.technician.model.EmployeeOrder;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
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
 * 技师月绩效查询页面
 * 
 */
public class ShopEmployeeOrderOfMonthFragment extends BaseFragment {
	
	@ViewInject(R.id.tv_month_total_order)
	private TextView totalOrderView;// 单量

	@ViewInject(R.id.tv_month_total_score)
	private TextView totalScoreView;// 累计业绩

	@ViewInject(R.id.tv_noData)
	private TextView noDataView;// 暂无数据提示

	@ViewInject(R.id.lv)
	private PullToRefreshListView listView;
	
	@ViewInject(R.id.tv_select_time)
	private TextView selectTimeView;
	
	private Calendar calendar;
	private MonthPickerDialog timeDialog;

	/**
	 * userDoInUI replaces this list wholesale. Because the adapter reads this field on every call,
	 * each replacement needs notifyDataSetChanged.
	 */
	List<EmployeeOrder> orders = new ArrayList<EmployeeOrder>();

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MonthOrderHolder holder;
			// On first use of a row view, three views are inflated and cached in a holder. The
			// underline on the count view is set once here and marks it as the tappable part of
			// the row.
			if (convertView == null) {
				holder = new MonthOrderHolder();
				convertView = LayoutInflater
						.from(getActivity())
						.inflate(
								R.layout.row_shop_employee_order_smumary_of_month,
								null);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.orderTypeView = (TextView) convertView
						.findViewById(R.id.tv_orderType);
				holder.cutView = (TextView) convertView
						.findViewById(R.id.tv_cut);
				holder.orderTypeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				convertView.setTag(holder);
			} else {
				holder = (MonthOrderHolder) convertView.getTag();
			}

			// The row's month-day fills the time column and is reused later to build the date
			// passed on click.
			holder.timeView.setText(orders.get(position).getMonthday());
			holder.orderTypeView.setText(orders.get(position).getTotalCount());
			// A zero score is shown as "--".
			if(orders.get(position).getScore() == 0){
				holder.cutView.setText("--");
			} else {
				holder.cutView.setText(orders.get(position).getScore() + "");
			}
			// The year is the part of the label before its first "-", joined to this row's
			// month-day. The cast requires the host activity to be
			// ShopEmployeeOrderSummaryActivity, or the tap throws ClassCastException.
			holder.orderTypeView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((ShopEmployeeOrderSummaryActivity)getActivity())
					.setPager(0,selectTimeView.getText().toString().split("-")[0]+"-"+orders.get(position).getMonthday());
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
				R.layout.shop_employee_order_smumary_of_month, null);
		ViewUtils.inject(this, view);
		initViews();
		// The first load runs after initViews because the request date comes from the label that
		// initViews sets.
		loadMonthOrders();
		return view;
	}

	/**
	 * 请求所选月份的绩效数据
	 */
	private void loadMonthOrders() {
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("shopId", GlobalState.ShopInfo.shopId);
		rp.addQueryStringParameter("employeeNo", getActivity().getIntent().getExtras().getString("employeeNo",""));
		// "-01" is appended to the label's year-month, so the request names the first day of the
		// month; a label ending in "-03" is sent ending in "-03-01".
		rp.addQueryStringParameter("date", selectTimeView.getText().toString().trim()+"-01");
		loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.Urls.monthAchievementStatistics,
				rp, true, true);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		selectTimeView.setText(DateUtils.getTodayDateFormatWithoutDay());
		orders.clear();
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
						// Unlike the day view, pull-down empties the list at once, so the rows
						// disappear until the response arrives.
						orders.clear();
						adapter.notifyDataSetChanged();
						loadMonthOrders();
					}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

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
			// The dialog is created once and reused. A failed construction leaves it null, the
			// getWindow call then throws into the catch, and no dialog appears.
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
		// Calendar.MONTH starts at 0, hence the +1 to fit the 1 to 12 picker.
		int month = calendar.get(Calendar.MONTH) + 1;
		try {
			timeDialog = new MonthPickerDialog(getActivity(),
					R.style.AlertDialogStyle);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null != timeDialog) {
			// Only year and month pickers are configured, and no change listeners are set, because
			// no day range has to follow the scrolled values.
			timeDialog.getYearPicker().setMaxValue(year + 1);
			timeDialog.getYearPicker().setMinValue(year - 1);
			timeDialog.getYearPicker().setValue(year);// 默认当前年
			timeDialog.getMonthPicker().setMaxValue(12);
			timeDialog.getMonthPicker().setMinValue(1);
			timeDialog.getMonthPicker().setValue(month);// 默认当前月

			// 确认
			timeDialog.setOncompleteListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (timeDialog != null) {
						Logger.i(
								"time",
								timeDialog.getYear() + "-"
										+ timeDialog.getMonth());
						// The month is padded to two digits, so 3 becomes "03". This gives the
						// yyyy-MM label that loadMonthOrders extends with "-01".
						int month = timeDialog.getMonth();
						selectTimeView.setText(timeDialog.getYear()
								+ "-"
								+ (month < 10 ? "0" + month : month));

						// This call must follow the setText above, since loadMonthOrders reads its
						// date from the label.
						loadMonthOrders();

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
	 * 刷新界面UI
	 */
	@Override
	public void userDoInUI(int what, Object obj, HttpTask task,
			ResponseResult rr) {

		// Only request code 1000 is handled. onRefreshComplete runs on every such response,
		// success or not, to stop the pull indicator.
		if (what == 1000) {
			if (task.isSuccess()) {
				if (rr.json.optInt("Code") == 10000) {
					totalOrderView.setText(rr.json.optJSONObject("Data")
							.optString("OrderCount","0"));
					totalScoreView.setText(rr.json.optJSONObject("Data")
							.optString("TotalScore","0.0"));
					orders = JSON.parseArray(
							rr.json.optJSONObject("Data").optString(
									"AchievementMonthList"), EmployeeOrder.class);
					// Guards against parseArray returning null, so getCount and isEmpty always
					// have a list to work on.
					if (orders == null) {
						orders = new ArrayList<EmployeeOrder>();
					}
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

	class MonthOrderHolder {
		private TextView timeView;
		private TextView orderTypeView;
		private TextView cutView;
	}

}
