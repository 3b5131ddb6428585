/*
 * Lists the shop's orders from the shopOrderNotSigned endpoint in a pull-to-refresh list and opens
 * the detail screen for a tapped row. Each row shows the order number, delivery time, delivery
 * status, order status, an optional delivery code and a shop-warehouse tag. onCreateView sends
 * request 0 through loadData and then attaches the adapter. userDoInUI hands a successful reply to
 * showOrders, which swaps the rows and toggles the empty view. A pull-down or refresh() empties
 * the list and runs NewOrderLoadTask, whose onPostExecute sends request 0 again.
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

/**新订单Fragment**/
public class TireOrderListNewOrderFragment extends BaseFragment {

    /**列表**/
    @ViewInject(R.id.lv_order)
    private PullToRefreshListView listView;

    /**空视图**/
    @ViewInject(R.id.tv_noData)
    private TextView emptyView;

    /**集合**/
    List<TireOrderModel> orders = new ArrayList<TireOrderModel>();

    /**当前页**/
    int page = 1;

    /**页大小**/
    int pageSize = 20;

    /**是否首次加载**/
    private boolean firstLoad = true;

    /**选中的位置**/
    private int selectedPosition = -1;

    /**
     * Adapter over orders. showOrders replaces the rows with each reply, so overlapping loads
     * do not repeat rows.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View view = null;
            NewOrderItemViewHolder holder = null;
            // A new row inflates the shared item layout once and caches its views, including the
            // delivery code row, in a holder stored as the view's tag. A recycled row reuses that
            // holder.
            if (convertView == null) {
                holder = new NewOrderItemViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.tire_order_item_new, null);
                holder.orderNoText = (TextView) view.findViewById(R.id.tv_order_no);
                holder.timeText = (TextView) view.findViewById(R.id.tv_order_confirm_time);
                holder.stateText = (TextView) view.findViewById(R.id.tv_order_state);
                holder.expressStateText = (TextView) view.findViewById(R.id.tv_order_express_state);
                holder.rootLayout = (RelativeLayout) view.findViewById(R.id.rl_all);
                holder.deliveryCodeLayout = (RelativeLayout) view.findViewById(R.id.rl_delivery_code);
                holder.deliveryCodeText = (TextView) view.findViewById(R.id.tv_delivery_code);
                holder.warehouseTag = (TextView) view.findViewById(R.id.men_dian_ku_cun);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (NewOrderItemViewHolder) view.getTag();
            }
            // The column captions are not set here, so they keep whatever text the item layout
            // defines.
            final TireOrderModel order = orders.get(position);
            holder.orderNoText.setText(order.getOrderNo());
            // getDeliveryDatetime is passed to DateUtils.getMillisToStringTime, so it is treated
            // as a millisecond value.
            holder.timeText.setText(DateUtils.getMillisToStringTime(order.getDeliveryDatetime()));
            holder.expressStateText.setText(order.getDeliveryStatusValue());
            holder.stateText.setText(order.getStatusValue());
            holder.deliveryCodeText.setText(order.getDeliveryCode());
            // The tag's visibility is set on every bind, so a recycled row never keeps the
            // previous order's tag.
            if (order.isShopWareHouse()) {
                holder.warehouseTag.setVisibility(View.VISIBLE);
            } else {
                holder.warehouseTag.setVisibility(View.GONE);
            }
            // A null or empty delivery code hides the whole delivery code row. Any other value
            // shows the row with the code set just above.
            if ("".equals(order.getDeliveryCode()) || order.getDeliveryCode() == null) {
                holder.deliveryCodeLayout.setVisibility(View.GONE);
            } else {
                holder.deliveryCodeLayout.setVisibility(View.VISIBLE);
            }
            // Only the row at selectedPosition is gray. With the starting value of -1, every row
            // is white.
            if (position == (selectedPosition)) {
                holder.rootLayout
                        .setBackgroundResource(R.color.click_gray);
            } else {
                holder.rootLayout
                        .setBackgroundResource(R.color.white);
            }
            // The listener is replaced on each bind so that it captures this row's current
            // position and order.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View arg0) {
                    selectedPosition = position;
                    // Repaints the visible rows so the tapped row turns gray before the detail
                    // screen opens.
                    notifyDataSetChanged();
                    // 跳转详情页
                    Intent intent = new Intent(getActivity(), TireOrderDetailActivityNew.class);
                    intent.putExtra("orderNo", order.getOrderNo());
                    // The detail screen gets the order number and source code 5102 under "from".
                    intent.putExtra("from", 5102);
                    getActivity().startActivity(intent);
                    UiHelper.alphaOpenTransparent(getActivity());
                }
            });
            return view;
        }

        @Override
        public long getItemId(final int position) {
            // Row ids are positions, so they shift whenever the rows are replaced.
            return position;
        }

        @Override
        public Object getItem(final int position) {
            return orders.get(position);
        }

        @Override
        public int getCount() {
            return orders.size();
        }
    };

    public static TireOrderListNewOrderFragment newInstance() {
        return new TireOrderListNewOrderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_today, null);
        ViewUtils.inject(this, view);
        // The request goes out before initList attaches the adapter and clears orders.
        loadOrders();
        initList();
        return view;
    }

    private void loadOrders() {
        // Sends request id 0, which userDoInUI matches, along with the
        // current firstLoad flag.
        loadData(0, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.shopOrderNotSigned, buildParams(), firstLoad, true);
    }

    private RequestParams buildParams() {
        // A fresh params object is built for each request, so one request's query values never
        // carry over to the next.
        RequestParams params = new RequestParams();
        // The query key is "shopID", with its value taken from GlobalState.PrefKeys.shopId.
        params.addQueryStringParameter("shopID", GlobalState.PrefKeys.shopId);
        return params;
    }

    private void initList() {
        orders.clear();
        listView.setAdapter(adapter);
        // Only pull-down is enabled, which is why the pull-up handler below can stay empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is cleared first, so the old rows are gone while the reload runs.
                orders.clear();
                adapter.notifyDataSetChanged();
                new NewOrderLoadTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    /**刷新**/
    public void refresh() {
        // Can be called from outside the fragment. It runs the same steps as a pull-down but does
        // not start the refresh indicator.
        Logger.logInfo("Fragment", "TireOrderListNewOrderFragment 新订单刷新");
        orders.clear();
        adapter.notifyDataSetChanged();
        new NewOrderLoadTask().execute();
    }

