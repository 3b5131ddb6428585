/*
 * Lets the user enter a performance coefficient for a service item and hands it back to the
 * calling screen as the "score" result extra. onCreate sets the layout, injects the annotated
 * views, then builds the title bar and prefills the input from the launching intent's "score" and
 * "productName" extras. Saving returns the trimmed text with RESULT_OK, back navigation finishes
 * without a result, and the soft keyboard is hidden whenever the screen pauses.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ShopServiceSetPerformanceActivity extends BaseActivity {

	@ViewInject(R.id.view_title_bar_ref)
	private View titleBarView;

	@ViewInject(R.id.et_performance)
	private EditText performanceInput;

	@ViewInject(R.id.tv_own_project)
	private TextView ownProjectText;

	/**
	 * No requests are sent from this screen, so responses are ignored.
	 */
	@Override
	public void userDoInUI(int requestCode, Object obj, HttpTask httpTask, ApiResponse response) {
	}

	private String score;
	/**
	 * 所属项目
	 */
	private String productName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_service_set_perfomance);
		// Must follow setContentView, since injection finds the annotated views in that layout,
		// and must precede initTitleBar and initInput, which use those fields.
		ViewUtils.inject(this);
		initTitleBar();
		initInput();
	}

	InputMethodManager inputMethodManager;

	private void initInput() {
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (Build.VERSION.SDK_INT >= 12) {// 带默认值的 getString 需要 API 12
			score = getIntent().getExtras().getString("score", "0.00");
			productName = getIntent().getExtras().getString("productName", "");
		}
		ownProjectText.setText("所属项目：" + productName);
		// "0.00" is treated as no previous value, so the field stays empty; any other score is
		// prefilled with the cursor at its end.
		if (!score.equals("0.00")) {
			performanceInput.setText(score);
			performanceInput.setSelection(score.length());
		}
		// SHOW_FORCED opens the keyboard at once; onPause hides it again.
		inputMethodManager.showSoftInput(performanceInput, InputMethodManager.SHOW_FORCED);
	}

	private void initTitleBar() {
		TitleBarHolder titleBar = new TitleBarHolder(titleBarView);
		titleBar.titleText.setVisibility(View.VISIBLE);
		titleBar.titleText.setText("填写绩效系数");
		titleBar.backLayout.setVisibility(View.VISIBLE);
		titleBar.backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				UiHelper.finishTransparent(ShopServiceSetPerformanceActivity.this);
			}
		});
		titleBar.infoText.setVisibility(View.VISIBLE);
		titleBar.infoText.setText("保存");
		titleBar.infoText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The analytics event is recorded on every save tap, including taps rejected for
				// empty input.
				trackSaveEvent();
				// Input is trimmed before checking and before returning, so whitespace-only text
				// counts as empty.
				if (!performanceInput.getText().toString().trim().equals("")) {
					Intent intent = new Intent();
					intent.putExtra("score", performanceInput.getText().toString().trim());
					ShopServiceSetPerformanceActivity.this.setResult(RESULT_OK, intent);
					finish();
					UiHelper.finishTransparent(ShopServiceSetPerformanceActivity.this);
				} else {
					showToast("绩效系数不能为空！");
				}
			}
		});
		setTitleBarColor(titleBar.statusBar, R.color.head_colors);
	}
	/**
	 * 跟踪保存事件
	 */
	private void trackSaveEvent() {
		// 添加event计数
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "保存绩效系数");
		MobclickAgent.onEvent(this, "employee_performance_setting", map);
	}

	@Override
	public void onPause() {
		// Hides the keyboard only when the input method is active and a view holds focus, since
		// that view supplies the window token.
		if (inputMethodManager.isActive() && getCurrentFocus() != null)
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes without calling setResult, so the caller gets no score; the event is still
		// passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			UiHelper.finishTransparent(ShopServiceSetPerformanceActivity.this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
