/*
 * Lists the goods returned for one tire order, showing for each item the expected quantity, the
 * actual quantity and the time it was entered. onCreate injects views, sets up the title bar and,
 * in initViews, reads the order number and attaches the adapter; only then does loadBackDetails
 * request the list. userDoInUI replaces the shared backDetails list with the parsed data and
 * refreshes the adapter, which reads that field on every call. Tapping the underlined order number
 * opens TireOrderDetailActivityNew for the same order.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.TireOrderBackDetailModel;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 入库详情页面
 *
 */

public class TireOrderStorageActivity extends BaseActivity{

    @ViewInject(R.id.view_title_bar_ref)
    private View titleBarView;
    @ViewInject(R.id.tv_order)
    private TextView orderNoText;
    @ViewInject(R.id.lv)
    private ListView detailListView;

    private String orderNo;

    /**
     * Starts empty, so the list shows no rows until the response arrives. The adapter always reads
     * this field, so assigning a new list here followed by notifyDataSetChanged is enough to
     * redraw.
     */
    List<TireOrderBackDetailModel> backDetails = new ArrayList<TireOrderBackDetailModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tire_order_storage_detail);

        ViewUtils.inject(this);
        initTitleBar();
        initViews();

        loadBackDetails();
    }

    private void initViews() {
        // orderNo must be set here before loadBackDetails runs, because the request builds orderId
        // from it.
        orderNo = getIntent().getExtras().getString("orderNo", "");
        orderNoText.setText(orderNo);
        orderNoText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        orderNoText.getPaint().setAntiAlias(true);
        orderNoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TireOrderStorageActivity.this, TireOrderDetailActivityNew.class);
                intent.putExtra("from", 5104);
                intent.putExtra("orderNo", orderNo);
                startActivity(intent);
                UiHelper.alphaOpenTransparent(TireOrderStorageActivity.this);
            }
        });

        // The adapter is attached while backDetails is still empty, so getCount returns 0 at
        // first.
        detailListView.setAdapter(detailAdapter);
    }

    private void initTitleBar() {
        TitleBarHolder titleBar = new TitleBarHolder(titleBarView);
        titleBar.titleText.setVisibility(View.VISIBLE);
        titleBar.titleText.setText("退回详情");
        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
                UiHelper.finishTransparent(TireOrderStorageActivity.this);
            }
        });
        setTitleBarColor(titleBar.statusBar, R.color.head_colors);
    }

    private void loadBackDetails() {
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("shopId", GlobalState.shopId);
        // The server takes the id without the "TH" text. For example, "TH12345" is sent as
        // "12345". replace removes every occurrence, not just a leading one.
        requestParams.addQueryStringParameter("orderId", orderNo.replace("TH", ""));
        loadData(1000, HttpRequest.HttpMethod.POST,
                ApiConfig.ApiUrls.inHouseList, requestParams, true, false);
    }


    @Override
    public void userDoInUI(int requestCode,Object result,HttpTask task,ApiResponse response){
        if(requestCode == 1000){
            // The response body is read only when the task succeeded and Code is 10000. Any other
            // reply leaves the current list and screen as they were.
            if(task.isSuccess()){
                if(response.json.optInt("Code") == 10000){
                    // fastjson returns null when Data is missing. That case is turned into an
                    // empty list so the adapter's size and get calls keep working.
                    backDetails = JSON.parseArray(response.json.optString("Data"),TireOrderBackDetailModel.class);
                    if (backDetails == null) {
                        backDetails = new ArrayList<TireOrderBackDetailModel>();
                    }

                    detailAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private BaseAdapter detailAdapter = new BaseAdapter() {
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            if(view == null){
                vh = new ViewHolder();
                view = LayoutInflater.from(TireOrderStorageActivity.this).inflate(R.layout.need_back_detail_item,null);
                vh.rowLayout = (LinearLayout) view.findViewById(R.id.ll_item);
                vh.productText = (TextView) view.findViewById(R.id.product);
                vh.needBackNumText = (TextView) view.findViewById(R.id.need_back_num);
                vh.trueNeedBackNumText = (TextView) view.findViewById(R.id.true_need_back_num);
                vh.backTimeText = (TextView) view.findViewById(R.id.back_time);
                view.setTag(vh);
            }else{
                vh = (ViewHolder) view.getTag();
            }

            // Rows alternate in colour: even positions are white and odd positions are light grey.
            // The background is set on every call because recycled views keep their old colour.
            if (i%2 == 0) {
                vh.rowLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                vh.rowLayout.setBackgroundColor(Color.parseColor("#efeff4"));
            }

            vh.productText.setText(backDetails.get(i).getName());
            vh.needBackNumText.setText(backDetails.get(i).getNeedEnterdedNum());
            vh.trueNeedBackNumText.setText(backDetails.get(i).getNum());
            // A missing entry time is shown as "--" instead of being passed to DateUtils.
            vh.backTimeText.setText(backDetails.get(i).getEnteredDateTime() == null ? "--" : DateUtils.getMillisToStringTime(backDetails.get(i).getEnteredDateTime()));

            return view;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public Object getItem(int i) {
            return backDetails.get(i);
        }

        @Override
        public int getCount() {
            return backDetails.size();
        }
    };

    /**
     * Holds the row's views. It is stored as the view's tag so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder{
        LinearLayout rowLayout;
        TextView productText;
        TextView needBackNumText;
        TextView trueNeedBackNumText;
        TextView backTimeText;
    }

}