    /**新订单加载task**/
    private class NewOrderLoadTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // Nothing runs off the main thread, because loadInBackground returns null. The task
            // only defers loadOrders to onPostExecute.
            return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onLoadFinished(result);
        }

        protected void onLoadFinished(String data) {
            // Re-issues request 0. Its reply replaces the rows in showOrders.
            loadOrders();
            // This is AsyncTask's default onPostExecute, which does nothing.
            super.onPostExecute(data);
        }

        protected String loadInBackground(Void... params) {
            return null;
        }
    }

    @Override
    public void userDoInUI(int what, Object obj, HttpTask task, ResponseResult result) {


        // Only successful replies to request 0 update the list. Failed replies to request 0 only
        // end the refresh state.
        if (what == 0 && task.isSuccess()) {
            // firstLoad becomes false after the first successful transport reply, even when Code
            // is not 10000, so later requests pass false to loadData.
            firstLoad = false;
            String Data = result.json.optString("Data");
            // Only Code 10000 counts. For example, Code 10001 keeps the current rows and shows the
            // reply's Msg as a toast.
            if (result.json.optInt("Code") == 10000) {
                showOrders(Data);
            } else {
                showToast(result.json.optString("Msg"));
            }
            // Ends the refresh indicator whether or not Code was 10000.
            listView.onRefreshComplete();
        } else if (what == 0) {
            listView.onRefreshComplete();
        }
    }

    /**显示列表**/
    private void showOrders(final String Data) {
        // The reply's Data array is parsed into a new list before the current rows are touched.
        List<TireOrderModel> temp = JSON.parseArray(Data, TireOrderModel.class);
        // The new rows replace whatever orders holds, so a second reply does not repeat them.
        orders.clear();
        orders.addAll(temp);
        // An empty array shows the empty view. The mode call sets the same pull-down-only mode
        // that initList set, so the user can still pull to reload.
        if (orders.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Caches the views of one row so that getView does not look them up again when a row is
     * recycled.
     */
    class NewOrderItemViewHolder {
        /**单号**/
        private TextView orderNoText;

        /**时间**/
        private TextView timeText;

        /**状态**/
        private TextView stateText;

        /**物流状态**/
        private TextView expressStateText;

        /**含背景的父布局**/
        private RelativeLayout rootLayout;

        /**配送单**/
        private RelativeLayout deliveryCodeLayout;

        /**配送单号**/
        private TextView deliveryCodeText;

        /**门店库存标签**/
        TextView warehouseTag;
    }
}
