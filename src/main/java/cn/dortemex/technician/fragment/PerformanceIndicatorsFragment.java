/*
 * Shows one employee's performance for a chosen month as a pull-to-refresh list of rows plus
 * overall order and profit totals, with a month picker that reloads the data. onCreateView builds
 * the list and the blank totals, then initViews sets the current month and wires the views, and
 * loadIndicators sends request 1000. userDoInUI receives that response, replaces the rows in
 * details, and sums them into totalDetail. The adapter, the totals views and the detail dialogs
 * all read these two fields. Choosing a month or pulling down repeats the same request with the
 * current selectedMonth.
 */
package cn.dortemex.technician.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.dialog.MonthPickerDialog;
import cn.dortemex.technician.dialog.PerformanceIndicatorDetailDialog;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.PerformanceInicatorDetail;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshBase;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 功能描述：绩效指标
 */
public class PerformanceIndicatorsFragment extends BaseFragment {

    @ViewInject(R.id.tv_select_month)
    private TextView selectMonthView;//选择月份
    @ViewInject(R.id.tv_noData)
    private TextView noDataView;//没数据
    @ViewInject(R.id.tv_total_order_num)
    private TextView totalOrderNumView;//总订单量
    @ViewInject(R.id.tv_total_profit)
    private TextView totalProfitView;//总挣钱
    @ViewInject(R.id.lv)
    private PullToRefreshListView listView; //列表

    /**
     * Sent as checkTime on every request. It starts from DateUtils in initViews, and only the
     * month picker's confirm button replaces it, using a year, a dash and a two-digit month.
     */
    private String selectedMonth;//当前选择的月份
    /**
     * Backs the adapter and is never replaced, only cleared and refilled. It must exist before
     * initViews attaches the adapter, because getCount reads its size.
     */
    List<PerformanceInicatorDetail> details;//列表数据

    /**
     * Built fresh on each successful response, so it never holds totals from an earlier month. Its
     * numeric fields are sums of the rows, and its ...Value strings are set from those sums.
     */
    PerformanceInicatorDetail totalDetail;//总的收益 用于计算和显示


    /**
     * Holds the Calendar created in initTimeDialog, which supplies the current year and month the
     * picker opens on.
     */
    private Calendar calendar;

