/*
 * Lists the tire orders the current shop has sent back and opens an order's detail page when its
 * row is tapped. onCreateView injects the views, attaches the adapter and sends the sentBackOrder
 * request as action 0. userDoInUI replaces orderList with the parsed Data array and toggles the
 * empty view. Pulling down clears the list and runs RefreshTask, whose background step does
 * nothing; its onPostExecute sends the same request again. The adapter reads the orderList field
 * on every call, so a reassigned list is picked up after notifyDataSetChanged.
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
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshBase;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class TireOrderBackingFragment extends BaseFragment {

	/**
	 * Assigned by ViewUtils.inject in onCreateView and null before that.
	 */
	@ViewInject(R.id.lv_order)
	private PullToRefreshListView refreshListView;
	
	@ViewInject(R.id.tv_noData)
	private TextView noDataView;

	/**
	 * Passed to loadData for every request until the first successful task, then stays false.
	 */
	private boolean firstLoad = true;
	
	public static TireOrderBackingFragment newInstance() {
		return new TireOrderBackingFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_today, null);

		// Injection has to come before initListView, because it assigns refreshListView.
		ViewUtils.inject(this, rootView);

		initListView();
		initBackingData();

		return rootView;
	}

	private void initListView() {
		// Empties the list if this fragment instance already holds orders from an earlier view.
		orderList.clear();
		
		refreshListView.setAdapter(adapter);

		// Only pull-down is enabled, so onPullUpToRefresh is never triggered.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The list is cleared and redrawn empty before the reload starts.
				orderList.clear();
				adapter.notifyDataSetChanged();
				new RefreshTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
	}

	public void initBackingData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.shopId);
		// Action id 0 routes the reply to the matching case in userDoInUI.
		loadData(0, HttpRequest.HttpMethod.POST, ApiConfig.Url.sentBackOrder, params, firstLoad, true);
	}

	@Override
	public void userDoInUI(int actionId, Object responseInfo, HttpTask task, ResponseResult responseResult) {
		switch (actionId) {
		case 0:
			if (task.isSuccess()) {
				// Becomes false on any successful task, even when the returned Code is not 10000.
				firstLoad = false;
				if (responseResult.json.optInt("Code") == 10000) {
					// Reassigns the field rather than filling the old list. This works because the
					// adapter always reads orderList directly.
					orderList = JSON.parseArray(responseResult.json.optString("Data"), TireOrderModel.class);
					if (orderList.size() == 0) {
						noDataView.setVisibility(View.VISIBLE);
					} else {
						noDataView.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();

				} else {
					// For any other Code, the server's Msg text is shown and the current list is
					// kept.
					showToast(responseResult.json.optString("Msg"));
				}
			}
			// Reached whether or not the task succeeded.
			refreshListView.onRefreshComplete();
			break;
		}
	}

	/**
	 * Replaced by each successful reply; getView, getItem and getCount all index into it.
	 */
	List<TireOrderModel> orderList = new ArrayList<TireOrderModel>();
	/**
	 * Row index to highlight, with -1 meaning none. It is not reset on reload, so the highlight
	 * stays on the same index even if the orders change.
	 */
	private int selectedPosition = -1;

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its holder in the tag, so the findViewById lookups run only
			// when a row is first created.
			OrderViewHolder holder = null;
			if (convertView == null) {
				holder = new OrderViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.tire_order_item_new, null);
				holder.refundTimeText = (TextView) convertView.findViewById(R.id.tv2);
				holder.deliveryModeText = (TextView) convertView.findViewById(R.id.tv5);
				holder.refundCodeText = (TextView) convertView.findViewById(R.id.tv6);
				holder.orderNoText = (TextView) convertView.findViewById(R.id.tv_order_no);
				holder.confirmTimeText = (TextView) convertView.findViewById(R.id.tv_order_confirm_time);
				holder.orderStateText = (TextView) convertView.findViewById(R.id.tv_order_state);
				holder.expressStateText = (TextView) convertView.findViewById(R.id.tv_order_express_state);
				holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_all);
				convertView.setTag(holder);
			} else {
				holder = (OrderViewHolder) convertView.getTag();
			}

			// These captions are set on every bind.
			holder.refundTimeText.setText("退回时间");
			holder.deliveryModeText.setText("快递方式");
			holder.refundCodeText.setText("退回快递号");
			final TireOrderModel order = orderList.get(position);
            // The sent date is shown in orderStateText, the delivery company in confirmTimeText
            // and the tracking code in expressStateText. A null company shows "--", but an empty
            // company string shows as blank. The code shows "--" when it is null or empty.
            holder.orderNoText.setText(order.getOrderNo());
            //退回时间
            holder.orderStateText.setText(DateUtils.getTimes(order.getOrderSentDate()));
            //快递公司
            if(null==order.getOrderDeliveryCompany())holder.confirmTimeText.setText("--");
            else holder.confirmTimeText.setText(order.getOrderDeliveryCompany());
            //退回快递号
			if(null==order.getOrderDeliveryCode()||order.getOrderDeliveryCode().equals(""))holder.expressStateText.setText("--");
			else holder.expressStateText.setText(order.getOrderDeliveryCode());

			// Every bind sets a background, so recycled rows don't keep a stale highlight.
			if (position == selectedPosition) {
				holder.itemLayout.setBackgroundResource(R.color.click_gray);
			} else {
				holder.itemLayout.setBackgroundResource(R.color.white);
			}
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tapped index becomes the highlight. Then the detail activity opens with
					// from=5104 and the order number.
					selectedPosition = position;
					notifyDataSetChanged();
					Intent intent = new Intent(getActivity(), TireOrderDetailActivityNew.class);
					intent.putExtra("from", 5104);
					intent.putExtra("orderNo", order.getOrderNo());
					getActivity().startActivity(intent);
					UiHelper.alphaOpenTransparent(getActivity());
						
				}
			});
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@Override
		public Object getItem(int position) {
			return orderList.get(position);
		}

		@Override
		public int getCount() {
			return orderList.size();
		}

	};

	class OrderViewHolder {
		private TextView refundTimeText;
		private TextView orderNoText;
		private TextView confirmTimeText;
		private TextView deliveryModeText;
		private TextView refundCodeText;
		private TextView orderStateText;
		private TextView expressStateText;
		private RelativeLayout itemLayout;
	}

	/**
	 * doInBackground returns null from loadInBackground. onPostExecute then runs on the UI thread
	 * and calls initBackingData, so the actual reload is the normal action 0 request. The super
	 * call is AsyncTask's default onPostExecute.
	 */
	private class RefreshTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			return loadInBackground(params);
		}

		@Override
		protected void onPostExecute(String result) {
			refreshOrders(result);
		}

		protected void refreshOrders(String data) {
			initBackingData();
			super.onPostExecute(data);
		}

		protected String loadInBackground(Void... params) {
			return null;
		}
	}
}
