/*
 * Lists the shop's settlement batches requested with payOffStatus 1, ten per request, in a
 * pull-to-refresh list. Each row shows a batch's PKID, pay-off time, absolute cash total and pay
 * status; tapping a row highlights it and opens that batch's order list with the PKID as batchId.
 * Pull-down resets pageNumber to 1 and empties orders, pull-up advances it, and both reach
 * requestData through RefreshTask. userDoInUI appends each reply's rows, shows a notice when a
 * later page comes back empty, redraws the adapter and stops the refresh indicator. Here
 * initListView runs before the first request is sent.
 */
package cn.dortemex.technician.activity;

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
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.TireOrderModel;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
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

public class TireOrderListSettlementedPaidActivity extends BaseActivity {
    private PullToRefreshListView listView;
    private TextView emptyView;
    /**
     * Each entry is shown as one batch row; entries accumulate across pages until initListView or
     * a pull-down empties the list.
     */
    List<TireOrderModel> orders = new ArrayList<TireOrderModel>();
    private int pageNumber = 1;
    /**
     * Position of the last tapped row, drawn gray; -1 marks none.
     */
    private int selectedPosition = -1;
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Lookups happen only on inflation; recycled rows reuse the ViewHolder kept in their
            // tag.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(TireOrderListSettlementedPaidActivity.this).inflate(
                        R.layout.tire_order_item_settlement, null);
                vh.batchNo = (TextView) convertView.findViewById(R.id.tv_batch_no);
                vh.batchTime = (TextView) convertView.findViewById(R.id.tv_batch_time);
                vh.batchMoney = (TextView) convertView.findViewById(R.id.tv_batch_money);
                vh.isPay = (TextView) convertView.findViewById(R.id.tv_batch_isPay);
                vh.totalLabel = (TextView) convertView.findViewById(R.id.tv2);
                vh.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rl_all);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final TireOrderModel order = orders.get(position);
            vh.batchNo.setText(order.getPKID());
            vh.batchTime.setText(DateUtils.getMillisToStringTime(order.getPayOffDateTime()));
            // The label text and color are set on every bind, not only at inflation.
            vh.totalLabel.setText("本期总金额");
            vh.totalLabel.setTextColor(getResources().getColor(R.color.refersh_color));
            // Math.abs drops the sign, so a cash total of -120.5 and one of 120.5 both reach
            // formatPrice as 120.5.
            vh.batchMoney.setText(FormatUtil.formatPrice(Double.valueOf(Math.abs(order.getCashMoney()))));
            vh.isPay.setText(order.getPayStatus());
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
                    selectedPosition = position;
                    // The batch's PKID becomes the batchId the batch screen sends with its
                    // request.
                    openBatchDetail(order.getPKID());
                }
            });

            return convertView;
        }

        private void openBatchDetail(String batchId) {
            Intent intent = new Intent(TireOrderListSettlementedPaidActivity.this,
                    TireOrderListSettlementedBatchActivity.class);
            intent.putExtra("batchId", batchId);
            TireOrderListSettlementedPaidActivity.this.startActivity(intent);
            UiHelper.openTransparent(TireOrderListSettlementedPaidActivity.this);
            // Redraws after the tap so the newly selected row turns gray and the previously
            // selected one turns white.
            notifyDataSetChanged();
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
        private TextView batchNo, totalLabel, batchMoney, batchTime, isPay;
        private RelativeLayout rowLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_stattment_batch);
        initViews();
        initTitleBar();
        // initListView clears orders and attaches the adapter before the first request goes out,
        // so the reply lands in an already-empty list.
        initListView();
        requestData();
    }

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.lv_order);
        emptyView = (TextView) findViewById(R.id.tv_noData);
    }

    private void initTitleBar() {
        View view = findViewById(R.id.view_title_bar_ref);
        TitleBarHolder holder = new TitleBarHolder(view);
        holder.titleText.setVisibility(View.VISIBLE);
        holder.titleText.setText("汇总历史");

        holder.backLayout.setVisibility(View.VISIBLE);
        holder.backButton.setImageResource(R.drawable.back);
        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TireOrderListSettlementedPaidActivity.this.finish();
                UiHelper.finishTransparent(TireOrderListSettlementedPaidActivity.this);
            }
        });

        setTitleBarColor(holder.statusBar, R.color.head_colors);

    }

    private void requestData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.shopId);
        params.addQueryStringParameter("PageNumber", pageNumber + "");
        params.addQueryStringParameter("PageSize", "10");
        // Only batches with payOffStatus 1 are requested; PageSize 10 sets how many rows one page
        // holds.
        params.addQueryStringParameter("payOffStatus", "1");
        // Request number 1 is the one userDoInUI handles.
        loadData(1, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.payOffBatchList, params, true, true);
    }

    private void initListView() {
        orders.clear();
        listView.setAdapter(adapter);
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
                // The page to send advances before the request; a failed reply steps it back.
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
                if (response.json.optInt("Code") == 10000) {
                    String data = response.json.optString("Data");
                    List<TireOrderModel> list = JSON.parseArray(data, TireOrderModel.class);
                    orders.addAll(list);
                    // An empty later page only brings a notice; the earlier rows stay and pull-up
                    // remains enabled.
                    if (list.size() == 0 && pageNumber != 1) {
                        showToast("暂无更多数据了");
                    }
                    // Tests the whole list, so the empty view shows only when no batch has loaded
                    // at all; pull-down stays available for a retry.
                    if (orders.size() == 0) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                        emptyView.setVisibility(View.VISIBLE);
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
            // Stops the refresh indicator after both the 10000 Code and any other Code, and
            // also when the task fails.
            listView.onRefreshComplete();

        }
    }

    public boolean hasNextPage(int totalCount, int pageCount) {
        // Ceiling division: totalCount 25 with pageCount 10 gives 3 pages, 30 gives 3, 0 gives 0;
        // a pageCount of 0 throws ArithmeticException.
        int count = totalCount % pageCount == 0 ? (totalCount / pageCount) : (totalCount / pageCount + 1);
        // True while the current page is before the last, e.g. pageNumber 2 of 3; false from the
        // last page on.
        if (pageNumber < count) {
            return true;
        }
        return false;
    }
}