    /**
     * Created on first use by showTimeDialog and reused after that, so the picker keeps its last
     * year and month between openings.
     */
    private MonthPickerDialog monthPickerDialog;


    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return details.size();
        }

        @Override
        public Object getItem(int position) {
            return details.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PerformanceRowViewHolder holder;
            if (null == convertView) {
                holder = new PerformanceRowViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_tuhu_kpi_performance_indicators_fragment, null);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                holder.numView = (TextView) convertView.findViewById(R.id.tv_num);
                holder.profitView = (TextView) convertView.findViewById(R.id.tv_profit);
                convertView.setTag(holder);
            } else {
                holder = (PerformanceRowViewHolder) convertView.getTag();
            }
            holder.timeView.setText(DateUtils.getTimes(details.get(position).getOrderInstallTime()));
            holder.numView.setText(details.get(position).getOrderCount() + "");
            // A row with no profit text shows "--" instead of an empty cell.
            if (TextUtils.isEmpty(details.get(position).getProfitValue())) {
                holder.profitView.setText("--");
            } else {
                holder.profitView.setText(details.get(position).getProfitValue());
            }
            // The listener is created per bind, so it captures the current position and opens the
            // detail dialog for that row's own entry.
            holder.profitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PerformanceIndicatorDetailDialog dialog = new PerformanceIndicatorDetailDialog(getActivity(), details.get(position));
                    dialog.show();
                }
            });
            return convertView;
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tuhu_kpi_performance_indicators_fragment, null);
        ViewUtils.inject(this, view);
        // Both models are created before initViews: the adapter it attaches needs details, and it
        // shows the initial totals from totalDetail.
        details = new ArrayList<PerformanceInicatorDetail>();
        totalDetail = new PerformanceInicatorDetail();
        initViews();
        // Runs after initViews, because the request reads selectedMonth, which initViews sets.
        loadIndicators();
        return view;
    }

    /**
     * Posts the month's query under request code 1000, the code userDoInUI checks for. Outside
     * test mode, the fragment's arguments must carry "employeeID".
     */
    private void loadIndicators() {

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        params.addQueryStringParameter("checkTime", selectedMonth);
        if (ApiConfig.testMode) {
            //测试数据
            params.addQueryStringParameter("employeeID", "98");
        } else {
            //真实数据
            params.addQueryStringParameter("employeeID", getArguments().getString("employeeID"));
        }
        params.addQueryStringParameter("pageIndex", "-1");
        loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.shopEmployeePerformance, params, true, true);
    }

    private void initViews() {
        // Sets the month before any request is sent, so the first load asks for the current month.
        selectedMonth = DateUtils.getTodayDateFormatWithoutDay();
        selectMonthView.setText(selectedMonth);
        listView.setAdapter(adapter);
        // Only pull-down is enabled, so onPullUpToRefresh is never expected to run and is left
        // empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                //下拉刷新
                loadIndicators();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {

            }
        });
        selectMonthView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTimeDialog();
            }
        });
        // Tints the totals cell while it is pressed and clears the tint on release or cancel.
        // Returning false lets the click listener below still receive the tap.
        totalProfitView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundColor(Color.parseColor("#80CCCCCC"));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundColor(Color.parseColor("#00000000"));
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setBackgroundColor(Color.parseColor("#00000000"));
                }
                return false;
            }
        });
        // Shows the blank totalDetail until the first response replaces it. Note this uses
        // getProfit, while responses show getProfitValue.
        totalOrderNumView.setText(totalDetail.getOrderCount() + "");
        totalProfitView.setText(totalDetail.getProfit() + "");
        totalProfitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // totalDetail is replaced on each successful response, so the dialog shows the
                // latest totals.
                if (null != totalDetail) {
                    PerformanceIndicatorDetailDialog dialog = new PerformanceIndicatorDetailDialog(getActivity(), totalDetail);
                    dialog.show();
                }
            }
        });
    }

    //展示时间选择器
    public void showTimeDialog() {
        try {
            if (monthPickerDialog == null) {
                initTimeDialog();
            }
            monthPickerDialog.getWindow().setGravity(Gravity.BOTTOM);
            monthPickerDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    private void initTimeDialog() {
        // Calendar.MONTH counts from 0, so one is added below to match the picker's range of 1 to
        // 12.
        calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        try {
            monthPickerDialog = new MonthPickerDialog(getActivity(), R.style.AlertDialogStyle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (monthPickerDialog != null) {
            // Year choices run from one year before the current year to one year after it, and the
            // picker opens on the current year and month.
            monthPickerDialog.getYearPicker().setMaxValue(year + 1);
            monthPickerDialog.getYearPicker().setMinValue(year - 1);
            monthPickerDialog.getYearPicker().setValue(year);
            monthPickerDialog.getMonthPicker().setMaxValue(12);
            monthPickerDialog.getMonthPicker().setMinValue(1);
            monthPickerDialog.getMonthPicker().setValue(month);

            monthPickerDialog.setOncompleteListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (monthPickerDialog != null) {
                        int month = monthPickerDialog.getMonth();
                        // The month is zero-padded to two digits, so month 3 gives "03" and month
                        // 11 gives "11" after the dash.
                        String time = monthPickerDialog.getYear() + "-" + (month < 10 ? "0" + month : month);
                        Logger.logInfo("time", time);
                        if (!time.equals(selectedMonth)) {
                            selectedMonth = time;
                            selectMonthView.setText(selectedMonth);
                        }
                        monthPickerDialog.dismiss();
                        // Reloads even when the chosen month equals the current one, so confirming
                        // the same month acts as a refresh.
                        loadIndicators();
                    }
                }
            });

            monthPickerDialog.setOnCancelListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (monthPickerDialog != null) {
                        monthPickerDialog.dismiss();
                    }
                }
            });
        } else {
            Logger.logInfo("time", "创建失败");
        }

    }


    /**
     * Caches the three text views of a row layout so recycled rows skip findViewById.
     */
    class PerformanceRowViewHolder {
        private TextView timeView;//时间
        private TextView numView;//单量
        private TextView profitView;//挣钱
    }

    @Override
    public void userDoInUI(int what, Object responseInfo, HttpTask task, ResponseResult result) {
        // Handles only request 1000. Success needs both a completed task and Code 10000; otherwise
        // the server's Msg or a network message is toasted and the list keeps its previous rows.
        if (what == 1000) {
            //获取数据
            if (task.isSuccess()) {
                if (result.json.optInt("Code") == 10000) {
                    // A missing Data array is treated as an empty result rather than a failure.
                    List<PerformanceInicatorDetail> temp = result.json.optJSONArray("Data") == null
                            ? new ArrayList<PerformanceInicatorDetail>()
                            : JSON.parseArray(result.json.optJSONArray("Data").toString(), PerformanceInicatorDetail.class);
                    // An empty result swaps the list for the no-data view and resets details and
                    // totalDetail, and the totals below are set from them.
                    if (temp.isEmpty()) {
                        noDataView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        details.clear();
                        totalDetail = new PerformanceInicatorDetail();
                        totalDetail.setProfitValue(totalDetail.getProfit() + "");
                    } else {
                        noDataView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        details.clear();
                        details.addAll(temp);
                        //刷新总的数据
                        totalDetail = new PerformanceInicatorDetail();
                        // Each pass adds one row's fee and price-difference numbers, its parsed
                        // profit and its order count onto the running totals in totalDetail.
                        for (int i = 0; i < details.size(); i++) {
                            totalDetail.setOnlineOrderInstallFee(details.get(i).getOnlineOrderInstallFee() + totalDetail.getOnlineOrderInstallFee());
                            totalDetail.setUOrderInstallFee(details.get(i).getUOrderInstallFee() + totalDetail.getUOrderInstallFee());
                            totalDetail.setUProductPriceDiff(details.get(i).getUProductPriceDiff() + totalDetail.getUProductPriceDiff());
                            totalDetail.setOutProcurementPriceDiff(details.get(i).getOutProcurementPriceDiff() + totalDetail.getOutProcurementPriceDiff());
                            totalDetail.setOutProcurementPriceFU(details.get(i).getOutProcurementPriceFU() + totalDetail.getOutProcurementPriceFU());
                            // Profit is summed from the row's text value. A null or empty
                            // profitValue counts as 0. For example, "12.5" and "7.5" sum to 20.0.
                            totalDetail.setProfit((TextUtils.isEmpty(details.get(i).getProfitValue()) ? 0 : Double.parseDouble(details.get(i).getProfitValue())) + totalDetail.getProfit());

                            totalDetail.setOrderCount(totalDetail.getOrderCount() + details.get(i).getOrderCount());
                        }
                        // The string fields are set after the loop so the detail dialog can show
                        // the summed values as text.
                        totalDetail.setOnlineOrderInstallFeeValue(totalDetail.getOnlineOrderInstallFee() + "");
                        totalDetail.setUOrderInstallFeeValue(totalDetail.getUOrderInstallFee() + "");
                        totalDetail.setUProductPriceDiffValue(totalDetail.getUProductPriceDiff() + "");
                        totalDetail.setOutProcurementPriceDiffValue(totalDetail.getOutProcurementPriceDiff() + "");
                        totalDetail.setOutProcurementPriceFUValue(totalDetail.getOutProcurementPriceFU() + "");
                        totalDetail.setProfitValue(totalDetail.getProfit() + "");
                    }
                    totalOrderNumView.setText(totalDetail.getOrderCount() + "");
                    totalProfitView.setText(totalDetail.getProfitValue());
                    // Redraws the list from details. The no-data view and list visibility were
                    // already switched above.
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(result.json.optString("Msg"));
                }
            } else {
                showToast("请检查您的网络！");
            }
            // Ends the pull-to-refresh spinner for every outcome of request 1000, success or
            // failure.
            listView.onRefreshComplete();

        }
    }

}
