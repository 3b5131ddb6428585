/*
 * Searches orders: each edit in the search box fills a drop-down popup under the title bar that
 * offers the typed text as a product, phone or order-number query, and picking a row sets
 * searchType and calls loadOrders. loadOrders clears the result list, builds query parameters for
 * the chosen type and posts them through the base class loadData with request type 0. userDoInUI
 * receives that response, appends the parsed orders and shows or hides the empty-result tip. The
 * popup and its label views are built on the first non-empty search and reused after that, and
 * search acts only while the window has focus.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.listener.DarkOverlayTouchListener;
import cn.dortemex.technician.listener.GrayTouchListener;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.TireOrderModel;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshBase;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshListView;
import cn.dortemex.technician.widget.ClearEditText;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TireOrderSearchActivity extends BaseActivity {

    @ViewInject(R.id.titlebar)
    private View titleBar;
    @ViewInject(R.id.iv_icon)
    private ImageView icon;
    /**
     * Stays null until the first non-empty search; search uses that null check to decide between
     * building the popup and re-showing the existing one.
     */
    private PopupWindow popupWindow;
    /**
     * Labels inside the popup, assigned only by showSearchTypePopup, so search must have built the
     * popup before it writes to them, which its null check ensures.
     */
    private TextView productView, telView, orderNoView;
    private View popupView;
    /**
     * Mirrors onWindowFocusChanged; while false, search does nothing, so edits made before the
     * window gains focus raise no popup.
     */
    private boolean hasWindowFocus;

    @ViewInject(R.id.status_bar)
    View statusBar;

    AlphaAnimation fadeOutAnimation;
    AlphaAnimation fadeInAnimation;

    InputMethodManager inputMethodManager;
    @ViewInject(R.id.iv_left)
    private ImageView backIcon;
    @ViewInject(R.id.et_search)
    private ClearEditText searchEdit;
    @ViewInject(R.id.tv_search)
    private TextView searchText;

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    @ViewInject(R.id.ll_tishi)
    private LinearLayout tipLayout;
    @ViewInject(R.id.iv_tishi)
    private ImageView tipIcon;
    @ViewInject(R.id.tv_tishi)
    private TextView tipText;

    /**
     * Rows for suggestAdapter, read by position.
     */
    private ArrayList<String> suggestions = new ArrayList<String>();
    /**
     * Result rows for orderAdapter; loadOrders clears it before each request and userDoInUI
     * appends the response to it.
     */
    List<TireOrderModel> orders = new ArrayList<TireOrderModel>();
    private int searchType = 1;// 1表示订单号，2表示商品，3表示用户电话
    /**
     * Last text seen by the text watcher; it stays null until the first edit, so tapping the box
     * before typing triggers no search.
     */
    private String keyword = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_search);
        ViewUtils.inject(this);
        initView();
        bindListeners();
        setTitleBarColor(statusBar, R.color.head_colors);
    }

    /**
     * Inflates a new row on every call instead of reusing convertView, then sets its name from
     * suggestions at that position.
     */
    BaseAdapter suggestAdapter = new BaseAdapter() {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PopupItemHolder holder = new PopupItemHolder();

            convertView = LayoutInflater.from(TireOrderSearchActivity.this).inflate(
                    R.layout.item_pop_list, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
            holder.nameView.setText(suggestions.get(position));

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return suggestions.get(position);
        }

        @Override
        public int getCount() {
            return suggestions.size();
        }
    };

    /**
     * Reuses recycled rows through the holder kept in the view tag. The click listener is bound
     * again on each call, so a recycled row opens the order now at its position and passes that
     * order number to the detail screen.
     */
    private BaseAdapter orderAdapter = new BaseAdapter() {
        public View getView(final int position, View convertView, ViewGroup parent) {
            OrderItemHolder holder;
            if (convertView == null) {
                holder = new OrderItemHolder();
                convertView = LayoutInflater.from(TireOrderSearchActivity.this).inflate(
                        R.layout.tire_order_item_new, null);
                holder.orderNoView = (TextView) convertView.findViewById(R.id.tv_order_no);
                holder.confirmTimeView = (TextView) convertView
                        .findViewById(R.id.tv_order_confirm_time);
                holder.stateView = (TextView) convertView.findViewById(R.id.tv_order_state);
                holder.expressStateView = (TextView) convertView
                        .findViewById(R.id.tv_order_express_state);
                holder.containerLayout = (RelativeLayout) convertView.findViewById(R.id.rl_all);
                convertView.setTag(holder);
            } else {
                holder = (OrderItemHolder) convertView.getTag();
            }

            final TireOrderModel order = orders.get(position);
            holder.orderNoView.setText(order.getOrderNo());
            holder.confirmTimeView.setText(order.getBookDatetime());
            holder.expressStateView.setText(order.getDeliveryStatus());
            holder.stateView.setText(order.getStatus());
            holder.containerLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TireOrderSearchActivity.this,
                            TireOrderDetailActivityNew.class);
                    intent.putExtra("orderNo", order.getOrderNo());
                    intent.putExtra("from", 5103);
                    startActivity(intent);
                    UiHelper.alphaOpenTransparent(TireOrderSearchActivity.this);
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

    /**
     * Inflates the popup layout once, then creates the window at full width below the title bar
     * over a translucent dark backdrop. Tapping the outer layout only dismisses it, while each of
     * the three rows sets searchType, dismisses and starts loadOrders at once.
     */
    private void showSearchTypePopup() {
        LayoutInflater inflater = LayoutInflater.from(this);
        if (popupView == null) {
            popupView = inflater.inflate(R.layout.poup, null);
        }
        RelativeLayout allLayout = (RelativeLayout) popupView.findViewById(R.id.all);
        // This phone row selects type 3, user telephone.
        LinearLayout goneGoodsButton = (LinearLayout) popupView.findViewById(R.id.ll_phone);
        LinearLayout goodsButton = (LinearLayout) popupView.findViewById(R.id.ll_goods);
        LinearLayout orderButton = (LinearLayout) popupView.findViewById(R.id.ll_orderNo);
        productView = (TextView) popupView.findViewById(R.id.tv_product);
        telView = (TextView) popupView.findViewById(R.id.tv_tel);
        orderNoView = (TextView) popupView.findViewById(R.id.tv_orderNo);

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable cd = new ColorDrawable(0x50000000);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.showAsDropDown(titleBar);
        popupWindow.update();
        allLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        goneGoodsButton.setOnTouchListener(new GrayTouchListener());
        goodsButton.setOnTouchListener(new GrayTouchListener());
        orderButton.setOnTouchListener(new GrayTouchListener());

        goneGoodsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                searchType = 3;
                popupWindow.dismiss();
                loadOrders();
            }
        });
        goodsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                searchType = 2;
                popupWindow.dismiss();
                loadOrders();
            }
        });
        orderButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                searchType = 1;
                popupWindow.dismiss();
                loadOrders();
            }
        });
    }

    /**
     * The list starts with pull-to-refresh disabled; only an empty result in userDoInUI switches
     * it to pull-from-start. The box takes focus and the soft keyboard is forced open so typing
     * can begin at once.
     */
    public void initView() {

        listView.setAdapter(orderAdapter);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        fadeOutAnimation = new AlphaAnimation((float) 1.0, (float) 0.0);
        fadeInAnimation = new AlphaAnimation((float) 0.0, (float) 1.0);
        fadeOutAnimation.setDuration(500);
        fadeInAnimation.setDuration(100);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        searchEdit.requestFocus();
        searchEdit.setmClearDrawable(getResources().getDrawable(R.drawable.notice_search_delete));
        inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);

        searchText.setVisibility(View.VISIBLE);
        backIcon.setOnTouchListener(new DarkOverlayTouchListener());

    }

    @OnClick({R.id.iv_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // The keyboard is hidden through the focused view's window token, so this step is
                // skipped when nothing has focus; the screen then closes with the transition from
                // UiHelper.
                if (inputMethodManager.isActive()) {
                    if (getCurrentFocus() != null) {
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                finish();
                UiHelper.finishTransparent(this);
                break;
        }
    }

    private void bindListeners() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // toString on the editable never yields null, so every edit reaches search,
                // including clearing the box, which hides the popup there.
                keyword = editable.toString();
                if (keyword != null) {
                    search(keyword);
                }
            }
        });

        searchEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (keyword != null) {
                    search(keyword);
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hasWindowFocus = hasFocus;
    }

    /**
     * For non-empty text the header icon is hidden, the popup is shown and each label echoes the
     * text, with the order label forced to a TH prefix. Examples traced through the split: "456"
     * has no "th" and becomes "TH456"; "TH123" lowercases to "th123", splits into "" and "123",
     * and becomes "TH123"; "12th" splits into just "12" because trailing empty pieces are dropped,
     * so it shows "TH"; "th1th2" splits into "", "1", "2" and shows "TH1".
     */
    protected void search(String keyword) {
        if (hasWindowFocus) {
            if (keyword.length() > 0) {
                icon.setVisibility(View.GONE);
                if (popupWindow == null) {
                    showSearchTypePopup();
                } else {
                    popupWindow.showAsDropDown(titleBar);
                }
                productView.setText("" + keyword);
                telView.setText("" + keyword);
                String key = keyword.toString();
                if (!key.toLowerCase().contains("th")) {
                    orderNoView.setText("TH" + keyword);
                } else {
                    String[] temp = key.toLowerCase().split("th");
                    if (temp.length > 1) {
                        orderNoView.setText("TH" + temp[1]);
                    } else {
                        orderNoView.setText("TH");
                    }
                }
            } else {
                // Empty text brings the icon back and closes the popup if it is showing.
                icon.setVisibility(View.VISIBLE);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }
    }

    /**
     * The old results are cleared and the adapter notified before the request, so stale rows
     * disappear even when parsing fails below. Shop id and a fixed page size of 30 go with every
     * type, and the raw box text goes unchanged for phone and product searches.
     */
    private void loadOrders() {
        orders.clear();
        orderAdapter.notifyDataSetChanged();
        RequestParams params = new RequestParams();// 请求参数
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        params.addQueryStringParameter("PageSize", "30");
        if (searchType == 3) {
            params.addQueryStringParameter("UserTel", searchEdit.getText().toString());
        } else if (searchType == 2) {
            params.addQueryStringParameter("Content", searchEdit.getText().toString());
        } else if (searchType == 1) {
            // Order numbers follow the same split as the popup label but are parsed to an int:
            // "TH123" sends 123, "456" sends 456, and "TH007" sends 7, since leading zeros are
            // lost. "12th" leaves a single piece, so the whole "12th" is parsed and fails. Empty
            // text, any non-digit remainder or a value beyond int range throws
            // NumberFormatException, which shows a format toast and returns before any request is
            // sent.
            int orderNo = 0;
            try {
                String key = searchEdit.getText().toString();
                if (!key.toLowerCase().contains("th")) {
                    orderNo = Integer.parseInt(key);
                } else {
                    String[] temp = key.toLowerCase().split("th");
                    if (temp.length > 1) {
                        orderNo = Integer.parseInt(temp[1]);
                    } else {
                        orderNo = Integer.parseInt(key);
                    }
                }
            } catch (NumberFormatException e) {
                showToast("您输入的内容不符合格式");
                return;
            }
            params.addQueryStringParameter("OrderNo", orderNo + "");
        }

        // Request type 0 is what userDoInUI switches on to handle this response.
        loadData(0, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.topDianMianHistoryOrder, params, true,
                false);
    }

    /**
     * Handles responses delivered by the base class; only request type 0, the order search, is
     * acted on, and a failed task leaves the list as loadOrders cleared it.
     */
    @Override
    public void userDoInUI(int reqType, Object object, HttpTask task, ApiResponse httpResponse) {
        switch (reqType) {
            case 0:
                if (task.isSuccess()) {
                    // Code 10000 counts as success; any other code shows the server Msg as a toast
                    // and adds no rows.
                    if (httpResponse.json.optInt("Code") == 10000) {
                        // The HistoryOrderList string inside the Data object is parsed by fastjson
                        // into order models; the cast expects Data to be a JSON object.
                        List<TireOrderModel> data = JSON.parseArray(
                                ((JSONObject) httpResponse.json.opt("Data")).optString("HistoryOrderList"),
                                TireOrderModel.class);
                        orders.addAll(data);
                        // An empty result shows the tip text without its icon and enables
                        // pull-from-start, and nothing here sets the mode back to disabled.
                        if (orders.size() == 0) {
                            tipLayout.setVisibility(View.VISIBLE);
                            tipIcon.setVisibility(View.GONE);
                            tipText.setText("未查找到结果");
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            tipLayout.setVisibility(View.GONE);
                        }
                        orderAdapter.notifyDataSetChanged();
                    } else {
                        showToast(httpResponse.json.optString("Msg"));
                    }
                    // Runs after both success and error codes, but only when the task itself
                    // succeeded.
                    listView.onRefreshComplete();
                }
                break;
        }
    }

    class PopupItemHolder {
        TextView nameView;
    }

    /**
     * On back key down the activity finishes with the UiHelper transition and still passes the
     * event to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            UiHelper.finishTransparent(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cached in each order row's tag so recycled rows skip the findViewById lookups.
     */
    class OrderItemHolder {
        private TextView confirmTimeView;
        private TextView orderNoView;
        private TextView stateView;
        private RelativeLayout containerLayout;
        private TextView expressStateView;
    }

}
