/*
 * Builds a tabbed pager of six TireOrderWaitBackNewFragment pages, each created with a different
 * filter key and titled from a string array, plus a back button that opens
 * TireOrderNeedBackInfoActivity. The adapter's instantiateItem keeps five page fields pointing at
 * the fragments the pager actually holds. setCurrentItem switches tabs and calls refresh on groups
 * of those fields. The fragment sends no requests of its own, so userDoInUI is empty.
 */
package cn.dortemex.technician.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.dortemex.technician.R;
import cn.dortemex.technician.activity.TireOrderNeedBackInfoActivity;
import cn.dortemex.technician.listener.BlueTouchListener;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.PagerSlidingTabStrip;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 这里是需要退回的列表页面
 *
 */
public class TireOrderNeedBackListFragment extends BaseFragment {

	
	@ViewInject(R.id.btn_back)
	Button backButton;
	/**
	 * tab
	 */
	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip tabStrip;
	@ViewInject(R.id.pager)
	private ViewPager viewPager;

	/**
	 * 适配器
	 */
	private OrderTabPagerAdapter pagerAdapter;
	
	private TireOrderWaitBackNewFragment needCallBackFragment;//需要取回的订单
	private TireOrderWaitBackNewFragment hadReturnFragment;//已取回
	private TireOrderWaitBackNewFragment canCallBackFragment;//可以取回的订单
	private TireOrderWaitBackNewFragment defaultFragment;//所有
	private TireOrderWaitBackNewFragment toPlatformFragment;
	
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
		// Page count comes from these titles, not from fgs, so the array must list one title per
		// fragment, in the same order as the six adds below.
		String[] orderTitle = getResources().getStringArray(
				R.array.needBack_new_order_title);
		for (int i = 0; i < orderTitle.length; i++) {
			titles.add(orderTitle[i]);
		}
		// Only the pages that setCurrentItem refreshes are kept in fields; the TheAbnormal page at
		// index 1 is held only by the list.
		needCallBackFragment=TireOrderWaitBackNewFragment.newInstance("NeedCallBack");
		fgs.add(needCallBackFragment);
		fgs.add(TireOrderWaitBackNewFragment.newInstance("TheAbnormal"));
		canCallBackFragment=TireOrderWaitBackNewFragment.newInstance("CanCallBack");
		fgs.add(canCallBackFragment);
		hadReturnFragment=TireOrderWaitBackNewFragment.newInstance("HadReturn");
		fgs.add(hadReturnFragment);
		toPlatformFragment=TireOrderWaitBackNewFragment.newInstance("ToTuhu");
		fgs.add(toPlatformFragment);
		defaultFragment=TireOrderWaitBackNewFragment.newInstance("");
		fgs.add(defaultFragment);
		pagerAdapter = new OrderTabPagerAdapter(getChildFragmentManager(), fgs);
		pagerAdapter.setTitle(titles);
		viewPager.setAdapter(pagerAdapter);
		// Keeps two pages on each side of the current one alive, so with six pages the far ones
		// are destroyed and later rebuilt from saved state.
		viewPager.setOffscreenPageLimit(2);
		// 4 dp between pages, converted to pixels for this screen, e.g. 8 px at density 2.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		tabStrip.setViewPager(viewPager);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnTouchListener(new BlueTouchListener());
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), TireOrderNeedBackInfoActivity.class);
				// Started through the activity, so request code 10000 and its result reach the
				// activity's onActivityResult, not this fragment.
				getActivity().startActivityForResult(intent,10000);
				UiHelper.openTransparent(getActivity());
			}
		});
		
	}

	public class OrderTabPagerAdapter extends
	FragmentStatePagerAdapter {
		private List<Fragment> fragments;

		private List<String> titles;

		public void setTitle(List<String> titles) {
			this.titles = titles;
		}

		public OrderTabPagerAdapter(FragmentManager fm,
				List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
			titles = new ArrayList<String>();
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// Titles and getCount share one list, so the pager never asks for a position beyond
			// it.
			return titles.get(position);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After a restore the pager shows the restored pages, so the fields that
			// setCurrentItem refreshes follow them.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			switch (position) {
			case 0: needCallBackFragment = (TireOrderWaitBackNewFragment) fragment; break;
			case 2: canCallBackFragment = (TireOrderWaitBackNewFragment) fragment; break;
			case 3: hadReturnFragment = (TireOrderWaitBackNewFragment) fragment; break;
			case 4: toPlatformFragment = (TireOrderWaitBackNewFragment) fragment; break;
			case 5: defaultFragment = (TireOrderWaitBackNewFragment) fragment; break;
			}
			return fragment;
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
	
	/**
     * 设置当前界面
     */
	public void setCurrentItem(int index) {
		Logger.logError(""+index);
		// Index 3 refreshes the fields of pages 0, 2 and 3, index 5 refreshes pages 4 and 5, and
		// other indexes only switch tabs. Any exception, such as a null viewPager before
		// onCreateView, is caught and printed so the caller continues.
		try {
			viewPager.setCurrentItem(index);
			if(index==3){//需要取回，可以取回，已取回
				needCallBackFragment.refresh();
				canCallBackFragment.refresh();
				hadReturnFragment.refresh();
			}else if(index==5){
				toPlatformFragment.refresh();
				defaultFragment.refresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
