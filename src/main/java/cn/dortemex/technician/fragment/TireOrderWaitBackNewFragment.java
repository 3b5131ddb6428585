/*
 * Shows one category of tire orders, chosen by the "type" argument, in a pull-to-refresh list.
 * onCreateView injects the views, reads the type, sets the title and adapter, then posts a request
 * with the shop id and type. userDoInUI replaces the orders list with the reply and redraws it.
 * Pull-down and refresh() clear the rows and then request again through RefreshTask. The type
 * picks the header text and the label and timestamp shown in each row. Tapping a row highlights it
 * and opens TireOrderStorageActivity for that order number.
 */
package cn.dortemex.technician.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.activity.TireOrderStorageActivity;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.TireOrderModel;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.FormatUtil;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshBase;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 待退回订单(几个列表类型都一样，可以复用)
 */
public class TireOrderWaitBackNewFragment extends BaseFragment {

	@ViewInject(R.id.tv_text)
	TextView titleView;
	@ViewInject(R.id.lv_order)
	private PullToRefreshListView listView;

	@ViewInject(R.id.tv_noData)
	private TextView emptyView;

	/**
	 * Category key from the "type" argument. It is sent as the request's type and compared in
	 * getTitleText and getView, so it must be set before either of them runs.
	 */
	private String requestType;

	/**
	 * Passed as the fifth argument of loadData. It stays true until the first successful reply,
	 * and every later load passes false.
	 */
	private boolean firstLoad = true;

	/**
	 * Backing list for the adapter. userDoInUI replaces this reference with the parsed list, so
	 * the adapter has to read the field each time rather than keep a copy.
	 */
	List<TireOrderModel> orders = new ArrayList<>();
	/**
	 * Index of the row drawn gray; -1 matches no row. A reload does not reset it, so the same
	 * index stays highlighted in the new data.
	 */
	private int selectedPosition = -1;

