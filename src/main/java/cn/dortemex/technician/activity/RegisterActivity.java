/*
 * Drives technician sign-up by phone number: the user enters a mobile number, requests an SMS
 * code, then submits that code along with the invite entry, which is not checked here. Button
 * clicks validate the number locally, then send request 1000 (code request) or 1002 (code check)
 * through loadData, and userDoInUI handles both replies by those numbers. A ResendTimer, shared
 * through the countDownTimer and counting fields, blocks the code button for 60 seconds, and the
 * text watcher reads counting so typing cannot re-enable the button mid-countdown. A passed check
 * opens FinishSKillDataActivity with the phone, code, invite and a register flag.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.listener.GrayTouchListener;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.ToastUtil;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.widget.ClearEditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RegisterActivity extends BaseActivity {
	@ViewInject(R.id.et_username)
	private ClearEditText usernameEdit; // 用户名
	@ViewInject(R.id.et_validate)
	private ClearEditText validateEdit;// 验证码
	@ViewInject(R.id.et_invite)
	private ClearEditText inviteEdit;// 邀请人
	@ViewInject(R.id.btn_getValidate)
	private Button validateButton;// 获取验证码
	@ViewInject(R.id.btn_submitregister)
	private Button submitButton;// 提交注册
	@ViewInject(R.id.txt_have)
	private TextView haveAccountText;// 已有帐号
	@ViewInject(R.id.image_left)
	private ImageView backImage;
	@ViewInject(R.id.rl_left)
	RelativeLayout leftLayout;
	@ViewInject(R.id.image_search)
	private ImageView searchImage;
	@ViewInject(R.id.txt_title)
	private TextView titleText;
	@ViewInject(R.id.status_bar)
	private View statusBarView;
	/**
	 * Obtained in initViews and used only by hideInputWindow, which runs from onDestroy.
	 */
	private InputMethodManager inputMethodManager;
	@ViewInject(R.id.txt_qqgroup)/** qq群 提示 */
	private TextView qqGroupText;
	@ViewInject(R.id.txt_qqgroupcontent)/** qq群 提示 */
	private TextView qqGroupContentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.register);
		GlobalState.addActivity(this);
		// Injection must come before initViews and setListeners, because both use the
		// injected views.
		ViewUtils.inject(this);
		initViews();
		setListeners();
	}

	private void initViews() {
		searchImage.setVisibility(View.GONE);
		backImage.setVisibility(View.VISIBLE);
		backImage.setImageResource(R.drawable.back);
		leftLayout.setOnTouchListener(new GrayTouchListener());
		leftLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				UiHelper.finishTransparent(RegisterActivity.this);
			}
		});
		titleText.setText("技师注册");
		UiHelper.setBar(statusBarView, this);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The QQ group hint rows stay hidden unless GlobalState.deviceModel holds the string
		// "true", and the content row then shows GlobalState.cachedUrl; the null test comes first
		// so an unset value just skips the block.
		if(null!=GlobalState.deviceModel&&GlobalState.deviceModel.equals("true")){
			qqGroupText.setVisibility(View.VISIBLE);
			qqGroupContentText.setVisibility(View.VISIBLE);
			qqGroupContentText.setText(GlobalState.cachedUrl);
		}
		
		// Puts focus on the phone field so entry starts there.
		usernameEdit.setFocusable(true);
		usernameEdit.setFocusableInTouchMode(true);
		usernameEdit.requestFocus();
		
	}

	/** 检测用户输入 */
	private void checkInput() {
		// Checks run in this order: blank phone, fewer than 11 characters, UiHelper.checkPhone,
		// then blank code; only input passing all of them reaches requestRegister, e.g. "1381234"
		// stops at the length check with a toast and sends nothing.
		if (null != usernameEdit.getText().toString()
				&& !usernameEdit.getText().toString().equals("")) {
			if (usernameEdit.getText().toString().length() < 11) {
				showToast("请填写完整手机号");
			} else if (!UiHelper.checkPhone(usernameEdit.getText().toString())) {
				showToast("手机号格式不正确");
			} else if (null != validateEdit.getText().toString()
					&& !validateEdit.getText().toString().equals("")) {
				requestRegister();
			} else {
				showToast("请输入验证码");
			}
		} else {
			// This branch alone shows its message through ToastUtil with the extra argument 200
			// instead of showToast.
			ToastUtil.show(this, "请输入手机号", 200);
		}

	}

	private void setListeners() {
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkInput();
			}
		});

		validateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same phone checks as checkInput, but the code field is not required because the
				// code is what this button asks for.
				if (null != usernameEdit.getText().toString()
						&& !usernameEdit.getText().toString().equals("")) {
					if (usernameEdit.getText().toString().length() < 11) {
						showToast("请填写完整手机号");
					} else if (!UiHelper.checkPhone(usernameEdit.getText()
							.toString())) {
						showToast("手机号格式不正确");
					} else {
						// With ApiConfig.testMode on, no SMS is requested and the next screen
						// opens at once with whatever code and invite have been typed, which may
						// be empty.
						if (ApiConfig.testMode) {
							Intent it;
							it = new Intent(RegisterActivity.this,
									FinishSKillDataActivity.class);
							it.putExtra("phone",
									usernameEdit.getText().toString());
							it.putExtra("validate", ""
									+ validateEdit.getText().toString());
							it.putExtra("invite", ""
									+ inviteEdit.getText().toString());
							it.putExtra("register", "register");
							startActivity(it);
							UiHelper.openTransparent(RegisterActivity.this);
						} else {
							requestValidateCode();
						}
						// The 60000 ms timer with 1000 ms ticks starts on both branches; each
						// press makes a new timer in the field, and its constructor sets counting
						// and greys the button before start is called.
						countDownTimer = new ResendTimer(60000, 1000);
						countDownTimer.start();
						validateEdit.requestFocus();

					}
				} else {
					showToast("请输入手机号");
				}
			}
		});

		haveAccountText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				UiHelper.finishTransparent(RegisterActivity.this);
			}
		});

		// Below 11 characters the code button is greyed and made unclickable; at 11 or more it is
		// restored only while no countdown runs, e.g. typing the 11th digit with counting false
		// turns it seltextColor and clickable, but during a countdown it stays as the timer left
		// it.
		usernameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 这里的s就是输入框中的内容
				if (s.toString().length() < 11) {
					validateButton.setBackgroundColor(getResources().getColor(R.color.chase_divide_line));
					validateButton.setClickable(false);
				} else if (!counting) {
					validateButton.setBackgroundColor(getResources().getColor(R.color.seltextColor));
					validateButton.setClickable(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// 这里的s是输入框改变之前的内容
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 这里的s是对输入框改变后的字符串内容。
				// 而且，s的内容是可编辑的哦。
			}
		});
	}

	/**
	 * Request 1000 sends the mobile number and type "register" as query parameters on a POST; its
	 * loadData flags differ from requestRegister's only in the first boolean.
	 */
	private void requestValidateCode() {
		RequestParams params = new RequestParams();
		ApiConfig.ApiUrls apiUrls = null;
		params.addQueryStringParameter("mobile", usernameEdit.getText()
				.toString());
		params.addQueryStringParameter("type", "register");
		loadData(1000, HttpMethod.POST, apiUrls.smsVerificationCode, params, false, false);
	}

	/**
	 * Request 1002 sends the mobile number and the typed code so the server can check them; the
	 * reply arrives in userDoInUI under 1002.
	 */
	private void requestRegister() {
		RequestParams params = new RequestParams();
		ApiConfig.ApiUrls apiUrls = null;
		params.addQueryStringParameter("mobile", usernameEdit.getText()
				.toString());
		params.addQueryStringParameter("code", validateEdit.getText().toString());

		loadData(1002, HttpMethod.POST, apiUrls.checkSmsVerificationCode, params, true, false);
	}

	@Override
	public void userDoInUI(int reqType, Object object, HttpTask task,
			ApiResponse ars) {
		// Replies are told apart by the request type given to loadData; a task that did not
		// succeed is dropped with no message.
		if (reqType == 1000) {
			if (task.isSuccess()) {
				// On Code 10000 the phone field is locked so the number cannot change while the
				// countdown runs; ResendTimer.onFinish unlocks it.
				if (ars.json.optInt("Code") == 10000) {

					usernameEdit.setClickable(false);
					usernameEdit.setEnabled(false);

				} else if (ars.json.optInt("Code") == 10006) {
					showToast(ars.msg);
					
					// On 10006 the countdown ends at once: onFinish is called by hand to restore
					// the button and phone field, because CountDownTimer.cancel stops ticks
					// without calling onFinish.
					if (countDownTimer != null) {
						countDownTimer.onFinish();
						countDownTimer.cancel();
					}    

				} else {
					showToast(ars.msg);
				}
			}
		} else if (reqType == 1002) {
			if (task.isSuccess()) {
				// This branch compares ars.code as a string, while the 1000 branch reads Code from
				// the JSON as an int; the extras sent match those of the test-mode path.
				if (ars.code.equals("10000")) {
					Intent it = new Intent(this, FinishSKillDataActivity.class);
					it.putExtra("phone", usernameEdit.getText().toString());
					it.putExtra("validate",
							"" + validateEdit.getText().toString());
					it.putExtra("invite", "" + inviteEdit.getText().toString());
					it.putExtra("register", "register");
					startActivity(it);
					UiHelper.openTransparent(RegisterActivity.this);
				} else {
                   showToast(ars.msg);
					
				}
			
			}
		}
	}

	/**
	 * Hides the soft keyboard only when the input method is active and some view has focus, since
	 * the window token is taken from the focused view.
	 */
	public void hideInputWindow() {
		if (inputMethodManager.isActive()) {
			if (null != getCurrentFocus()) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops pending ticks, which would otherwise keep updating validateButton after
		// the activity is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		hideInputWindow();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		UiHelper.finishTransparent(RegisterActivity.this);
	}

	/**
	 * Countdown for the code button, inner so it can change the activity's views and the counting
	 * flag; each tick shows whole seconds left by integer division, e.g. 59500 ms remaining shows
	 * 59.
	 */
	class ResendTimer extends CountDownTimer {

		public ResendTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			counting = true;
			validateButton.setClickable(false);
			validateButton.setBackgroundColor(Color.parseColor("#d9d9d9"));
			validateButton.setTextColor(Color.parseColor("#999999"));
		}

		@Override
		public void onFinish() {
			// Clears counting and re-enables the phone field and the button with "重新获取";
			// userDoInUI also calls this directly on Code 10000's failure case 10006.
			counting = false;
			usernameEdit.setEnabled(true);
			validateButton.setText("重新获取");
			validateButton.setClickable(true);
			validateButton.setBackgroundColor(getResources().getColor(R.color.seltextColor));
			validateButton.setTextColor(getResources().getColor(R.color.white));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			validateButton.setText("重新获取(" + millisUntilFinished / 1000 + "秒)");
		}
	}

	/**
	 * Null until the first code request; replaced on every later request.
	 */
	ResendTimer countDownTimer;
	/**
	 * True from a ResendTimer's construction until its onFinish; read by the phone field's text
	 * watcher.
	 */
	private boolean counting;
}
