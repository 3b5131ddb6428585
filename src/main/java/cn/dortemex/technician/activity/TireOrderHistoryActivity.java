/*
 * Shows a shop's tire order history as a paged pull-to-refresh list, ten orders per request.
 * onCreate builds the views and title bar, sends the first request and attaches the adapter. Every
 * reply comes back to userDoInUI under request number 1, which appends the parsed orders to the
 * shared orders list and redraws the adapter. Pulling down resets pageNumber to 1 and empties the
 * list, pulling up advances pageNumber, and both then reach requestData through RefreshTask. The
 * reported total order count decides whether pull-up stays enabled, a failed request steps
 * pageNumber back, and tapping a row highlights it and opens that order's detail screen.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.TireOrderModel;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshBase;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TireOrderHistoryActivity extends BaseActivity {
    private PullToRefreshListView listView;
    private TextView emptyView;
    /**
     * Holds every page loaded so far, in arrival order; the adapter reads it by position, and only
     * initListView or a pull-down empties it.
     */
    List<TireOrderModel> orders = new ArrayList<TireOrderModel>();
    /**
     * 1-based page sent as PageNumber; moved by the pull handlers and stepped back after a failed
     * later page.
     */
    private int pageNumber = 1;
    /**
     * Index of the tapped row, drawn in the highlight color; -1 highlights none.
     */
    private int selectedPosition = -1;
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A recycled row already carries its ViewHolder as tag, so views are looked up and the
            // fixed create-time label is set only when a row is inflated.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(TireOrderHistoryActivity.this).inflate(R.layout.tire_order_item_new,
                        null);
                vh.orderNo = (TextView) convertView.findViewById(R.id.tv_order_no);
                vh.confirmTime = (TextView) convertView.findViewById(R.id.tv_order_confirm_time);
                vh.state = (TextView) convertView.findViewById(R.id.tv_order_state);
                vh.expressState = (TextView) convertView.findViewById(R.id.tv_order_express_state);
                vh.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rl_all);
                vh.createTimeLabel = (TextView) convertView.findViewById(R.id.tv5);
                vh.createTimeLabel.setText("创建时间");
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Every field is rebound on each call because a recycled row still shows the order it
            // last held.
            final TireOrderModel model = orders.get(position);
            vh.orderNo.setText(model.getOrderNo());
            vh.confirmTime.setText(model.getOrderDatetime());//下单时间
            vh.expressState.setText(model.getDeliveryStatus());//快递状态
            vh.state.setText(model.getStatus());//订单确认状态
            // Both branches are needed: without resetting to white, a recycled row that once held
            // the selected position would stay gray.
            if (position == selectedPosition) {
                vh.rowLayout.setBackgroundResource(R.color.click_gray);
            } else {
                vh.rowLayout.setBackgroundResource(R.color.white);
            }
            vh.rowLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Redrawing all rows moves the highlight to this row before the detail screen
                    // opens.
                    selectedPosition = position;
                    notifyDataSetChanged();

                    Intent intent = new Intent(TireOrderHistoryActivity.this, TireOrderDetailActivityNew.class);
                    intent.putExtra("orderNo", model.getOrderNo());
                    intent.putExtra("from", 5103);
                    TireOrderHistoryActivity.this.startActivity(intent);
                    UiHelper.alphaOpenTransparent(TireOrderHistoryActivity.this);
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

    class ViewHolder {
        private TextView orderNo, confirmTime, state, expressState, createTimeLabel;
        private RelativeLayout rowLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_stattment_batch);
        // initViews must run first, because initListView and userDoInUI use the listView and
        // emptyView it finds.
        initViews();
        initTitleBar();
        requestData();
        // The first request is already sent when this clears orders and attaches the adapter; its
        // rows appear once userDoInUI handles the reply.
        initListView();
    }

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.lv_order);
        emptyView = (TextView) findViewById(R.id.tv_noData);
    }

    private void initTitleBar() {
        View view = findViewById(R.id.view_title_bar_ref);
        TitleBarHolder holder = new TitleBarHolder(view);
        holder.titleText.setVisibility(View.VISIBLE);
        holder.titleText.setText("轮胎订单-历史");

        holder.backLayout.setVisibility(View.VISIBLE);
        holder.backButton.setImageResource(R.drawable.back);
        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TireOrderHistoryActivity.this.finish();
                UiHelper.finishTransparent(TireOrderHistoryActivity.this);
            }
        });
        holder.popupButtonLayout.setVisibility(View.VISIBLE);

        holder.popupButton.setImageResource(R.drawable.search);
        holder.popupButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TireOrderHistoryActivity.this, TireOrderSearchActivity.class);
                TireOrderHistoryActivity.this.startActivity(intent);
                UiHelper.openTransparent(TireOrderHistoryActivity.this);

            }
        });
        setTitleBarColor(holder.statusBar, R.color.head_colors);

    }

    private void requestData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        params.addQueryStringParameter("PageNumber", pageNumber + "");
        // PageSize must stay equal to the 10 passed to hasNextPage in userDoInUI, or the page
        // count drawn from HistoryOrderCount no longer matches the pages the server returns.
        params.addQueryStringParameter("PageSize", "10");
        params.addQueryStringParameter("UserTel", "");
        params.addQueryStringParameter("Content", "");
        params.addQueryStringParameter("userName", "");
        // The leading 1 is the request number that userDoInUI checks to pick out this reply.
        loadData(1, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.topDianMianHistoryOrder, params, false, true);
    }

    private void initListView() {
        orders.clear();
        listView.setAdapter(adapter);
        // BOTH allows pull-down to reload and pull-up for the next page; userDoInUI narrows this
        // to pull-down only when no later page remains.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reload starts again from page 1 and empties the list first, so the fresh first
                // page is not appended after old rows.
                pageNumber = 1;
                orders.clear();
                adapter.notifyDataSetChanged();
                new RefreshTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request so requestData sends the next page; a failed reply
                // steps it back.
                pageNumber++;
                new RefreshTask().execute();

            }
        });

    }

    // Empty background step; the request for the current page is sent once it finishes
    private class RefreshTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPostExecute(String result) {
            requestData();
            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(Void... params) {
            return null;
        }

    }

    @Override
    public void userDoInUI(int asyncNumber, Object object, HttpTask task, ApiResponse response) {
        if (asyncNumber == 1) {
            if (task.isSuccess()) {
                // Only Code 10000 counts as success; any other Code shows the server's Msg and is
                // then handled like a failed request.
                if (response.json.optInt("Code") == 10000) {
                    // Data here is an object: the rows come from its HistoryOrderList and the
                    // total from its HistoryOrderCount.
                    JSONObject jsonObject = (JSONObject) response.json.opt("Data");
                    String data = jsonObject.optString("HistoryOrderList");
                    List<TireOrderModel> list = JSON.parseArray(data, TireOrderModel.class);
                    // Appended rather than replaced, so pages pile up; a pull-down has already
                    // emptied the list before page 1 returns.
                    orders.addAll(list);
                    // Checks the whole list, not this page, so the empty view appears only when
                    // nothing at all has loaded.
                    if (orders.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    int totalCount = jsonObject.optInt("HistoryOrderCount");
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                    // Example: HistoryOrderCount 25 gives 3 pages; on pages 1 and 2 pull-up stays
                    // on, and on page 3 the list allows pull-down only.
                    if (hasNextPage(totalCount, 10)) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else {
                    showToast(response.json.optString("Msg"));
                    restoreAfterFailedRequest();
                }
            } else {
                restoreAfterFailedRequest();
            }
        }
    }

    private void restoreAfterFailedRequest() {
        // Undoing the pull-up increment makes the next pull-up ask for the same page again, e.g. a
        // failed page 3 leaves pageNumber at 2; page 1 is never stepped below 1.
        if (pageNumber > 1) {
            pageNumber--;
        }
        // Stops the refresh indicator, which would otherwise keep spinning after the failure.
        listView.onRefreshComplete();
    }

    public boolean hasNextPage(int totalCount, int pageCount) {
        // Rounds totalCount/pageCount up to whole pages: 20 and 10 give 2, 21 and 10 give 3, 0
        // gives 0. A pageCount of 0 throws ArithmeticException.
        int count = totalCount % pageCount == 0 ? (totalCount / pageCount) : (totalCount / pageCount + 1);
        // True only while pages remain beyond the current one; with 3 pages, pageNumber 3 returns
        // false.
        if (pageNumber < count) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Finishes on the key-down action only, with the closing transition; the event is
            // still passed on to the base class.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                TireOrderHistoryActivity.this.finish();
                UiHelper.finishTransparent(TireOrderHistoryActivity.this);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pageNumber = 1;
    }
}
