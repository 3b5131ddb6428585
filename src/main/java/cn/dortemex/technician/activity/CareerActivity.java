/*
 * Shows a two-tab career screen: a ViewPager holds an OrderAllFragment and an OutRecorderFragment,
 * labelled by a matching list of titles, and a PagerSlidingTabStrip is bound to that pager.
 * onCreate inflates the layout, registers the activity with GlobalState and then builds the pager.
 * No network request is made here, so userDoInUI has nothing to handle.
 */
package cn.dortemex.technician.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import cn.dortemex.technician.R;
import cn.dortemex.technician.fragment.OrderAllFragment;
import cn.dortemex.technician.fragment.OutRecorderFragment;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 职业生涯页面
 */
public class CareerActivity extends BaseActivity {

	ViewPager viewPager;
	OrderAllFragment orderAllFragment;
	OutRecorderFragment outRecorderFragment;
	FragmentTitleAdapter pagerAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.career);
		GlobalState.addActivity(this);
		initViewPager();
	}

	private void initViewPager() {
		// 初始化控件
		PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.pager);
		
		ArrayList<Fragment> fragments = new ArrayList<>();
		ArrayList<String> titles = new ArrayList<>();
		Collections.addAll(titles,
				new String[] { "接单汇总", "外派记录" });
		
		orderAllFragment = new OrderAllFragment();
		fragments.add(orderAllFragment);
		outRecorderFragment = new OutRecorderFragment();
		fragments.add(outRecorderFragment);
		
		pagerAdapter = new FragmentTitleAdapter(getSupportFragmentManager(), fragments);
		pagerAdapter.setTitle(titles);
		viewPager.setAdapter(pagerAdapter);
		// Converts 4 dp to pixels for the current screen density and truncates the result, so on a
		// density of 2.0 the gap between pages is 8 px.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		tabStrip.setViewPager(viewPager);
	}

	@Override
	public void userDoInUI(int actionID, Object object, HttpTask task, ApiResponse apiResponse) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 按了手机硬件返回键时
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		UiHelper.finishTransparent(this);
	}
	
	/**
	 * Serves fragments by position from a fixed list, but takes the tab count from the titles
	 * list, so titles must be set through setTitle, in the same order as the fragment list and no
	 * longer than it.
	 */
	public class FragmentTitleAdapter extends FragmentStatePagerAdapter
	{
		private List<Fragment> fragments; // fragment列表
		private List<String> titles; // tab名的列表

		public void setTitle(List<String> titles) {
			this.titles = titles;
		}

		public FragmentTitleAdapter(FragmentManager fm, List<Fragment> fragments)
		{
			super(fm);
			this.fragments = fragments;
			// Starts with an empty title list, so getCount returns 0 until setTitle is called.
			titles = new ArrayList<String>();
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return titles.get(position);
		}

		@Override
		public Fragment getItem(int position)
		{
			return fragments.get(position);
		}

		@Override
		public int getCount()
		{
			return titles.size();
		}
	}
}
