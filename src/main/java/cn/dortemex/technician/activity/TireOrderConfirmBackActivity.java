/*
 * Sends a single order back from a confirmation form: the order number, state and shop name arrive
 * as intent extras and are only displayed, while the user types the task number and an optional
 * remark. Pressing confirm checks that the task number is not empty, then submitReturn posts the
 * return as request 1002, and userDoInUI closes the screen on result code 10000 or otherwise
 * reports the server message or a network failure.
 */
package cn.dortemex.technician.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 退回确认页面：显示订单详情传来的订单号、状态和门店，填写退回单号后，按平台返件的退回提交这一单。
 */
public class TireOrderConfirmBackActivity extends BaseActivity {

    @ViewInject(R.id.view_title_bar_ref)
    private View titleBarView;
    @ViewInject(R.id.tv_order)
    private TextView orderNoText;
    @ViewInject(R.id.tv_order_state)
    private TextView orderStateText;
    @ViewInject(R.id.tv_shop_name)
    private TextView shopNameText;
    @ViewInject(R.id.et_tuhu_no)
    private EditText tuHuNoEdit;
    @ViewInject(R.id.et_remark)
    private EditText remarkEdit;
    @ViewInject(R.id.btn_confirm)
    private Button confirmButton;

    private String orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tire_order_confirm_back);
        ViewUtils.inject(this);

        TitleBarHolder titleBar = new TitleBarHolder(titleBarView);
        titleBar.titleText.setVisibility(View.VISIBLE);
        titleBar.titleText.setText("退回");
        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
                UiHelper.finishTransparent(TireOrderConfirmBackActivity.this);
            }
        });
        setTitleBarColor(titleBar.statusBar, R.color.head_colors);

        // Kept in a field because submitReturn sends it as orderIds; the state and shop name are
        // shown and not reused.
        orderNo = getIntent().getStringExtra("orderNo");
        orderNoText.setText(orderNo);
        orderStateText.setText(getIntent().getStringExtra("orderState"));
        shopNameText.setText(getIntent().getStringExtra("shopName"));
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The task number is compared untrimmed, so only a completely empty field shows
                // the prompt.
                if (tuHuNoEdit.getText().toString().equals("")) {
                    showToast("请填写任务编号！");
                } else {
                    submitReturn();
                }
            }
        });
    }

    /**
     * 提交退回：与平台返件相同的退回，订单只有这一单
     */
    private void submitReturn() {
        RequestParams param = new RequestParams();
        param.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        param.addQueryStringParameter("taskId", tuHuNoEdit.getText().toString());
        param.addQueryStringParameter("orderIds", orderNo);
        // The remark is trimmed, while the task number goes out as typed.
        param.addQueryStringParameter("remark", remarkEdit.getText().toString().trim());
        loadData(1002, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls_Test.tuhuOrdersReturn, param, true, false);
    }

    @Override
    public void userDoInUI(int requestCode, Object object, HttpTask task, ApiResponse response) {
        if (requestCode == 1002) {
            // The response is read only after the task succeeded; a failed task gets the network
            // toast and the screen stays open.
            if (task.isSuccess()) {
                if (response.json.optInt("Code") == 10000) {
                    showToast("操作成功");
                    finish();
                    UiHelper.finishTransparent(this);
                } else {
                    // Any other code keeps the form open with the server's message so the user can
                    // correct it and submit again.
                    showToast(response.msg);
                }
            } else {
                showToast("请检查您的网络重试！");
            }
        }
    }
}
