/*
 * Lists the orders of one settlement batch, named by the batchId extra, as a paged pull-to-refresh
 * list of ten orders per request. Each row shows the order number, cash amount, payment method and
 * install-and-service fee, and tapping one highlights it and opens that order's detail screen.
 * Pull-down resets pageNumber to 1 and empties orders, pull-up advances it, and both send the
 * request through RefreshTask and requestData. userDoInUI appends each reply's rows, redraws the
 * adapter and stops the refresh indicator; pull-up is never turned off, since no total count is
 * read.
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
import cn.dortemex.technician.util.FormatUtil;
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

public class TireOrderListSettlementedBatchActivity extends BaseActivity {
    private PullToRefreshListView listView;
    private TextView emptyView;
    /**
     * All loaded pages in arrival order; cleared by initListView and by each pull-down.
     */
    List<TireOrderModel> orders = new ArrayList<TireOrderModel>();
    private int pageNumber = 1;
    /**
     * Row drawn gray after a tap; -1 means none.
     */
    private int selectedPosition = -1;
    /**
     * Read in initViews and used by both the title and the request. If the extra is
     * absent it is null, and the title then ends in "null".
     */
    private String batchId;
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Views are found only when a row is first inflated; a recycled row reuses the
            // ViewHolder stored in its tag.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(TireOrderListSettlementedBatchActivity.this).inflate(
                        R.layout.tire_order_item_batch, null);
                vh.orderNo = (TextView) convertView.findViewById(R.id.tv_order_no);
                vh.money = (TextView) convertView.findViewById(R.id.tv_money);
                vh.payMethod = (TextView) convertView.findViewById(R.id.tv_pay_method);
                vh.serviceFee = (TextView) convertView.findViewById(R.id.tv_service_fee);
                vh.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rl_all);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final TireOrderModel order = orders.get(position);
            vh.orderNo.setText(order.getOrderNo());
            // The cash amount passes through Double.valueOf before FormatUtil.formatPrice, while
            // the fee below goes to formatPrice directly.
            vh.money.setText(FormatUtil.formatPrice(Double.valueOf(order.getOrderCashMoney())));
            vh.payMethod.setText(order.getOrderPayMethod());
            vh.serviceFee.setText(FormatUtil.formatPrice(order.getInstallAndServiceFee()));
            // A row not selected is reset to white, so a recycled row that held the selected
            // position loses the gray.
            if (position == selectedPosition) {
            	vh.rowLayout.setBackgroundResource(R.color.click_gray);
            } else {
            	vh.rowLayout.setBackgroundResource(R.color.white);
            }
            vh.rowLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	// Redrawing moves the highlight to this row before the detail screen opens.
                	selectedPosition = position;
                    notifyDataSetChanged();
                    
                    Intent intent = new Intent(TireOrderListSettlementedBatchActivity.this,
                            TireOrderDetailActivityNew.class);
                    intent.putExtra("from", 5103);
                    intent.putExtra("orderNo", order.getOrderNo());
                    TireOrderListSettlementedBatchActivity.this.startActivity(intent);
                    UiHelper.alphaOpenTransparent(TireOrderListSettlementedBatchActivity.this);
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
        private TextView orderNo, money, payMethod, serviceFee;
        private RelativeLayout rowLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_stattment_batch);
        // requestData and the title both rely on batchId, which initViews reads, so initViews must
        // stay first.
        initViews();
        initTitleBar();
        // Sent before initListView clears orders and attaches the adapter; its rows appear when
        // userDoInUI handles the reply.
        requestData();
        initListView();
    }

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.lv_order);
        emptyView = (TextView) findViewById(R.id.tv_noData);
        batchId = getIntent().getStringExtra("batchId");
    }

    private void initTitleBar() {
        View view = findViewById(R.id.view_title_bar_ref);
        TitleBarHolder holder = new TitleBarHolder(view);
        holder.titleText.setVisibility(View.VISIBLE);
        holder.titleText.setText("账簿-批次" + batchId);

        holder.backLayout.setVisibility(View.VISIBLE);
        holder.backButton.setImageResource(R.drawable.back);
        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TireOrderListSettlementedBatchActivity.this.finish();
                UiHelper.finishTransparent(TireOrderListSettlementedBatchActivity.this);
            }
        });

        holder.popupButtonLayout.setVisibility(View.VISIBLE);
        holder.popupButton.setImageResource(R.drawable.search);
        holder.popupButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TireOrderListSettlementedBatchActivity.this, TireOrderSearchActivity.class);
                TireOrderListSettlementedBatchActivity.this.startActivity(intent);
                UiHelper.openTransparent(TireOrderListSettlementedBatchActivity.this);
            }
        });
        setTitleBarColor(holder.statusBar, R.color.head_colors);
    }

    private void requestData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.shopId);
        // batchId narrows the returned orders to the batch this screen was opened for.
        params.addQueryStringParameter("batchId", batchId);
        params.addQueryStringParameter("PageNumber", pageNumber + "");
        params.addQueryStringParameter("PageSize", "10");

        // Request number 1 is what userDoInUI matches to take this reply.
        loadData(1, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.payOffOrderByBatchId, params, true, true);
    }

    private void initListView() {
        orders.clear();
        listView.setAdapter(adapter);
        // Stays BOTH for the life of the screen, so a pull-up is always possible and simply asks
        // for the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reload starts at page 1 and empties the list so the first page is not appended
                // after old rows.
                pageNumber = 1;
                orders.clear();
                adapter.notifyDataSetChanged();
                new RefreshTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Moved ahead before the request so requestData sends the next page.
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
                // Code 10000 is the only success; any other Code only shows the server's Msg and
                // leaves the list as it was.
                if (response.json.optInt("Code") == 10000) {
                    // Data holds the row array itself here, with no total count beside it.
                    String data = response.json.optString("Data");
                    List<TireOrderModel> list = JSON.parseArray(data, TireOrderModel.class);
                    // Appended, so each pulled-up page adds below the earlier ones; an empty page
                    // leaves the list unchanged.
                    orders.addAll(list);
                    // Counts all loaded rows, so the empty view shows only when nothing has
                    // loaded, and pull-down stays available to retry.
                    if (orders.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setMode(PullToRefreshBase.Mode.BOTH);//下拉刷新可用
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(response.json.optString("Msg"));
                }
            } else if (pageNumber > 1) {
                // A failed later page is requested again on the next pull-up.
                pageNumber--;
            }
            // Reached after both the 10000 Code and any other Code, so the refresh indicator
            // stops after an error message too. It is also reached when the task itself fails.
            listView.onRefreshComplete();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Finishes on the key-down action with the closing transition, and still hands the
            // event to the base class.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                finish();
                UiHelper.finishTransparent(TireOrderListSettlementedBatchActivity.this);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
