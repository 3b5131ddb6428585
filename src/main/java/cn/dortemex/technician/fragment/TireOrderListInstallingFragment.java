/*
 * Lists the shop's orders from the orderInstalling endpoint in a pull-to-refresh list and opens
 * the payments screen for a tapped row. Each row shows the customer name, phone, plate and a
 * shop-warehouse tag. onCreateView sends request 1 through loadData and then attaches the adapter.
 * userDoInUI passes a successful reply to showOrders, which swaps the rows and toggles the empty
 * view. A pull-down or a call to refresh() empties the list and runs InstallingLoadTask, whose
 * onPostExecute sends request 1 again.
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
import cn.dortemex.technician.activity.TireOrderPaymentsActivity;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.TireOrderModel;
import cn.dortemex.technician.util.ApiConfig;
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

/**安装中Fragment**/
public class TireOrderListInstallingFragment extends BaseFragment {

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
            InstallingItemViewHolder holder = null;
            // A new row inflates the shared item layout once and caches its views, including the
            // warehouse tag, in a holder stored as the view's tag. A recycled row reuses that
            // holder.
            if (convertView == null) {
                holder = new InstallingItemViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.tire_order_item_new, null);
                holder.orderNoText = (TextView) view.findViewById(R.id.tv_order_no);


                holder.phoneText = (TextView) view.findViewById(R.id.tv_order_confirm_time);
                holder.stateText = (TextView) view.findViewById(R.id.tv_order_state);
                holder.expressStateText = (TextView) view.findViewById(R.id.tv_order_express_state);
                holder.rootLayout = (RelativeLayout) view.findViewById(R.id.rl_all);

                holder.phoneLabel = (TextView) view.findViewById(R.id.tv5);
                holder.nameLabel = (TextView) view.findViewById(R.id.tv2);
                holder.plateLabel = (TextView) view.findViewById(R.id.tv6);
                holder.warehouseTag = (TextView) view.findViewById(R.id.men_dian_ku_cun);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (InstallingItemViewHolder) view.getTag();
            }
            // Guards orders.get against a position at or past orders.size(). Such a row is
            // returned as it was, without rebinding.
            if (position < getCount()) {
                // The item layout is shared with other lists, so tv2, tv5 and tv6 are relabelled
                // on every bind for customer name, phone and plate.
                holder.nameLabel.setText("顾客名称");
                holder.phoneLabel.setText("联系电话");
                holder.plateLabel.setText("车牌");
                final TireOrderModel order = orders.get(position);
                holder.orderNoText.setText(order.getOrderNo());
                // The phone number goes through UiHelper.filterPhone before it is shown.
                holder.phoneText.setText(UiHelper.filterPhone(order.getUserTel()));
                holder.expressStateText.setText(order.getCarPlate());

                // The holder names follow the layout ids, not the data. stateText shows the
                // customer name and expressStateText shows the plate.
                holder.stateText.setText(order.getUserName());
                // The tag's visibility is set on every bind, so a recycled row does not keep the
                // previous order's tag.
                if (order.isShopWareHouse()) {
                    holder.warehouseTag.setVisibility(View.VISIBLE);
                } else {
                    holder.warehouseTag.setVisibility(View.GONE);
                }
                // Only the tapped index is gray. Tapping row 2 sets selectedPosition to 2, and the
                // notify repaints row 2 gray and resets the other rows to white.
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
                    public void onClick(View arg0) {
                        selectedPosition = position;
                        notifyDataSetChanged();
                        Intent intent = new Intent(getActivity(), TireOrderPaymentsActivity.class);
                        intent.putExtra("orderNo", order.getOrderNo());
                        // The payments screen gets the order number, the order's ShopOrderAuditing
                        // value and source code 5102 under "from".
                        intent.putExtra("ShopOrderAuditing", order.getShopOrderAuditing());
                        intent.putExtra("from", 5102);
                        getActivity().startActivity(intent);
                        UiHelper.openTransparent(getActivity());
                    }
                });
            }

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

    public static TireOrderListInstallingFragment newInstance() {
        return new TireOrderListInstallingFragment();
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
        // Sends request id 1 with the current firstLoad flag.
        loadData(1, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.orderInstalling, buildParams(), firstLoad, true);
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
                // The old rows are emptied before the reload, so the list is blank until a reply
                // with Code 10000 arrives.
                orders.clear();
                adapter.notifyDataSetChanged();
                new InstallingLoadTask().execute();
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
        Logger.logInfo("Fragment", "TireOrderListInstallingFragment 安装中刷新");
        orders.clear();
        adapter.notifyDataSetChanged();
        new InstallingLoadTask().execute();
    }

    /**安装中加载task**/
    private class InstallingLoadTask extends AsyncTask<Void, Void, String> {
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
            // Re-issues request 1. Its reply replaces the rows in showOrders.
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
        // Only successful replies to request 1 are shown. Any reply to request 1 ends the refresh.
        if (what == 1 && task.isSuccess()) {
            // firstLoad becomes false after the first successful transport reply, even when Code
            // is not 10000, so later requests pass false to loadData.
            firstLoad = false;
            String jsonStr = result.json.optString("Data");
            // Only Code 10000 counts. For example, Code 10001 keeps the current rows and shows the
            // reply's Msg as a toast.
            if (result.json.optInt("Code") == 10000) {
                showOrders(jsonStr);
            } else {
                showToast(result.json.optString("Msg"));
            }
        }
        if (what == 1) {
            listView.onRefreshComplete();
        }
    }

    /**显示列表**/
    private void showOrders(final String jsonStr) {
        // The reply's Data array is parsed into a new list before the current rows are touched.
        List<TireOrderModel> temp = JSON.parseArray(jsonStr, TireOrderModel.class);
        // The parsed rows replace the current ones, so a second reply does not repeat them.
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
    class InstallingItemViewHolder {

        /**单号**/
        private TextView orderNoText;

        /**电话**/
        private TextView phoneText;

        /**顾客名称**/
        private TextView stateText;

        /**车牌**/
        private TextView expressStateText;

        /**含背景的父布局**/
        private RelativeLayout rootLayout;

        /**电话标签**/
        private TextView phoneLabel;

        /**姓名**/
        private TextView nameLabel;

        /**车牌**/
        private TextView plateLabel;

        /**门店库存标签**/
        TextView warehouseTag;
    }

}
