/*
 * Lists the shop's abnormal orders in a pull-to-refresh list and opens an order's detail screen
 * when a row is tapped. onCreateView injects the views, attaches the adapter and sends request 0
 * through loadData. userDoInUI takes the reply, swaps in the parsed orders and toggles the empty
 * view. A pull-down empties the list and runs HasErrorLoadTask, whose onPostExecute sends request
 * 0 again. The adapter, the click handler and the reply handler share the orders list and
 * selectedPosition.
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

/**异常订单Fragment**/
public class TireOrderHasErrorFragment extends BaseFragment {

    /**列表**/
    @ViewInject(R.id.lv_order)
    private PullToRefreshListView listView;

    /**空视图**/
    @ViewInject(R.id.tv_noData)
    private TextView emptyView;

    /**是否首次加载**/
    private boolean firstLoad = true;

    /**异常订单集合**/
    List<TireOrderModel> orders = new ArrayList<TireOrderModel>();

    /**选中的位置**/
    private int selectedPosition = -1;

    /**
     * Reads the orders field on every call, so a list that userDoInUI assigns is picked up without
     * attaching the adapter again.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View view = null;
            HasErrorItemViewHolder holder = null;
            // A null convertView means a new row, so the item layout is inflated once and its
            // views are cached in a holder stored as the tag. A recycled row reuses that holder.
            if (convertView == null) {
                holder = new HasErrorItemViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.tire_order_item_new, null);
                holder.stateLabel = (TextView) view.findViewById(R.id.tv2);
                holder.timeLabel = (TextView) view.findViewById(R.id.tv5);
                holder.reasonLabel = (TextView) view.findViewById(R.id.tv6);
                holder.orderNoText = (TextView) view.findViewById(R.id.tv_order_no);


                holder.abnormalTimeText = (TextView) view.findViewById(R.id.tv_order_confirm_time);
                holder.stateText = (TextView) view.findViewById(R.id.tv_order_state);
                holder.expressStateText = (TextView) view.findViewById(R.id.tv_order_express_state);
                holder.rootLayout = (RelativeLayout) view.findViewById(R.id.rl_all);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (HasErrorItemViewHolder) view.getTag();
            }
            // The item layout is shared with other order lists, so the three column captions are
            // set again on every bind.
            holder.stateLabel.setText("订单状态");
            holder.timeLabel.setText("异常时间");
            holder.reasonLabel.setText("异常原因");
            final TireOrderModel order = orders.get(position);
            holder.orderNoText.setText(order.getOrderNo());
            holder.stateText.setText(order.getStatusValue());
            holder.abnormalTimeText.setText(DateUtils.getMillisToStringTime(order.getOrderAbnormalDateTime()));
            // The empty-string test is null-safe and comes first, so both a null reason and an
            // empty reason show "--".
            if ("".equals(order.getOrderAbnormalReason()) || order.getOrderAbnormalReason() == null) {
                holder.expressStateText.setText("--");
            } else {
                holder.expressStateText.setText(order.getOrderAbnormalReason());
            }
            // Only the row at selectedPosition turns gray, and every other bound row is reset to
            // white. This also clears the color left on a recycled view. With selectedPosition at
            // -1, no row is gray.
            if (position == (selectedPosition)) {
                holder.rootLayout
                        .setBackgroundResource(R.color.click_gray);
            } else {
                holder.rootLayout
                        .setBackgroundResource(R.color.white);
            }
            // The listener is replaced on each bind so that it captures this call's position and
            // order. A recycled row therefore opens the order it now shows.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The notify rebinds the visible rows, so tapping row 3 turns row 3 gray and
                    // the row tapped before white, before the detail screen opens.
                    selectedPosition = position;
                    notifyDataSetChanged();
                    Intent intent = new Intent(getActivity(), TireOrderDetailActivityNew.class);
                    // The detail screen gets source code 5106 under "from" and the order number
                    // under "orderNo".
                    intent.putExtra("from", 5106);
                    intent.putExtra("orderNo", order.getOrderNo());
                    getActivity().startActivity(intent);
                    UiHelper.alphaOpenTransparent(getActivity());
                }
            });
            return view;
        }

        @Override
        public long getItemId(final int position) {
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

    public static TireOrderHasErrorFragment newInstance() {
        return new TireOrderHasErrorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_today, null);
        // Must run before initListView, because listView and emptyView are set only by this
        // injection through their ViewInject ids.
        ViewUtils.inject(this, view);
        initListView();
        initHasErrorData();
        return view;
    }

    /**
     * Clears the list, attaches the adapter and enables pull-down refresh
     * only. The pull-up handler is empty.
     */
    private void initListView() {
        orders.clear();
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The rows are emptied before the reload, so the list stays blank while the
                // request runs. If the request fails, the list stays blank.
                orders.clear();
                adapter.notifyDataSetChanged();
                new HasErrorLoadTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    /**异常订单加载task**/
    private class HasErrorLoadTask extends AsyncTask<Void, Void, String> {
        /**
         * Nothing runs off the main thread, because loadInBackground returns null. The task only
         * defers initHasErrorData to onPostExecute.
         */
        @Override
        protected String doInBackground(Void... params) {
            return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onLoadFinished(result);
        }

        /**
         * Sends request 0 again. The super call is AsyncTask's default onPostExecute, which does
         * nothing.
         */
        protected void onLoadFinished(String data) {
            initHasErrorData();
            super.onPostExecute(data);
        }

        protected String loadInBackground(Void... params) {
            return null;
        }
    }

    /**初始化异常订单数据**/
    public void initHasErrorData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.shopId);
        // userDoInUI matches request id 0. firstLoad goes along as the fifth argument.
        loadData(0, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.abNormalOrder, params, firstLoad, true);
    }

    @Override
    public void userDoInUI(int what, Object obj, HttpTask task, ResponseResult result) {
        // Only successful replies to request 0 update the list here. A failed reply to request 0
        // only ends the refresh animation.
        if (what == 0 && task.isSuccess()) {
            // firstLoad becomes false after the first successful transport reply, even when Code
            // is not 10000.
            firstLoad = false;
            // Only Code 10000 updates the list. For example, Code 10001 leaves orders as it was
            // and shows the reply's Msg as a toast.
            if (result.json.optInt("Code") == 10000) {
                // The parsed list replaces the field's reference instead of being merged into the
                // old list. The adapter reads the field, so the notify below shows only the new
                // rows.
                orders = JSON.parseArray(result.json.optString("Data"), TireOrderModel.class);
                if (orders.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            } else {
                showToast(result.json.optString("Msg"));
            }
            // Ends the refresh indicator whether or not Code was 10000.
            listView.onRefreshComplete();
        } else if (what == 0) {
            listView.onRefreshComplete();
        }
    }

    /**异常订单列表ItemViewHolder**/
    class HasErrorItemViewHolder {

        /**订单号**/
        private TextView orderNoText;

        /**异常时间**/
        private TextView abnormalTimeText;

        /**订单状态**/
        private TextView stateText;

        /**异常原因**/
        private TextView expressStateText;

        /**含背景的父布局**/
        private RelativeLayout rootLayout;

        /**外层栏目**/
        private TextView stateLabel;
        /**
         * Like stateLabel, timeLabel and reasonLabel hold the column captions, bound to tv5 and
         * tv6.
         */
        private TextView timeLabel;
        private TextView reasonLabel;
    }
}
