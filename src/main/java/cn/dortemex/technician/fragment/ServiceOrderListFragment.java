/*
 * Shows a paged list of orders for the time range chosen by the "key" argument that newInstance
 * stores, with pull-to-refresh at both ends. onCreateView maps the key to a filter string and
 * requests page 1 with request code 0. Pulling down resets pageIndex to 1 and clears the list, and
 * pulling up moves to the next page. Both pulls run OrderLoadTask, which calls loadOrders back on
 * the UI thread. userDoInUI appends each page to orders, shows or hides the empty view, and allows
 * pull-up only while hasNextPage says more pages remain.
 */
package cn.dortemex.technician.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.activity.OrderServiceDetailActivity;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.OrderRecordModel;
import cn.dortemex.technician.util.ApiConfig;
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
 * 历史订单
 */
public class ServiceOrderListFragment extends BaseFragment {

	/**
	 * readDateFilter sets this from the key: 0 to "10", 1 to "-1", 2 to "0" and 3 to "-2". Any
	 * other key leaves it null.
	 */
	private String dateFilter;//时间筛选参数，由key决定：0是今日订单；1是昨日订单；2是本月订单；3是历史订单
	
	@ViewInject(R.id.lv_order)
	private PullToRefreshListView orderListView;
	@ViewInject(R.id.tv_noData)
	private TextView emptyView;
	
	/**
	 * 当前所在页码
	 */
	private int pageIndex = 1;
	
	/**
	 * Pages are appended here, so it holds every page loaded since the last pull-down.
	 */
	List<OrderRecordModel> orders = new ArrayList<OrderRecordModel>();

	/**
	 * Built at field setup, so the adapter exists before setupRefresh attaches it.
	 */
	private BaseAdapter adapter = new OrderListAdapter();


