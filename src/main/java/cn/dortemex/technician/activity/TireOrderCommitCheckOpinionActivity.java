/*
 * Lets the technician record a check opinion on one order, marked correct or incorrect by the
 * "status" extra. On start it requests the shop's opinion options (request 1000) and fills
 * CheckOpinionProjectAdapter with them; updateView then adapts the form to the selected option,
 * showing the value-and-unit input, hiding it, or opening the swap-count dialog. The remark is
 * edited in a separate input screen and comes back through onActivityResult. submit validates and
 * composes the opinion text, showConfirmDialog asks for confirmation, and submitOpinion posts it
 * as request 1002; on success an "orderChanged" broadcast tells the order list to refresh and show
 * page 3.
 */
package cn.dortemex.technician.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.CheckOpinionProjectAdapter;
import cn.dortemex.technician.dialog.SelectHuanweiNumDialog;
import cn.dortemex.technician.model.CheckOpinionProjectModel;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.util.ToastUtil;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.view.MListView;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class TireOrderCommitCheckOpinionActivity extends BaseActivity {

    @ViewInject(R.id.mlv)
    MListView listView;
    @ViewInject(R.id.ll_input_area)
    LinearLayout inputArea;
    @ViewInject(R.id.tv_opinion)
    TextView opinionText; // 意见名称
    @ViewInject(R.id.tv_danwei)
    TextView unitText; // 单位
    @ViewInject(R.id.tv_remark)
    TextView remarkText; // 描述
    @ViewInject(R.id.et_input)
    EditText inputEdit; // 输入框

    /**
     * True for a correct check; it drives the title text and colours, the orderMark parameter and
     * whether the Other option needs a remark.
     */
    private boolean isCorrect;
    CheckOpinionProjectAdapter checkAdapter;
    private List<CheckOpinionProjectModel> projects = new ArrayList<CheckOpinionProjectModel>();
    /**
     * Swap count chosen in the dialog; an empty string means none has been picked, which blocks
     * submitting a simple swap.
     */
    private String exchangeNumber = "";
    SelectHuanweiNumDialog exchangeDialog;
    /**
     * Set by submit just before confirming and sent as metathesisNum: 1 or 2 for a simple swap, 0
     * for every other option.
     */
    int exchangeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the soft keyboard opens, keeping the focused
        // input in view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_order_commit_check_opinion);
        ViewUtils.inject(this);
        // The intent must carry extras, since getExtras() is dereferenced here; the flag defaults
        // to false, an incorrect check.
        isCorrect = getIntent().getExtras().getBoolean("status", false);
        initTitleBar();
        loadCheckOpinions();

        // The adapter starts on the empty list; the list from request 1000 is swapped in later by
        // userDoInUI.
        checkAdapter = new CheckOpinionProjectAdapter(this, projects);
        listView.setAdapter(checkAdapter);

        remarkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextIntent = new Intent(TireOrderCommitCheckOpinionActivity.this,
                        TuhuCommonInputActivity.class);
                nextIntent.putExtra("title", "意见描述");
                nextIntent.putExtra("value", remarkText.getText().toString().trim());
                // Request code 10000 is matched in onActivityResult, which copies the returned
                // "content" into the remark.
                startActivityForResult(nextIntent, 10000);
                UiHelper.openTransparent(TireOrderCommitCheckOpinionActivity.this);
            }
        });
    }

    private void initTitleBar() {
        View titleContainer = findViewById(R.id.view_title_bar_ref);
        TitleBarHolder titleBarHolder = new TitleBarHolder(titleContainer);
        titleBarHolder.titleText.setText(isCorrect ? "核对正确" : "核对错误");
        titleBarHolder.backLayout.setVisibility(View.VISIBLE);
        titleBarHolder.backButton.setImageResource(R.drawable.back);

        titleBarHolder.infoText.setVisibility(View.VISIBLE);
        titleBarHolder.infoText.setText("提交");
        titleBarHolder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                UiHelper.finishTransparent(TireOrderCommitCheckOpinionActivity.this);
            }
        });
        titleBarHolder.infoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        if (isCorrect) {
            titleBarHolder.viewContainer.setBackgroundResource(R.color.text_discount_color);
            setTitleBarColor(titleBarHolder.statusBar, R.color.text_discount_color);
        } else {
            titleBarHolder.viewContainer.setBackgroundResource(R.color.orange_bg);
            setTitleBarColor(titleBarHolder.statusBar, R.color.orange_bg);
        }
    }

    /**
     * 提交按钮
     */
    private void submit() {
        final String content;
        // 如果用户没有选择核对意见则不能提交
        if (projects.size() == checkAdapter.getSelectPos()) {
            return;
        }
        // 如果选择的是其它则判断输入框的值
        if (projects.get(checkAdapter.getSelectPos()).getOptionValue().equals("其他")) {
            // For Other, an empty remark is refused only on an incorrect check; a correct check
            // may submit with no description.
            if (!isCorrect && remarkText.getText().toString().trim().length() == 0) {
                showToast("请填写意见描述");
                return;
            }
            exchangeCount = 0;
            content = remarkText.getText().toString().trim();
        } else if (projects.get(checkAdapter.getSelectPos()).getOptionValue().equals("简单换位")) {
            if (exchangeNumber.equals("")) {
                showToast("请选择换位数量");
                return;
            }
            // A choice whose text contains 一 counts as one swap, any other choice as two.
            exchangeCount = exchangeNumber.contains("一") ? 1 : 2;
            content = "简单换位" + exchangeNumber + ";" + remarkText.getText().toString();
        } else if (inputEdit.getText().toString().trim().length() == 0) {
            showToast("请填写" + projects.get(checkAdapter.getSelectPos()).getResultValue());
            return;
        } else {
            exchangeCount = 0;
            // Joins option, label, value, unit and remark, e.g. option O, label L, value 5, unit U
            // and remark R give "O,L5U;R".
            content = projects.get(checkAdapter.getSelectPos()).getOptionValue() + ","
                    + projects.get(checkAdapter.getSelectPos()).getResultValue()
                    + inputEdit.getText().toString().trim()
                    + projects.get(checkAdapter.getSelectPos()).getTypeValue() + ";"
                    + remarkText.getText().toString().trim();
        }
        // The 100-character limit on the remark is checked after the opinion is composed, so it
        // applies whatever option is selected.
        if (remarkText.getText().toString().trim().length() > 100) {
            showToast("您输入的字数超过100位！");
        } else {
            showConfirmDialog(content);
        }
    }

    /**
     * 提交核对意见的确认框
     *
     * @param content 核对意见
     */
    private void showConfirmDialog(final String content) {
        new AlertDialogBuilder(this).builder().setTitle("确认核对意见")
                .setMsg(getIntent().getExtras().getString("orderNo", "")+(isCorrect ? "核对正确：" : "核对错误：") + content)
                .setPositiveButton("确认提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOpinion(content);
            }
        }).setNegativeButton("取消").show();
    }

    /**
     * 提交核对意见
     *
     * @param content 核对意见
     */
    private void submitOpinion(final String content) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.shopId);
        params.addQueryStringParameter("OrderNo", getIntent().getExtras().getString("orderNo", ""));
        // orderMark is 1 for a correct check and 0 for an incorrect one.
        params.addQueryStringParameter("orderMark", isCorrect ? "1" : "0");
        params.addQueryStringParameter("orderBillComment", content);
        params.addQueryStringParameter("metathesisNum", "" + exchangeCount);

        // Request code 1002 ties this call to its branch in userDoInUI.
        loadData(1002, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.confirmAccountCheckNew, params, true, true);
    }

    /**
     * 获取核对意见
     */
    private void loadCheckOpinions() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.shopId);
        loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.listForShopCheck, params, true, true);
    }

    @Override
    public void userDoInUI(int requestCode, Object object, HttpTask task, ApiResponse response) {
        if (requestCode == 1000) {
            // The list is replaced only when the task succeeded and the result code is "10000";
            // any other outcome keeps the current list, which is empty on first load.
            if (task.isSuccess() && response.code.equals("10000")) {
                projects = JSON.parseArray(response.json.optString("Data"), CheckOpinionProjectModel.class);
                checkAdapter.setList(projects);
                checkAdapter.notifyDataSetChanged();
            }

        } else if (requestCode == 1002) {
            // A null response leaves the screen open for another try; every non-null response
            // closes it, with a success or failure toast.
            if (response == null) {
                showToast("请重试");
            } else if (response.json.optInt("Code") == 10000) {
                ToastUtil.showTradeResultToast(getApplicationContext(), "操作成功", true);
                Intent intent = new Intent();
                intent.setAction("orderChanged");
                intent.putExtra("currentItem", 3); // 3表示车辆待核对
                // TireOrderActivity's receiver, on item 3, refreshes its installing and
                // wait-install lists, plus the unchecked list when that page exists, and shows
                // page 3.
                sendBroadcast(intent);
                finish();
                UiHelper.alphaFinishTransparent(this);
            } else {
                ToastUtil.showTradeResultToast(getApplicationContext(), response.msg, false);
                finish();
                UiHelper.alphaFinishTransparent(this);
            }
        }
    }

    /**
     * 根据选择的核对内容，来更新对应的界面
     */
    public void updateView() {
        // The two named options hide the value input; every other option shows it, labelled with
        // the option's result and unit values.
        switch (projects.get(checkAdapter.getSelectPos()).getOptionValue()) {
            case "其他":
                inputArea.setVisibility(View.GONE);
                break;
            case "简单换位":
                inputArea.setVisibility(View.GONE);
                // The dialog is built once, with a title colour matching the verdict, and reused
                // on later selections; it is shown again only when not already visible.
                if (exchangeDialog == null) {
                    exchangeDialog = new SelectHuanweiNumDialog(this, R.style.AlertDialogStyle, dialogClickListener);
                    if (isCorrect)
                        exchangeDialog.getTvTitle().setBackgroundResource(R.drawable.shape_green_bg);
                    else
                        exchangeDialog.getTvTitle().setBackgroundResource(R.drawable.shape_orange_bg2);
                    exchangeDialog.initClick();
                    exchangeDialog.getWindow().setGravity(Gravity.CENTER);
                }
                if (!exchangeDialog.isShowing()) {
                    exchangeDialog.show();
                }
                break;
            default:
                inputArea.setVisibility(View.VISIBLE);
                opinionText.setText(projects.get(checkAdapter.getSelectPos()).getResultValue());
                unitText.setText(projects.get(checkAdapter.getSelectPos()).getTypeValue());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving the activity's window.
        if (exchangeDialog != null && exchangeDialog.isShowing()) {
            exchangeDialog.dismiss();
        }
    }

    View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // setViewClick turns the clicked view into a swap-count text, which is stored for
            // submit and shown in the list.
            exchangeNumber = exchangeDialog.setViewClick(v.getId());
            checkAdapter.showHuanweiNum(exchangeNumber);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any back-key event finishes the screen with the transparent exit transition; the event
        // still goes to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            UiHelper.finishTransparent(TireOrderCommitCheckOpinionActivity.this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 10000 updates the remark, so a cancelled input leaves it
        // unchanged; a result without "content" empties it.
        if (resultCode == Activity.RESULT_OK && requestCode == 10000) {
            String tempRemark = data.getExtras().getString("content", "");
            remarkText.setText(tempRemark);
        }
    }
}
