/*
 * Hosts a two-page pager of return-order lists, a TireOrderNeedBackListFragment at index 0 and a
 * TireOrderNeedBackOldOrderFragment at index 1, kept in step with a SegmentControl both ways.
 * Tapping a segment moves the pager, and swiping the pager moves the segment highlight. The back
 * bar and the hardware back key both finish the screen with the transparent exit transition from
 * UiHelper. A RESULT_OK result for request code 10000 brings the pager back to page 0 and passes
 * the "result" int extra to that page's fragment.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.dortemex.technician.R;
import cn.dortemex.technician.fragment.TireOrderNeedBackListFragment;
import cn.dortemex.technician.fragment.TireOrderNeedBackOldOrderFragment;
import cn.dortemex.technician.listener.DarkOverlayTouchListener;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.SegmentControl;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class TireOrderNeedBackActivityNew extends BaseActivity {
	@ViewInject(R.id.rl_back)
	RelativeLayout			backLayout;
	@ViewInject(R.id.segmentControl)
	SegmentControl			segmentControl;
	@ViewInject(R.id.pager)
	ViewPager				pager;
	List<Fragment>			fragments;
	@ViewInject(R.id.status_bar)
	View					statusBar;
	
	/**
	 * The first page, kept so onActivityResult can reach it; it is re-fetched from the adapter
	 * there rather than reused from initTabs.
	 */
	private TireOrderNeedBackListFragment	fragment1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tire_order_need_back_new_activty);
		// Injection must run after setContentView and before initTabs, because initTabs
		// dereferences the injected views, which would still be null otherwise.
		ViewUtils.inject(this);
		initTabs();
		// 设置标题栏颜色
		setTitleBarColor(statusBar, R.color.head_colors);
	}
	
	private void initTabs() {
		backLayout.setOnTouchListener(new DarkOverlayTouchListener());
		// List order defines page order: index 0 is the list page and index 1 the old-order page.
		fragments = new ArrayList<Fragment>();
		fragment1 = new TireOrderNeedBackListFragment();
		fragments.add(fragment1);
		fragments.add(new TireOrderNeedBackOldOrderFragment());
		FragmentTabAdapter adapter = new FragmentTabAdapter(
				getSupportFragmentManager(), fragments);
		pager.setAdapter(adapter);
		segmentControl
				.setOnSegmentControlClickListener(new SegmentControl.SegmentClickListener() {
					
					@Override
					public void onSegmentControlClick(int index) {
						pager.setCurrentItem(index);
					}
					
				});
		// Segment index and page position share the same 0-based numbering, so each can be passed
		// straight to the other.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				segmentControl.setCurrentIndex(position);
			}
		});
		
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TireOrderNeedBackActivityNew.this.finish();
				UiHelper.finishTransparent(TireOrderNeedBackActivityNew.this);
			}
		});
	}
	
	@Override
	public void userDoInUI(int what, Object object, HttpTask task,
			ApiResponse response) {
	
	}
	
	/**
	 * Serves fragments directly from the given list, so getItem(n) is list element n and the page
	 * count is the list size.
	 */
	private static class FragmentTabAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> fragments;
		
		public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}
		
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
		
		@Override
		public int getCount() {
			return fragments.size();
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN of the back key closes the screen; the event is still handed to the
		// superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			UiHelper.finishTransparent(this);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (10000 == requestCode) {
			if (resultCode == RESULT_OK) {
				try {
					pager.setCurrentItem(0);
					FragmentTabAdapter adapter = (FragmentTabAdapter) pager.getAdapter();
					// instantiateItem between startUpdate and finishUpdate returns the fragment
					// the FragmentManager actually holds for position 0, creating it if needed, so
					// the call reaches the attached page.
					adapter.startUpdate(pager);
					fragment1 = (TireOrderNeedBackListFragment) adapter.instantiateItem(pager, 0);
					adapter.finishUpdate(pager);
					// A missing "result" extra gives 0; any exception here, including a null data
					// Intent, is caught and only logged, leaving the pager on page 0.
					fragment1.setCurrentItem(data.getIntExtra("result", 0));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
}
