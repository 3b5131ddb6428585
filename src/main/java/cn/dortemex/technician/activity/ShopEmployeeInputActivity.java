/*
 * Lets the user edit one text value passed in by the caller and hands it back as the activity
 * result. The int "tag" extra picks the title bar text, the keyboard type and the checks that run
 * when "完成" in the title bar is tapped. The "value" extra supplies the starting text. A tap that
 * passes its checks puts the current text under "value" in a new Intent, sets RESULT_OK and
 * finishes. The back button or back key finishes without setting a result, and onPause hides the
 * soft keyboard.
 */
package cn.dortemex.technician.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * FileName: ShopEmployeeInputActivity.class
 * Description: 输入门店员工相关信息
 */
public class ShopEmployeeInputActivity extends BaseActivity {
    /**
     * Read from the "tag" extra in onCreate, or -1 when absent. Both switches in initTitleBar read
     * it, so a tag added to one switch also needs handling in the other.
     */
    private int requestTag;//请求标签
    /**
     * Built afresh on each accepted submit and passed to setResult with the edited text under the
     * key "value".
     */
    private Intent resultIntent; //返回的意图

    @ViewInject(R.id.et_input)
    EditText editText; //请输入的编辑框
    InputMethodManager inputMethodManager;//软键盘管理器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_employee_input);
        GlobalState.addActivity(ShopEmployeeInputActivity.this);
        // Runs after setContentView so the injected EditText is found in the inflated layout, and
        // before editText is first used.
        ViewUtils.inject(ShopEmployeeInputActivity.this);
        requestTag = getIntent().getIntExtra("tag", -1);
        String oldValue = getIntent().getStringExtra("value");
        editText.setText(oldValue);
        // Puts the cursor after the old text, e.g. "Tom" gives selection index 3, so typing
        // appends.
        editText.setSelection(oldValue.length());
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard at once instead of waiting for the user to touch the
        // field.
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        initTitleBar();
    }

    /**
     * 创建标题栏
     */
    private void initTitleBar() {
        View child = findViewById(R.id.view_title_bar_ref);
        TitleBarHolder viewHolder = new TitleBarHolder(child);
        viewHolder.titleText.setVisibility(View.VISIBLE);
        viewHolder.backLayout.setVisibility(View.VISIBLE);
        viewHolder.backButton.setImageResource(R.drawable.back);
        viewHolder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                UiHelper.finishTransparent(ShopEmployeeInputActivity.this);
            }
        });
        // Besides the title, 3004 switches the field to a phone keypad and 3006 to digits only.
        // Any other tag, including the -1 default, gets the plain "编辑" title and the layout's own
        // input type.
        switch (requestTag){
            case 3002:
                viewHolder.titleText.setText("编辑员工姓名");
                break;
            case 3003:
                viewHolder.titleText.setText("编辑员工工号");
                break;
            case 3004:
                viewHolder.titleText.setText("编辑手机号");
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 3005:
                viewHolder.titleText.setText("编辑微信号");
                break;
            case 3006:
                viewHolder.titleText.setText("编辑QQ号");
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 3007:
                viewHolder.titleText.setText("编辑技能标签");
                break;
            case 3011:
                viewHolder.titleText.setText("编辑联系电话");
                break;
            case 3012:
                viewHolder.titleText.setText("编辑具体地址");
                break;
            default:
                viewHolder.titleText.setText("编辑");
                break;
        }
        editText.requestFocus();
        viewHolder.infoText.setVisibility(View.VISIBLE);
        viewHolder.infoText.setText("完成");//保存
        viewHolder.infoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each case runs its checks in order. A failed check shows a toast and returns, so
                // the screen stays open with the text kept. A tag with no case here, such as -1,
                // does nothing on tap.
                switch (requestTag){
                    case 3002:
                        if(editText.getText().toString().length()==0){
                            showToast("员工姓名不能为空");
                            return;
                        }
                        // Length counts chars, so a name of 1 to 5 is accepted: "张三" is 2 and
                        // passes, a 6-char name is refused.
                        if(editText.getText().toString().length()>5){
                            showToast("员工姓名太长");
                            return;
                        }
                        resultIntent=new Intent();
                        resultIntent.putExtra("value",editText.getText().toString());
                        setResult(RESULT_OK,resultIntent);
                        finish();
                        UiHelper.finishTransparent(ShopEmployeeInputActivity.this);
                        break;
                    case 3003:
                        if(editText.getText().toString().length()==0){
                            showToast("员工工号不能为空");
                            return;
                        }
                        // Employee number must be 1 to 20 characters.
                        if(editText.getText().toString().length()>20){
                            showToast("员工工号不能超过最大字符限制");
                            return;
                        }
                        resultIntent=new Intent();
                        resultIntent.putExtra("value",editText.getText().toString());
                        setResult(RESULT_OK,resultIntent);
                        finish();
                        UiHelper.finishTransparent(ShopEmployeeInputActivity.this);
                        break;
                    case 3004:
                        if(editText.getText().toString().length()==0){
                            showToast("手机号不能为空");
                            return;
                        }
                        // Anything longer than 11 is refused before the pattern check. A leading
                        // space makes " 13812345678" length 12, so it stops here even though trim
                        // would have fixed it.
                        if (editText.getText().toString().length() > 11) {
                            showToast("手机号不能超过11位");
                            return;
                        }
                        // The pattern check uses the trimmed text, but the untrimmed text is what
                        // gets returned.
                        if (isMobileNO(editText.getText().toString().trim())) {
                            resultIntent = new Intent();
                            resultIntent.putExtra("value", editText.getText().toString());
                            setResult(RESULT_OK, resultIntent);
                            finish();
                            UiHelper.finishTransparent(ShopEmployeeInputActivity.this);
                        } else {
                            showToast("手机号格式不正确");
                            return;
                        }
                        break;
                    case 3005:
                        // No checks for this tag, so an empty string is returned as a valid
                        // result.
                        resultIntent=new Intent();
                        resultIntent.putExtra("value",editText.getText().toString());
                        setResult(RESULT_OK,resultIntent);
                        finish();
                        UiHelper.finishTransparent(ShopEmployeeInputActivity.this);
                        break;
                    case 3006:
                        // Only an upper bound of 15 applies here, so empty input is accepted.
                        if (editText.getText().toString().length() > 15) {
                            showToast("QQ号不能超过最大字符限制");
                            return;
                        }
                        resultIntent = new Intent();
                        resultIntent.putExtra("value", editText.getText().toString());
                        setResult(RESULT_OK, resultIntent);
                        finish();
                        UiHelper.finishTransparent(ShopEmployeeInputActivity.this);
                        break;
                    case 3007:
                        // Returned as typed, with no checks and empty allowed.
                        resultIntent = new Intent();
                        resultIntent.putExtra("value", editText.getText().toString());
                        setResult(RESULT_OK, resultIntent);
                        finish();
                        UiHelper.finishTransparent(ShopEmployeeInputActivity.this);
                        break;
                    case 3011:
                        // Same three checks and messages as 3004: non-empty, at most 11
                        // characters, and matching isMobileNO.
                        if(editText.getText().toString().length()==0){
                            showToast("手机号不能为空");
                            return;
                        }
                        if (editText.getText().toString().length() > 11) {
                            showToast("手机号不能超过11位");
                            return;
                        }
                        if (isMobileNO(editText.getText().toString().trim())) {
                            resultIntent = new Intent();
                            resultIntent.putExtra("value", editText.getText().toString());
                            setResult(RESULT_OK, resultIntent);
                            finish();
                            UiHelper.finishTransparent(ShopEmployeeInputActivity.this);
                        } else {
                            showToast("手机号格式不正确");
                            return;
                        }
                        break;
                    case 3012:
                        // Must be non-empty, with no upper length limit.
                        if(editText.getText().toString().length()==0){
                            showToast("具体地址不能为空");
                            return;
                        }
                        resultIntent=new Intent();
                        resultIntent.putExtra("value",editText.getText().toString());
                        setResult(RESULT_OK,resultIntent);
                        finish();
                        UiHelper.finishTransparent(ShopEmployeeInputActivity.this);
                        break;
                }
            }
        });
        setTitleBarColor(viewHolder.statusBar, R.color.title_colors);
    }

    /**
     * 页面暂停时，隐藏软键盘
     */
    @Override
    public void onPause() {
        // getCurrentFocus can be null when no view has focus, so the check avoids asking for a
        // window token from nothing. The keyboard is hidden before super.onPause runs.
        if (inputMethodManager.isActive() && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        super.onPause();
    }

    @Override
    public void userDoInUI(int httpTag, Object obj, HttpTask task, ApiResponse rs) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes with the transparent exit transition. No result is set, so the caller gets the
        // Activity default of RESULT_CANCELED. The event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            UiHelper.finishTransparent(ShopEmployeeInputActivity.this);
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 验证手机格式
     */
    public static boolean isMobileNO(String mobiles) {
        // matches() must cover the whole string, so only exactly 11 digits fit. "13812345678"
        // passes, "12812345678" fails on its second digit, and "1381234567" fails with only 10
        // digits.
        String telRegex = "[1][3578]\\d{9}";//"[1]"代表第1位为数字1，"[3578]"代表第二位可以为3、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // Null or "" returns false before the regex runs.
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }
}
