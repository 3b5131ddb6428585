/*
 * Runs the forgotten-password screen. The user enters a phone number, asks for an SMS code, types
 * the code, and after a successful server check is sent to SetPwdActivity with the phone, the code
 * and a "forget" marker. Both server calls go through loadData with request codes 1000 (send code)
 * and 1002 (check code), and their replies return in userDoInUI, which branches on the same codes.
 * A ResendTimer held in resendTimer locks the get-code button for 60 seconds after each tap, and
 * the phone field stays locked from a successful send until the timer finishes.
 */
package cn.dortemex.technician.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.ToastUtil;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;
import cn.dortemex.technician.widget.ClearEditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 *    密码(忘记密码)
 */
public class ForgetPwdActivity extends BaseActivity {
    @ViewInject(R.id.et_username)
    private ClearEditText phoneInput;
    @ViewInject(R.id.et_validate)
    private ClearEditText codeInput;
    @ViewInject(R.id.btn_getValidate)
    private Button getCodeButton;
    @ViewInject(R.id.btn_submitregister)
    private Button submitButton;
    @ViewInject(R.id.view_title_bar_ref)
    View titleBar;
    /**
     * Countdown for the latest code request; it is cancelled and replaced on each tap and
     * cancelled in onDestroy, so only one timer writes the button text at a time.
     */
    ResendTimer resendTimer;
    /**
     * Set in initTitleBar and dereferenced without a null check in hideInputWindow, which
     * onDestroy calls, so initTitleBar must have run first.
     */
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpwd);
        GlobalState.addActivity(this);
        // Must come after setContentView so the @ViewInject fields find their views, and before
        // initTitleBar and bindListeners, which dereference those fields.
        ViewUtils.inject(this);
        initTitleBar();
        bindListeners();
    }

	private void initTitleBar() {
        TitleBarHolder holder =new TitleBarHolder(titleBar);
        holder.titleText.setText("忘记密码");
        holder.backLayout.setVisibility(View.VISIBLE);
        holder.backButton.setVisibility(View.VISIBLE);
        holder.backButton.setImageResource(R.drawable.cancel2);
        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                UiHelper.finishTransparent(ForgetPwdActivity.this);
            }
        });
        setTitleBarColor(holder.statusBar, R.color.title_colors);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Checks run in order: phone not empty, phone at least 11 characters, phone passes
     * UiHelper.checkPhone, code not empty. The first failure shows a toast and returns, so only
     * input passing all four reaches verifyValidateCode; for example "1380013" stops at the length
     * check.
     */
    private void checkInputAndSubmit() {
        if (phoneInput.getText().toString() == null || phoneInput.getText().toString().equals("")) {
            ToastUtil.show(ForgetPwdActivity.this, "请输入手机号", 200);
            return;
        }
        if (phoneInput.getText().toString().length() < 11) {
            showToast("请填写完整手机号");
            return;
        }
        if (!UiHelper.checkPhone(phoneInput.getText().toString())) {
            showToast("手机号格式不正确");
            return;
        }
        if (codeInput.getText().toString() == null || codeInput.getText().toString().equals("")) {
            showToast("请输入验证码");
            return;
        }

        verifyValidateCode();
    }

    private void bindListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                checkInputAndSubmit();
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same three phone checks as checkInputAndSubmit, without the code check, because
                // the code is what this tap requests.
                if (phoneInput.getText().toString() == null || phoneInput.getText().toString().equals("")) {
                    showToast("请输入手机号");
                    return;
                }
                if (phoneInput.getText().toString().length() < 11) {
                    showToast("请填写完整手机号");
                    return;
                }
                if (!UiHelper.checkPhone(phoneInput.getText().toString())) {
                    showToast("手机号格式不正确");
                    return;
                }
                // With ApiConfig.testMode set, no SMS request is sent and SetPwdActivity opens at
                // once with whatever is in the code field; otherwise request 1000 is sent. The
                // countdown below starts in both cases.
                if (ApiConfig.testMode) {
                    Intent intent = new Intent(ForgetPwdActivity.this, SetPwdActivity.class);
                    intent.putExtra("phone", phoneInput.getText().toString());
                    intent.putExtra("validate", codeInput.getText().toString() + "");
                    intent.putExtra("invite", "");
                    intent.putExtra("register", "forget");
                    startActivity(intent);
                    UiHelper.openTransparent(ForgetPwdActivity.this);
                } else {
                    requestValidateCode();
                }
                // The old timer is cancelled before being replaced so two timers never update the
                // button text together.
                if (resendTimer != null) {
                    resendTimer.cancel();
                }
                // Runs for 60 000 ms and ticks every 1 000 ms, so the label counts down in whole
                // seconds from about 60 until onFinish restores the button.
                resendTimer = new ResendTimer(60 * 1000, 1000);
                resendTimer.start();
                codeInput.requestFocus();
            }
        });
        // Keeps the get-code button grey and unclickable while the phone text is shorter than 11
        // characters, and enables it once the text reaches 11.
        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                if (sequence.toString().length() < 11) {
                    getCodeButton.setBackgroundColor(getResources().getColor(R.color.chase_divide_line));
                    getCodeButton.setClickable(false);
                } else {
                    getCodeButton.setBackgroundColor(getResources().getColor(R.color.seltextColor));
                    getCodeButton.setClickable(true);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Creating the timer disables and greys the button in its constructor, so the button is locked
     * even before start is called; onFinish unlocks both the button and the phone field.
     */
    class ResendTimer extends CountDownTimer {

        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            getCodeButton.setClickable(false);
            getCodeButton.setBackgroundColor(Color.parseColor("#d9d9d9"));
            getCodeButton.setTextColor(Color.parseColor("#999999"));

        }

        @Override
        public void onFinish() {
            // Undoes the phone-field lock applied in userDoInUI after a successful send, so the
            // number can be edited before the next request.
            phoneInput.setClickable(true);
            phoneInput.setEnabled(true);
            getCodeButton.setText("重新获取");
            getCodeButton.setClickable(true);
            getCodeButton.setBackgroundColor(getResources().getColor(R.color.seltextColor));
            getCodeButton.setTextColor(getResources().getColor(R.color.white));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder: 42 500 ms left shows 42 seconds.
            getCodeButton.setText("重新获取(" + millisUntilFinished / 1000 + "秒)");
        }

    }

    /**
     * Request code 1000 routes the reply to the first branch of userDoInUI; the number is sent
     * with type "forget".
     */
    private void requestValidateCode() {
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("mobile", phoneInput.getText().toString());
        rp.addQueryStringParameter("type", "forget");
        loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.smsVerificationCode, rp, false, false);
    }

    /**
     * Request code 1002 routes the reply to the second branch of userDoInUI, which opens
     * SetPwdActivity on success.
     */
    private void verifyValidateCode() {
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("mobile", phoneInput.getText().toString());
        rp.addQueryStringParameter("code", codeInput.getText().toString());
        loadData(1002, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.checkSmsVerificationCode, rp, true, false);
    }

    /**
     * Receives the request code passed to loadData. In both branches a failed task shows nothing
     * and changes no state.
     */
    @Override
    public void userDoInUI(int resquestCode, Object data, HttpTask task, ApiResponse response) {
        if (resquestCode == 1000) {
            if (task.isSuccess()) {
                // A JSON Code of 10000 locks the phone field so the number stays fixed while the
                // code is pending. Code 10006 shows the server message and ends the countdown
                // early. Any other code only shows the message.
                if (response.json.optInt("Code") == 10000) {
                    phoneInput.setClickable(false);
                    phoneInput.setEnabled(false);
                } else if (response.json.optInt("Code") == 10006) {
                    showToast(response.msg);
                    if(resendTimer != null) {
                        // onFinish is called directly to restore the button at once, and cancel
                        // then stops further ticks; cancel alone would leave the button disabled.
                        resendTimer.onFinish();
                        resendTimer.cancel();
                    }
                } else {
                    showToast(response.msg);
                }
            }

        } else if (resquestCode == 1002) {
            if (task.isSuccess()){
                // This branch compares the string field response.code, while the 1000 branch reads
                // the numeric Code from the JSON; only "10000" moves on to SetPwdActivity.
                if (response.code.equals("10000")){
                    Intent intent = new Intent(ForgetPwdActivity.this, SetPwdActivity.class);
                    intent.putExtra("phone", phoneInput.getText().toString());
                    intent.putExtra("validate", codeInput.getText().toString() + "");
                    intent.putExtra("invite", "");
                    intent.putExtra("register", "forget");
                    startActivity(intent);
                    UiHelper.openTransparent(ForgetPwdActivity.this);
                } else {
                    showToast(response.msg);
                }
            }
        }
    }

    public void hideInputWindow() {
        // Only hides the keyboard when some view has focus, because the window token is taken from
        // that focused view.
        if (inputMethodManager.isActive() && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks do not update views after the activity is
        // destroyed.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        hideInputWindow();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Applies the same closing transition that the title-bar back button uses.
        UiHelper.finishTransparent(ForgetPwdActivity.this);
    }
}
