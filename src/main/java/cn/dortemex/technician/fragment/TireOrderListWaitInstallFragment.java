/*
 * Loads the shop's orders from the theOrderOfSigned endpoint and shows them as "待安装" rows in a
 * pull-to-refresh list. onCreateView injects the views, starts loadOrders, then attaches the
 * anonymous adapter and a refresh listener. Requests go out through loadData with id 1, and
 * replies come back in userDoInUI, which passes the Data array on a 10000 code to showOrders.
 * showOrders replaces the shared orders list and notifies the adapter. Pull-down and refresh()
 * both empty the list before reloading, and tapping a row highlights it and opens the install
 * detail screen for that order number.
 */
package cn.dortemex.technician.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.activity.TireOrderDetailInstallActivityNew;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.TireOrderModel;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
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
 * 待安装 Fragment
 */
public class TireOrderListWaitInstallFragment extends BaseFragment {
    /**
     * Takes no arguments and sets no bundle, so the fragment needs no setup before it is attached.
     */
    public static TireOrderListWaitInstallFragment newInstance(){
        return new TireOrderListWaitInstallFragment();
    }

    @ViewInject(R.id.lv_order)
    private PullToRefreshListView listView;

    @ViewInject(R.id.tv_noData)
    private TextView noDataView;

    /**
     * The adapter reads this list by position, so any change to it must be followed by
     * notifyDataSetChanged to keep getCount and getView in step.
     */
    List<TireOrderModel> orders = new ArrayList<TireOrderModel>();

    int pageNo = 1;
    int pageSize = 20;

    /**
     * Stays true until the first successful reply and is passed unchanged to loadData on every
     * load.
     */
    private boolean firstLoad = true;

    /**
     * -1 means no row is highlighted; the click handler sets it and getView compares each position
     * against it.
     */
    private int selectedPosition = -1;// 被选中的position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_today, null);
        // Fills the @ViewInject fields from v, so it must run before initListView or showOrders
        // touch listView or noDataView.
        ViewUtils.inject(this, v);

        loadOrders();
        initListView();
        return v;
    }

    /**
     * Sends request id 1 for the signed orders and passes firstLoad through
     * to loadData. The result arrives in userDoInUI.
     */
    private void loadOrders() {
        loadData(1, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.theOrderOfSigned, buildRequestParams(), firstLoad, true);
    }

    private RequestParams buildRequestParams() {
        RequestParams rp = new RequestParams();

        // The shopID value is taken from GlobalState.PrefKeys.shopId as it stands.
        rp.addQueryStringParameter("shopID", GlobalState.PrefKeys.shopId);

        return rp;
    }

    private void initListView() {
        // showOrders replaces the rows with each reply, so overlapping loads do not repeat rows.
        orders.clear();
        listView.setAdapter(adapter);

        // Only pull-down is enabled and onPullUpToRefresh is empty, so every load fetches the
        // whole list with no paging.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Clearing and notifying first empties the visible list at once while the new
                // request runs.
                orders.clear();
                adapter.notifyDataSetChanged();
                loadOrders();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }
    /**
     * Lets other screens force a reload, using the same clear, notify and load steps as pull-down.
     */
    public void refresh(){
        Logger.i("Fragment","TireOrderListWaitInstallFragment 待安装刷新");
        orders.clear();
        adapter.notifyDataSetChanged();
        loadOrders();
    }

    @Override
    public void userDoInUI(int reqId, Object responseInfo, HttpTask task, ResponseResult result) {
        switch (reqId) {
        case 1:
            // On a failed task, firstLoad stays true and the rows are left as they were.
            if (task.isSuccess()) {

                firstLoad = false;
                String data = result.json.optString("Data");
                // Only code 10000 counts as success; any other code shows the server's Msg as a
                // toast and keeps the current rows.
                if (result.json.optInt("Code") == 10000) {
                    showOrders(data);
                } else {
                    showToast(result.json.optString("Msg"));
                }
            }
            // Runs after both success and failure, so the pull-down spinner always stops once a
            // reply arrives.
            listView.onRefreshComplete();
            break;

        default:
            break;
        }

    }

    /**
     * The parsed rows replace the current ones; a null or empty result shows the no-data view.
     */
    private void showOrders(String data) {
        List<TireOrderModel> list = JSON.parseArray(data, TireOrderModel.class);
        orders.clear();
        if (list != null) {
            orders.addAll(list);
        }
        if (orders.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            // Keeps pull-down available on an empty list, so the user can retry from the no-data
            // state.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            noDataView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A recycled convertView brings back its ViewHolder from the tag, which skips the
            // findViewById calls.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.tire_order_item_new, null);

                holder.orderNoText = (TextView) convertView.findViewById(R.id.tv_order_no);
                holder.confirmTimeText = (TextView) convertView.findViewById(R.id.tv_order_confirm_time);
                holder.stateText = (TextView) convertView.findViewById(R.id.tv_order_state);
                holder.expressStateText = (TextView) convertView.findViewById(R.id.tv_order_express_state);
                holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_all);
                holder.signTimeLabel = (TextView) convertView.findViewById(R.id.tv5);
                holder.shopWarehouseTag = (TextView) convertView.findViewById(R.id.men_dian_ku_cun);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.signTimeLabel.setText("签收时间");

            final TireOrderModel order = orders.get(position);
            holder.orderNoText.setText(order.getOrderNo());

            // The signed time is formatted from milliseconds and shown beside the "签收时间" label set
            // above.
            holder.confirmTimeText.setText(DateUtils.getMillisToStringTime(order.getOrderSignedDateTime()));

            holder.expressStateText.setText("已到店/已收货");
            holder.stateText.setText("待安装");

            // Both branches set visibility, because a recycled row would otherwise keep the tag
            // state of the order it showed before.
            if(order.isShopWareHouse()) {
                holder.shopWarehouseTag.setVisibility(View.VISIBLE);
            } else {
                holder.shopWarehouseTag.setVisibility(View.GONE);
            }
            // If row 3 was tapped, only position 3 gets the gray background and every other row is
            // reset to white.
            if (position == selectedPosition) {
                holder.rootLayout.setBackgroundResource(R.color.click_gray);
            } else {
                holder.rootLayout.setBackgroundResource(R.color.white);
            }

            // The listener is rebuilt on each bind so that it captures this bind's position and
            // order, not those of the row the view held before.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    // Redraws the rows so the new highlight shows before the detail activity
                    // opens.
                    notifyDataSetChanged();

                    Intent it = new Intent(getActivity(), TireOrderDetailInstallActivityNew.class);
                    it.putExtra("orderNo", order.getOrderNo());
                    it.putExtra("from", 5102);
                    getActivity().startActivity(it);
                    UiHelper.alphaOpenTransparent(getActivity());
                }
            });

            return convertView;
        }

        @Override
        public long getItemId(int position) {

            // The position doubles as the id, so ids change when the list is reloaded.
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
     * Holds one row's child views and is stored as the row view's tag for reuse.
     */
    class ViewHolder {
        private TextView orderNoText;
        private TextView confirmTimeText;
        private TextView stateText;
        private TextView expressStateText;
        private TextView signTimeLabel;
        private RelativeLayout rootLayout;
        TextView shopWarehouseTag;
    }
}
