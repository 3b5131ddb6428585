/*
 * Start screen for receiving a customer: a search box for a phone number or plate tail, plus two
 * rows that open the store-record and customer-list screens. A valid search posts searchStr and
 * shopId through loadData as request type 1000, and BaseActivity later delivers the reply to
 * userDoInUI. A Code of 10000 with a non-empty Data array opens the search-result screen with the
 * raw JSON; an empty array shows a dialog that offers to add a customer, prefilled with the typed
 * text. Any other code shows the server message, and a failed task shows a network hint.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.dortemex.technician.R;
import cn.dortemex.technician.listener.AlphaTouchListener;
import cn.dortemex.technician.listener.GrayTouchListener;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.WelcomingSearchResult;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 迎客界面
 */
public class WelcomingActivity extends BaseActivity {
    /**
     * A single listener instance gives both entry rows the same gray press feedback.
     */
    private GrayTouchListener touchListener = new GrayTouchListener();

    /**
     * 手机号或车牌号
     */
    @ViewInject(R.id.et_welcoming_search)
    EditText searchEditText;
    /**
     * 查询按钮
     */
    @ViewInject(R.id.btn_welcoming_search)
    Button searchButton;
    /**
     * 到店记录
     */
    @ViewInject(R.id.ll_welcoming_to_store_record)
    LinearLayout storeRecordLayout;
    /**
     * 客户信息
     */
    @ViewInject(R.id.ll_welcoming_customer_information)
    LinearLayout customerInfoLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcoming_customer_activity);
        // Fills the @ViewInject fields. It must run after setContentView and before initListeners,
        // which uses those fields.
        ViewUtils.inject(this);
        initTitleBar();
        initListeners();
    }

    /**
     * Wires touch feedback and click handlers for the search button
     * and the two entry rows.
     */
    private void initListeners() {
        storeRecordLayout.setOnTouchListener(touchListener);
        customerInfoLayout.setOnTouchListener(touchListener);
        searchButton.setOnTouchListener(new AlphaTouchListener());
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input gets one hint and fewer than 5 characters gets another; "1234" is
                // rejected and "12345" is sent. Neither length limit nor digits-only is checked
                // beyond that.
                if (searchEditText.getText().toString().equals("")) {
                    showToast("请输入11位数字的手机号或者车牌号末尾5位");
                } else if (searchEditText.getText().toString().length() < 5) {
                    showToast("请输入完整的手机号或者车牌号末尾5位");
                } else {
                    searchCustomer();
                }
            }
        });
        storeRecordLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WelcomingActivity.this, WelcomingListActivity.class);
                startActivity(intent);
                UiHelper.openTransparent(WelcomingActivity.this);
            }
        });
        customerInfoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WelcomingActivity.this, WelcomingCustomerListActivity.class);
                startActivity(intent);
                UiHelper.openTransparent(WelcomingActivity.this);
            }
        });
    }

    private void searchCustomer() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("searchStr", searchEditText.getText().toString());
        // shopId comes from the static GlobalState.PrefKeys field, so the search is scoped to the
        // shop stored there.
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);

        // Request type 1000 is the value userDoInUI matches; replies for any other type are
        // ignored there.
        loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.usersAndCarByTaoBaoIdOrMobile, params, true, false);
    }

    private void initTitleBar() {
        View titlebar = findViewById(R.id.view_title_bar_ref);
        TitleBarHolder titleBarHolder = new TitleBarHolder(titlebar);
        titleBarHolder.titleText.setText("迎客");
        titleBarHolder.backLayout.setVisibility(View.VISIBLE);
        titleBarHolder.backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                UiHelper.finishTransparent(WelcomingActivity.this);
            }
        });
        setTitleBarColor(titleBarHolder.statusBar, R.color.head_colors);
    }

    @Override
    public void userDoInUI(final int type, Object additionalData, HttpTask task, ApiResponse result) {
        if (type == 1000) {
            if (task.isSuccess()) {
                // optInt gives 0 when Code is missing, so such a reply takes the else branch and
                // shows result.msg.
                int code = result.json.optInt("Code");
                if (code == 10000) {
                    String data = result.json.optString("Data");
                    List<WelcomingSearchResult> resultList = JSON.parseArray(data, WelcomingSearchResult.class);
                    if (resultList.size() <= 0) {
                        showNotFoundDialog();
                    } else {
                        Intent intent = new Intent(WelcomingActivity.this, WelcomingSearchResultActivity.class);
                        // The raw Data string is passed on, so the result screen parses the JSON
                        // again itself.
                        intent.putExtra("data", data);
                        Logger.logError(data);
                        startActivity(intent);
                        UiHelper.openTransparent(WelcomingActivity.this);
                    }

                } else {
                    showToast(result.msg);
                }
            } else {
                // A failed task, whatever the cause, shows the same check-your-network hint.
                showToast("请检查您的网络并重试！");
            }
        }
    }

    private void showNotFoundDialog() {
        new AlertDialogBuilder(this).builder().setTitle("未搜索到相关车主").
                setPositiveButton("新增客户", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(WelcomingActivity.this, WelcomingAddCustomerActivity.class);
                        // The typed text is passed as "phone" even when it was a plate fragment.
                        intent.putExtra("phone", searchEditText.getText().toString());
                        startActivity(intent);
                        UiHelper.openTransparent(WelcomingActivity.this);
                    }
                }).setNegativeButton("我知道了").show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Closes with the same transition as the title back button, then still passes the key on
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            UiHelper.finishTransparent(this);
        }
        return super.onKeyDown(keyCode, event);
    }
}
