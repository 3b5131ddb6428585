/*
 * Shows a paged list of the shop's customers from the customer-list API, with a search box whose
 * popup offers a search by name or by phone. loadCustomers and searchCustomers both send a POST
 * with request id 1000. userDoInUI appends each returned page to customers, refreshes the adapter
 * and turns pull-up on or off through hasNextPage. pageIndex, searchName and searchPhone are
 * shared paging and filter state: pull-down clears them and reloads page 1, pull-up advances
 * pageIndex and reuses the current filter. The popup is built on the first non-empty input while
 * the window has focus, then reused.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.listener.GrayTouchListener;
import cn.dortemex.technician.model.CustomerModel;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;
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

/**
 * 接待客户列表
 */
public class WelcomingCustomerListActivity extends BaseActivity {
    @ViewInject(R.id.lv_order)
    PullToRefreshListView listView;
    @ViewInject(R.id.view_title_bar_ref)
    View titleBarView;
    @ViewInject(R.id.tv_noData)
    TextView noDataText;
    @ViewInject(R.id.ll_search)
    RelativeLayout searchLayout;
    @ViewInject(R.id.search_edit)
    ClearEditText searchEdit;
    @ViewInject(R.id.iv_search_icon)
    ImageView searchIcon;
    /**
     * 1-based page number of the last page requested; a pull-up that gets an error code or no reply
     * steps it back.
     */
    int pageIndex = 1;
    /**
     * Rows from every loaded page, in load order, backing the adapter; pull-down and each new
     * search clear it before page 1 is requested.
     */
    List<CustomerModel> customers = new ArrayList<CustomerModel>();
    /**
     * Last text seen in the search box; null until the first text change, after which the popup
     * handlers use it as the search term.
     */
    private String keyword = null;
    /**
     * Active search filter; loadCustomers sends the name and phone only when both are non-null,
     * which holds only after a popup choice, and pull-down sets both back to null.
     */
    private String searchName = null;
    private String searchPhone = null;
    /**
     * Reads straight from customers, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return customers.size();
        }

        @Override
        public Object getItem(int position) {
            return customers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // Reuses the recycled row and its cached holder, so findViewById runs only when a row
            // is first inflated.
            CustomerViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new CustomerViewHolder();
                convertView = LayoutInflater.from(WelcomingCustomerListActivity.this).inflate(R.layout.welcoming_customer_list_item, null);

                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_customer_name);
                viewHolder.carNoView = (TextView) convertView.findViewById(R.id.tv_car_no);
                viewHolder.phoneView = (TextView) convertView.findViewById(R.id.tv_customer_phone);
                viewHolder.carTypeView = (TextView) convertView.findViewById(R.id.tv_car_type);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (CustomerViewHolder) convertView.getTag();
            }
            //绑定数据
            viewHolder.nameView.setText(customers.get(position).getUserName());
            // An empty or null plate shows "无"; "".equals(null) is false, so the order of the two
            // checks does not throw on null.
            if (!"".equals(customers.get(position).getCarPlate()) && customers.get(position).getCarPlate() != null) {
                viewHolder.carNoView.setText(customers.get(position).getCarPlate());
            } else {
                viewHolder.carNoView.setText("无");
            }
            if (!"".equals(customers.get(position).getCarType()) && customers.get(position).getCarType() != null) {
                viewHolder.carTypeView.setText(customers.get(position).getCarType());
            } else {
                viewHolder.carTypeView.setText("无");
            }
            viewHolder.phoneView.setText(UiHelper.filterPhone(customers.get(position).getUserTel()));

            // The listener is set again on every bind, so a recycled row opens the customer at its
            // current position rather than at the one it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WelcomingCustomerListActivity.this, WelcomingCustomerDetailActivity.class);
                    // The detail screen gets the row's user id under the "userId" extra.
                    intent.putExtra("userId", customers.get(position).getUserID());
                    Logger.logError("" + customers.get(position).getUserID());
                    startActivity(intent);
                    UiHelper.openTransparent(WelcomingCustomerListActivity.this);
                }

            });

            return convertView;
        }
    };
    private PopupWindow popupWindow;
    private View popupView;
    private TextView telText;
    private TextView nameText;
    /**
     * Mirrors window focus from onWindowFocusChanged; showSearchPopup does nothing while it is
     * false.
     */
    private boolean hasFocus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcoming_list);
        ViewUtils.inject(this);
        initTitleBar();
        initViews();
        loadCustomers();
    }

    int selectedPosition = -1;

    private void initViews() {
        noDataText.setText("暂无客户");
        searchLayout.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
        // Each edit stores the text in keyword, then shows or hides the search popup to match it.
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                keyword = s.toString();

                //搜索

                if (keyword != null) {
                    showSearchPopup(keyword);

                }

            }
        });
        // Tapping the box shows the popup again for the current keyword; before any typing keyword
        // is null, so the tap does nothing.
        searchEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (keyword != null) {
                    showSearchPopup(keyword);

                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                searchEdit.setText("");
                searchName = null;
                searchPhone = null;
                pageIndex = 1;
                customers.clear();
                adapter.notifyDataSetChanged();
                loadCustomers();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载
                pageIndex++;
                loadCustomers();
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.hasFocus = hasFocus;

    }

    /**
     * With a non-empty key, the first call builds and shows the popup and later calls re-show it
     * under the search bar; both rows show the key and the icon is hidden. With an empty key, a
     * showing popup is dismissed and the icon returns.
     */
    protected void showSearchPopup(String key) {
        if (hasFocus) {
            if (key.length() > 0) {
                if (popupWindow == null) {
                    createPopup();

                } else {
                    popupWindow.showAsDropDown(searchLayout);
                }
                nameText.setText("" + key);
                telText.setText("" + key);
                searchIcon.setVisibility(View.GONE);
            } else {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();

                }
                searchIcon.setVisibility(View.VISIBLE);

            }

        }

    }

    /**
     * The content view is inflated only once; the window and its row references are rebuilt here,
     * and showSearchPopup calls this only while popupWindow is null.
     */
    private void createPopup() {
        LayoutInflater inflater = LayoutInflater.from(this);
        if (popupView == null) {
            popupView = inflater.inflate(R.layout.poup_customer, null);
        }
        RelativeLayout layoutAll = (RelativeLayout) popupView.findViewById(R.id.all);
        LinearLayout phoneLayout = (LinearLayout) popupView.findViewById(R.id.ll_phone);
        LinearLayout nameLayout = (LinearLayout) popupView.findViewById(R.id.ll_name);
        telText = (TextView) popupView.findViewById(R.id.tv_tel);
        nameText = (TextView) popupView.findViewById(R.id.tv_name);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x50000000));
        popupWindow.showAsDropDown(searchLayout);
        // INPUT_METHOD_NEEDED and the resize mode keep the keyboard usable while the full-screen
        // popup sits over the list; update() applies them to the window that is already showing.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.update();
        // A tap on the popup background outside the two rows only dismisses it.
        layoutAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        phoneLayout.setOnTouchListener(new GrayTouchListener());
        nameLayout.setOnTouchListener(new GrayTouchListener());
        // The phone row searches with an empty name and the keyword as phone; the name row below
        // does the reverse.
        phoneLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                searchCustomers("", keyword);
            }

        });
        nameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                searchCustomers(keyword, "");
            }

        });

    }

    /**
     * Starts a new search: the filter is stored so that later pull-ups through loadCustomers keep
     * it, paging restarts at 1, and the list is emptied before page 1 is requested.
     */
    private void searchCustomers(String name, String phone) {
        searchName = name;
        searchPhone = phone;
        pageIndex = 1;
        customers.clear();
        adapter.notifyDataSetChanged();
        // 请求参数
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("UserName", name);
        params.addQueryStringParameter("UserTel", phone);
        // The page size of 10 must match the 10 passed to hasNextPage in userDoInUI, or pull-up
        // would be enabled or disabled at the wrong page.
        params.addQueryStringParameter("pageSize", 10 + "");
        // 请求
        loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.customerList, params, true, true);

    }

    /**
     * Requests the page in pageIndex, adding the name and phone filter only when a search is
     * active.
     */
    private void loadCustomers() {
        // 请求参数
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        if (searchName != null && searchPhone != null) {
            params.addQueryStringParameter("UserName", searchName);
            params.addQueryStringParameter("UserTel", searchPhone);
        }
        params.addQueryStringParameter("pageSize", 10 + "");
        // 请求
        loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.customerList, params, true, true);
    }

    private void initTitleBar() {
        titleBarView.setVisibility(View.VISIBLE);
        TitleBarHolder titleBar = new TitleBarHolder(titleBarView);
        titleBar.titleText.setText("客户列表");
        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                UiHelper.finishTransparent(WelcomingCustomerListActivity.this);
            }
        });
        setTitleBarColor(titleBar.statusBar, R.color.head_colors);
    }

    /**
     * Code "10000" counts as success: the Data array is parsed and appended, the empty text shows
     * when the list stays empty, and TotalCount decides whether pull-up stays enabled. Any other
     * code, or no reply at all, steps pageIndex back (never below 1) and only ends the refresh
     * animation.
     */
    @Override
    public void userDoInUI(int requestId, Object object, HttpTask httpTask, ApiResponse response) {
        if (requestId == 1000) {
            if (response != null && response.json != null) {

                if ("10000".equals(response.json.optString("Code"))) {
                    List<CustomerModel> customerList = JSON.parseArray(response.json.optString("Data"), CustomerModel.class);
                    int totalCount = response.json.optInt("TotalCount");
                    if (customerList != null) {
                        customers.addAll(customerList);

                    }
                    if (customers.size() == 0) {
                        noDataText.setVisibility(View.VISIBLE);

                    } else {
                        noDataText.setVisibility(View.GONE);

                    }
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                    if (hasNextPage(totalCount, 10)) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else {
                    Logger.logError("失败：" + response.code + "," + response.msg);
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    listView.onRefreshComplete(); // 隐藏下拉组件
                }
            } else {
                if (pageIndex > 1) {
                    pageIndex--;
                }
                listView.onRefreshComplete();
            }
        }

    }

    /**
     * Counts pages by rounding up, then compares with the current page. For example, count 25 with
     * pageSize 10 gives 25 % 10 = 5, so 2 + 1 = 3 pages: page 2 returns true and page 3 returns
     * false. A count of 0 gives 0 pages and returns false.
     */
    public boolean hasNextPage(int count, int pageSize) {
        int totalPage = (count % pageSize == 0) ? (count / pageSize) : (count
                / pageSize + 1);
        return pageIndex < totalPage;
    }

    /**
     * On back press, the screen finishes with the transparent exit transition; the event is still
     * passed on to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            UiHelper.finishTransparent(WelcomingCustomerListActivity.this);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Caches the four text views of a row layout, stored as the row's tag.
     */
    class CustomerViewHolder {
        TextView nameView;
        TextView carNoView;
        TextView phoneView;
        TextView carTypeView;
    }
}
