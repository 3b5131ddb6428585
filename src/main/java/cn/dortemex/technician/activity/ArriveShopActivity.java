/*
 * Shows one shop arrival record, picked by the "recordId" extra: the customer's name, phone, car
 * plate and arrival time, a list of related orders, and the status of three checks (pre-check,
 * online check and quality check). Each server call goes through loadData with a numeric request
 * code, and userDoInUI branches on that same code when the reply comes back. The arrival data,
 * pre-check status and quality status load once in onCreate, while the online-check status reloads
 * on every resume. The relatedOrders list backs the list adapter and is handed to the check
 * screens. Those screens start for a result, and their result codes update the status labels.
 */
package cn.dortemex.technician.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.RelatedOrderAdapter2;
import cn.dortemex.technician.model.ArriveShopData;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.RelatedOrder;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.ScreenUtils;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.MListView;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Each click on the three check rows, the refresh row and both buttons comes through onClick,
 * which branches on the view id.
 */
public class ArriveShopActivity extends BaseActivity implements View.OnClickListener {

    public InputMethodManager inputMethodManager;
    private Button welcomeButton, dispatchButton;
    private RotateAnimation rotateAnimation;
    private RelativeLayout preOrderLayout, onlineOrderLayout, qaOrderLayout;
    private TextView singleStatusView, onlineStatusView, qualityStatusView;
    RelativeLayout relatedOrderLayout;
    MListView orderListView;
    TextView userNameVie, phoneView;
    TextView carNoView, arriveTimeView;
    LinearLayout noOrderLayout;
    public ImageView refreshOrderView;
    RelatedOrderAdapter2 orderAdapter;

    /**
     * Stays null until the request-1000 reply is parsed, and is passed as an extra to the
     * online-check and quality screens.
     */
    public ArriveShopData arriveShopData;

    /**
     * Shared by the adapter, the item-click handler, the online-check reply and the check screens.
     * It is never cleared, so a reload only appends order numbers not already present.
     */
    public ArrayList<RelatedOrder> relatedOrders;

    /**
     * Set only by an online-check reply with a non-empty Data array, and read by onClick to decide
     * whether the quality screen may open.
     */
    boolean onlineChecked = false;

    public String recordId, userId;

