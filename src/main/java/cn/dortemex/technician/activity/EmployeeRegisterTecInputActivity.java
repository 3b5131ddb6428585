/*
 * Edits one text field of an employee profile and hands the new value back to the caller. The
 * caller passes an int "tag" that chooses the field and a String "value" with its current content.
 * The tag sets the title and keyboard type in initTitleBar, and later picks the validation rule.
 * Tapping the "完成" info text validates the input; when it passes, the text goes back under the
 * "value" extra with RESULT_OK before the screen finishes. The soft keyboard is forced open in
 * onCreate and hidden again in onPause.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入框通用界面
 */
public class EmployeeRegisterTecInputActivity extends BaseActivity {

	/**
	 * Filled by ViewUtils.inject in onCreate, which therefore has to run after setContentView and
	 * before inputEdit is first used.
	 */
	@ViewInject(R.id.et_input)
	EditText inputEdit;

	private Intent resultIntent;
	private int requestTag;
	private String originalValue;
	InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.shop_employee_input);
		GlobalState.addActivity(this);
		ViewUtils.inject(this);
		// Defaults to -1 when no tag is passed; that value hits both default branches, so the
		// title stays empty and the done button only finishes when the text is unchanged.
		requestTag = getIntent().getIntExtra("tag", -1);
		// The caller must supply a non-null "value", because its length is used to put the cursor
		// after the existing text.
		originalValue = getIntent().getStringExtra("value");
		inputEdit.setText(originalValue);
		inputEdit.setSelection(originalValue.length());

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(inputEdit,
				InputMethodManager.SHOW_FORCED);
		initTitleBar();
	}

	private void initTitleBar() {
		View titleBarView = findViewById(R.id.view_title_bar_ref);
		TitleBarHolder titleHolder = new TitleBarHolder(titleBarView);
		titleHolder.titleText.setVisibility(View.VISIBLE);
		titleHolder.backLayout.setVisibility(View.VISIBLE);
		titleHolder.backButton.setImageResource(R.drawable.back);
		titleHolder.backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
				UiHelper.finishTransparent(EmployeeRegisterTecInputActivity.this);
			}
		});

		// Tags: 3002 name, 3005 WeChat id, 3006 QQ number (digit keyboard), 3010 ID card number,
		// 4004 email, 4005 native place, 4006 school, 4007 emergency contact name, 4008 emergency
		// contact phone (phone keyboard). The same codes drive validation in the done handler, so
		// a new field needs a case in both switches.
		switch (requestTag) {
		case 3002:

			titleHolder.titleText.setText("编辑姓名");
			inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			break;

		case 3005:
			titleHolder.titleText.setText("编辑微信号");
			inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			break;

		case 3006:
			titleHolder.titleText.setText("编辑QQ号");
			inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;

		case 3010:
			titleHolder.titleText.setText("编辑身份证号");
			inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		case 4004:
			titleHolder.titleText.setText("编辑邮箱");
			inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			break;

		case 4005:

			titleHolder.titleText.setText("编辑籍贯");
			inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		case 4006:

			titleHolder.titleText.setText("编辑毕业院校");
			inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		case 4007:

			titleHolder.titleText.setText("编辑紧急联系人");
			inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		case 4008:

			titleHolder.titleText.setText("编辑紧急联系方式");
			inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
			break;

		default:
			break;
		}
		inputEdit.requestFocus();

		titleHolder.infoText.setVisibility(View.VISIBLE);
		titleHolder.infoText.setText("完成");
		titleHolder.infoText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Compares the untrimmed text with the original, so adding only spaces counts as a
				// change. This path never calls setResult, so the caller gets no "value" back.
				if (inputEdit.getText().toString().equals(originalValue)) {
					Logger.logError("值没有发生变化");
					finish();
					UiHelper.finishTransparent(EmployeeRegisterTecInputActivity.this);
				} else {
					switch (requestTag) {
					case 3002:
						// Length is checked without trimming: "张三" (2 characters) passes, seven
						// characters are rejected, and a string of spaces passes the empty check.
						if (inputEdit.getText().toString().length() == 0) {
							showToast("请输入姓名");
						} else if (inputEdit.getText().toString().length() > 6) {
							showToast("姓名太长");
						} else {
							resultIntent = new Intent();
							resultIntent.putExtra("value", inputEdit.getText()
									.toString());
							setResult(RESULT_OK, resultIntent);
							finish();
							UiHelper.finishTransparent(EmployeeRegisterTecInputActivity.this);
						}
						break;

					case 3005:
						// Trimming only serves the empty check; the returned value keeps any
						// surrounding spaces, as in the other cases.
						if (inputEdit.getText().toString().trim().length() == 0) {
							showToast("请输入微信号");
						} else {
							resultIntent = new Intent();
							resultIntent.putExtra("value", inputEdit.getText()
									.toString());
							setResult(RESULT_OK, resultIntent);
							finish();
							UiHelper.finishTransparent(EmployeeRegisterTecInputActivity.this);
						}
						break;

					case 3006:

						// Emptiness is judged on the trimmed text but the 15-character cap on the
						// raw text, so 14 digits followed by two spaces are rejected.
						if (inputEdit.getText().toString().trim().length() == 0) {
							showToast("请输入QQ号");

						} else if (inputEdit.getText().toString().length() > 15) {

							showToast("QQ号不能超过最大字符限制");

						} else {
							resultIntent = new Intent();
							resultIntent.putExtra("value", inputEdit.getText()
									.toString());
							setResult(RESULT_OK, resultIntent);
							finish();
							UiHelper.finishTransparent(EmployeeRegisterTecInputActivity.this);
						}
						break;

					// The ID card number, like native place and school below, is accepted without
					// any check, even when empty.
					case 3010:
						resultIntent = new Intent();
						resultIntent.putExtra("value", inputEdit.getText()
								.toString());
						setResult(RESULT_OK, resultIntent);
						finish();
						UiHelper.finishTransparent(EmployeeRegisterTecInputActivity.this);
						break;
					case 4004:
						if (inputEdit.getText().toString().trim().length() == 0) {
							showToast("请输入邮箱");
						} else if (isEmail(inputEdit.getText().toString()
								.trim())) {
							resultIntent = new Intent();
							resultIntent.putExtra("value", inputEdit.getText()
									.toString());
							setResult(RESULT_OK, resultIntent);
							finish();
							UiHelper.finishTransparent(EmployeeRegisterTecInputActivity.this);
						} else {
							showToast("请输入正确的邮箱");
						}
						break;

					case 4005:
						resultIntent = new Intent();
						resultIntent.putExtra("value", inputEdit.getText()
								.toString());
						setResult(RESULT_OK, resultIntent);
						finish();
						UiHelper.finishTransparent(EmployeeRegisterTecInputActivity.this);
						break;
					case 4006:
						resultIntent = new Intent();
						resultIntent.putExtra("value", inputEdit.getText()
								.toString());
						setResult(RESULT_OK, resultIntent);
						finish();
						UiHelper.finishTransparent(EmployeeRegisterTecInputActivity.this);
						break;
					case 4007:
						// On the trimmed text, ">= 7" is the same cap as the name field's "> 6",
						// but surrounding spaces do not count here: "  王五  " trims to 2 characters
						// and passes.
						if (inputEdit.getText().toString().trim().length() == 0) {
							showToast("请输入紧急联系人");
						} else if (inputEdit.getText().toString().trim()
								.length() >= 7) {
							showToast("姓名太长");
						} else {
							resultIntent = new Intent();
							resultIntent.putExtra("value", inputEdit.getText()
									.toString());
							setResult(RESULT_OK, resultIntent);
							finish();
							UiHelper.finishTransparent(EmployeeRegisterTecInputActivity.this);
						}
						break;
					case 4008:
						// The phone format rule comes from ShopEmployeeInputActivity.isMobileNO,
						// applied to the trimmed text.
						if (inputEdit.getText().toString().trim().length() == 0) {
							showToast("请输入紧急联系方式");
						} else if (ShopEmployeeInputActivity.isMobileNO(inputEdit.getText().toString()
								.trim())) {
							resultIntent = new Intent();
							resultIntent.putExtra("value", inputEdit.getText()
									.toString());
							setResult(RESULT_OK, resultIntent);
							finish();
							UiHelper.finishTransparent(EmployeeRegisterTecInputActivity.this);
						} else {
							showToast("请输入正确的紧急联系手机号");
						}
						break;
					default:
						break;
					}
				}
			}
		});
		setTitleBarColor(titleHolder.statusBar, R.color.title_colors);
	}

	@Override
	public void userDoInUI(int requestCode, Object response, HttpTask task,
			ApiResponse apiResponse) {

	}

	public static boolean isEmail(String string) {// 判断邮箱格式是否正确
		String regEx1 = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p;
		Matcher m;
		p = Pattern.compile(regEx1);
		m = p.matcher(string);
		if (m.matches())
			return true;
		else
			return false;
	}

	@Override
	public void onPause() {
		// The focused view's window token is needed to hide the keyboard, and getCurrentFocus can
		// be null when nothing holds focus.
		if (inputMethodManager.isActive() && getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		}
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			UiHelper.finishTransparent(this);
		}
		return super.onKeyDown(keyCode, event);
	}

}
