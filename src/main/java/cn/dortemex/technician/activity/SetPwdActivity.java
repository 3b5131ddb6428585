/*
 * Lets a user choose a login password after phone verification and posts it to the change-password
 * endpoint, either to finish sign-up or to reset a forgotten password. onCreate reads the phone,
 * validate, invite and register extras. The submit listener checks that both fields are filled and
 * equal, then submitPassword encrypts the password with a fresh random key and posts it under
 * action id 1000. userDoInUI handles the reply. The register extra decides whether success opens
 * RegisterResultActivity or just closes the screen, and it also picks the screen that
 * onBackPressed opens. Both success paths store the phone as the saved username and blank the
 * saved password.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.RegistStatistics;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.SignUtils;
import cn.dortemex.technician.util.StatisticsReporter;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.util.VersionUtil;
import cn.dortemex.technician.view.TitleBarHolder;
import cn.dortemex.technician.widget.ClearEditText;

import java.net.URLEncoder;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.UUID;

/**
 * 设置登录密码
 * 
 */
public class SetPwdActivity extends BaseActivity {

	/**
	 * These fields are bound by ViewUtils.inject in onCreate, so they stay null until that call;
	 * onCreate and initListeners use them only after it.
	 */
	@ViewInject(R.id.et_password)
	private ClearEditText passwordEdit;

	@ViewInject(R.id.et_rpassword)
	private ClearEditText rePasswordEdit;

	@ViewInject(R.id.btn_submitregister)
	private Button submitButton;

	@ViewInject(R.id.iv_show_pwd)
	private ImageView showPwdIcon;

	@ViewInject(R.id.iv_re_show_pwd)
	private ImageView reShowPwdIcon;

	TitleBarHolder titleBar;
	/* 输入法管理 */
	private InputMethodManager inputMethodManager;

