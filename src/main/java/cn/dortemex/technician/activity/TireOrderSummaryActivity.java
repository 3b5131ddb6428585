/*
 * Shows the settled tire-order ledger as the single page of a ViewPager and keeps it current.
 * onCreate builds the title bar, then the pager, then registers a receiver for the
 * "batchListHasChanged" action. That order makes sure orderListFragment exists before any
 * broadcast can call refresh on it, and the receiver stays registered until onDestroy removes it.
 * The title bar's history button opens the settled-and-paid list. The back button and the hardware
 * back key both finish the screen with the transparent close transition.
 */
package cn.dortemex.technician.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import cn.dortemex.technician.R;
import cn.dortemex.technician.fragment.TireOrderListSettlementedFragment;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.PagerSlidingTabStrip;
import cn.dortemex.technician.view.TitleBarHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TireOrderSummaryActivity extends BaseActivity {

	/**
	 * Held so the broadcast receiver can ask the same fragment instance shown in the pager to
	 * reload.
	 */
	private TireOrderListSettlementedFragment orderListFragment; // 账本

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order);
		initTitleBar();
		initViewPager();
		IntentFilter filter = new IntentFilter();
		filter.addAction("batchListHasChanged");
		// Paired with unregisterReceiver in onDestroy, so broadcasts are received for as long as
		// the activity exists, even when it is not in front.
		registerReceiver(listChangedReceiver, filter);
	}

	private void initTitleBar() {
		View titleBar = findViewById(R.id.view_title_bar_ref);
		TitleBarHolder titleBarHolder = new TitleBarHolder(titleBar);
		titleBarHolder.titleText.setVisibility(View.VISIBLE);
		titleBarHolder.titleText.setText("轮胎订单-汇总");
		titleBarHolder.backLayout.setVisibility(View.VISIBLE);
		titleBarHolder.backButton.setImageResource(R.drawable.back);
		titleBarHolder.backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finish first, then apply the transparent closing transition to the exit.
				TireOrderSummaryActivity.this.finish();
				UiHelper.finishTransparent(TireOrderSummaryActivity.this);

			}
		});
		titleBarHolder.popupButtonLayout.setVisibility(View.VISIBLE);
		titleBarHolder.popupButton.setImageResource(R.drawable.icon_history);
		titleBarHolder.popupButtonLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TireOrderSummaryActivity.this,
						TireOrderListSettlementedPaidActivity.class);
				startActivity(intent);
				UiHelper.openTransparent(TireOrderSummaryActivity.this);
			}
		});
		setTitleBarColor(titleBarHolder.statusBar, R.color.head_colors);
	}

	/**
	 * 注册VIewPager
	 */
	private void initViewPager() {
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		// The strip is hidden because the pager holds only one page, yet it is still bound to the
		// pager at the end of this method.
		tabs.setVisibility(View.GONE);
		List<String> titleList = new ArrayList<String>();
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		String[] titleString = getResources().getStringArray(
				R.array.order_tire_history);
		// Page titles come from a string array resource, and the adapter's count is taken from
		// this list, so its length must match the one-fragment list built below.
		Collections.addAll(titleList, titleString);

		orderListFragment = TireOrderListSettlementedFragment
				.newInstance();
		fragmentList.add(orderListFragment);

		TireOrderPagerAdapter adapter = new TireOrderPagerAdapter(
				getSupportFragmentManager(), fragmentList);
		adapter.setTitle(titleList);
		viewPager.setAdapter(adapter);
		viewPager.setOffscreenPageLimit(0);

		// Converts 4 dp to pixels for the current screen density, e.g. 8 px at density 2.0.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		tabs.setViewPager(viewPager);
	}

	/**
	 * Page count comes from titles, not fragments, while getItem indexes fragments by the same
	 * position, so both lists must be the same length.
	 */
	public class TireOrderPagerAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> fragments;
		private List<String> titles;

		public void setTitle(List<String> titles) {
			this.titles = titles;
		}

		public TireOrderPagerAdapter(FragmentManager fm,
				List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
			// Stays empty until setTitle is called, so the pager reports zero pages if setTitle is
			// skipped.
			this.titles = new ArrayList<String>();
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

	private BroadcastReceiver listChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("batchListHasChanged".equals(action)) {
				// 加载列表
				Logger.logError("轮胎订单", "账本里面应付的订单已经付款一个,需要重新加载列表");
				// Reloads the list in the existing fragment rather than recreating it.
				orderListFragment.refresh();
			}
		}
	};

	@Override
	public void userDoInUI(int callbackCode, Object obj, HttpTask task,
			ApiResponse response) {

	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// Acts only on the down event, and the event is still passed to super afterward.
		if (keyCoder == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			UiHelper.finishTransparent(TireOrderSummaryActivity.this);
		}
		return super.onKeyDown(keyCoder, event);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(listChangedReceiver);
		super.onDestroy();
	}
}