    /**
     * Result codes for startActivityForResult, matched in onActivityResult. They are separate from
     * the 1000-series loadData request codes handled in userDoInUI.
     */
    private final int preRequestCode = 111, onlineRequestCode = 112, qualityRequestCode = 113;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.arriveshop);
        initTitleBar();
        initViews();

        // The two identifiers are read before any request is built, because every request sends
        // recordId as "recId".
        ScreenUtils.getScreenInfo(ArriveShopActivity.this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (getIntent() != null) {
            try {
                recordId = getIntent().getStringExtra("recordId");
                userId = getIntent().getStringExtra("userId");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The list and adapter exist before any request starts, so the reply handler can append to
        // the list and notify the adapter.
        relatedOrders = new ArrayList<RelatedOrder>();
        orderAdapter = new RelatedOrderAdapter2(ArriveShopActivity.this, relatedOrders);
        orderListView.setAdapter(orderAdapter);

        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a position past the end of the list, for example a footer or a
                // click that arrives after the data has changed. The order number is sent under
                // both the "string" and "orderNo" keys.
                if (relatedOrders.size() > position) {
                    Intent intent = new Intent(ArriveShopActivity.this, TireOrderDetailActivityNew.class);
                    intent.putExtra("from", 5105);
                    intent.putExtra("string", relatedOrders.get(position).getOrderNo());
                    intent.putExtra("orderNo", relatedOrders.get(position).getOrderNo());
                    startActivity(intent);
                    UiHelper.openTransparent(ArriveShopActivity.this);
                }
            }
        });
        // One full turn around the view's centre over 500 ms, played on the refresh icon each time
        // the related-order row is tapped.
        rotateAnimation = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);

        // Three of the four status requests start here. The online-check status is left to
        // onResume, which also runs on the first start.
        loadArriveShopData();
        loadSinglePreviewStatus();
        loadQualityStatus();
    }

    @Override
    public void onResume() {

        super.onResume();

        // Reloading on every resume refreshes onlineChecked and the order marks after returning
        // from the online-check screen, because onActivityResult only changes the label text.
        loadOnlineCheckStatus();
    }

    TitleBarHolder titleBar;

    private void initTitleBar() {
        View titleBarRef = findViewById(R.id.view_title_bar_ref);
        titleBar = new TitleBarHolder(titleBarRef);
        titleBar.titleText.setText("到店记录");
        // 只显示返回
        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArriveShopActivity.this.finish();
                UiHelper.finishTransparent(ArriveShopActivity.this);
            }
        });
        setTitleBarColor(titleBar.statusBar, R.color.head_colors);
    }

    private void initViews() {
        qaOrderLayout = (RelativeLayout) findViewById(R.id.rll_qaorder);
        qaOrderLayout.setOnClickListener(this);

        onlineOrderLayout = (RelativeLayout) findViewById(R.id.rll_onlineorder);
        onlineOrderLayout.setOnClickListener(this);

        preOrderLayout = (RelativeLayout) findViewById(R.id.rll_preorder);
        preOrderLayout.setOnClickListener(this);

        relatedOrderLayout = (RelativeLayout) findViewById(R.id.rl_related_order);

        orderListView = (MListView) findViewById(R.id.lv_order);

        userNameVie = (TextView) findViewById(R.id.txt_adjust_username);
        phoneView = (TextView) findViewById(R.id.txt_adjust_phonenum);
        carNoView = (TextView) findViewById(R.id.txt_adjust_carNo);
        arriveTimeView = (TextView) findViewById(R.id.txt_adjust_arrtime);

        noOrderLayout = (LinearLayout) findViewById(R.id.ll_no_order);

        refreshOrderView = (ImageView) findViewById(R.id.iv_refresh_order);

        singleStatusView = (TextView) findViewById(R.id.tv_single_status);
        onlineStatusView = (TextView) findViewById(R.id.tv_online_status);
        qualityStatusView = (TextView) findViewById(R.id.tv_zhijian_status);

        // The whole related-order row, not just the icon, triggers the refresh.
        relatedOrderLayout.setOnClickListener(this);

        dispatchButton = (Button) findViewById(R.id.btn_turndds);
        welcomeButton = (Button) findViewById(R.id.btn_welcomenew);
        dispatchButton.setOnClickListener(this);
        welcomeButton.setOnClickListener(this);
    }

    /**
     * Request 1000 fetches the arrival record for this shop and record id, and userDoInUI fills
     * the header fields and the related-order list from it.
     */
    private void loadArriveShopData() {

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        params.addQueryStringParameter("recId", recordId);
        loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.shopReceiveDataByRecId, params, true, false);
    }

    /**
     * Request 1002 asks for online-check results with type "0". Its reply sets onlineChecked and
     * marks the orders that were checked.
     */
    private void loadOnlineCheckStatus() {

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        params.addQueryStringParameter("recId", recordId);
        params.addQueryStringParameter("type", "0");
        loadData(1002, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.shopReceiveCheckSecond, params, true, false);
    }

    /**
     * Request 1004 asks the server to update the related orders for this record. A successful
     * reply with Code 10000 triggers loadArriveShopData again, so new orders appear in the list.
     */
    private void refreshRelatedOrders() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        params.addQueryStringParameter("recId", recordId);
        loadData(1004, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.updateReceiveRelatedOrder, params, true, false);
    }

    /**
     * Request 1005 gives the pre-check status. A non-empty Data array means the pre-check was
     * done.
     */
    private void loadSinglePreviewStatus() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        params.addQueryStringParameter("recId", recordId);
        params.addQueryStringParameter("type", "0");
        loadData(1005, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.shopReceiveCheckFirst, params, true, false);
    }

    /**
     * Request 1006 gives the quality-check status, read the same way as the pre-check reply.
     */
    private void loadQualityStatus() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        params.addQueryStringParameter("recId", recordId);
        params.addQueryStringParameter("type", "0");
        loadData(1006, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.shopReceiveCheckThird, params, true, false);
    }

    /**
     * Dispatches each loadData reply by the request code it was sent with. When
     * httpTask.isSuccess() is false, no branch touches the UI.
     */
    @Override
    public void userDoInUI(int requestCode, Object obj, HttpTask httpTask, ApiResponse response) {
        if (requestCode == 1000) {
            if (httpTask.isSuccess()) {
                // fastjson maps the "Data" string onto ArriveShopData. Each text field below falls
                // back to the placeholder "无" when it is null or empty.
                arriveShopData = JSON.parseObject(response.json.optString("Data"), ArriveShopData.class);

                if (arriveShopData.getUserName() != null && !arriveShopData.getUserName().equals("")) {
                    userNameVie.setText(arriveShopData.getUserName());
                } else {
                    userNameVie.setText("无");
                }

                if (arriveShopData.getUserTel() != null && !arriveShopData.getUserTel().equals("")) {
                    phoneView.setText(arriveShopData.getUserTel());
                } else {
                    phoneView.setText("无");
                }

                if (!TextUtils.isEmpty(arriveShopData.getCarPlate())) {
                    carNoView.setText(arriveShopData.getCarPlate());
                } else {
                    carNoView.setText("无");
                }

                if (arriveShopData.getInTime() != null && !arriveShopData.getInTime().equals("")) {
                    arriveTimeView.setText(DateUtils.getMillisToStringTime(arriveShopData.getInTime()));
                } else {
                    arriveTimeView.setText("无");
                }
                // Stored in shared static state, where code outside this screen can read the
                // vehicle's total mileage.
                GlobalState.totalMileage = arriveShopData.getTotalMileage();
                try {
                    String relatedOrder = arriveShopData.getRelatedOrder();
                    Logger.e("RelatedOrder = " + relatedOrder);
                    // 关联订单号以逗号分隔，需补上 "TH0" 前缀
                    if (!TextUtils.isEmpty(relatedOrder)) {
                        // A value longer than 7 characters is split on commas and each piece gets
                        // the prefix, so "1234567,7654321" becomes TH01234567 and TH07654321. A
                        // value of exactly 7 characters is a single order. Shorter values add
                        // nothing.
                        if (relatedOrder.length() > 7) {
                            String[] orderTemp = relatedOrder.split(",");
                            for (String str : orderTemp) {
                                str = "TH0" + str;
                                RelatedOrder temp = new RelatedOrder(str);
                                // List.contains compares with RelatedOrder.equals, so repeated
                                // reloads add an order only once.
                                if (!relatedOrders.contains(temp)) {
                                    relatedOrders.add(temp);
                                }
                            }
                        } else if (relatedOrder.length() == 7) {
                            relatedOrder = "TH0" + relatedOrder;
                            RelatedOrder temp = new RelatedOrder(relatedOrder);
                            if (!relatedOrders.contains(temp)) {
                                relatedOrders.add(temp);
                            }
                        }
                    }
                    // Shows the empty-state layout when the list has no orders. Otherwise it hides
                    // that layout and refreshes the adapter.
                    if (relatedOrders.size() == 0) {
                        noOrderLayout.setVisibility(View.VISIBLE);
                    } else {
                        noOrderLayout.setVisibility(View.GONE);
                        orderAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 1002) {
            if (httpTask.isSuccess()) {
                // Besides transport success, this branch also requires the Code 10000 in the body.
                if (response.json.optInt("Code") == 10000) {
                    try {
                        // If Data is missing or is not a JSON array, the JSONArray constructor
                        // throws. The catch then leaves the label and the flags unchanged.
                        JSONArray result = new JSONArray(response.json.optString("Data"));
                        if (result != null && result.length() > 0) {
                            onlineChecked = true;
                            onlineStatusView.setText("已上线检查");
                            if (relatedOrders.size() > 0) {
                                for (int i = 0; i < relatedOrders.size(); i++) {
                                    for (int j = 0; j < result.length(); j++) {
                                        Logger.i(relatedOrders.get(i).getOrderNo() + "++++" + result.getJSONObject(j).getString("OrderID"));
                                        // Matches by substring, so order TH01234567 is marked when
                                        // a result's OrderID is 1234567. Only orders already in
                                        // the list when this reply arrives get marked.
                                        if (relatedOrders.get(i).getOrderNo().contains(result.getJSONObject(j).getString("OrderID"))) {
                                            relatedOrders.get(i).setHasRelated(true);
                                        }
                                    }
                                }
                            }
                        } else {
                            onlineStatusView.setText("建议施工前填写");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == 1003) {
            if (httpTask.isSuccess()) {
                // 重新请求到店数据
                loadArriveShopData();
            }
        } else if (requestCode == 1004) {
            if (httpTask.isSuccess()) {
                if (response.json.optInt("Code") == 10000) {
                    // 重新请求到店数据
                    loadArriveShopData();
                }
            }
        } else if (requestCode == 1005) {
            if (httpTask.isSuccess()) {
                // optJSONArray returns null when Data is missing or is not an array, which shows
                // the suggestion text just as an empty array does.
                JSONArray array = response.json.optJSONArray("Data");
                if (array != null && array.length() > 0) {
                    singleStatusView.setText("已预检");
                } else {
                    singleStatusView.setText("建议车辆到店后立即填写");
                }
            }
        } else if (requestCode == 1006) {
            if (httpTask.isSuccess()) {
                JSONArray array = response.json.optJSONArray("Data");
                if (array != null && array.length() > 0) {
                    qualityStatusView.setText("已质检");
                } else {
                    qualityStatusView.setText("建议收银前填写");
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen with the same transparent transition as the title-bar
        // back button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            UiHelper.finishTransparent(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_welcomenew:
                startActivity(new Intent(ArriveShopActivity.this, WelcomingActivity.class));
                UiHelper.openTransparent(this);
                break;
            case R.id.btn_turndds:
                startActivity(new Intent(ArriveShopActivity.this, OrderDispatchActivity.class));
                UiHelper.openTransparent(this);
                break;
            // Spins the refresh icon and asks the server to update the related orders. The list
            // reloads when the reply succeeds.
            case R.id.rl_related_order:
                refreshOrderView.startAnimation(rotateAnimation);
                refreshRelatedOrders();
                break;
            case R.id.rll_preorder:
                Intent intent = new Intent(ArriveShopActivity.this, SinglePreviewActivity.class);
                intent.putExtra("receiveId", recordId);
                startActivityForResult(intent, preRequestCode);
                UiHelper.openTransparent(ArriveShopActivity.this);
                break;
            case R.id.rll_onlineorder:
                // The online-check screen needs at least one related order. It receives the whole
                // list, the arrival data and the record id.
                if (relatedOrders.size() > 0) {
                    Intent onlineIntent = new Intent(ArriveShopActivity.this, OnlineCheckListActivity.class);
                    onlineIntent.putExtra("orders", relatedOrders);
                    onlineIntent.putExtra("arriveShopData", arriveShopData);
                    onlineIntent.putExtra("receiveId", recordId);
                    startActivityForResult(onlineIntent, onlineRequestCode);
                    UiHelper.openTransparent(ArriveShopActivity.this);
                } else {
                    showToast("当前没有订单");
                }
                break;
            case R.id.rll_qaorder:
                // The quality screen opens only after an online-check reply with data has set
                // onlineChecked.
                if (onlineChecked) {// 判断是否做过上线检查
                    Intent qIntent = new Intent(ArriveShopActivity.this, QualityInspectionListActivity.class);
                    qIntent.putExtra("orders", relatedOrders);
                    qIntent.putExtra("arriveShopData", arriveShopData);
                    qIntent.putExtra("receiveId", recordId);
                    startActivityForResult(qIntent, qualityRequestCode);
                    UiHelper.openTransparent(ArriveShopActivity.this);
                } else {
                    showToast("请先上传上线检查单");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides the soft keyboard attached to the window that holds v.
     */
    public void hideInput(Context context, View v) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Updates the status labels from the check screens' result codes without a new request. Any
     * result other than RESULT_OK, including a cancel by back press, puts the suggestion text
     * back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == preRequestCode) {
            if (resultCode == RESULT_OK) {
                singleStatusView.setText("已预检");
            } else {
                singleStatusView.setText("建议车辆到店后立即填写");
            }
        } else if (requestCode == onlineRequestCode) {
            if (resultCode == RESULT_OK) {
                onlineStatusView.setText("已上线检查");
            } else {
                onlineStatusView.setText("建议施工前填写");
            }
        } else if (requestCode == qualityRequestCode) {
            if (resultCode == RESULT_OK) {
                qualityStatusView.setText("已质检");
            } else {
                qualityStatusView.setText("建议收银前填写");
            }
        }
    }
}