	/**
	 * Defaults are replaced in onCreate by the intent extras. A register value of "register"
	 * selects the sign-up path in userDoInUI and in onBackPressed.
	 */
	String phone = "", validate = "", invite = "", register = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setpwd);
		GlobalState.addActivity(this);
		// Injection must follow setContentView, because it looks up the annotated ids in the
		// inflated layout. It must also precede the calls below, which use the bound fields.
		ViewUtils.inject(this);
		initTitleBar();
		if (getIntent() != null) {
			// getStringExtra returns null for an absent extra, and later code calls
			// register.equals, so every caller must pass a register extra.
			phone = getIntent().getStringExtra("phone");
			validate = getIntent().getStringExtra("validate");
			invite = getIntent().getStringExtra("invite");
			register = getIntent().getStringExtra("register");
		}
		// Both fields start with the look flag cleared, the state the eye icons' handlers toggle
		// from; the first field then takes focus.
		passwordEdit.setCanLookPwd(false);
		rePasswordEdit.setCanLookPwd(false);
		passwordEdit.setFocusable(true);
		passwordEdit.setFocusableInTouchMode(true);
		passwordEdit.requestFocus();
		initListeners();
	}

	private void initTitleBar() {
		View titleBarRef = findViewById(R.id.view_title_bar_ref);
		titleBar = new TitleBarHolder(titleBarRef);
		titleBar.titleText.setText("设置登录密码");
		titleBar.backLayout.setVisibility(View.VISIBLE);
		titleBar.backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				UiHelper.finishTransparent(SetPwdActivity.this);
			}
		});
		titleBar.infoText.setVisibility(View.INVISIBLE);
		setTitleBarColor(titleBar.statusBar, R.color.title_colors);
		titleBarRef.setVisibility(View.VISIBLE);
		// The service name "input_method" is the platform's input method service. The manager is
		// fetched here so that hideInputWindow, called from onDestroy, finds it set once onCreate
		// has run.
		inputMethodManager = (InputMethodManager) getSystemService("input_method");
	}

	private void initListeners() {
		showPwdIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each click flips the look flag. A set flag is cleared, the icon becomes the
				// visual drawable and the field takes the visible-password variation. A clear flag
				// is set, the icon becomes the invisible drawable and the field takes masked text
				// input.
				if (passwordEdit.isCanLookPwd()) {
					passwordEdit.setCanLookPwd(false);
					showPwdIcon.setImageResource(R.drawable.visual);
					passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					passwordEdit.setCanLookPwd(true);
					showPwdIcon.setImageResource(R.drawable.invisible);
					// The visible variation set here is replaced at once by the masked class-text
					// type below, so only the second type remains.
					passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		reShowPwdIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same toggle as the first field, applied to the confirmation field and its own
				// icon.
				if (rePasswordEdit.isCanLookPwd()) {
					rePasswordEdit.setCanLookPwd(false);
					reShowPwdIcon.setImageResource(R.drawable.visual);
					rePasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					rePasswordEdit.setCanLookPwd(true);
					reShowPwdIcon.setImageResource(R.drawable.invisible);
					rePasswordEdit
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		// The checks run in order: empty password, empty confirmation, mismatch. Each one shows a
		// single toast and stops, and only a pair that passes all three reaches submitPassword.
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 获取密码框信息
				if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
					showToast("请输入密码");
				} else if (TextUtils
						.isEmpty(rePasswordEdit.getText().toString())) {
					showToast("请确认密码");
				} else {
					// Equality is exact, so text that differs only in spaces or letter case counts
					// as a mismatch.
					if (passwordEdit.getText().toString()
							.equals(rePasswordEdit.getText().toString())) {
						submitPassword();
					} else {
						showToast("两次密码不一致,请重新输入");
					}
				}
			}
		});
	}

	/**
	 * 提交密码
	 */
	private void submitPassword() {
		// 常规加密
		UUID mKey = SignUtils.generateVer3UUID();
		// UUID text is always 36 characters long, so rkey is the 34 between the first and last.
		// setEncrypt gets that trimmed form, while the rkey parameter sends the full 36-character
		// text.
		String s = mKey.toString();
		String rkey = s.substring(1, s.length() - 1);
		String pass = passwordEdit.getText().toString();
		// Logs a placeholder instead of the typed password.
		Logger.i("密码", "password = ***");
		String result;
		try {
			String resultpassword = SignUtils.setEncrypt(pass, rkey);
			// The encrypted text is form-encoded as UTF-8 before it goes into the query string.
			result = URLEncoder.encode(resultpassword, "UTF-8");
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("mobile", phone);
			params.addQueryStringParameter("password", result);
			params.addQueryStringParameter("rkey", mKey.toString());
			// Action id 1000 tags this request, and userDoInUI matches the reply on it.
			loadData(1000, HttpRequest.HttpMethod.POST,
					ApiConfig.ApiUrls.changePassword, params, true, false);
		} catch (Exception e) {
			// Any exception from encryption or encoding lands here. No request is sent, and the
			// user sees this toast.
			showToast("您输入的密码不正确");
			e.printStackTrace();
		}
	}

	@Override
	public void userDoInUI(int actionId, Object result, HttpTask task,
			ApiResponse response) {
		// Replies are dispatched by action id; a reply whose task did not succeed falls through in
		// either branch without a message.
		if (actionId == 1000) {
			if (task.isSuccess()) {
				// 修改密码成功
				if (response.code.equals("10000")) {
					// On code "10000", the register extra chooses between finishing sign-up and
					// finishing a reset.
					if (register.equals("register")) {
						GlobalState.isRegisterDone = true;
						PreferenceUtils.setString(SetPwdActivity.this,
								"username", phone, "TUHU_TECHNICIAN");
						// Blanking the stored password leaves only the phone as the saved username
						// for the next login.
						PreferenceUtils.setString(SetPwdActivity.this,
								"password", "", "TUHU_TECHNICIAN");
						// Finishes every RegisterActivity still tracked in GlobalState.activities,
						// so those screens close before the result screen opens.
						if (GlobalState.activities.size() > 0) {
							for (int i = 0; i < GlobalState.activities.size(); i++) {
								if (GlobalState.activities.get(i) instanceof RegisterActivity) {
									GlobalState.activities.get(i).finish();
								}
							}
						}
						Intent intent = new Intent(SetPwdActivity.this,
								RegisterResultActivity.class);
						startActivity(intent);
						finish();
						UiHelper.openTransparent(SetPwdActivity.this);

						// Reports the outcome with the phone, a status text, a success flag, the
						// app's version name with RC appended, and the platform name.
						StatisticsReporter.bmob_register(SetPwdActivity.this,
								new RegistStatistics(phone, "success", true,
										VersionUtil
												.getVersionName(SetPwdActivity.this)
												+ "RC", "Android"));
					} else {
						// Reset path: it marks the reset done, saves the phone, blanks the
						// password and finishes any tracked ForgetPwdActivity before closing
						// itself.
						showToast("设置密码成功");
						GlobalState.isPasswordReset = true;
						PreferenceUtils.setString(SetPwdActivity.this,
								"username", phone, "TUHU_TECHNICIAN");
						PreferenceUtils.setString(SetPwdActivity.this,
								"password", "", "TUHU_TECHNICIAN");
						if (GlobalState.activities.size() > 0) {
							for (int i = 0; i < GlobalState.activities.size(); i++) {
								if (GlobalState.activities.get(i) instanceof ForgetPwdActivity) {
									GlobalState.activities.get(i).finish();
								}
							}
						}
						finish();
						UiHelper.finishTransparent(SetPwdActivity.this);
					}
				} else {
					// 修改密码失败业务报错
					if (register.equals("register")) {
						// In the sign-up case the failure is also reported, with the status text
						// "failure:" followed by the server message.
						showToast(response.msg);
						StatisticsReporter.bmob_register(SetPwdActivity.this,
								new RegistStatistics(phone, "failure:"
										+ response.msg, false, VersionUtil
										.getVersionName(SetPwdActivity.this)
										+ "RC", "Android"));
					}
					showToast(response.msg);

				}
			}
		} else if (actionId == 1002) {
			// Replies tagged 1002 take the sign-up route directly. The reply's Data value is saved
			// as technicianinfo, and then the same flags, result screen and reporting as the
			// sign-up success above follow. No tracked RegisterActivity is finished in this
			// branch.
			if (task.isSuccess()) {
				if (response.code.equals("10000")) {
					// 注册成功保存技师基本信息
					PreferenceUtils.getInstance(SetPwdActivity.this)
							.saveString("technicianinfo",
									response.json.optString("Data"));

					showToast("注册成功");

					GlobalState.isRegisterDone = true;
					PreferenceUtils.setString(SetPwdActivity.this,
							"username", phone, "TUHU_TECHNICIAN");
					PreferenceUtils.setString(SetPwdActivity.this, "password",
							"", "TUHU_TECHNICIAN");
					Intent intent = new Intent(SetPwdActivity.this,
							RegisterResultActivity.class);
					startActivity(intent);
					finish();
					UiHelper.openTransparent(SetPwdActivity.this);

					StatisticsReporter.bmob_register(SetPwdActivity.this,
							new RegistStatistics(phone, "success", true,
									VersionUtil
											.getVersionName(SetPwdActivity.this)
											+ "RC", "Android"));
				} else {
					showToast(response.msg);
					StatisticsReporter.bmob_register(SetPwdActivity.this,
							new RegistStatistics(
									phone,
									"failure:" + response.msg,
									false,
									VersionUtil
											.getVersionName(SetPwdActivity.this)
											+ "RC", "Android"));
				}
			}
		}
	}

	/**
	 * 隐藏输入法窗口
	 * */
	public void hideInputWindow() {
		// Hides the keyboard only when the input method is active and some view holds focus, since
		// the window token comes from that focused view.
		if (inputMethodManager.isActive() && getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and relies on inputMethodManager having been set in
		// initTitleBar.
		hideInputWindow();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity by default; the branch below then starts the
		// previous-step screen with a new intent.
		super.onBackPressed();
		// The reset path ("forget") goes back to ForgetPwdActivity, and the sign-up path
		// ("register") to RegisterActivity.
		if (!register.equals("register")) {
			Intent intent1 = new Intent(SetPwdActivity.this,
					ForgetPwdActivity.class);
			startActivity(intent1);
			finish();
			UiHelper.finishTransparent(SetPwdActivity.this);
		} else {
			Intent intent = new Intent(SetPwdActivity.this,
					RegisterActivity.class);
			startActivity(intent);
			finish();
			UiHelper.finishTransparent(SetPwdActivity.this);
		}

	}
}
