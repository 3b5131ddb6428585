/*
 * Shows the outcome of a merchant-scanned Alipay payment passed in through Intent extras, and on a
 * successful payment confirms the order with the server before treating the result as final.
 * onCreate reads the extras and logs the raw result to Bmob and Umeng. A paid result then posts
 * the install request, while a failed one draws the failure screen and posts a cancel request.
 * Server replies arrive in userDoInUI, keyed by caller ID 1 (install) or 1000 (cancel), and a
 * failed install is retried once after 1500 ms. Each render of the result view queues a screenshot
 * through the handler, and the check button and back key choose the next screen from payResult,
 * installed and installNum.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.dortemex.technician.R;
import cn.dortemex.technician.model.AlipayResult;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.FormatUtil;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.StorageUtils;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 商户版扫支付宝收款
 *
 * 支付完成后界面
 */

public class AlipayResultActivity extends BaseActivity {
    /**
     * Filled from Intent extras in readIntentData; msg is later overwritten with the
     * install-failure text so that the unconfirmed screen shows it.
     */
    private String refNo, buyer, money, orderNo, result, msg, payer;
    private int costTime;
    /**
     * installed becomes true only on a Code 10000 install reply; windowFocused mirrors
     * onWindowFocusChanged and picks the screenshot delay.
     */
    private boolean payResult, installed = false, windowFocused;
    private String tiaoma;
    /**
     * Counts failed install attempts: a count of 1 schedules one retry, and a count of 2 ends
     * retrying and lets the check button close the screen.
     */
    private int installNum = 0;
    private ImageView stateImage;
    private TextView tranRefNumText, orderNoText, tradeTimeText, paycardText, amountText, resultValueText,
            confirmInfoText, tradeTypeText, screenInfoText, noticeText, checkButton;
    private LinearLayout paycardLayout, tranRefNumLayout, tradeTimeLayout, amountLayout, orderNoLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swipe_result_activity);
        // 防止锁屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initTitleBar();
        findViews();

        // 撤销请求需要条码，须在读取结果数据前取得
        tiaoma = getIntent().getStringExtra("tiaoma");
        // On a paid result this posts the install request without drawing anything, so the views
        // stay unfilled until the reply or the second failure arrives.
        readIntentData();
        bindListeners();
    }

    private void findViews() {

        stateImage = (ImageView) findViewById(R.id.iv_result_state);

        resultValueText = (TextView) findViewById(R.id.tv_result_value);
        paycardLayout = (LinearLayout) findViewById(R.id.ll_paycard);
        tranRefNumLayout = (LinearLayout) findViewById(R.id.ll_tranRefNum);
        tradeTimeLayout = (LinearLayout) findViewById(R.id.ll_tradetime);
        orderNoLayout = (LinearLayout) findViewById(R.id.ll_orderNo);
        amountLayout = (LinearLayout) findViewById(R.id.ll_amount);
        TextView tvPayText = (TextView) findViewById(R.id.tv_payText);

        tranRefNumText = (TextView) findViewById(R.id.tv_tranRefNum);
        orderNoText = (TextView) findViewById(R.id.tv_orderNo);
        tradeTimeText = (TextView) findViewById(R.id.tv_tradetime);
        paycardText = (TextView) findViewById(R.id.tv_paycard);
        amountText = (TextView) findViewById(R.id.tv_amount);
        confirmInfoText = (TextView) findViewById(R.id.tv_confirm_info);
        tradeTypeText = (TextView) findViewById(R.id.tv_trade_type);
        screenInfoText = (TextView) findViewById(R.id.tv_screen_info);
        noticeText = (TextView) findViewById(R.id.tv_notice);

        checkButton = (TextView) findViewById(R.id.tv_check);
        tvPayText.setText("支付账户：");
    }

    private void readIntentData() {
        refNo = getIntent().getStringExtra("refNo");
        buyer = getIntent().getStringExtra("buyer");
        money = getIntent().getStringExtra("money");
        orderNo = getIntent().getStringExtra("orderNo");
        result = getIntent().getStringExtra("result");
        msg = getIntent().getStringExtra("msg");
        payer = getIntent().getStringExtra("payer");
        String info = getIntent().getStringExtra("info");
        // The "costtime" extra must be a decimal string; a missing or non-numeric value makes
        // parseInt throw and onCreate fails.
        costTime = Integer.parseInt(getIntent().getStringExtra("costtime"));
        payResult = getIntent().getBooleanExtra("payResult", false);
        // Logged before any server call, so installed is still false here; with payResult true the
        // Umeng entry records the full detail string rather than the success label.
        saveResultLog(orderNo, money, DateUtils.getNowSystemTime(), result, refNo, buyer, costTime + "ms", msg, info);
        if (payResult) {
            try {
                // Only the success notification is wrapped in try; an exception from the failure
                // notification would escape readIntentData.
                UiHelper.ShowPayNotification(this, orderNo + "收款成功", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            doShopOrderInstall();
        } else {
            UiHelper.ShowPayNotification(this, orderNo + "收款失败", false);
            refreshResultView();
        }
    }

    // 重新刷新界面
    private void refreshResultView() {
        // refNo and buyer must be non-null here; an empty string keeps that row hidden, e.g. a
        // payment with no buyer account shows no pay-card line.
        if (!refNo.equals("")) {
            tranRefNumLayout.setVisibility(View.VISIBLE);
        }
        if (!buyer.equals("")) {
            paycardLayout.setVisibility(View.VISIBLE);
        }
        tradeTimeLayout.setVisibility(View.VISIBLE);
        amountLayout.setVisibility(View.VISIBLE);
        orderNoLayout.setVisibility(View.VISIBLE);

        amountText.setText(FormatUtil.formatPrice(money));
        orderNoText.setText(orderNo);
        paycardText.setText(buyer);
        resultValueText.setText(result);

        tranRefNumText.setText(refNo);
        // The trade time is the moment of rendering, not a value from the extras, so a view drawn
        // after an install retry shows a later time.
        tradeTimeText.setText(DateUtils.getNowSystemTime());
        tradeTypeText.setText("支付宝消费");
        // Three states: paid and confirmed shows the success icon and hides the message; paid but
        // unconfirmed shows the unknown icon with msg; unpaid shows the failure icon, the notice
        // and msg.
        if (payResult) {
            if (installed) {
                stateImage.setImageResource(R.drawable.result_success);
                confirmInfoText.setVisibility(View.GONE);
            } else {
                stateImage.setImageResource(R.drawable.result_unknow);
                confirmInfoText.setVisibility(View.VISIBLE);
                confirmInfoText.setText(msg);
            }
            checkButton.setText("请门店确认");
        } else {
            noticeText.setVisibility(View.VISIBLE);
            stateImage.setImageResource(R.drawable.result_faile);
            confirmInfoText.setText(msg);
            confirmInfoText.setVisibility(View.VISIBLE);
            checkButton.setText("重新收款");
            // 交易失败取消订单
            cancelShopOrder();
        }
        // Every render queues one screenshot, so a paid order can be captured only after its
        // install reply or second failure.
        scheduleScreenshot();
    }

    private void bindListeners() {
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When paid but not yet confirmed, clicks do nothing until installNum reaches 2,
                // so the user stays on this screen while a retry is pending.
                if (payResult) {
                    if (installed) {
                        Intent intent = new Intent();
                        // The orderHasPaid broadcast carries the order number so that other
                        // screens can mark the order paid before this one finishes.
                        intent.setAction("orderHasPaid");
                        intent.putExtra("orderNo", orderNo);
                        sendBroadcast(intent);
                        // With isPhoneMaskAllowed false the statement screen for the order is
                        // opened; otherwise an orderChanged broadcast with currentItem 3 is sent
                        // instead.
                        if (!GlobalState.isPhoneMaskAllowed) {
                            Intent intent3 = new Intent(AlipayResultActivity.this, TireOrderStatementActivity.class);
                            intent3.putExtra("orderNo", orderNo);
                            intent3.putExtra("from", 5101);
                            startActivity(intent3);
                            UiHelper.openTransparent(AlipayResultActivity.this);
                        } else {
                            Intent intent3 = new Intent();
                            intent3.putExtra("currentItem", 3);
                            intent3.setAction("orderChanged");
                            sendBroadcast(intent3);
                        }
                        finish();
                    } else {
                        if (installNum == 2) {
                            finish();
                            UiHelper.alphaFinishTransparent(AlipayResultActivity.this);
                        }
                    }
                } else {
                    finish();
                    UiHelper.alphaFinishTransparent(AlipayResultActivity.this);
                }
            }
        });

    }

    private void cancelShopOrder() {
        RequestParams reqParams = new RequestParams();
        reqParams.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        reqParams.addQueryStringParameter("orderNo", orderNo);
        reqParams.addQueryStringParameter("tiaoma", tiaoma);
        // Caller ID 1000 routes the reply to the cancel branch of userDoInUI, where the outcome is
        // only logged and the screen does not change.
        loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.Urls.cancelTradeStatus, reqParams, false, false);
    }

    public void doShopOrderInstall() {
        reportPayType("到店支付宝");
        RequestParams reqParams = new RequestParams();
        reqParams.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        reqParams.addQueryStringParameter("orderNo", orderNo);
        reqParams.addQueryStringParameter("refNo", refNo);
        reqParams.addQueryStringParameter("buyer", buyer);
        reqParams.addQueryStringParameter("sumPaid", money);
        reqParams.addQueryStringParameter("payMothed", "到店支付宝");
        reqParams.addQueryStringParameter("payer", payer);
        boolean isfinalInstall = installNum == 3;
        // Caller ID 1 routes the reply to the install branch of userDoInUI; each retry builds the
        // same parameters again from the fields.
        loadData(1, HttpRequest.HttpMethod.POST, ApiConfig.Urls.shopOrderInstallNew, reqParams, isfinalInstall, false);
    }

    private void reportPayType(String type) {// 统计支付方式

        try {
            Map<String, String> mapPayType = new HashMap<String, String>();
            // For example, the type "到店支付宝" is reported as "到店支付宝商户版扫支付宝"; any exception from the
            // analytics call is swallowed.
            mapPayType.put("payMothed", type + "商户版扫支付宝");
            MobclickAgent.onEvent(AlipayResultActivity.this, "pay_type", mapPayType);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void userDoInUI(int callerID, Object object, HttpTask httpTask, ApiResponse response) {
        if (callerID == 1) {
            if (httpTask.isSuccess()) {
                // Only Code 10000 counts as confirmed; any other code, or a failed request, goes
                // to onInstallFailure with a message asking the user to record the reference
                // number.
                if (response.json.optInt("Code") == 10000) {
                    // Set before saveResultLog so that the Umeng event records the success label
                    // instead of the detail string.
                    installed = true;
                    saveResultLog(orderNo, money, DateUtils.getNowSystemTime(), "安装成功", refNo, buyer,
                            costTime + "ms", response.msg, "无");
                    refreshResultView();
                } else {
                    msg = response.msg + "，请记录交易参考号与门店负责人联系！";
                    onInstallFailure(msg);
                }

            } else {
                msg = "确认安装失败，请检查网络重试，或者记录交易参考号与门店负责人联系！";
                onInstallFailure(msg);

            }

        } else if (callerID == 1000) {
            if (httpTask.isSuccess()) {
                if (response.json.optInt("Code") == 10000) {
                    Logger.logInfo("撤销成功");
                    saveResultLog(orderNo, money, DateUtils.getNowSystemTime(), "调用了撤销", refNo, buyer,
                            costTime + "ms", response.msg, "无");
                } else {
                    Logger.logInfo("撤销失败" + response.msg);
                }
            } else {
                Logger.logInfo("撤销失败");
            }

        }
    }

    /**
     * Message 0 is the only one handled; it runs takeScreenshot on the main thread so the capture
     * can read the drawn views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    takeScreenshot();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Trace: the first failure makes installNum 1 and reposts doShopOrderInstall after 1500 ms;
     * the second makes it 2, renders the unconfirmed view with msg and logs "安装失败". Later calls
     * change only the count.
     */
    private void onInstallFailure(final String msg) {
        installNum++;
        if (installNum < 2) {

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    doShopOrderInstall();
                }
            }, 1500);
        } else if (installNum == 2) {
            installed = false;
            refreshResultView();
            saveResultLog(orderNo, money, DateUtils.getNowSystemTime(), "安装失败", refNo, buyer, costTime + "ms", msg,
                    "无");
        }
    }

    private void initTitleBar() {
        View titleBarView = findViewById(R.id.view_title_bar_ref);
        TitleBarHolder titleBar = new TitleBarHolder(titleBarView);
        titleBar.titleText.setText("交易结果");
        titleBar.backButton.setImageResource(R.drawable.cancel);
        titleBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                UiHelper.alphaFinishTransparent(AlipayResultActivity.this);
            }
        });
        setTitleBarColor(titleBar.statusBar, R.color.head_colors);
    }

    /**
     * Sends two independent reports: an asynchronous Bmob save whose outcome is only logged, and a
     * Umeng event whose label depends on the current payResult and installed fields rather than on
     * the result parameter.
     */
    private void saveResultLog(String orderNo, String money, String Time, String result, String refNo, String buyer,
                               String timeConsume, String msg, String info) {
        // 上传到bmob服务器日志

        AlipayResult saveAlipay = new AlipayResult(orderNo, money, Time, result, refNo, buyer, timeConsume, msg, info);
        saveAlipay.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
                if (e == null) {
                    Logger.logError("===========", "日志上传成功");
                } else {
                    Logger.logError("===========", "日志上传失败");
                    e.printStackTrace();
                }
            }
        });

        // 使用友盟统计
        Map<String, String> map = new HashMap<String, String>();
        if (payResult) {
            if (installed) {
                map.put("result_type", "交易成功,安装成功");
            } else {
                map.put("result_type", "订单号：" + orderNo + ",交易金额：" + money + ",交易时间：" + Time + ",付款账号：" + buyer
                        + ",交易流水号：" + refNo + "交易结果：" + result + ",交易相关信息：" + msg + ",交易备注：" + info + ",耗费时间：" + timeConsume);
            }
        } else {
            map.put("result_type", "订单号：" + orderNo + ",交易金额：" + money + ",交易时间：" + Time + ",付款账号：" + buyer
                    + ",交易流水号：" + refNo + ",交易结果：" + result + ",交易相关信息：" + msg + ",交易备注：" + info + ",耗费时间：" + timeConsume);
        }

        MobclickAgent.onEvent(this, "Alipay_result", map);
    }

    /**
     * 结果出来后，进行一次截图；如果当前没有焦点，延迟600ms，如果有，直接同步进行截图
     */
    private void scheduleScreenshot() {
        // Before the window has focus, as on the unpaid render during onCreate, the capture waits
        // 600 ms so that the layout has been drawn.
        if (!windowFocused) {
            handler.sendEmptyMessageDelayed(0, 600);
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 进行截图，可以做延迟截图
     */
    private void takeScreenshot() {
        try {
            // Capture is on unless the "isAotuScreen" preference has been set to false; any
            // exception during capture is swallowed.
            if (PreferenceUtils.getInstance(this).getBoolean("isAotuScreen", true)) {
                String screenshotFile;
                // The file name is the order number with _Y for a paid result or _N for an unpaid
                // one.
                if (payResult) {
                    screenshotFile = StorageUtils.saveScreenShotWithoutTitleBar(this, orderNo + "_Y");
                } else {
                    screenshotFile = StorageUtils.saveScreenShotWithoutTitleBar(this, orderNo + "_N");
                }
                // An empty path means nothing was saved, so there is no toast or media scan; the
                // scan broadcast lets gallery apps see the new file.
                if (screenshotFile.length() != 0) {
                    showToast("截图成功");
                    Logger.logInfo("屏幕截图已经保存到 " + screenshotFile);
                    screenInfoText.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.parse(screenshotFile);
                    intent.setData(uri);
                    sendBroadcast(intent);
                }
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Read by scheduleScreenshot to decide between an immediate and a 600 ms delayed capture.
        windowFocused = hasFocus;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back is routed through the check button and consumed, so back cannot leave the
            // screen while an install retry is pending; it exits only where the button itself
            // would. Other keys get the default handling.
            checkButton.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
