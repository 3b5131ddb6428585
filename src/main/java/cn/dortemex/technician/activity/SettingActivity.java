/*
 * Shows the advanced options page: the installed version name, a fixed version text and the
 * customer service number from preferences. It also offers a quit action that closes all tracked
 * activities and returns to SplashActivity. onCreate binds the views, builds the title bar, loads
 * version details cached in preferences and formats the service number before showing it. The
 * title bar's back button and the hardware back key both close the page with a transition.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.util.VersionUtil;
import cn.dortemex.technician.view.TitleBarHolder;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 描述：高级选项页
 * 
 */
public class SettingActivity extends BaseActivity {

	@ViewInject(R.id.tv_version_name)
	private TextView versionNameText;

	@ViewInject(R.id.tv_version_info)
	private TextView versionInfoText;

	@ViewInject(R.id.tv_customer_service)
	private TextView customerServiceText;

	private String newUrl;
	private String versionInfo;
	private String newVersion;
	/**
	 * versionCode is the installed version code from PackageManager; newCode and the three strings
	 * above are cached update details filled by readVersionInfo.
	 */
	private int versionCode;
	private int newCode;

	private String customerServiceNumber;

	private String extension;

	/**
	 * Reads the installed version code, then the cached update details, which default to 0 and
	 * empty strings when their keys are absent. If the package lookup throws, none of the cached
	 * values is read, since they sit in the same try.
	 */
	private void readVersionInfo() {
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(),
					0).versionCode;
			newCode = PreferenceUtils.getInstance(SettingActivity.this)
					.getInt("newCode", 0);
			newVersion = PreferenceUtils.getInstance(SettingActivity.this)
					.getString("newVersion", "");
			newUrl = PreferenceUtils.getInstance(SettingActivity.this)
					.getString("newUrl", "");
			versionInfo = PreferenceUtils.getInstance(SettingActivity.this)
					.getString("versionInfo", "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		GlobalState.addActivity(this);
		ViewUtils.inject(this);
		initTitleBar();
		readVersionInfo();
		// Falls back to the officialCustomerService string resource when preferences hold no
		// number.
		customerServiceNumber = PreferenceUtils.getInstance(this).getString(
				"officialCustomerService",
				getResources().getString(R.string.officialCustomerService));
		// A number that starts with 0 and has no hyphen gets one after its first three characters,
		// so 0123456789 becomes 012-3456789. This assumes the value has at least three characters.
		if (customerServiceNumber.startsWith("0")
				&& !customerServiceNumber.contains("-")) {
			customerServiceNumber = customerServiceNumber.substring(0, 3)
					+ "-"
					+ customerServiceNumber.substring(3,
							customerServiceNumber.length());
		}
		// extension is read from preferences, with the extension string resource as fallback.
		extension = PreferenceUtils.getInstance(this).getString("extension",
				getResources().getString(R.string.extension));
		versionNameText.setText("当前版本：" + VersionUtil.getVersionName(this));
		versionInfoText.setText(getResources().getString(R.string.version_info));
		customerServiceText.setText("客服电话：" + customerServiceNumber);
	}

	private void initTitleBar() {
		View titleBarRef = findViewById(R.id.view_title_bar_ref);
		TitleBarHolder titleBar = new TitleBarHolder(titleBarRef);
		titleBar.titleText.setVisibility(View.VISIBLE);
		titleBar.titleText.setText("高级选项");
		titleBar.backLayout.setVisibility(View.VISIBLE);
		titleBar.backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				UiHelper.finishTransparent(SettingActivity.this);
			}
		});
		setTitleBarColor(titleBar.statusBar, R.color.title_colors);
	}

	@OnClick({ R.id.tv_quit })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_quit:
			// GlobalState.finishAll runs first, so tracked screens close before SplashActivity
			// starts; finish then closes this page explicitly.
			GlobalState.finishAll();
			Intent intent2 = new Intent(SettingActivity.this,
					SplashActivity.class);
			startActivity(intent2);
			UiHelper.openTransparent(SettingActivity.this);
			finish();
			break;
		}
	}

	/**
	 * Left empty because this page makes no loadData request.
	 */
	@Override
	public void userDoInUI(int actionId, Object result, HttpTask task,
			ApiResponse response) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts on the back key's down event by closing the page with a transition, and still
		// returns super.onKeyDown's result.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			UiHelper.finishTransparent(this);
		}
		return super.onKeyDown(keyCode, event);
	}

}
