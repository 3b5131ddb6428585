/*
 * Shows two KPI pages for one employee, performance indicators and then service indicators, in a
 * tabbed ViewPager. The employee number and ID arrive as intent extras and are read in onCreate
 * before initViewPager runs. Both fragments then receive them through the same argument Bundle.
 * The fragment and title lists are built in the same order, so tab positions 0 and 1 map to the
 * two fragments. The title-bar back button and the hardware back key finish the screen with the
 * transparent close transition.
 */
package cn.dortemex.technician.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import cn.dortemex.technician.R;
import cn.dortemex.technician.fragment.PerformanceIndicatorsFragment;
import cn.dortemex.technician.fragment.ServiceIndicatorsFragment;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.PagerSlidingTabStrip;
import cn.dortemex.technician.view.TitleBarHolder;

import java.util.ArrayList;
import java.util.List;

public class TuhuKPIActivity extends BaseActivity {
	/**
	 * Page selected after setup; as an int field it starts at 0, the performance page, unless it
	 * is assigned.
	 */
	int initialTab;
	PerformanceIndicatorsFragment performanceFragment;
	ServiceIndicatorsFragment serviceFragment;
	/**
	 * Read from the "employeeNo" and "employeeID" extras; getStringExtra gives null for a missing
	 * key, and that null is passed on into the fragment arguments.
	 */
	private String employeeNo, employeeId;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuhu_kpi);
		employeeNo = getIntent().getStringExtra("employeeNo");// 员工编号
		employeeId = getIntent().getStringExtra("employeeID");// 员工ID

		// The extras must be read first because initViewPager copies them into fragment arguments.
		initTitleBar();
		initViewPager();
	}

	private void initTitleBar() {
		View titleBar = findViewById(R.id.view_title_bar_ref);
		TitleBarHolder titleBarHolder = new TitleBarHolder(titleBar);
		titleBarHolder.titleText.setVisibility(View.VISIBLE);
		titleBarHolder.titleText.setText("途虎KPI");
		titleBarHolder.backLayout.setVisibility(View.VISIBLE);
		titleBarHolder.backButton.setImageResource(R.drawable.back);
		titleBarHolder.backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TuhuKPIActivity.this.finish();
				UiHelper.finishTransparent(TuhuKPIActivity.this);
			}
		});
		setTitleBarColor(titleBarHolder.statusBar, R.color.head_colors);
	}

	private void initViewPager() {
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.pager);
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		List<String> titleList = new ArrayList<String>();

		// 创建Fragment,然后放入viewPager中
		performanceFragment = new PerformanceIndicatorsFragment();
		Bundle perBundle = new Bundle();
		perBundle.putString("employeeNo", employeeNo);
		perBundle.putString("employeeID", employeeId);
		// Arguments are set before the adapter is given to the pager, which is what attaches the
		// fragment.
		performanceFragment.setArguments(perBundle);// 效益指标

		// 将效益指标放入List列表中
		titleList.add("效益指标");
		fragmentList.add(performanceFragment);

		serviceFragment = new ServiceIndicatorsFragment();// 服务指标
		// 将服务指标放入List列表中
		titleList.add("服务指标");
		// Reuses the same Bundle, so both fragments get the identical employee keys.
		serviceFragment.setArguments(perBundle);
		fragmentList.add(serviceFragment);

		// The three-argument constructor supplies titles directly, so no setTitle call is needed.
		KpiPagerAdapter adapter = new KpiPagerAdapter(getSupportFragmentManager(), fragmentList, titleList);
		viewPager.setAdapter(adapter);
		// 2 dp converted to pixels, e.g. 6 px at density 3.0.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
				.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		tabs.setViewPager(viewPager);
		viewPager.setCurrentItem(initialTab);
	}

	@Override
	public void userDoInUI(int callbackCode, Object obj, HttpTask task, ApiResponse response) {

	}

	/**
	 * Page count comes from titles. The two-argument constructor starts titles empty, leaving zero
	 * pages until setTitle supplies them, and titles must be as long as fragments for getItem to
	 * succeed.
	 */
	public class KpiPagerAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> fragments;
		private List<String> titles;

		public void setTitle(List<String> titles) {
			this.titles = titles;
		}

		public KpiPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
			this.titles = new ArrayList<String>();
		}

		public KpiPagerAdapter(FragmentManager fm, List<Fragment> fragments,
				List<String> titles) {
			super(fm);
			this.fragments = fragments;
			this.titles = titles;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return titles.size();
		}

	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// Finishes only on the back key's down event, then still lets super handle the event.
		if (keyCoder == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			UiHelper.finishTransparent(this);
		}
		return super.onKeyDown(keyCoder, event);
	}
}
