/*
 * Shows a paged, pull-to-refresh list of the shop's orders from the unchecked-order endpoint and
 * opens the statement screen for a tapped order. loadOrders posts a request tagged with code 3,
 * and userDoInUI appends the returned page to orders and redraws the adapter. Pull-down and
 * refresh restart at page 1 with an empty list, while pull-up advances pageNumber. The adapter
 * highlights the last tapped row through selectedPosition.
 */
package cn.dortemex.technician.fragment;

import android.content.Intent;
import android.graphics.Color;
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
import cn.dortemex.technician.activity.TireOrderStatementActivity;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.TireOrderModel;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.FormatUtil;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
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
 * 列表
 */
public class TireOrderListUnCheckedFragment extends BaseFragment {
	public static TireOrderListUnCheckedFragment newInstance() {
		return new TireOrderListUnCheckedFragment();
	}

	@ViewInject(R.id.lv_order)
	private PullToRefreshListView orderListView;
	@ViewInject(R.id.tv_noData)
	private TextView noDataView;

	/**
	 * Fetched pages in order; cleared before every reload from page 1.
	 */
	List<TireOrderModel> orders=new ArrayList<TireOrderModel>();
	int pageNumber = 1;
	/**
	 * Passed to loadData and set to false after the first successful task, so only requests made
	 * before that carry true.
	 */
	private boolean firstLoad=true;
	/**
	 * Index of the last tapped row, -1 until a tap; it only controls the grey highlight.
	 */
	private int selectedPosition = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_order_today, null);
		
		ViewUtils.inject(this, v);

		loadOrders();
		setupList();
		
		return v;
	}

	private void loadOrders() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.shopId);
		params.addQueryStringParameter("PageNumber",pageNumber+"");
		params.addQueryStringParameter("PageSize","10");
		// Request code 3 routes the reply to userDoInUI; no status parameter is sent for this
		// list.
		loadData(3, HttpRequest.HttpMethod.POST,ApiConfig.ApiUrls.unCheckOrderList , params, firstLoad, true);
	}

	private void setupList() {
		orders.clear();

		orderListView.setAdapter(adapter);

        // BOTH allows pull-down to restart from page 1 and pull-up to fetch the next page.
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		orderListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageNumber = 1;
						orders.clear();
						adapter.notifyDataSetChanged();
						new UncheckedLoadTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Incremented before the task runs, because loadOrders reads
						// pageNumber.
						pageNumber++;
						new UncheckedLoadTask().execute();
					}
				});
	}
	
	/**
	 * doInBackground returns null. The task only triggers loadOrders from onPostExecute
	 * on the main thread.
	 */
	private class UncheckedLoadTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return backgroundWork(params);
		}

		@Override
		protected void onPostExecute(String result) {
			reloadAfterPost(result);
		}

		protected void reloadAfterPost(String result) {
			loadOrders();
			super.onPostExecute(result);
		}

		protected String backgroundWork(Void... params) {
			return null;
		}
	}

	public void refresh(){
		Logger.logInfo("Fragment", "TireOrderListUnCheckedFragment 未对账刷新");
		// Clearing and notifying before the reload keeps old rows off screen while page 1 loads
		// again.
		pageNumber=1;
		orders.clear();
		adapter.notifyDataSetChanged();
		new UncheckedLoadTask().execute();
	}
	
	@Override
	public void userDoInUI(int requestCode, Object responseInfo, HttpTask task,
			ResponseResult result) {
		switch (requestCode) {
		case 3:
			// On a failed task nothing in the list changes; the pull indicator is still stopped
			// below.
			if (task.isSuccess()) {
				firstLoad=false;
				if (result.json.optInt("Code") == 10000) {
					List<TireOrderModel> tempOrders=JSON.parseArray(result.json.optString("Data"),TireOrderModel.class);
					// A null or empty page adds nothing and shows no message, so pulling up past
					// the last page only stops the indicator.
					if (tempOrders != null && tempOrders.size() > 0) {
						orders.addAll(tempOrders);
					}
					// The empty-state view follows the size of the whole list, not the size of
					// this page.
					if (orders.size() == 0) {
						noDataView.setVisibility(View.VISIBLE);
					} else {
						noDataView.setVisibility(View.GONE);
					}
					
					adapter.notifyDataSetChanged();
				} else {
					showToast(result.json.optString("Msg"));
				}
			}
			orderListView.onRefreshComplete();
			break;
		}
	}

	class UncheckedItemHolder{
		private TextView orderNoView;
		private TextView feeView;
		private TextView installTimeView;
		private TextView checkStateView;
		private TextView errorInfoView;
		private LinearLayout itemLayout;
	}

	/**
	 * Binds each order to a recycled row, showing its number, install time, check state and fee,
	 * and opens the statement screen when the row is tapped.
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return orders.size();
		}

		;

		@Override
		public Object getItem(int arg0) {
			return orders.get(arg0);
		}

		;

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int positions=position;
			UncheckedItemHolder holder;
			if (convertView == null) {
				holder = new UncheckedItemHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.tire_order_item_unchecked, null);
				holder.orderNoView = (TextView) convertView.findViewById(R.id.tv_order_no);
				holder.installTimeView = (TextView) convertView.findViewById(R.id.tv_order_install_time);
				holder.feeView = (TextView) convertView.findViewById(R.id.tv_fee);
				holder.checkStateView = (TextView) convertView.findViewById(R.id.tv_order_checked_state);
				holder.errorInfoView = (TextView) convertView.findViewById(R.id.tv_error_info);
				holder.itemLayout=(LinearLayout)convertView.findViewById(R.id.ll_all);
				convertView.setTag(holder);
			} else {
				holder = (UncheckedItemHolder) convertView.getTag();
			}

			holder.orderNoView.setText(orders.get(position).getOrderNo());
			holder.installTimeView.setText(DateUtils.getMillisToStringTime(orders.get(position).getInstallDatetime()));
			// A null check mark is shown as not yet checked in black; any other value is shown as
			// a check error in red.
			if(orders.get(position).getCheckMark()==null){
				holder.checkStateView.setText("未核对");
				holder.checkStateView.setTextColor(Color.BLACK);
			}else {
				holder.checkStateView.setText("核对错误");
				holder.checkStateView.setTextColor(Color.RED);
			}
			// The fee shown is installation money plus service fee, e.g. 80 and 20 display as the
			// formatted 100.
			holder.feeView.setText(FormatUtil.formatPrice(
					orders.get(position).getInstallMoney()
							+
							orders.get(position).getServiceFee()));
			holder.feeView.setTextColor(getResources().getColor(R.color.text_price_color));

			if(position==selectedPosition){
				holder.itemLayout.setBackgroundResource(R.color.click_gray);
			}else{
				holder.itemLayout.setBackgroundResource(R.color.white);
			}

			// The listener is replaced on each bind, so the captured position matches the item the
			// recycled row now shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedPosition=positions;
					notifyDataSetChanged();
					// The highlight is updated first; the statement screen then opens with this
					// order number and from 5102, but only while the list still has rows.
					if(orders.size()>0){
						Intent intent = new Intent(getActivity(),
								TireOrderStatementActivity.class);
						intent.putExtra("orderNo", orders.get(positions).getOrderNo());
						intent.putExtra("from", 5102);
						getActivity().startActivity(intent);
						UiHelper.openTransparent(getActivity());
					}
				}
			});

			// The error line is hidden on every bind, including on recycled rows.
			holder.errorInfoView.setVisibility(View.GONE);

			return convertView;
		}
	};
}