	/**
	 * The key is stored in the arguments and read only when the view is created, so it survives
	 * re-creation.
	 */
	public static ServiceOrderListFragment newInstance(int key) {
		ServiceOrderListFragment fragment = new ServiceOrderListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("key", key);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_today, null);
		ViewUtils.inject(this, view);
		// Must run before loadOrders, because buildOrderParams sends dateFilter as "Time".
		readDateFilter();
		setupRefresh();
		loadOrders();
		return view;
	}
	
	private void readDateFilter() {
		int key = getArguments().getInt("key");
		switch (key) {
		case 0:
			dateFilter = "10";
			break;
		case 1:
			dateFilter = "-1";
			break;
		case 2:
			dateFilter = "0";
			break;
		case 3:
			dateFilter = "-2";
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Returns paging to the first page, in case the instance is used again.
		pageIndex = 1;
	}

	private RequestParams buildOrderParams() {
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("shopID", GlobalState.PrefKeys.shopId);
		rp.addQueryStringParameter("Time", dateFilter);
		// pageIndex is read when the request is built, so a pull-up must change it before
		// loadOrders runs.
		rp.addQueryStringParameter("pindex", pageIndex + "");
		return rp;
	}
	
	private void loadOrders() {

		// Request code 0 is what userDoInUI checks for.
		loadData(0, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.serviceCodeList, buildOrderParams(), false, false);
	}

	private void setupRefresh() {
		// Clearing first keeps a new view from showing orders left from an earlier view of this
		// instance.
		orders.clear();
		orderListView.setAdapter(adapter);
		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> orderPTRLV) {
				pageIndex = 1;
				// The list is emptied and redrawn before the request, so page 1 is not appended
				// after old pages.
				orders.clear();
				adapter.notifyDataSetChanged();
				new OrderLoadTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> orderPTRLV) {
				// The page number is raised before the request; userDoInUI lowers it again if that
				// page does not arrive.
				pageIndex += 1;
				new OrderLoadTask().execute();
			}
		});
	}
	
	@Override
	public void userDoInUI(int requestCode, Object callbackObj, HttpTask task, ResponseResult result) {
		if(requestCode==0){
			if (task.isSuccess()) {
				// load order data
				if(result.json.has("OrderList")){
					// The new page is appended, not substituted, so page 2 follows page 1 in the
					// same list.
					List<OrderRecordModel> temp = JSON.parseArray(result.json.optString("OrderList"), OrderRecordModel.class);
					// add to total order list
					orders.addAll(temp);
					// With no orders at all, the empty view shows and only pull-down stays on.
					if (orders.size() == 0) {
						emptyView.setVisibility(View.VISIBLE);
						orderListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						emptyView.setVisibility(View.GONE);
					}
					int total = result.json.optInt("OrderCount");
					adapter.notifyDataSetChanged();
					// stop loading anim
					orderListView.onRefreshComplete();
					// check has next page
					if (hasNextPage(total, 10)) {
						orderListView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						orderListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
			}
			// A page that did not arrive is asked for again by the next pull-up.
			if (pageIndex > 1 && !(task.isSuccess() && result.json.has("OrderList"))) {
				pageIndex--;
			}
			// Also runs when the request failed or the reply had no OrderList, so the loading
			// indicator always stops.
			orderListView.onRefreshComplete();

		}
	}
	

	/**
	 * Rounds total / pageSize up. For 25 orders and pages of 10 that is 3 pages, so page 2 gives
	 * true and page 3 gives false; a total of 0 gives 0 pages and always false.
	 */
	public boolean hasNextPage(int total, int pageSize) {
		int totalPage = total % pageSize == 0 ? total / pageSize : total / pageSize + 1;
		return pageIndex < totalPage;
	}

	/**
	 * Only shows a toast naming the range for types 0 to 3, and any other type does nothing; the
	 * list is not reloaded.
	 */
	public void refresh(int type, String distinctServiceCode) {
			switch (type) {
			case 0:
				showToast("今日美容" + distinctServiceCode + "订单");
				break;
			case 1:
				showToast("昨日美容" + distinctServiceCode + "订单");
				break;
			case 2:
				showToast("本月美容" + distinctServiceCode + "订单");
				break;
			case 3:
				showToast("历史美容" + distinctServiceCode + "订单");
				break;
			}
	}

	final class OrderListAdapter extends BaseAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OrderItemHolder holder;
			if (convertView == null) {
				holder = new OrderItemHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.order_item_old, null);
				holder.orderNoView = (TextView) convertView.findViewById(R.id.tv_order_no);
				holder.projectView = (TextView) convertView.findViewById(R.id.tv_order_project);
				holder.confirmTimeView = (TextView) convertView.findViewById(R.id.tv_order_confirm_time);
				holder.confirmPriceView = (TextView) convertView.findViewById(R.id.tv_order_confirm_price);
				holder.customerView = (TextView) convertView.findViewById(R.id.tv_order_order_customer);
				holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_view);
				convertView.setTag(holder);
			} else {
				holder = (OrderItemHolder) convertView.getTag();
			}

			// Declared final so the click listener below opens the order bound to this row.
			final OrderRecordModel record = orders.get(position);

			holder.orderNoView.setText(record.getOrderNo());
			holder.projectView.setText(record.getName());
			holder.confirmTimeView.setText(record.getOrderDatetime());
			holder.confirmPriceView.setText(FormatUtil.formatPrice(record.getCost()));
			holder.customerView.setText(UiHelper.filterPhone(record.getUserTel()));

			// The listener is attached again on every bind, so a recycled row opens its current
			// record and not the one it showed before.
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(), OrderServiceDetailActivity.class);
					intent.putExtra("orderNo", record.getOrderNo());
					getActivity().startActivity(intent);
					UiHelper.openTransparent(getActivity());
				}
			});
			return convertView;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final Object getItem(int position) {
			return orders.get(position);
		}

		@Override
		public final int getCount() {
			return orders.size();
		}
	}
	class OrderItemHolder{
		private TextView orderNoView;
		private TextView projectView;
		private TextView confirmTimeView;
		private TextView confirmPriceView;
		private TextView customerView;
		private LinearLayout itemLayout;
	}
	/**
	 * doInBackground does no work and returns null. onPostExecute then runs on the UI thread and
	 * calls loadOrders, so each pull sends its request from there.
	 */
	private class OrderLoadTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			return fetchInBackground(arg0);
		}

		@Override
		protected void onPostExecute(String result) {
			onLoadFinished(result);
		}

		protected void onLoadFinished(String result) {
			loadOrders();
			super.onPostExecute(result);
		}

		protected String fetchInBackground(Void... arg0) {
			return null;
		}
	}
}
