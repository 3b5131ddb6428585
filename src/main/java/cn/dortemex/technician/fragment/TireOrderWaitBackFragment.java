/*
 * Loads the shop's orders from needCallBackOrder and shows each one's number, status, cancel time
 * and total in a pull-to-refresh list. onCreateView sets up the list and sends request 0 through
 * initWaitBackData. A pull-down clears the rows and starts OrderLoadTask, whose background step
 * does nothing and whose onPostExecute calls initWaitBackData again on the main thread. userDoInUI
 * replaces the orders field with the parsed response, which the anonymous adapter reads on every
 * call, and ends the refresh. Tapping a row highlights it and opens TireOrderDetailActivityNew for
 * that order.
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
import cn.dortemex.technician.activity.TireOrderDetailActivityNew;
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

public class TireOrderWaitBackFragment extends BaseFragment {

	@ViewInject(R.id.lv_order)
	private PullToRefreshListView orderListView;
	@ViewInject(R.id.tv_noData)
	private TextView emptyView;
	/**
	 * True until the first successful response, and passed to loadData as the flag after param, so
	 * only requests before then use true.
	 */
	private boolean isFirstLoad = true;

	public static TireOrderWaitBackFragment newInstance() {
		return new TireOrderWaitBackFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View retView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_order_today, null);
		ViewUtils.inject(this, retView);
		initListView();
		initWaitBackData();
		return retView;
	}
	
	private void initListView() {
		// Starts from an empty list each time the view is built, so the list shows no rows until
		// the response arrives.
		orders.clear();
		orderListView.setAdapter(adapter);
		// Only pulling from the top starts a refresh.
		orderListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		orderListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The rows are cleared at once, so the list stays empty until the reload's
						// response replaces orders.
						orders.clear();
						adapter.notifyDataSetChanged();
						OrderLoadTask task = new OrderLoadTask();
						task.execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});
	}
	
	@Override
	public void userDoInUI(int requestCode, Object obj, HttpTask task,
			ResponseResult result) {
		if (requestCode == 0) {
			if (task.isSuccess()) {
				// Any successful task ends the first-load state, even when the code is not 10000.
				this.isFirstLoad = false;
				if (result.json.optInt("Code") == 10000) {
					// Replaces the list object rather than filling it, which works because the
					// adapter reads the orders field on every call; the empty view shows at zero
					// rows.
					this.orders=JSON.parseArray(result.json.optString("Data"), TireOrderModel.class);
					if(orders.size()==0){
						emptyView.setVisibility(View.VISIBLE);
					}else{
						emptyView.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
				} else {
					showToast(result.json.optString("Msg"));
				}
			}
			// Runs for request 0 whether or not the task succeeded, so the pull-to-refresh
			// indicator stops in both cases.
			orderListView.onRefreshComplete();

		}
	}

	/**
	 * loadOrders returns null in the background, so the task's only effect is calling
	 * initWaitBackData from onPostExecute on the main thread.
	 */
	private class OrderLoadTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return loadOrders(params);
		}

		protected void onPostExecute(String result) {
			onOrdersLoaded(result);
		}

		protected void onOrdersLoaded(String json) {
			initWaitBackData();
			super.onPostExecute(json);

		}

		protected String loadOrders(Void... params) {
			return null;
		}

	}

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final OrderViewHolder holder;
			// Inflates and caches the views once per recycled row; later calls reuse them through
			// the tag.
			if (convertView == null) {
				holder = new OrderViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.tire_order_item_new, null);
				holder.statusLabel = (TextView) convertView
						.findViewById(R.id.tv2);
				holder.cancelTimeLabel = (TextView) convertView
						.findViewById(R.id.tv5);
				holder.amountLabel = (TextView) convertView
						.findViewById(R.id.tv6);
				holder.orderNoView = (TextView) convertView
						.findViewById(R.id.tv_order_no);
				holder.confirmTimeView = (TextView) convertView
						.findViewById(R.id.tv_order_confirm_time);
				holder.stateView = (TextView) convertView
						.findViewById(R.id.tv_order_state);
				holder.expressStateView = (TextView) convertView
						.findViewById(R.id.tv_order_express_state);
				holder.rowLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_all);
				convertView.setTag(holder);
			} else {
				holder = (OrderViewHolder) convertView.getTag();
			}

			// The three labels are reset on every bind, and the value views reuse other ids:
			// confirmTimeView shows the cancel time and expressStateView the formatted sum.
			holder.statusLabel.setText("订单状态");
			holder.cancelTimeLabel.setText("订单取消时间");
			holder.amountLabel.setText("订单金额");
			final TireOrderModel order = orders.get(position);
			holder.stateView.setText(order.getStatusValue());
			holder.confirmTimeView.setText(DateUtils
					.getMillisToStringTime(order.getOrderCancelDateTime()));
			holder.orderNoView.setText(order.getOrderNo());
			holder.expressStateView.setText(FormatUtil.formatPrice(order
					.getSumMoney()));
			holder.expressStateView.setTextColor(getResources().getColor(
					R.color.text_price_color));

			// Only the row at selectedPosition is gray; the starting value -1 matches no row, so
			// none is highlighted until a tap.
			if (position == selectedPosition) {
				holder.rowLayout.setBackgroundResource(R.color.click_gray);
			} else {
				holder.rowLayout.setBackgroundResource(R.color.white);
			}
			holder.rowLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Records the tapped row and redraws so it turns gray; the highlight stays on
					// that position after returning from the detail screen.
					selectedPosition = position;
					notifyDataSetChanged();
					Intent intent = new Intent(getActivity(),
							TireOrderDetailActivityNew.class);
					intent.putExtra("from", 5106);
					intent.putExtra("orderNo", order.getOrderNo());
					getActivity().startActivity(intent);
					UiHelper.alphaOpenTransparent(getActivity());
				}
			});

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they change when the list is reloaded.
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
	List<TireOrderModel> orders = new ArrayList<TireOrderModel>();
	/**
	 * new order selected position.
	 */
	private int selectedPosition = -1;

	class OrderViewHolder {
		private TextView confirmTimeView;// 订单日期
		private TextView orderNoView;// 订单号
		private TextView stateView;// 订单状态
		private TextView expressStateView;// 金额
		private RelativeLayout rowLayout;
		
		private TextView statusLabel;
		
		private TextView cancelTimeLabel;
		
		private TextView amountLabel;

	}

	public void initWaitBackData() {
		RequestParams param=new RequestParams();
		param.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		loadData(0, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls_Test.needCallBackOrder, param,
				isFirstLoad, true);
	}
}
