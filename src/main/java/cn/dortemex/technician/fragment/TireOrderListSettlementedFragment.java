/*
 * Shows a paged, pull-to-refresh list of the shop's settlement batches (requested with
 * payOffStatus 2) and lets each row open the batch details, the payment screen or a sales-slip
 * viewer. Every load goes through loadOrders, which posts a request tagged with code 1. The base
 * class hands the reply to userDoInUI, which appends that page to orders and redraws the adapter.
 * Pulling down or calling refresh resets pageNumber to 1 and clears orders first, while pulling up
 * advances pageNumber, so orders holds the fetched pages in order. The adapter tracks row
 * selection and button expansion in selectedPosition and buttonsExpanded, which its click handlers
 * change before redrawing.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.activity.TireOrderListSettlementedBatchActivity;
import cn.dortemex.technician.activity.TireOrderPaymentsActivity;
import cn.dortemex.technician.activity.TireOrderShopSalesSlipActivity;
import cn.dortemex.technician.listener.AlphaTouchListener;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.TireOrderModel;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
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
 * 列表
 */
public class TireOrderListSettlementedFragment extends BaseFragment {


    public static TireOrderListSettlementedFragment newInstance() {
        return new TireOrderListSettlementedFragment();
    }

    @ViewInject(R.id.lv_order)
    private PullToRefreshListView orderListView;
    @ViewInject(R.id.tv_noData)
    private TextView noDataView;

    /**
     * Index of the last tapped row, -1 before any tap; it drives the grey highlight and, together
     * with buttonsExpanded, decides which row shows its button bar.
     */
    private int selectedPosition = -1;
    /**
     * True only while the selected row's button bar is open; tapping a row whose cash amount is
     * zero or negative sets it back to false.
     */
    private boolean buttonsExpanded = false;