	public static TireOrderWaitBackNewFragment newInstance(String type) {
		TireOrderWaitBackNewFragment fragment = new TireOrderWaitBackNewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_today, null);
		ViewUtils.inject(this, rootView);
		// Read before initViews and initWaitBackData, because both use requestType for the title
		// and for the request.
		requestType = getArguments().getString("type");
		initViews();
		initWaitBackData();
		return rootView;
	}

	/**
	 * 
	 * refresh:刷新数据. <br/>
	 * 
	 * 
	 */
	public void refresh() {
		// Clearing and notifying first empties the screen at once, so old rows are not shown while
		// the new request runs.
		orders.clear();
		adapter.notifyDataSetChanged();
		new RefreshTask().execute();
	}

	/**
	 * 
	 * initViews:初始化标题和列表. <br/>
	 * 
	 * 
	 */
	private void initViews() {
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getTitleText());
		orders.clear();
		listView.setAdapter(adapter);
		// Only pull-down is enabled. The request carries no page number, so there is nothing for a
		// pull-up to load.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				orders.clear();
				adapter.notifyDataSetChanged();
				new RefreshTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});

	}

	/**
	 * 
	 * getTitleText:获取标题. <br/>
	 * 
	 * @return
	 */
	private String getTitleText() {
		// Maps each known key to its header. The empty string is a category of its own, and any
		// other key returns null, which leaves the title blank.
		if (requestType.equals("NeedCallBack")) {
			return "待退回：未审核的订单";
		} else if (requestType.equals("TheAbnormal")) {
			return "疑问订单：管控初次确认异常订单";
		} else if (requestType.equals("CanCallBack")) {
			return "可退回：审核通过的订单";
		} else if (requestType.equals("HadReturn")) {
			return "已退回：已经快递退回的订单";
		} else if (requestType.equals("")) {
			return "已取回：司机已经取走但未入库的订单";
		} else if (requestType.equals("ToTuhu")) {
			return "待取回：已经分配给司机但司机还未来取";
		}
		return null;
	}

	public void initWaitBackData() {
		// {type:待退回类型,shopId:''}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		params.addQueryStringParameter("type", requestType);
		// Request id 0 sends the reply to the case 0 branch of userDoInUI.
		loadData(0, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.cancelList, params, firstLoad, true);
	}

	@Override
	public void userDoInUI(int what, Object result, HttpTask task, ResponseResult responseResult) {
		switch (what) {
		case 0:
			if (task.isSuccess()) {
				// The flag is cleared only when the transport succeeds, so a failed first load
				// keeps it for the retry.
				firstLoad = false;
				if (responseResult.json.optInt("Code") == 10000) {
					// The reply replaces the list rather than being appended, so each load shows
					// exactly the returned Data array.
					orders = JSON.parseArray(responseResult.json.optString("Data"), TireOrderModel.class);
					if (orders.size() == 0) {
						emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
				} else {
					showToast(responseResult.json.optString("Msg"));
				}
			}
			// Runs on every outcome, so the refresh spinner stops even when the request failed.
			listView.onRefreshComplete();
			break;

		default:
			break;
		}

	}

	class OrderHolder {
		private RelativeLayout rootLayout;
		private TextView statusLabel;
		private TextView timeLabel;
		private TextView amountLabel;
		private TextView orderNoView;
		private TextView confirmTimeView;
		private TextView stateView;
		private TextView expressStateView;

	}

	private BaseAdapter adapter = new BaseAdapter() {

		// Reuses convertView through an OrderHolder kept in its tag. Every category shows the
		// status as cancelled.
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			OrderHolder holder = null;
			if (convertView == null) {
				holder = new OrderHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.tire_order_item_new, null);
				holder.statusLabel = (TextView) convertView.findViewById(R.id.tv2);
				holder.timeLabel = (TextView) convertView.findViewById(R.id.tv5);
				holder.amountLabel = (TextView) convertView.findViewById(R.id.tv6);
				holder.orderNoView = (TextView) convertView.findViewById(R.id.tv_order_no);
				holder.confirmTimeView = (TextView) convertView.findViewById(R.id.tv_order_confirm_time);
				holder.stateView = (TextView) convertView.findViewById(R.id.tv_order_state);
				holder.expressStateView = (TextView) convertView.findViewById(R.id.tv_order_express_state);
				holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_all);
				convertView.setTag(holder);
			} else {
				holder = (OrderHolder) convertView.getTag();
			}
			holder.statusLabel.setText("订单状态");
			holder.amountLabel.setText("订单金额");
			final TireOrderModel order = orders.get(position);
			holder.stateView.setText("订单已取消");
			// Cancel time is shown for "NeedCallBack" and "CanCallBack", abnormal time for
			// "TheAbnormal", sent date for "HadReturn", and driver time for "" and "ToTuhu". Any
			// other key keeps whatever the recycled view last showed.
			if (requestType.equals("NeedCallBack")) {
				holder.timeLabel.setText("订单取消时间");
				holder.confirmTimeView.setText(DateUtils.getMillisToStringTime(order.getOrderCancelDateTime()));

			} else if (requestType.equals("TheAbnormal")) {
				holder.timeLabel.setText("异常时间");
				holder.confirmTimeView.setText(DateUtils.getMillisToStringTime(order.getOrderAbnormalDateTime()));
			} else if (requestType.equals("CanCallBack")) {
				holder.timeLabel.setText("订单取消时间");
				holder.confirmTimeView.setText(DateUtils.getMillisToStringTime(order.getOrderCancelDateTime()));
			} else if (requestType.equals("HadReturn")) {
				holder.timeLabel.setText("退回时间");
				holder.confirmTimeView.setText(DateUtils.getMillisToStringTime(order.getOrderSentDate()));
			} else if (requestType.equals("")) {
				holder.timeLabel.setText("取货时间");
				holder.confirmTimeView.setText(DateUtils.getMillisToStringTime(order.getDriverTime()));
			} else if (requestType.equals("ToTuhu")) {
				holder.timeLabel.setText("预约时间");
				holder.confirmTimeView.setText(DateUtils.getMillisToStringTime(order.getDriverTime()));
			}

			holder.orderNoView.setText(order.getOrderNo());
			// The sum is parsed with Double.valueOf before formatting and is shown in the price
			// color.
			holder.expressStateView.setText(FormatUtil.formatPrice(Double.valueOf(order.getSumMoney())));
			holder.expressStateView.setTextColor(getResources().getColor(R.color.text_price_color));
			// Both branches set a background because views are recycled; without the white case, a
			// reused row would stay gray.
			if (position == selectedPosition) {
				holder.rootLayout.setBackgroundResource(R.color.click_gray);
			} else {
				holder.rootLayout.setBackgroundResource(R.color.white);
			}
			holder.rootLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row is marked and redrawn before the new screen opens, so the tapped
					// order is still highlighted when the user returns.
					selectedPosition = position;
					notifyDataSetChanged();
					Intent intent = new Intent(getActivity(), TireOrderStorageActivity.class);
					intent.putExtra("from", 5104);
					intent.putExtra("orderNo", order.getOrderNo());
					getActivity().startActivity(intent);
					UiHelper.openTransparent(getActivity());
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

	/**
	 * Does no background work. Its only effect is to call initWaitBackData from onPostExecute on
	 * the main thread once the task finishes.
	 */
	private class RefreshTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPostExecute(String result) {
			onTaskResult(result);
		}

		protected void onTaskResult(String result) {
			initWaitBackData();
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(Void... params) {
			return null;
		}
	}
}
