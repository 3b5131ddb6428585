/*
 * Shows a paged list of shop orders for one time range picked by the fragment's integer argument.
 * onCreateView injects the views, turns the argument into the Time query value, binds the
 * pull-to-refresh list to an adapter over orderList, and requests the first page. Pulling down
 * resets pageIndex to 1 and clears the list; pulling up advances pageIndex; both run a
 * LoadOrdersTask, whose post-execute step requests the current page. userDoInUI appends each
 * returned OrderList to orderList, shows or hides the empty view, and allows pull-up only while
 * hasNextPage reports more pages; a failed request steps pageIndex back.
 */
package cn.dortemex.technician.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.OrderRecordModel;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.FormatUtil;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshBase;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class BeautyOrderListFragment extends BaseFragment{
	
	@ViewInject(R.id.lv_order)
	private PullToRefreshListView listView;
	
	@ViewInject(R.id.tv_noData)
	private TextView emptyView;

	
	/**
	 * Sent as the Time query value; stays null when the tag is outside 0 to 3.
	 */
	private String timeParam;

	
	/**
	 * One-based page number sent as pindex; the refresh listener, userDoInUI and onOrdersFailed
	 * all read or change it.
	 */
	private int pageIndex = 1;
	/**
	 * Backs the adapter; each page is appended after the ones already loaded.
	 */
	List<OrderRecordModel> orderList = new ArrayList<OrderRecordModel>();

	
	/**
	 * Tags 0 to 3 map to a Time value in readTimeParam; any other tag leaves timeParam null.
	 */
	public static BeautyOrderListFragment newInstance(int tag){
		BeautyOrderListFragment fragment = new BeautyOrderListFragment();
		Bundle args = new Bundle();
		args.putInt("key", tag);
		fragment.setArguments(args);
		return fragment;
	}
	
	public BeautyOrderListFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_today, null);
		ViewUtils.inject(this,view);
		
		// timeParam must be set before requestOrders builds its params, and the adapter must be
		// attached before any response arrives.
		readTimeParam();
		initListView();
		requestOrders();
		return view;
	}
	
	/**
	 * 根据参数 key 设置请求参数 Time
	 */
	private void readTimeParam(){
		int tag = getArguments().getInt("key");

		switch(tag){
		case 0:
			this.timeParam = "10";

			break;
		case 1:
			this.timeParam = "-1";
			break;
		case 2:
			this.timeParam = "0";
			break;
		case 3:
			this.timeParam = "-2";
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		pageIndex = 1;
	}
	
	/**
	 * The query carries the shop id, the time range and the current pageIndex.
	 */
	private RequestParams buildParams(){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopID", GlobalState.PrefKeys.shopId);
		params.addQueryStringParameter("Time", timeParam);

		params.addQueryStringParameter("pindex", "" + pageIndex);
		return params;
	}
	
	/**
	 * 掉接口获取门店订单列表
	 */
	
	private void requestOrders(){
		// Request code 0 is the only one userDoInUI handles.
		loadData(0, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.beautifyShopOrderList, buildParams(), false, false);
	}
	
	/**
	 * 初始化listview
	 */
	private void initListView() {

		orderList.clear();
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				// Restarts from the first page and empties the list at once, so old rows are gone
				// before the new page arrives.
				pageIndex = 1;
				orderList.clear();
				adapter.notifyDataSetChanged();
				
				new LoadOrdersTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advances the page before the request; onOrdersFailed steps it back if the
				// request fails.
				pageIndex ++ ;

				new LoadOrdersTask().execute();
			}
		});
		
	}
	
	private BaseAdapter adapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OrderViewHolder holder;
			// Row views are recycled, so the holder is built once per inflated row and reused
			// through the view tag.
			if(convertView == null){
				holder = new OrderViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.order_item_old, null);
				holder.orderNo = (TextView) convertView.findViewById(R.id.tv_order_no);
				holder.project = (TextView) convertView.findViewById(R.id.tv_order_project);
				holder.confirmTime = (TextView) convertView.findViewById(R.id.tv_order_confirm_time);
				holder.confirmPrice = (TextView) convertView.findViewById(R.id.tv_order_confirm_price);
				holder.customerTel = (TextView) convertView.findViewById(R.id.tv_order_order_customer);

				
				convertView.setTag(holder);
			}else{
				holder = (OrderViewHolder) convertView.getTag();
			}
			OrderRecordModel model = orderList.get(position);
			holder.orderNo.setText(model.getOrderNo());
			holder.project.setText(model.getCodeType());
			holder.confirmTime.setText(model.getInstallDatetime());
			holder.confirmPrice.setText(FormatUtil.formatPrice(model.getCost()));
			holder.customerTel.setText(model.getUserTel());
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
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
	
	class OrderViewHolder{
		private TextView orderNo;
		private TextView project;
		private TextView confirmTime;
		private TextView confirmPrice;
		private TextView customerTel;
	}
	
	/**
	 * 请求订单
	 */
	private class LoadOrdersTask extends AsyncTask<Void, Void, String>{
		@Override
		protected String doInBackground(Void... params) {
			return loadInBackground(params);
		}
		
		@Override
		protected void onPostExecute(String result) {
			onOrdersLoaded(result);
		}
		
		/**
		 * The result is ignored; this posts the order request for whatever pageIndex the listener
		 * set.
		 */
		protected void onOrdersLoaded(String result){
			requestOrders();
			super.onPostExecute(result);
		}
		
		protected String loadInBackground(Void... params){
			// No background work is done; the task only delays the request until onPostExecute.
			return null;
		}
	}
	
	
	@Override
	public void userDoInUI(int what, Object obj, HttpTask httpTask,
			ResponseResult responseResult) {
		if(what == 0 && httpTask.isSuccess()){
			if(responseResult.json.has("OrderList")){
				
				List<OrderRecordModel> list = JSON.parseArray(responseResult.json.optString("OrderList"),OrderRecordModel.class);

				orderList.addAll(list);
				// Checked after appending, so the empty view appears only when no order has been
				// loaded on any page.
				if(orderList.size() == 0){
					emptyView.setVisibility(View.VISIBLE);
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}else{
					emptyView.setVisibility(View.GONE);
				}
				// OrderCount is the total number of orders, which drives paging below.
				int	mOrderCount = responseResult.json.optInt("OrderCount");

				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				
				// With 10 per page and OrderCount 25 there are 3 pages: on page 2 pull-up stays
				// enabled, on page 3 only pull-down remains.
				if(hasNextPage(mOrderCount, 10)){
					listView.setMode(PullToRefreshBase.Mode.BOTH);
				}else{
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				
			}else{
				onOrdersFailed();
			}
		}else if(what == 0){
			onOrdersFailed();
		}
	}
	
	private void onOrdersFailed(){
		// Keeps pageIndex at 1 or above, so a failed first-page request cannot make it 0.
		if(pageIndex > 1){
			pageIndex--;
		}
		listView.onRefreshComplete();
	}
	
	public boolean hasNextPage(int mOrderCount,int pageCount) {
		int numberOfPages;

		// Rounds up: 20 orders give 2 pages, 21 give 3, and 0 give 0, so hasNextPage is false.
		if (mOrderCount % pageCount == 0) {
			numberOfPages = mOrderCount / pageCount;
		} else {
			numberOfPages = (mOrderCount / pageCount) + 1;

		}

		// how many pages do we have?

		return pageIndex < numberOfPages;
	}
	
	/**
	 * Uses the same tag order as readTimeParam; other tags show nothing.
	 */
	public void refresh(int tag,String orderCount){
		// Tags match readTimeParam: 0 today, 1 yesterday, 2 this month, 3 all history.
		switch(tag){
		case 0:
			showToast("今日美容" + orderCount + "订单");
			break;
		case 1:
			showToast("昨日美容" + orderCount + "订单");
			break;
		case 2:
			showToast("本月美容" + orderCount + "订单");
			break;
		case 3:
			showToast("历史美容" + orderCount + "订单");

			break;
		default:
			break;
		}
	}
}
