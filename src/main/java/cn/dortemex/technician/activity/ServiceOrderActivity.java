/*
 * Shows the service code orders as swipeable tabs, one ServiceOrderListFragment per entry of the
 * order_beauty_title string array, numbered from 0. The intent extra id picks the tab shown first,
 * 0 by default. OrderPagerAdapter serves the prebuilt fragments and their titles, and the tab
 * strip is bound to the pager once the adapter is set. Back, from the title bar or the key,
 * finishes the activity followed by UiHelper.finishTransparent.
 */
package cn.dortemex.technician.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.fragment.ServiceOrderListFragment;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.PagerSlidingTabStrip;
import cn.dortemex.technician.view.TitleBarHolder;

import java.util.ArrayList;
import java.util.List;

public class ServiceOrderActivity extends BaseActivity {

	private int initialTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.order);
		// Read here and applied only at the end of createPageViews, once the pager has its adapter
		// and tabs.
		initialTab = this.getIntent().getIntExtra("id", 0);
		initTitleBar();
		createPageViews();
	}

	private void initTitleBar() {
		View v = findViewById(R.id.view_title_bar_ref);
		TitleBarHolder titleBar = new TitleBarHolder(v);
		titleBar.titleText.setVisibility(View.VISIBLE);
		titleBar.titleText.setText("服务验证码订单");
		titleBar.backLayout.setVisibility(View.VISIBLE);
		titleBar.backButton.setImageResource(R.drawable.back);
		titleBar.backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				UiHelper.finishTransparent(ServiceOrderActivity.this);
			}
		});
		setTitleBarColor(titleBar.statusBar, R.color.head_colors);
	}

	private void createPageViews() {
		RelativeLayout shopRelativeLayout = (RelativeLayout) this
				.findViewById(R.id.rl_title);
		View view=this.findViewById(R.id.view_line);				
		view.setVisibility(View.VISIBLE);
		shopRelativeLayout.setVisibility(View.VISIBLE);

		TextView orderText = (TextView) this.findViewById(R.id.tv_order);
		TextView fructText = (TextView) this.findViewById(R.id.tv_project);
		TextView priceText = (TextView) this.findViewById(R.id.tv_price);
		// The three header columns get the same initViewWidth call with 3 and 0, so they size
		// alike, and are then centered.
		UiHelper.initViewWidth(this, orderText,3,0);
		UiHelper.initViewWidth(this, fructText,3,0);
		UiHelper.initViewWidth(this, priceText,3,0);
		orderText.setGravity(Gravity.CENTER);
		fructText.setGravity(Gravity.CENTER);
		priceText.setGravity(Gravity.CENTER);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) this
				.findViewById(R.id.tabs);
		ViewPager pager = (ViewPager) this.findViewById(R.id.pager);
		List<Fragment> mFragmentsList = new ArrayList<Fragment>();
		List<String> title = new ArrayList<String>();
		String[] titles = this.getResources().getStringArray(
				R.array.order_beauty_title);
		// Titles and fragments are added in the same loop so index i in each list belongs to one
		// tab, e.g. the second title pairs with newInstance(1).
		for (int i = 0; i < titles.length; i++) {
			title.add(titles[i]);
			Fragment f = ServiceOrderListFragment.newInstance(i);
			mFragmentsList.add(f);
		}
		OrderPagerAdapter adapter = new OrderPagerAdapter(
				getSupportFragmentManager(), mFragmentsList);
		adapter.setTitle(title);
		pager.setAdapter(adapter);
		// One page on each side of the current one is kept; the 4 dp margin is converted to pixels
		// for the screen density, e.g. 8 px at density 2.0.
		pager.setOffscreenPageLimit(1);
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		// The strip is bound after the adapter is set, and the starting tab is selected last.
		tabs.setViewPager(pager);
		pager.setCurrentItem(initialTab);
	}

	/**
	 * getCount uses the title list, not the fragment list, so setTitle must supply one title per
	 * fragment; with only the constructor's empty list the pager reports zero pages.
	 */
	public class OrderPagerAdapter extends FragmentStatePagerAdapter {

		private List<Fragment> fragments;
		private List<String> titles;

		public void setTitle(List<String> title) {
			this.titles = title;
		}

		public OrderPagerAdapter(FragmentManager fm,
				List<Fragment> fragmentsList) {
			super(fm);
			this.fragments = fragmentsList;
			titles = new ArrayList<String>();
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
	public void userDoInUI(int reqType, Object object, HttpTask task,
			ApiResponse apiResponse) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN of the back key finishes here, and the event is still passed on to
		// super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			UiHelper.finishTransparent(this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
