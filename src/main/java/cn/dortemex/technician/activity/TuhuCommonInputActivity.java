/*
 * Lets the user edit one piece of text and hand it back to the calling screen. The caller passes
 * the starting text in the "value" extra and the title in "title". Pressing the "完成" label returns
 * the trimmed text as the "content" extra with RESULT_OK. Back navigation finishes without setting
 * a result here. The soft keyboard is forced open on creation and hidden again in onPause.
 */
package cn.dortemex.technician.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TuhuCommonInputActivity extends BaseActivity {
	@ViewInject(R.id.et_input)
	EditText inputField;

	String title = "";
	private InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_input);
		ViewUtils.inject(this);

		String content = getIntent().getStringExtra("value");
		// Read before initTitleBar, which puts this title in the title bar.
		title = getIntent().getExtras().getString("title", "");
		
		inputField.setText(content);
		
		// Puts the cursor after the existing text so typing appends; content must be non-null
		// here, since getStringExtra gives null when "value" is absent and its length is read.
		inputField.setSelection(content.length());
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED opens the keyboard without the user touching the field.
		inputMethodManager.showSoftInput(inputField, InputMethodManager.SHOW_FORCED);
		initTitleBar();
		
		// Lets long text scroll inside the field.
		inputField.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	private void initTitleBar() {
		View titleBar = findViewById(R.id.view_title_bar_ref);
		TitleBarHolder titleBarHolder = new TitleBarHolder(titleBar);
		titleBarHolder.titleText.setText(title);;
		titleBarHolder.backLayout.setVisibility(View.VISIBLE);
		titleBarHolder.backButton.setImageResource(R.drawable.back);
		titleBarHolder.backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				UiHelper.finishTransparent(TuhuCommonInputActivity.this);
			}
		});
		
		// This text label acts as the done button and is the only place in this class that sets a
		// result.
		titleBarHolder.infoText.setText("完成");
		titleBarHolder.infoText.setVisibility(View.VISIBLE);
		titleBarHolder.infoText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Surrounding whitespace is removed, so input made only of spaces comes back as an
				// empty string.
				intent.putExtra("content", inputField.getText().toString()
						.trim());
				setResult(RESULT_OK, intent);
				
				finish();
				UiHelper.finishTransparent(TuhuCommonInputActivity.this);
			}
		});
		setTitleBarColor(titleBarHolder.statusBar, R.color.head_colors);
	}

	@Override
	public void userDoInUI(int callbackCode, Object obj, HttpTask task,
			ApiResponse response) {

	}
	
	@Override
	public void onPause() {
		// Hiding needs the focused view's window token, so nothing is done when no view has focus.
		if (inputMethodManager.isActive() && getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);

		}
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Matches the back key by code alone, without checking whether the event is a down or an
		// up.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			UiHelper.finishTransparent(TuhuCommonInputActivity.this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