    /**
     * Backing list for the adapter; it grows by one page per successful reply and is cleared
     * before each reload from page 1.
     */
    List<TireOrderModel> orders = new ArrayList<TireOrderModel>();
    /**
     * One-based page index, sent as PageNumber.
     */
    int pageNumber = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_today, null);
        ViewUtils.inject(this, v);

        // The first page is requested as soon as the views are injected; its reply is handled in
        // userDoInUI, which redraws the adapter installed by setupList.
        loadOrders();
        setupList();

        return v;
    }

    private void loadOrders() {
        // Query for one page of ten batches with payOffStatus fixed at 2; request code 1 is the
        // value userDoInUI matches to process the reply.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.shopId);
        params.addQueryStringParameter("PageNumber",pageNumber+"");
        params.addQueryStringParameter("PageSize","10");
        params.addQueryStringParameter("payOffStatus","2");
        loadData(1, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.payOffBatchList, params, true, true);
    }

    public void refresh(){
        // Resetting the page, clearing the list and notifying the adapter before the reload keeps
        // old rows from being shown or appended to while page 1 loads again.
        pageNumber = 1;
        orders.clear();
        adapter.notifyDataSetChanged();
        new SettledLoadTask().execute();
    }

    private void setupList() {

        orders.clear();

        orderListView.setAdapter(adapter);

        // BOTH enables pull-down for a fresh first page and pull-up for the next page.
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Same reset as refresh: back to page 1 with an empty list before reloading.
                pageNumber = 1;
                orders.clear();
                adapter.notifyDataSetChanged();
                new SettledLoadTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is advanced before the request, because loadOrders
                // reads pageNumber when it builds the query.
                pageNumber++;
                new SettledLoadTask().execute();
            }
        });
    }

    /**
     * The background step does nothing. The task's only effect is to call loadOrders from
     * onPostExecute on the main thread.
     */
    private class SettledLoadTask extends AsyncTask<Void, Void, String> {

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

    @Override
    public void userDoInUI(int requestCode, Object responseInfo, HttpTask task, ResponseResult result) {
        switch (requestCode) {
            case 1:
                // A failed task changes nothing in the list, but onRefreshComplete below still
                // runs so the pull indicator stops.
                if (task.isSuccess()) {
                    // Code 10000 is the only reply code treated as success; any other code shows
                    // the server's Msg text instead.
                    if (result.json.optInt("Code") == 10000) {
                        List<TireOrderModel> tempOrders=JSON.parseArray(result.json.optString("Data"),TireOrderModel.class);
                        orders.addAll(tempOrders);
                        // An empty page after page 1 means the end was passed, e.g. pulling up to
                        // page 4 when only 3 pages exist; the existing rows stay and only a toast
                        // is shown.
                        if (tempOrders.size() == 0 && pageNumber != 1) {
                            showToast("暂无更多数据了");
                        }

                        // The empty-state text follows the size of the whole accumulated list, not
                        // the size of this page.
                        if (orders.size() == 0) {
                            orderListView.setMode(PullToRefreshBase.Mode.BOTH);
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

    /**
     * Binds each batch in orders to a recycled row and reinstalls that row's click handlers on
     * every bind, so the handlers act on the order now shown rather than the one the view held
     * before.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return orders.size();
        };

        @Override
        public Object getItem(int arg0) {
            return orders.get(arg0);
        };

        @Override
        public long getItemId(int arg0) {
            return arg0;
        };

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int positions = position;
            SettledItemHolder holder = null;
            // Views are looked up once per inflated row and cached in its tag, so recycled rows
            // skip findViewById.
            if (convertView == null) {
                holder = new SettledItemHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.tire_order_item_settlement, null);
                holder.batchNoView = (TextView) convertView.findViewById(R.id.tv_batch_no);
                holder.batchTimeView = (TextView) convertView.findViewById(R.id.tv_batch_time);
                holder.batchMoneyView = (TextView) convertView.findViewById(R.id.tv_batch_money);
                holder.payStatusView = (TextView) convertView.findViewById(R.id.tv_batch_isPay);
                holder.amountLabelView = (TextView) convertView.findViewById(R.id.tv2);
                holder.itemLayout=(RelativeLayout)convertView.findViewById(R.id.rl_all);
                holder.buttonLayout = (RelativeLayout) convertView.findViewById(R.id.rl4);
                holder.confirmButton = (Button) convertView.findViewById(R.id.btn_order_confirm);
                holder.detailButton = (Button) convertView.findViewById(R.id.btn_order_detail);
                convertView.setTag(holder);
            } else {
                holder = (SettledItemHolder) convertView.getTag();
            }
            holder.confirmButton.setOnTouchListener(new AlphaTouchListener());
            holder.detailButton.setOnTouchListener(new AlphaTouchListener());
            holder.detailButton.setText("查看批次详情");
            final TireOrderModel order = orders.get(positions);

            holder.batchNoView.setText(order.getPKID());
            holder.batchTimeView.setText(DateUtils.getMillisToStringTime(order.getPayOffDateTime()));

            // The sign of cashMoney picks the label: negative is an amount receivable (green),
            // zero a total, positive an amount payable (red). The figure itself is shown unsigned
            // further down.
            if(order.getCashMoney()<0){
                holder.amountLabelView.setText("本期应收金额");
                holder.amountLabelView.setTextColor(getResources().getColor(R.color.text_green));
            }else if(order.getCashMoney()==0){
                holder.amountLabelView.setText("本期总金额");
                holder.amountLabelView.setTextColor(getResources().getColor(R.color.refersh_color));
            }else if(order.getCashMoney()>0){
                holder.amountLabelView.setText("本期应付金额");
                holder.amountLabelView.setTextColor(Color.RED);
            }

            //按钮显示文字 设置
            if(order.getTranPicUrlBig()!=null){
                if(order.getTranPicUrlBig().startsWith("http")){
                    holder.confirmButton.setText("查看付款签购单");
                } else {
                    holder.confirmButton.setText("无签购单");
                }

                holder.payStatusView.setText("已付款/未审核");
            }else{
                holder.confirmButton.setText("立即付款");

                holder.payStatusView.setText(order.getPayStatus());
            }

            //判断是否扩显示
            if (buttonsExpanded) {
                if (selectedPosition == positions) {
                    holder.buttonLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.buttonLayout.setVisibility(View.GONE);
                }
            } else {
                holder.buttonLayout.setVisibility(View.GONE);
            }

            //设置本期金额显示
            holder.batchMoneyView.setText(FormatUtil.formatPrice(Math.abs(order.getCashMoney())));

            if(positions==selectedPosition){
                holder.itemLayout.setBackgroundResource(R.color.click_gray);
            }else{
                holder.itemLayout.setBackgroundResource(R.color.white);
            }

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Rows with zero or negative cash have no bar to open, so a tap collapses any
                    // open bar and goes straight to the batch details.
                    if(order.getCashMoney()<0){
                        buttonsExpanded=false;
                        openBatch(order.getPKID());
                    }else if(order.getCashMoney()==0){
                        buttonsExpanded=false;
                        openBatch(order.getPKID());
                    }else if(order.getCashMoney()>0){
                        // 展开/关闭控制权
                        if (selectedPosition == positions) {
                            // Tapping the selected row again toggles its bar, while tapping
                            // another row opens that row's bar: tap row 3 to open it, tap 3 again
                            // to close it, then tap 5 to open row 5.
                            buttonsExpanded = !buttonsExpanded;
                        } else {
                            buttonsExpanded = true;
                        }
                    }
                    // 判断是否是同一个控件点击，动态显示隐藏下拉框
                    selectedPosition = positions;
                    // The selection is recorded on every tap, and the full redraw moves the
                    // highlight and the bar to the tapped row.
                    notifyDataSetChanged();
                }
            });

            // 立即确认
            holder.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Only a slip URL starting with http opens the viewer, and a non-null value
                    // without that prefix does nothing. With no URL the payments screen opens with
                    // from 5103, the batch PKID as orderNo and the signed cash amount.
                    if(order.getTranPicUrlBig()!=null){
                        if(order.getTranPicUrlBig().startsWith("http")){
                            Intent intent = new Intent(getActivity(), TireOrderShopSalesSlipActivity.class);
                            intent.putExtra("shopsalesslip", order.getTranPicUrlBig());
                            getActivity().startActivity(intent);
                            UiHelper.alphaOpenTransparent(getActivity());
                        }
                    }else {
                        Intent intent = new Intent(getActivity(), TireOrderPaymentsActivity.class);
                        intent.putExtra("from", 5103);
                        intent.putExtra("orderNo", order.getPKID());
                        intent.putExtra("money", order.getCashMoney());
                        getActivity().startActivity(intent);
                        UiHelper.openTransparent(getActivity());
                    }
                }
            });

            holder.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Selecting first keeps the highlight on this row when openBatch redraws the
                    // list.
                    selectedPosition = positions;
                    openBatch(order.getPKID());
                }
            });
            return convertView;
        }

        // Opens the batch detail screen keyed by batchId, then redraws so the current selection is
        // shown.
        private void openBatch(String batchId) {
            Intent intent=new Intent(getActivity(), TireOrderListSettlementedBatchActivity.class);
            intent.putExtra("batchId", batchId);
            getActivity().startActivity(intent);
            UiHelper.openTransparent(getActivity());

            notifyDataSetChanged();
        }
    };

    /**
     * 判断是否有更多条目
     * @param msgCount
     * @param pageSize
     * @return
     */
    public boolean hasNextPage(int msgCount,int pageSize) {

        // Ceiling division of msgCount by pageSize. For example, 25 items at 10 per page give 3
        // pages, so pages 1 and 2 report a next page and page 3 does not. pageSize must be
        // nonzero, or the integer division throws.
        int totalPageCount = (msgCount % pageSize) == 0 ? (msgCount / pageSize) : (msgCount
                / pageSize + 1); // 用于记录总共页数
        if (pageNumber < totalPageCount) { // 判断是否还有下一页
            return true;
        } else {
            return false;
        }
    }

    /**
     * Holds one row's views; getView stores it in the row's tag.
     */
    class SettledItemHolder {
        private TextView batchTimeView;
        private TextView batchNoView;
        private TextView batchMoneyView;
        private TextView payStatusView;
        private RelativeLayout itemLayout;
        private TextView amountLabelView;
        private RelativeLayout buttonLayout;
        private Button detailButton;
        private Button confirmButton;
    }
}
