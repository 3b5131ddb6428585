/*
 * Lets a shop receive a tire order by typing its number: the user enters the digits, the "TH"
 * prefix is added, and the order is looked up on the server. The keyboard is raised through a
 * delayed Handler message after each onResume and hidden on pause, on back and before a query. The
 * query button checks the input, records an analytics event and posts the lookup with request code
 * 1000. userDoInUI handles that reply, opening the order detail screen when the reply marks the
 * order as not yet received and showing a dialog otherwise.
 */
package cn.dortemex.technician.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.view.TitleBarHolder;
import cn.dortemex.technician.widget.ClearEditText;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Description: 采用订单号收货
 */
public class TireOrderReceiptByOrderNoActivity extends BaseActivity implements View.OnClickListener {
    InputMethodManager inputMethodManager;
    private ClearEditText searchEditText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tire_order_receipt_by_orderno);
        initTitleBar();
        initViews();
        // Set after the views exist; onResume runs after onCreate, so the handler finds it ready,
        // and hideKeyboard still checks it for null.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    @Override
    public void onResume() {
        super.onResume();
        focusAndShowKeyboard();
    }

    private void initViews() {
        searchEditText = (ClearEditText) findViewById(R.id.et_search);
        ((Button) findViewById(R.id.btn_query)).setOnClickListener(this);
        searchEditText.setOnClickListener(this);
    }


    private void focusAndShowKeyboard() {
        searchEditText.setFocusable(true);
        searchEditText.requestFocus();
        Logger.i("imm", "showInputWindow");
        // 延迟弹出软键盘
        handler.sendEmptyMessageDelayed(200, 500);
    }

    private void hideKeyboard() {
        // Hiding needs a focused view's window token, so nothing happens when no view has focus or
        // the input method is inactive.
        if (inputMethodManager != null && inputMethodManager.isActive() && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }


    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                // SHOW_FORCED opens the keyboard even though the field was focused in code rather
                // than by a touch.
                inputMethodManager.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
            }
        }
    };


    /**
     * 加载数据
     */
    protected void searchOrder() {
        // The analytics event is sent on every query attempt, before the request goes out.
        trackReceiveType();
        RequestParams params = new RequestParams();
        // The user types only the digits; "TH" is prepended here, so input "123" is sent as
        // "TH123".
        params.addQueryStringParameter("orderNo", "TH" +searchEditText.getText().toString());
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        // The request code 1000 ties this call to the branch in userDoInUI.
        loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.shopOrderScan, params, true, true);
    }



    private void trackReceiveType() {

        // Analytics errors are caught and printed, so a failed event never stops the search.
        try {
            HashMap<String, String> easyPruchaseTimes = new HashMap<>();
            easyPruchaseTimes.put("type", "采用订单号收货");
            MobclickAgent.onEvent(this, "receive_type", easyPruchaseTimes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化ActionBar
     */
    private void initTitleBar() {
        View titleBar = findViewById(R.id.view_title_bar_ref);
        TitleBarHolder titleBarHolder = new TitleBarHolder(titleBar);
        titleBarHolder.viewContainer.setBackgroundColor(Color.parseColor("#ff5722"));
        titleBarHolder.titleText.setVisibility(View.VISIBLE);
        titleBarHolder.titleText.setText("订单号收货");
        titleBarHolder.titleText.setTextColor(getResources().getColor(R.color.white));
        titleBarHolder.backLayout.setVisibility(View.VISIBLE);
        titleBarHolder.backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                TireOrderReceiptByOrderNoActivity.this.finish();
                UiHelper.finishTransparent(TireOrderReceiptByOrderNoActivity.this);
            }
        });
        setTitleBarColor(titleBarHolder.statusBar, R.color.orange_bg);
    }


    @Override
    public void onPause() {
        hideKeyboard();
        super.onPause();
    }


    @Override
    public void userDoInUI(int requestCode, final Object resultObj, HttpTask httpTask, ApiResponse response) {
        if (1000 == requestCode && httpTask.isSuccess()) {
            try {
                JSONObject json = response.json;
                JSONObject dataObject = json.optJSONObject("Data");
                // Code 10000 means the order was found; any other code is treated as a failed
                // lookup.
                if (json.optInt("Code") == 10000) {
                    Intent tireOrderListintent;
                    // OrderShopType "1" leads to the detail screen and any other value to the
                    // "already received" dialog. If Data is absent, dataObject is null and the
                    // exception is caught below.
                    if (dataObject.optString("OrderShopType").equals("1")) {
                        // Running the field's click handler selects all of its text, the same as
                        // tapping it.
                        searchEditText.performClick();
                        tireOrderListintent = new Intent(TireOrderReceiptByOrderNoActivity.this, TireOrderDetailActivityNew.class);
                        tireOrderListintent.putExtra("OrderForShop", dataObject.optString("OrderForShop"));
                        tireOrderListintent.putExtra("OrderListForShop", dataObject.optString("OrderListForShop"));
                        // 5101 is passed as the "from" value for the detail screen to read.
                        tireOrderListintent.putExtra("from", 5101);
                        // Passes the full prefixed number, the same string that was sent in the
                        // query.
                        tireOrderListintent.putExtra("string", "TH"+searchEditText.getText().toString());
                        startActivity(tireOrderListintent);
                        UiHelper.finishTransparent(this);
                    } else {
                        showMessageDialog("该订单已经收货");
                    }
                } else {
                    // A failed lookup clears the input and changes the hint so the user types the
                    // number again, then shows the server's Msg text.
                    searchEditText.setHint("请重新输入订单号");
                    searchEditText.setText("");
                    showMessageDialog(response.json.optString("Msg"));
                }
            } catch (Exception e) {
                // Any exception while reading the reply is only printed, and the screen stays as
                // it is.
                e.printStackTrace();
            }
        }
    }

    /**
     * 展示对话框
     *
     * @param title 提示内容
     */
    private void showMessageDialog(String title) {
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(TireOrderReceiptByOrderNoActivity.this);
        dialogBuilder.builder();
        dialogBuilder.setMsg(title);
        // Only one button is added, labelled with the confirm string.
        dialogBuilder.setNegativeButton(getResources().getString(R.string.confirm_dialog_positive));
        dialogBuilder.show();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Acting only on ACTION_DOWN keeps a key repeat or release from closing the screen twice.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            hideKeyboard();
            finish();
            UiHelper.finishTransparent(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_search:
                searchEditText.setFocusable(true);
                searchEditText.requestFocus();
                // Selecting all lets a new number replace the old one in one go.
                searchEditText.selectAll();
                searchEditText.setSelected(true);
                break;
            case R.id.btn_query:
                // An empty field shows a toast and sends no request; text made only of spaces is
                // not empty and is sent.
                if (searchEditText.getText().toString().equals("")) {
                    showToast("订单号不能为空");
                    break;
                }
                hideKeyboard();
                searchOrder();
                break;
            default:
                break;
        }
    }
}
