/*
 * Runs the tire-order receiving screen. The user either scans a barcode (tabMode 2) or types a
 * waybill number (tabMode 1), and both paths end in queryOrder. queryOrder posts the number and
 * shop id under request code 0, and userDoInUI reads the reply to open the order detail screen or
 * show a dialog. When an "orderReceipted" broadcast arrives, the order is added to today's receipt
 * history. That history is stored with DbUtils, shown in a ListView, and wiped once per day.
 * Database work runs on background threads and hands results back through messageHandler, while
 * the broadcast receiver stays registered from onCreate until onDestroy.
 */
package cn.dortemex.technician.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.TireOrderReceiptHistoryAdapter;
import cn.dortemex.technician.barcode.CaptureActivity;
import cn.dortemex.technician.listener.DarkOverlayTouchListener;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.TireOrderReceiptHistory;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PermissionUtils;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;
import cn.dortemex.technician.widget.ClearEditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新的收货界面
 */
public class TireOrderReceiptNewActivity extends CaptureActivity implements
        View.OnClickListener {

    private Button scanButton;// 扫一扫按钮

    private Button inputFastButton;// 输入
    /**
     * Colored views under the two tab buttons; updateTabState paints the active tab's indicator
     * and makes the other transparent.
     */
    private View scanTabIndicator, inputTabIndicator;// 标记标签
    private RelativeLayout scanLayout;// 扫一扫布局
    private TextView scanResumeText;// 扫一扫描者
    private ImageView yundanhaoImage;// 运单号
    private LinearLayout inputLayout;// 快速收货布局
    private ClearEditText searchEdit;// 搜索
    private Button queryButton;// 查询
    private TextView changeToOrderText;// 按照订单号查询

    private TextView historyCountText;// 已收货数目
    private ListView historyList;// 历史收货列表
    private LinearLayout listTitleLayout;// 历史收货数目布局
    private View listTitleLine;// 历史收货数目的分割线
    /**
     * Stays null until storage permission is granted and initDatabase succeeds, which is why the
     * receiver checks it before saving.
     */
    private DbUtils dbUtils;
    /**
     * Shared backing list of historyAdapter; it is changed only on the main thread, by
     * messageHandler and by receiptReceiver.
     */
    private List<TireOrderReceiptHistory> receiptHistory;
    private TireOrderReceiptHistoryAdapter historyAdapter;
    /**
     * Rebuilt on every query by trackReceiveType.
     */
    public HashMap<String, String> eventParams;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the superclass setup runs with this layout
        // already inflated.
        setContentView(R.layout.tire_order_receipt_new);
        super.onCreate(savedInstanceState);
        initTitleBar();
        findViews();
        // Must follow findViews, because initHistoryList uses historyList, yundanhaoImage and the
        // history title views.
        initHistoryList();
        tabMode = 2;// 主要是为了切换界面
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The scan area is screen-wide with a 4:3 aspect; for example, a 1080 px wide screen gives
        // a 1080 x 810 preview and layout.
        screenWidth = metrics.widthPixels;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                screenWidth, screenWidth * 3 / 4);
        scanLayout.setLayoutParams(params);
        previewSize = new Point(screenWidth, screenWidth * 3 / 4);
        bindListeners();
    }


    /**
     * Binds the empty history list to its adapter, opens local storage when permitted, starts the
     * hint animation, and registers the receipt broadcast receiver before showing the scan tab.
     */
    private void initHistoryList() {
        receiptHistory = new ArrayList<TireOrderReceiptHistory>();
        historyAdapter = new TireOrderReceiptHistoryAdapter(this,
                receiptHistory);
        historyList.setAdapter(historyAdapter);
        // 读取本地储存的数据
        if (PermissionUtils
                .setPermisssion(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 7)) {
            initDatabase();
        }
        if (tabMode == 2) {
            startHintAnimation();
        } else {
            yundanhaoImage.setVisibility(View.GONE);
        }

        // 注册收货成功通知
        IntentFilter filter = new IntentFilter();
        // The action string must equal the one the sender uses and the one receiptReceiver checks.
        filter.addAction("orderReceipted");
        registerReceiver(receiptReceiver, filter);
        tabMode = 2;
        updateTabState();

    }

    /**
     * Keeps history for one day only. The preference "historyReceiptTime" holds the date of the
     * last wipe. If it differs from today, or is empty on first run, the table is wiped and the
     * date updated; otherwise the newest five rows are loaded. Any exception is only printed, so
     * dbUtils may be left null.
     */
    private void initDatabase() {
        try {
            dbUtils = DbUtils.create(this);
            dbUtils.createTableIfNotExist(TireOrderReceiptHistory.class);
            //从历史记录中获取时间，比较是否需要清除历史记录
            if (!PreferenceUtils.getInstance(this)
                    .getString("historyReceiptTime", "")
                    .equals(DateUtils.getToadayDate())) {
                // 清除之前的历史记录
                clearLocalHistory();
            }else {
                //读取最近的五条记录
                loadLocalHistory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 开始动画
    private void startHintAnimation() {
        // Runs ten frames on the UI thread. Each frame fades the waybill image out and the hint
        // text in. The first frame waits 500 ms before the next, later frames wait 100 ms, and the
        // runnable stops reposting once step reaches 11.
        yundanhaoImage.post(new Runnable() {
            // 运单号图片逐渐变透明，提示文字逐渐显现
            int step = 1;

            @Override
            public void run() {
                if (step < 11) {
                    try {
                        // Image alpha uses the 0 to 255 integer scale and text alpha the 0 to 1
                        // float scale; step 1 gives 229 and 0.1, and step 10 gives 0 and 1.0.
                        yundanhaoImage.setAlpha((10 - step) * 255 / 10);
                        scanResumeText.setAlpha(step / 10f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (step == 1) {
                        yundanhaoImage.postDelayed(this, 500);
                    } else {
                        yundanhaoImage.postDelayed(this, 100);
                    }
                    step++;
                }
            }
        });
    }

    /**
     * Shows the layout for the current tabMode and recolors the tab buttons and indicators; any
     * tabMode other than 1 or 2 changes nothing.
     */
    private void updateTabState() {
        if (tabMode == 2) {
            scanLayout.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.GONE);
            scanButton.setTextColor(getResources().getColor(
                    R.color.seltextColor));
            inputFastButton.setTextColor(getResources().getColor(R.color.unseltextColor));
            scanTabIndicator.setBackgroundColor(getResources().getColor(
                    R.color.unseltextColor));
            inputTabIndicator.setBackgroundColor(getResources().getColor(
                    R.color.touming));
        } else if (tabMode == 1) {
            scanLayout.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);
            // The input tab queries by courier or logistics number.
            searchEdit.setHint("请输入快递运单号/物流单号");
            inputFastButton.setTextColor(getResources().getColor(
                    R.color.seltextColor));
            scanButton.setTextColor(getResources().getColor(R.color.unseltextColor));
            scanTabIndicator.setBackgroundColor(getResources().getColor(
                    R.color.touming));
            inputTabIndicator.setBackgroundColor(getResources().getColor(
                    R.color.unseltextColor));
        }
    }

    private void findViews() {
        scanButton = (Button) findViewById(R.id.btn_scan);
        inputFastButton = (Button) findViewById(R.id.btn_input_fast);
        scanTabIndicator = findViewById(R.id.view1);
        inputTabIndicator = findViewById(R.id.view2);
        scanLayout = (RelativeLayout) findViewById(R.id.rl_scan);
        scanResumeText = (TextView) findViewById(R.id.tv_scan_resume);
        yundanhaoImage = (ImageView) findViewById(R.id.iv_yundanhao);
        inputLayout = (LinearLayout) findViewById(R.id.ll_input);
        searchEdit = (ClearEditText) findViewById(R.id.et_search);
        queryButton = (Button) findViewById(R.id.btn_query);
        changeToOrderText = (TextView) findViewById(R.id.tv_change_to_order);
        historyCountText = (TextView) findViewById(R.id.tv_history);
        historyList = (ListView) findViewById(R.id.lv_history);
        listTitleLayout = (LinearLayout) findViewById(R.id.ll_listTitle);
        listTitleLine = findViewById(R.id.line_listtitle);
        listTitleLayout.setVisibility(View.GONE);
        listTitleLine.setVisibility(View.GONE);
    }

    /**
     * The two tab buttons get a touch listener for the pressed effect as well as this activity as
     * click listener.
     */
    private void bindListeners() {
        inputFastButton.setOnTouchListener(new DarkOverlayTouchListener());
        scanButton.setOnTouchListener(new DarkOverlayTouchListener());
        scanButton.setOnClickListener(this);
        inputFastButton.setOnClickListener(this);
        changeToOrderText.setOnClickListener(this);
        queryButton.setOnClickListener(this);
    }

    /**
     * 收货类型统计
     */
    private void trackReceiveType() {
        try {
            eventParams = new HashMap<String, String>();
            if (tabMode == 1) {
                eventParams.put("type", "物流单号收货");
            } else if (tabMode == 2) {
                eventParams.put("type", "订单号收货");
            }
            MobclickAgent.onEvent(this, "receive_type", eventParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The back button hides the keyboard, finishes, and applies the transparent exit transition in
     * that order.
     */
    private void initTitleBar() {
        titleBarView = findViewById(R.id.view_title_bar_ref);
        titleBar = new TitleBarHolder(titleBarView);
        titleBar.titleText.setVisibility(View.VISIBLE);
        titleBar.titleText.setText("物流收货");
        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                finish();
                UiHelper.finishTransparent(TireOrderReceiptNewActivity.this);
            }
        });
        setTitleBarColor(titleBar.statusBar, R.color.head_colors);
    }


    /**
     * Only non-QR barcodes start a query; a QR result is just logged. The decoded text is kept in
     * scannedCode because userDoInUI forwards it to the detail screen.
     */
    @Override
    public void handleDecode(Result rawResult, Bitmap barcode,
                             float scaleFactor) {
        if (BarcodeFormat.QR_CODE == rawResult.getBarcodeFormat()) {
            Logger.logError("handleDecode", "handleDecode " + rawResult.getText() + "只支持扫条码，不支持扫二维码 ");
        } else {
            Logger.logError("handleDecode", "handleDecode " + rawResult.getText() + " BarcodeFormat = " + rawResult.getBarcodeFormat());
            if (rawResult.getText() != null) {
                scannedCode = rawResult.getText();
                queryOrder(scannedCode);
            }
        }
    }


    /**
     * Request code 0 routes the reply to the first branch of userDoInUI; both query paths, scan
     * and manual input, come through here.
     */
    protected void queryOrder(String orderNo) {
        trackReceiveType();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("orderNo", orderNo);
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        loadData(0, HttpRequest.HttpMethod.POST, ApiConfig.Urls.shopOrderScan, params,
                true, true);
    }

    /**
     * For request 0, the detail screen opens only when Code is 10000, Data.Message is "0" and
     * Data.OrderShopType is "1". If OrderShopType is anything else, the order is reported as
     * already received. A non-"0" Message is shown as is, and a Code other than 10000 shows Msg. A
     * failed task shows nothing.
     */
    @Override
    public void userDoInUI(int request, Object result, HttpTask task,
                           ApiResponse response) {
        if (request == 0) {// 请求收货订单信息的返回
            if (task.isSuccess()) {
                if (response.json.optInt("Code") == 10000) {
                    if (response.json.optJSONObject("Data")
                            .optString("Message").equals("0")) {
                        if (response.json.optJSONObject("Data")
                                .optString("OrderShopType").equals("1")) {
                            Intent intent = new Intent(this,
                                    TireOrderDetailActivityNew.class);
                            intent.putExtra("OrderForShop",
                                    response.json.optJSONObject("Data")
                                            .optString("OrderForShop"));
                            intent.putExtra("OrderListForShop",
                                    response.json.optJSONObject("Data")
                                            .optString("OrderListForShop"));
                            intent.putExtra("from", 5101);
                            // In scan mode the scanned code is forwarded; in input mode the typed
                            // text is forwarded and the field is cleared, so returning to this
                            // screen starts empty.
                            if (tabMode == 2) { // 扫码收货
                                intent.putExtra("string", scannedCode);

                            } else { // 输入收货
                                String s = searchEdit.getText().toString();
                                searchEdit.setText("");
                                intent.putExtra("string", s);
                            }
                            startActivity(intent);
                        } else {
                            showDialog("该订单已经收货");
                        }
                    } else {
                        showDialog(response.json.optJSONObject("Data")
                                .optString("Message"));
                    }
                } else {
                    showDialog(response.json.optString("Msg"));
                }
            }

        } else {
            // Any request other than 0 notifies paySuccess and restarts the camera preview after
            // one second.
            paySuccess.onActivity();
            restartPreviewAfterDelay(1000L);
        }
    }

    @Override
    public void onClick(View v) {
        // Tab buttons act only when switching to the other mode, so tapping the active tab does
        // nothing; the chosen mode is saved under "selectPosition".
        switch (v.getId()) {
            case R.id.btn_scan:
                //扫码收货模式
                if (tabMode == 1) {
                    tabMode = 2;
                    PreferenceUtils.setInt(this, "selectPosition", tabMode, "TUHU_technician");
                    hideSoftInput();
                    updateTabState();
                    // Switching back to scanning resumes the camera after the scan layout is
                    // visible again.
                    onCamermResume();
                }
                break;
            case R.id.btn_input_fast:
                // 模糊查询，即输入查询
                if (tabMode == 2) {
                    tabMode = 1;
                    PreferenceUtils.setInt(this, "selectPosition", tabMode, "TUHU_technician");
                    updateTabState();
                    initViewByFromType();
                    searchEdit.requestFocus();
                    // Focus is requested first so the keyboard opens on the search field.
                    inputMethodManager.showSoftInput(searchEdit, 2);
                }
                break;
            case R.id.et_search:
                searchEdit.requestFocus();
                inputMethodManager.showSoftInput(searchEdit, 2);
                break;
            case R.id.btn_query:
                // Only an exactly empty field is rejected; whitespace still goes to queryOrder.
                // The toast wording depends on the current tab.
                if (searchEdit.getText().toString().equals("")) {
                    if (tabMode == 2)
                        showToast("订单号不能为空");
                    else if (tabMode == 1)
                        showToast("物流号不能为空");
                } else {
                    hideSoftInput();
                    queryOrder(searchEdit.getText().toString());
                }
                break;
            case R.id.tv_change_to_order://转到订单号收货
                // Opens the order-number receiving screen with type 0 and the transparent enter
                // transition; this screen stays on the back stack.
                Intent intent = new Intent(TireOrderReceiptNewActivity.this, TireOrderReceiptByOrderNoActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                UiHelper.openTransparent(this);
                break;
        }
    }

    // 本地读取订单数据
    private void loadLocalHistory() {
        try {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        List<TireOrderReceiptHistory> orderlist = dbUtils
                                .findAll(Selector.from(
                                        TireOrderReceiptHistory.class)
                                        .orderBy("-id").limit(5));
                        Message msg = Message.obtain();
                        msg.what = 2000;
                        msg.obj = orderlist;
                        messageHandler.sendMessage(msg);
                        Logger.logError("本地读", "==========开始" + orderlist.size());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 清楚本地数据
    private void clearLocalHistory() {
        try {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        dbUtils.deleteAll(TireOrderReceiptHistory.class);
                        PreferenceUtils.getInstance(TireOrderReceiptNewActivity.this)
                                .saveString("historyReceiptTime",
                                        DateUtils.getToadayDate());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the main thread, so it updates views safely. Message 2000 replaces the visible
     * history with the loaded rows and shows the count, for example "今日已签收5笔" for five rows. An
     * empty or null result leaves the list as it was. Message 110 resumes the camera and closes
     * resultDialog.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2000) {
                try {
                    @SuppressWarnings("unchecked")
                    List<TireOrderReceiptHistory> orderlist = (List<TireOrderReceiptHistory>) msg.obj;
                    if (orderlist != null && orderlist.size() > 0) {
                        receiptHistory.clear();
                        receiptHistory.addAll(orderlist);
                        historyCountText.setText("今日已签收" + receiptHistory.size() + "笔");
                        if (receiptHistory.size() > 0) {
                            listTitleLayout.setVisibility(View.VISIBLE);
                            listTitleLine.setVisibility(View.VISIBLE);
                        } else {
                            listTitleLayout.setVisibility(View.GONE);
                            listTitleLine.setVisibility(View.GONE);
                        }
                        historyAdapter.notifyDataSetChanged();
                    } else {
                        Logger.logInfo("read", "==================未读到数据");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 110) {
                onCamermResume();
                resultDialog.dismiss();
            }
        }
        ;
    };

    // 收货成功后把该单加入今日收货记录
    private BroadcastReceiver receiptReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("orderReceipted".equals(intent.getAction())) {
                Logger.logError("收货界面", "收到了收货成功的广播");
                String orderNo = intent.getStringExtra("orderNo");
                String yundanhao = intent.getStringExtra("yundanhao");
                String progress = intent.getStringExtra("progress");
                // A progress value such as "2/0" is shown as "--".
                if (progress.contains("/0"))
                    progress = "--";
                Logger.logError("收货界面", "orderNo=" + orderNo + " yundanhao"
                        + yundanhao + " progress" + progress);
                TireOrderReceiptHistory history = new TireOrderReceiptHistory();
                history.setOrderNo(orderNo);
                history.setYundanhao(yundanhao);
                history.setProgress(progress);
                history.setReceiptTime(DateUtils.getNowTime());
                try {
                    // If the save fails or dbUtils is null, the row still appears on screen but is
                    // not kept after a restart.
                    if (dbUtils != null)
                        dbUtils.save(history);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                receiptHistory.add(0, history);
                if (receiptHistory.size() > 0) {
                    listTitleLayout.setVisibility(View.VISIBLE);
                    listTitleLine.setVisibility(View.VISIBLE);
                } else {
                    listTitleLayout.setVisibility(View.GONE);
                    listTitleLine.setVisibility(View.GONE);
                }
                historyCountText.setText("今日已签收" + receiptHistory.size() + "笔");
                historyAdapter.notifyDataSetChanged();
            }

        }

    };

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call made during onCreate in initHistoryList.
        unregisterReceiver(receiptReceiver);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 5 has no follow-up action whatever the result.
            case 5:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    } else {

                    }
                }
                break;
            case 7:
                // Retries opening the history database once storage permission is granted; a
                // denial leaves history disabled and shows a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initDatabase();
                } else {
                    showToast("写入权限仍未打开");
                }
                break;
            default:
                break;
        }
    }
}
