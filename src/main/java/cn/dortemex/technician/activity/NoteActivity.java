/*
 * Shows notes in two tabs, public and private, inside a TabHost where each tab runs its own
 * activity. onCreate registers the activity with GlobalState, then wires the custom tab buttons,
 * sizes the status bar strip, and builds the tabs. initViews must run before initTabs, because the
 * tab specs use the intents it creates. Taps on the custom buttons switch tabs and recolor them,
 * and the private tab opens only once the profile is complete.
 */
package cn.dortemex.technician.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import cn.dortemex.technician.R;
import cn.dortemex.technician.listener.GrayTouchListener;
import cn.dortemex.technician.util.ActivityTracker;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.ProfileChecker;
import cn.dortemex.technician.util.ScreenUtils;
import cn.dortemex.technician.util.ToastUtil;
import cn.dortemex.technician.util.UiHelper;

public class NoteActivity extends TabActivity implements OnClickListener {

	private Intent publicIntent;
	private Intent privateIntent;

	private RelativeLayout publicLayout;
	private RelativeLayout privateLayout;

	private TextView publicTitle;
	private TextView privateTitle;

	private ImageView publicIcon;
	private ImageView privateIcon;

	private TabHost tabHost;
	/**
	 * Assigned in initTabs; each new NoteActivity overwrites it with its own host.
	 */
	public static TabHost sTabHost;

	View statusBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notemain);

		GlobalState.addActivity(this);
		initViews();
		initStatusBar();
		initTabs();
	}

	private void initViews() {
		privateIntent = new Intent(this, NotePrivateActivity.class);
		publicIntent = new Intent(this, NotePublicActivity.class);

		publicTitle = (TextView) findViewById(R.id.title0);
		publicIcon = (ImageView) findViewById(R.id.icon0);
		publicLayout = (RelativeLayout) findViewById(R.id.radio_button0_layout);

		privateTitle = (TextView) findViewById(R.id.title1);
		privateIcon = (ImageView) findViewById(R.id.icon1);
		privateLayout = (RelativeLayout) findViewById(R.id.radio_button1_layout);

		// One GrayTouchListener instance is shared by both tab buttons, while clicks go to this
		// activity's onClick.
		GrayTouchListener touchListener = new GrayTouchListener();
		publicLayout.setOnClickListener(this);
		privateLayout.setOnClickListener(this);

		publicLayout.setOnTouchListener(touchListener);
		privateLayout.setOnTouchListener(touchListener);
	}

	private void initStatusBar() {
		statusBar = findViewById(R.id.status_bar);
		// Width fills the parent and height equals the device status bar height, so the strip
		// reserves exactly that space.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				ScreenUtils.getStatusHeight(this));
		statusBar.setLayoutParams(layoutParams);
		UiHelper.setBar(statusBar, this);
	}

	private void initTabs() {
		tabHost = getTabHost();
		NoteActivity.sTabHost = tabHost;
		// These tags must match the strings passed to setCurrentTabByTag in onClick, or switching
		// tabs would not find them.
		tabHost.addTab(createTabSpec("public_tab", R.string.publicnote, R.drawable.public_f, publicIntent));
		tabHost.addTab(createTabSpec("private_tab", R.string.privatenote, R.drawable.private_f, privateIntent));
	}

	/**
	 * The title and icon resource ids are resolved here, and the intent makes the tab host that
	 * activity as its content.
	 */
	private TabSpec createTabSpec(String tag, int title, int iconResId, Intent intent) {
		return tabHost.newTabSpec(tag)
				.setIndicator(getString(title), getResources().getDrawable(iconResId))
				.setContent(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.radio_button0_layout:
			updateTabColors(view.getId());
			tabHost.setCurrentTabByTag("public_tab");
			break;
		case R.id.radio_button1_layout:
			// The private tab is only available once the personal profile is complete
			if (ProfileChecker.finishPerson()) {
				updateTabColors(view.getId());
				tabHost.setCurrentTabByTag("private_tab");
			} else {
				// When the profile is incomplete, the current tab and button colors stay
				// unchanged; a short toast is shown and the profile screen opens instead.
				Intent intent = new Intent(this, TechnicianInfoActivity.class);
				ToastUtil.show(this, "请完善个人资料", Toast.LENGTH_SHORT);
				startActivity(intent);
				UiHelper.openTransparent(this);
			}
			break;
		}
	}

	/**
	 * The tapped button gets seltextColor and its "_on" icon, and the other gets unseltextColor
	 * and its "_f" icon; any other id changes nothing.
	 */
	private void updateTabColors(int viewId) {
		if (viewId == R.id.radio_button0_layout) {
			publicTitle.setTextColor(getResources().getColor(R.color.seltextColor));
			publicIcon.setBackgroundResource(R.drawable.public_on);
			privateTitle.setTextColor(getResources().getColor(R.color.unseltextColor));
			privateIcon.setBackgroundResource(R.drawable.private_f);
		} else if (viewId == R.id.radio_button1_layout) {
			publicTitle.setTextColor(getResources().getColor(R.color.unseltextColor));
			publicIcon.setBackgroundResource(R.drawable.public_f);
			privateTitle.setTextColor(getResources().getColor(R.color.seltextColor));
			privateIcon.setBackgroundResource(R.drawable.private_on);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the tracker points at this activity again
		// after another screen has been shown.
		ActivityTracker.getsInstance().setCurrentActivity(this);
	}
}
