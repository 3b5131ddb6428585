/*
 * Shows beauty orders as swipeable tabs, with one BeautyOrderListFragment for each entry of the
 * order_beauty_title string array and the titles on a PagerSlidingTabStrip. It opens on the tab
 * index passed as the "id" extra, which defaults to 0. The screen makes no requests of its own, so
 * userDoInUI is empty.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.fragment.BeautyOrderListFragment;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.PagerSlidingTabStrip;
import cn.dortemex.technician.view.TitleBarHolder;

import java.util.ArrayList;
import java.util.List;

public class BeautyOrderActivity extends BaseActivity{

    private int pageIndex;
	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.order);
        // Read before initTabs, which uses it as the pager's starting page. ViewPager clamps an
        // index outside the tab range.
        pageIndex=getIntent().getIntExtra("id",0);
		initTitleBar();
		initTabs();

	}


	/**
	 * getCount uses the size of titles, not fragments, so both lists must be the same length.
	 * initTabs builds them in one loop to keep them equal.
	 */
	public class TitledFragmentAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> fragments = null;

		private List<String> titles;
		/**
		 * Must be called before the adapter reaches the pager. Titles start empty, so the pager
		 * would otherwise see zero pages.
		 */
		public void setTitle(List<String> titles){
			this.titles=titles;
		}

		public TitledFragmentAdapter(FragmentManager fm,
				List<Fragment> frags) {
			super(fm);
			fragments = frags;
			titles = new ArrayList<String>();
		}
		@Override
		public CharSequence getPageTitle(int position) {

			return titles.get(position);
		}
		@Override
		public Fragment getItem(int pos) {
			return fragments.get(pos);
		}

		@Override
		public int getCount() {
			return titles.size();
		}

	}


	private void initTitleBar() {
		View titleBarRef = findViewById(R.id.view_title_bar_ref);
		TitleBarHolder titleBar = new TitleBarHolder(titleBarRef);
		titleBar.titleText.setVisibility(View.VISIBLE);
		titleBar.titleText.setText("美容订单");
		titleBar.backLayout.setVisibility(View.VISIBLE);
		titleBar.backButton.setImageResource(R.drawable.back);
		titleBar.backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BeautyOrderActivity.this.finish();
				UiHelper.finishTransparent(BeautyOrderActivity.this);
			}
		});
		setTitleBarColor(titleBar.statusBar, R.color.head_colors);
	}


	private void initTabs() {
		RelativeLayout rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
		findViewById(R.id.view_line).setVisibility(View.VISIBLE);
		rlTitle.setVisibility(View.VISIBLE);

		TextView tvOrder = (TextView) findViewById(R.id.tv_order);
		TextView tvProject = (TextView) findViewById(R.id.tv_project);
		TextView tvPrice = (TextView) findViewById(R.id.tv_price);

		// All three header columns are sized with the same arguments so their widths match.
		UiHelper.initViewWidth(this, tvOrder, 3, 0);
		UiHelper.initViewWidth(this, tvProject, 3, 0);
		UiHelper.initViewWidth(this, tvPrice, 3, 0);
		tvOrder.setGravity(Gravity.CENTER);
		tvProject.setGravity(Gravity.CENTER);
		tvPrice.setGravity(Gravity.CENTER);
		PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		List<Fragment> fragments = new ArrayList<Fragment>();
		List<String> titles = new ArrayList<String>();
		String[] titlesStr = this.getResources().getStringArray(
				R.array.order_beauty_title);
		// Each fragment gets its tab index, so tab i lists the orders for title i.
		for (int i = 0; i < titlesStr.length; i++) {
			titles.add(titlesStr[i]);
			fragments.add(BeautyOrderListFragment.newInstance(i));
		}


		TitledFragmentAdapter adapter = new TitledFragmentAdapter(
				getSupportFragmentManager(), fragments);
		adapter.setTitle(titles);
		pager.setAdapter(adapter);
		// Keeps one page on each side of the current one alive.
		pager.setOffscreenPageLimit(1);
		// Turns 4 dp into pixels for the gap between pages, so on a density of 2.0 the gap is 8
		// px.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		// The strip is bound after the adapter is set, so it can read the page titles. The
		// starting page is set last.
		tabStrip.setViewPager(pager);
		pager.setCurrentItem(pageIndex);


	}


	@Override
	public void userDoInUI(int requestId, Object object,HttpTask httpTask, ApiResponse response) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen with the same transparent transition as the title-bar
		// back button.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			UiHelper.finishTransparent(this);

		}
		return super.onKeyDown(keyCode, event);
	}
}
