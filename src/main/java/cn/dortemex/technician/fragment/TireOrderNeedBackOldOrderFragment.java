/*
 * Shows TireOrderWaitBackFragment, TireOrderHasErrorFragment and TireOrderBackingFragment as three
 * tabs in a ViewPager linked to a PagerSlidingTabStrip, with titles from a string array. It
 * inflates the same layout as TireOrderNeedBackListFragment. It sends no requests, so userDoInUI
 * is empty.
 */
package cn.dortemex.technician.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.view.PagerSlidingTabStrip;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧订单页面
 *
 */
public class TireOrderNeedBackOldOrderFragment extends BaseFragment {

	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip tabStrip;
	@ViewInject(R.id.pager)
	private ViewPager viewPager;
	
	/**
	 * 适配器
	 */
	private OldOrderPagerAdapter pagerAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View retView = inflater.inflate(R.layout.tire_order_need_back_list,
				container, false);
		ViewUtils.inject(this, retView);
		initViewPager();
		return retView;
	}

	private void initViewPager() {
		List<Fragment> fgs = new ArrayList<Fragment>();
		List<String> titles = new ArrayList<String>();
		// getCount reads these titles, so the array needs one entry per fragment added below, in
		// the same order.
		String[] orderTitle = getResources().getStringArray(
				R.array.needBack_order_title);
		for (int i = 0; i < orderTitle.length; i++) {
			titles.add(orderTitle[i]);
		}
		fgs.add(TireOrderWaitBackFragment.newInstance());
		fgs.add(TireOrderHasErrorFragment.newInstance());
		fgs.add(TireOrderBackingFragment.newInstance());
		pagerAdapter = new OldOrderPagerAdapter(getChildFragmentManager(), fgs);
		pagerAdapter.setTitle(titles);
		viewPager.setAdapter(pagerAdapter);
		// A limit of 3 covers every neighbour of any of the three pages, so once created none is
		// destroyed while swiping.
		viewPager.setOffscreenPageLimit(3);
		// 4 dp converted to pixels for this screen's density.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		tabStrip.setViewPager(viewPager);
		
	}

	/**
	 * Serves pages from the list it was given and titles from setTitle; the constructor's empty
	 * title list means zero pages until setTitle is called.
	 */
	public class OldOrderPagerAdapter extends
			FragmentStatePagerAdapter {
		private List<Fragment> fragments;

		private List<String> titles;

		public void setTitle(List<String> titles) {
			this.titles = titles;
		}

		public OldOrderPagerAdapter(FragmentManager fm,
				List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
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
	public void userDoInUI(int requestCode, Object obj, HttpTask task,
			ResponseResult result) {

	}

}
