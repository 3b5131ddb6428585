/*
 * Hosts three fragments listing the user's answers in a swipeable pager with a tab strip above it.
 * The fragments and their tab titles are built as two lists in the same order and handed to
 * ReplyPagerAdapter, whose page count comes from the title list. The activity makes no requests
 * itself, so its userDoInUI does nothing.
 */
package cn.dortemex.technician.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;

import cn.dortemex.technician.R;
import cn.dortemex.technician.fragment.MyReplyAgainstFragment;
import cn.dortemex.technician.fragment.MyReplyAgreeFragment;
import cn.dortemex.technician.fragment.MyReplyFragment;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.PagerSlidingTabStrip;
import cn.dortemex.technician.view.TitleBarHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的回答
 */
public class MyReplyActivity extends BaseActivity {
	TitleBarHolder titleBar;

	ViewPager viewPager;

	MyReplyFragment replyFragment;
	MyReplyAgreeFragment agreeFragment;
	MyReplyAgainstFragment againstFragment;
	ReplyPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myreply);
		initTitleBar();
		initViewPager();

	}

	private void initTitleBar() {
		View view = findViewById(R.id.view_title_bar_ref);
		titleBar = new TitleBarHolder(view);
		titleBar.titleText.setText("我的回答");
		titleBar.backLayout.setVisibility(View.VISIBLE);
		titleBar.backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				UiHelper.finishTransparent(MyReplyActivity.this);
			}
		});
		setTitleBarColor(titleBar.statusBar, R.color.title_colors);
	}

	private void initViewPager() {
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.pager);

		List<Fragment> fragmentlist = new ArrayList<Fragment>();
		List<String> titleList = new ArrayList<String>();
		// Titles must stay in the same order as the fragments added below, since both lists are
		// read by position.
		Collections.addAll(titleList, "全部回答", "被赞同的", "被反对的");

		replyFragment = new MyReplyFragment();
		fragmentlist.add(replyFragment);
		agreeFragment = new MyReplyAgreeFragment();
		fragmentlist.add(agreeFragment);
		againstFragment = new MyReplyAgainstFragment();
		fragmentlist.add(againstFragment);

		pagerAdapter = new ReplyPagerAdapter(getSupportFragmentManager(),
				fragmentlist);
		// Must come before setAdapter: the constructor starts with an empty title list, and
		// getCount would report zero pages without it.
		pagerAdapter.setTitle(titleList);
		viewPager.setAdapter(pagerAdapter);

		// Converts 4 dp to pixels for the gap between pages.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);

		// Called after setAdapter so the strip can read the page titles from the adapter.
		tabs.setViewPager(viewPager);
	}

	@Override
	public void userDoInUI(int tag, Object object, HttpTask httpTask,
			ApiResponse response) {

	}

	/**
	 * getItem returns the instances built in initViewPager rather than creating new ones.
	 */
	public class ReplyPagerAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> fragments;
		private List<String> titles;

		public void setTitle(List<String> titles) {
			this.titles = titles;
		}

		public ReplyPagerAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.fragments = list;
			titles = new ArrayList<String>();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		@Override
		public Fragment getItem(int index) {
			return this.fragments.get(index);
		}

		@Override
		public int getCount() {
			// The count comes from the titles, so both lists must have the same length for getItem
			// to stay in range.
			return titles.size();
		}
	}

	@Override
	public void onBackPressed() {// 修改系统返回键
		// Runs the default back handling, then calls UiHelper.finishTransparent as the back row
		// does.
		super.onBackPressed();

		finish();
		UiHelper.finishTransparent(this);
	}
}
