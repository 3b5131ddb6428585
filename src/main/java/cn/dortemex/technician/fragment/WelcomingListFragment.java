/*
 * Lists a shop's arrival records for one date and status, ten per page, with search by phone or
 * plate and buttons to cancel or finish an open record. The "key" argument picks unfinished
 * (status 2) or finished (status 4) records. loadRecords builds each request from status,
 * queryDate, keyword and pageNumber. userDoInUI handles list replies under tag 1000: it replaces
 * or appends pages and turns pull-up on or off through hasNextPage. The row buttons open a confirm
 * dialog that calls updateRecordStatus, and its reply under tag 1002 removes the selected row.
 * notifyData lets the host change the date and reload from page one.
 */
package cn.dortemex.technician.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.activity.ArriveShopActivity;
import cn.dortemex.technician.activity.WelcomingListActivity;
import cn.dortemex.technician.model.ArriveShopListModel;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshBase;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshListView;
import cn.dortemex.technician.widget.ClearEditText;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class WelcomingListFragment extends BaseFragment {

    @ViewInject(R.id.lv_order)
    PullToRefreshListView listView;
    @ViewInject(R.id.tv_noData)
    TextView emptyView;

    @ViewInject(R.id.ll_search)
    RelativeLayout searchLayout;
    @ViewInject(R.id.search_edit)
    ClearEditText searchEdit;
    @ViewInject(R.id.iv_search_icon)
    ImageView searchIcon;

    /**
     * 查看对象状态
     */
    int status = 0;

    /**
     * 第几页
     */
    int pageNumber = 1;

    /**
     * Sent as the carPlate parameter only when keyword is null. The search flow writes keyword,
     * not this field.
     */
    String carPlate = "";

    /**
     * Paired with carPlate: sent as userTel only on the null-keyword branch of loadRecords.
     */
    String userTel = "";

    /**
     * 关键字查询
     */
    String keyword = "";

    /**
     * Date sent as inTime. It starts as today's date from DateUtils, and only notifyData replaces
     * it.
     */
    String queryDate = DateUtils.getTodayDateFormat();

    /**
     * Rows on screen. Page 1 replaces them, later pages are appended, and a successful status
     * update removes the row at selectedPosition.
     */
    List<ArriveShopListModel> arriveList = new ArrayList<>();

    /**
     * 正在操作的列表位置
     */
    int selectedPosition = -1;

    /**
     * Stores the list kind under "key", which onCreateView maps to the record status it requests.
     */
    public static WelcomingListFragment newInstance(int key) {
        WelcomingListFragment fragment = new WelcomingListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.welcoming_list, null);
        ViewUtils.inject(this, view);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.setHint("请输入手机号或者车牌号");
        // Key 0 requests status 2 and key 1 requests status 4. Any other key leaves status at 0
        // with the layout's default empty text.
        switch (getArguments().getInt("key")) {
            case 0:
                status = 2;
                emptyView.setText("暂无未完结到店记录");
                break;
            case 1:
                emptyView.setText("暂无已完结到店记录");
                status = 4;
                break;
            default:
                break;
        }

        listView.setAdapter(listAdapter);
        loadRecords();
        // 上下拉刷新
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing empties the screen at once, and pageNumber 1 also makes userDoInUI
                // replace the list with the reply instead of appending to it.
                pageNumber = 1;
                arriveList.clear();
                listAdapter.notifyDataSetChanged();
                // Unlike the search button, refresh takes the box text with no length check. An
                // empty box leaves keyword untouched here, but loadRecords then clears it.
                if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                    keyword = searchEdit.getText().toString();
                }
                loadRecords();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request. If the reply fails, userDoInUI steps it
                // back, so the next pull-up asks for the same page again.
                pageNumber++;
                if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                    keyword = searchEdit.getText().toString();
                }
                loadRecords();
            }
        });

        // 搜索按钮点击
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = searchEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    showToast("请先输入手机号或者车牌号");
                } else if (content.length() == 11 || (content.length() > 4 && content.length() < 8)) {
                    // Setting page 1 makes the reply replace the current rows. Without it, search
                    // results would be appended after the old page.
                    pageNumber = 1;
                    keyword = content;
                    loadRecords();
                } else {
                    showToast("你的输入不符合要求");
                }
            }
        });
        return view;
    }

    private void loadRecords() {
        // Every load path goes through this check, so the search button, both pulls and notifyData
        // all drop the keyword once the box is empty.
        if (TextUtils.isEmpty(searchEdit.getText().toString())) {
            keyword = "";
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        params.addQueryStringParameter("status", status + "");
        params.addQueryStringParameter("inTime", queryDate);
        // Keyword length picks the filter: 11 characters go to userTel and 5 to 7 go to carPlate,
        // with the other parameter sent empty. For any other length, including the empty keyword,
        // neither parameter is added and only shop, status and date filter the list.
        if (null != keyword) {
            if (keyword.length() == 11) {
                params.addQueryStringParameter("carPlate", "");
                params.addQueryStringParameter("userTel", keyword);
            } else if (keyword.length() > 4 && keyword.length() < 8) {
                params.addQueryStringParameter("carPlate", keyword);
                params.addQueryStringParameter("userTel", "");
            }
        } else {
            params.addQueryStringParameter("carPlate", carPlate);
            params.addQueryStringParameter("userTel", userTel);
        }
        params.addQueryStringParameter("pageNumber", pageNumber + "");
        // This size must match the divisor that userDoInUI passes to hasNextPage.
        params.addQueryStringParameter("pageSize", "10");
        loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.arriveRecordList, params, true, true);
    }

    /**
     * Called with a new date. It resets to page 1, empties the visible list, stores the date for
     * inTime and reloads.
     */
    public void notifyData(String date) {
        pageNumber = 1;
        arriveList.clear();
        listAdapter.notifyDataSetChanged();
        this.queryDate = date;
        loadRecords();
    }

    // 数组 listitem
    private BaseAdapter listAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return arriveList.size();
        }

        @Override
        public Object getItem(int i) {
            return arriveList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        // Binds one arrival record, reusing the row view through an ArriveShopHolder tag. The
        // listeners are set again on each bind so they capture this row's position.
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ArriveShopHolder holder;
            if (view == null) {
                holder = new ArriveShopHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.welcoming_arrive_shop_list_item, null);
                holder.customerName = (TextView) view.findViewById(R.id.tv_customer_name);
                holder.carNo = (TextView) view.findViewById(R.id.tv_customer_carNo);
                holder.phone = (TextView) view.findViewById(R.id.tv_customer_phone);
                holder.arriveTime = (TextView) view.findViewById(R.id.tv_customer_arrive_time);
                holder.receiver = (TextView) view.findViewById(R.id.tv_receiver);
                holder.statusText = (TextView) view.findViewById(R.id.tv_status);
                holder.cancelButton = (Button) view.findViewById(R.id.btn_cancel);
                holder.completeButton = (Button) view.findViewById(R.id.btn_complete);
                holder.buttonGroup = (LinearLayout) view.findViewById(R.id.ll_btn_group);
                holder.receiverLayout = (LinearLayout) view.findViewById(R.id.ll_receiver);
                view.setTag(holder);
            } else {
                holder = (ArriveShopHolder) view.getTag();
            }
            holder.customerName.setText(arriveList.get(position).getUserName());
            holder.carNo.setText(arriveList.get(position).getCarPlate());
            holder.phone.setText(UiHelper.filterPhone(arriveList.get(position).getUserTel()));
            holder.arriveTime.setText(DateUtils.getMillisToStringTime(arriveList.get(position).getInTime()));
            // The receiver line is hidden when receiveBy is empty or contains "dm" followed by
            // this shop's id. Otherwise it shows the raw receiveBy text.
            if (arriveList.get(position).getReceiveBy().contains("dm" + GlobalState.PrefKeys.shopId)
                    || arriveList.get(position).getReceiveBy().equals("")) {
                holder.receiverLayout.setVisibility(View.GONE);
            } else {
                holder.receiver.setText(arriveList.get(position).getReceiveBy());
                holder.receiverLayout.setVisibility(View.VISIBLE);
            }

            // Only "0New" records show the cancel and finish buttons. An unknown status keeps the
            // text and button visibility of whatever record the recycled view held before.
            switch (arriveList.get(position).getStatus()) {
                case "9Finished":
                    holder.statusText.setText("已完结");
                    holder.buttonGroup.setVisibility(View.GONE);
                    break;
                case "1Cancel":
                    holder.statusText.setText("已取消");
                    holder.buttonGroup.setVisibility(View.GONE);
                    break;
                case "0New":
                    holder.statusText.setText("未完结");
                    holder.buttonGroup.setVisibility(View.VISIBLE);
                    break;
                case "00Reserve":
                    holder.statusText.setText("预约");
                    holder.buttonGroup.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // 取消按钮
            holder.cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is stored so the tag 1002 reply knows which row to remove. The
                    // dialog then carries "1Cancel" and this record's PKID.
                    selectedPosition = position;
                    showConfirmDialog("您确定取消吗？", "1Cancel",
                            arriveList.get(position).getPKID());
                }
            });
            // 完结按钮
            holder.completeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same as cancel, but the dialog carries "9Finished" as the new record status.
                    selectedPosition = position;
                    showConfirmDialog("所有订单全部处理完成时，才可对到店记录做完结，您确定完结吗？", "9Finished",
                            arriveList.get(position).getPKID());
                }
            });
            // 跳转到到店详情
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ArriveShopActivity.class);
                    // Status 4 lists add the "intent_arriveshop" extra and status 2 lists add
                    // "intent_draft". Both pass the record's PKID and user id.
                    if (status == 4) {
                        intent.putExtra("intent_arriveshop", "intent_arriveshop");
                    }
                    if (status == 2) {
                        intent.putExtra("intent_draft", "intent_draft");
                    }
                    intent.putExtra("recordId", arriveList.get(position).getPKID());
                    intent.putExtra("userId", arriveList.get(position).getUserID());
                    getActivity().startActivity(intent);
                    UiHelper.openTransparent(getActivity());
                }
            });

            return view;
        }
    };

    /**
     * 更新到店记录状态
     */
    private void updateRecordStatus(String recId, String recStatus) {
        // Posts the new status for one record together with the employee identity from
        // GlobalState. The reply comes back under tag 1002.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        params.addQueryStringParameter("recId", recId);
        params.addQueryStringParameter("recStatus", recStatus);
        // Both values come from employeeNameId split on "-" and are read only when
        // isShopEmployee is set. For "a-b-c", receiveBy is "b" and receiveByID is "c". Otherwise
        // an empty name and "-1" are sent.
        params.addQueryStringParameter("receiveBy", GlobalState.isShopEmployee ? GlobalState.PrefKeys.employeeNameId.split("-")[1] : "");
        params.addQueryStringParameter("receiveByID", GlobalState.isShopEmployee ? GlobalState.PrefKeys.employeeNameId.split("-")[2] : "-1");
        loadData(1002, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.cancelReserveOrder, params, true, true);
    }

    /**
     * 解析接口返回数据
     */
    @Override
    public void userDoInUI(int tag, Object data, HttpTask task, ResponseResult result) {
        // Tag 1000 handles list pages and tag 1002 handles status updates; any other tag is
        // ignored.
        if (tag == 1000) {
            if (result != null && result.json != null) {
                // Code is compared as the string "10000". Any other code is logged with the
                // result's code and message.
                if ("10000".equals(result.json.optString("Code"))) {
                    List<ArriveShopListModel> list = JSON.parseArray(result.json.optString("Data"),
                            ArriveShopListModel.class);
                    int totalCount = result.json.optInt("TotalCount");
                    // The first page replaces the list, and each later page is appended to it.
                    if (pageNumber == 1) {
                        arriveList.clear();
                    }
                    arriveList.addAll(list);
                    if (arriveList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    listAdapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                    // The 10 here must match the pageSize sent in loadRecords. Pull-up is
                    // enabled only while a further page exists.
                    boolean hasNext = hasNextPage(totalCount, 10);
                    if (hasNext) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else {
                    Logger.logError("失败：" + result.code + "," + result.message);
                    // A failed page moves pageNumber back by one. For example, a pull-up from 2 to
                    // 3 that fails returns it to 2, and page 1 stays at 1.
                    if (pageNumber > 1) {
                        pageNumber--;
                    }
                    listView.onRefreshComplete();
                }
            } else {
                // The same rollback applies when there is no parsed JSON at all. Both failure
                // paths stop the refresh spinner.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                listView.onRefreshComplete();
            }
        } else if (tag == 1002) {
            // 更新状态
            if (result != null && result.json != null) {
                if ("10000".equals(result.json.optString("Code"))) {
                    showToast("操作成功");
                    // Removes the row picked by the last cancel or finish tap, so selectedPosition
                    // must still point at that record when the reply arrives.
                    arriveList.remove(selectedPosition);
                    listAdapter.notifyDataSetChanged();
                    // When the update empties the list, pageNumber is advanced, another page is
                    // requested, and the host's CompleteRefresh gets the current date. The cast
                    // requires the host to be a WelcomingListActivity.
                    if (arriveList.size() == 0) {
                        pageNumber++;
                        loadRecords();
                        // 通知父activity刷新状态
                        ((WelcomingListActivity) getActivity()).CompleteRefresh(queryDate);
                    }
                } else {
                    // Failed updates show the server message, while a null result or missing JSON
                    // shows nothing.
                    showToast(result.message);
                }
            }
        }
    }

    /**
     * hasNextPage:(是否存在下一页). <br/>
     *
     * @param count
     * @param pageNum
     * @return
     */
    public boolean hasNextPage(int count, int pageNum) {
        // allCount is the page count rounded up. For count 25 and pageNum 10, 25 % 10 = 5, so it
        // is 2 + 1 = 3 pages: page 2 has a next page and page 3 does not. A count of 0 gives 0
        // pages and false.
        int allCount = count % pageNum == 0 ? count / pageNum : count / pageNum + 1;
        return pageNumber < allCount;
    }

    /**
     * This status parameter hides the field of the same name. It is the record status string,
     * "1Cancel" or "9Finished", handed to updateRecordStatus when the positive button is tapped,
     * not the list's query status.
     */
    protected void showConfirmDialog(String title, final String status, final String recordId) {
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        builder.builder().setTitle(title)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateRecordStatus(recordId, status);
                    }
                }).setNegativeButton("取消").show();
    }

    /**
     * 列表内容item
     */
    class ArriveShopHolder {
        /**
         * 用户姓名
         */
        TextView customerName;
        /**
         * 车牌号
         */
        TextView carNo;
        /**
         * 手机号
         */
        TextView phone;
        /**
         * 到店时间
         */
        TextView arriveTime;
        /**
         * 接待人信息
         */
        TextView receiver;
        /**
         * 到店状态
         */
        TextView statusText;
        /**
         * 取消按钮
         */
        Button cancelButton;
        /**
         * 完结按钮
         */
        Button completeButton;

        /**
         * 按钮组
         */
        LinearLayout buttonGroup;
        /**
         * 接待人信息
         */
        LinearLayout receiverLayout;
    }

}
