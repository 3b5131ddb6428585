/*
 * Collects a text reply to a question thread and posts it with the thread ids taken from the
 * launching Intent. "发布" hides the keyboard and sends a POST tagged 1000. When its reply has Code
 * "1", a second POST tagged 1002 requests experience points. Only when that second reply arrives
 * does the activity return the typed text with RESULT_OK and finish. The title-bar back button
 * asks for confirmation before discarding non-empty text, while the hardware back key finishes at
 * once.
 */
package cn.dortemex.technician.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.Employee;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.view.TitleBarHolder;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * 回复车主回复
 * 
 */
public class CarOwnerForHelpAnswerActivity extends BaseActivity {
	TitleBarHolder titleBar;
	EditText answerInput;

	InputMethodManager inputMethod;
	private int answerId;
	private int pkId;
	private int replyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing extras fall back to 0, so the post would then carry ParentId, PKID or TopId of
		// 0.
		try {
			replyId = getIntent().getIntExtra("ReplyId", 0);
			pkId = getIntent().getIntExtra("PKID", 0);
			answerId = getIntent().getIntExtra("AnswerId", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(R.layout.car_owner_for_help_answer_activity);
		GlobalState.addActivity(this);
		initTitleBar();

		answerInput = (EditText) findViewById(R.id.edit_answer);

		inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED opens the keyboard as soon as the screen is created, so typing can start
		// without tapping the field.
		inputMethod.showSoftInput(answerInput, InputMethodManager.SHOW_FORCED);

	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		View titleBarRef = findViewById(R.id.view_title_bar_ref);
		titleBar = new TitleBarHolder(titleBarRef);
		titleBar.titleText.setText("回答");

		titleBar.backLayout.setVisibility(View.VISIBLE);
		titleBar.backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击回退的处理
				if (answerInput.getText().toString().length() > 0) {
					new AlertDialogBuilder(CarOwnerForHelpAnswerActivity.this)
							.builder()
							.setTitle("你确定要退出吗？")
							.setNegativeButton("取消")
							.setPositiveButton("确定",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// getCurrentFocus can be null, and calling
											// getWindowToken on it would throw, so both conditions
											// are checked before hiding the keyboard.
											if (inputMethod.isActive()
													&& getCurrentFocus() != null) {
												inputMethod
														.hideSoftInputFromWindow(
																getCurrentFocus()
																		.getWindowToken(),
																InputMethodManager.HIDE_NOT_ALWAYS);
											}
											finish();
											UiHelper.finishTransparent(CarOwnerForHelpAnswerActivity.this);
										}
									}).show();
				} else {
					if (inputMethod.isActive() && getCurrentFocus() != null) {
						inputMethod.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
					finish();
					UiHelper.finishTransparent(CarOwnerForHelpAnswerActivity.this);
				}
			}
		});

		titleBar.infoText.setVisibility(View.VISIBLE);
		titleBar.infoText.setText("发布");
		titleBar.infoText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitAnswer();
			}
		});
		setTitleBarColor(titleBar.statusBar, R.color.title_colors);

	}

	private void submitAnswer() {

		if (inputMethod.isActive() && getCurrentFocus() != null) {
			inputMethod.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// The check is on raw length, so text made only of spaces passes and is posted.
		if (answerInput.getText().toString().length() > 0) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("ParentId", "" + replyId);
			params.addQueryStringParameter("CommentContent", answerInput
					.getText().toString());
			params.addQueryStringParameter("Type", "0");
			params.addQueryStringParameter("PKID", pkId + "");
			params.addQueryStringParameter("TopId", answerId + "");
			// UserGrade and Sex are always sent as empty strings.
			params.addQueryStringParameter("UserGrade", "");
			params.addQueryStringParameter("Sex", "");
			params.addQueryStringParameter("UserName", GlobalState.nickname);
			params.addQueryStringParameter("UserID", GlobalState.userId
					+ "");
			// The avatar comes from the technician when isTec is set, otherwise from the
			// Employee held by tecHolder.
			if (GlobalState.isTec) {
				params.addQueryStringParameter("UserHead", GlobalState
						.getTechnician().getAvatar());
			} else {
				// Precondition: when isTec is false, tecHolder.getTec() must hold an Employee, or
				// this cast throws ClassCastException.
				params.addQueryStringParameter("UserHead",
						((Employee) GlobalState.tecHolder.getTec()).getUrl());
			}
			params.addQueryStringParameter("RealName", GlobalState.nickname);
			params.addQueryStringParameter("UserIdentity",
					GlobalState.userType);

			loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.NEW_API.submitDiscoveryComment,
					params, true, true);
		} else {
			showToast("请输入要回复的内容后提交");
		}

	}

	@Override
	public void userDoInUI(int asyncNumber, Object result, HttpTask task,
			ApiResponse api) {
		if (asyncNumber == 1000) {
			try {
				JSONObject object = new JSONObject(result.toString());
				// Only Code "1" counts as success; the screen stays open until the
				// experience-point reply (1002) comes back. If the JSON fails to parse, the error
				// is only printed and no toast appears.
				if ("1".equals(object.optString("Code"))) {
					requestAnswerAskConfig();
					showToast("回复成功");
				} else if (!TextUtils.isEmpty(object.optString("Message"))) {
					showToast(object.optString("Message"));
				} else {
					showToast("回复失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (asyncNumber == 1002) {
			// The experience result is only logged. RESULT_OK is returned whether it succeeded or
			// not, which makes the detail screen reload page 1.
			if (task.isSuccess() && api.code.equals("10000")) {
				Logger.logError("经验值增加了");
			}
			Intent returnIntent = new Intent();
			returnIntent.putExtra("content", answerInput.getText().toString());
			setResult(Activity.RESULT_OK, returnIntent);
			finish();
			UiHelper.finishTransparent(this);
		}

	}

	// 增加用户经验值
	private void requestAnswerAskConfig() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", GlobalState.technicianId);
		params.addQueryStringParameter("userId", GlobalState.userId + "");
		params.addQueryStringParameter("userType", GlobalState.userType);
		params.addQueryStringParameter("userName", GlobalState.nickname);
		params.addQueryStringParameter("configType", "AnswerAsk");

		loadData(1002, HttpRequest.HttpMethod.POST, ApiConfig.NEW_API.addExperiencePoints,
				params, true, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the title-bar button, this path neither confirms discarding text nor hides the
		// keyboard.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			UiHelper.finishTransparent(CarOwnerForHelpAnswerActivity.this);
		}
		return super.onKeyDown(keyCode, event);
	}

}
