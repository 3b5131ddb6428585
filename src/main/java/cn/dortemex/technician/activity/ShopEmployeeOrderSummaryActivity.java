/*
 * Shows order summaries in two swipeable tabs, the day fragment first and the month fragment
 * second. The pages are supplied by an inner FragmentPagerAdapter and labelled by a
 * PagerSlidingTabStrip. The "tag" extra chooses the tab shown first. setPager lets other code
 * switch tabs and have the day fragment load data for a given time string.
 */
package cn.dortemex.technician.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import cn.dortemex.technician.R;
import cn.dortemex.technician.fragment.ShopEmployeeOrderOfDayFragment;
import cn.dortemex.technician.fragment.ShopEmployeeOrderOfMonthFragment;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.PagerSlidingTabStrip;
import cn.dortemex.technician.view.TitleBarHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ShopEmployeeOrderSummaryActivity
 * @Description: 门店员工接单详情
 */
public class ShopEmployeeOrderSummaryActivity extends BaseActivity {
    ShopEmployeeOrderOfDayFragment dayFragment;
    ShopEmployeeOrderOfMonthFragment monthFragment;
    /**
     * Page to open first, from the "tag" extra, default 0. Index 0 is the day page and 1 the month
     * page, following the add order in initPager.
     */
    int tabIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_employee_order_summary);
        tabIndex = getIntent().getIntExtra("tag", 0);
        initTitleBar();
        initPager();
    }

    /**
     * 创建标题栏
     */
    private void initTitleBar() {
        View child = findViewById(R.id.view_title_bar_ref);
        TitleBarHolder viewHolder = new TitleBarHolder(child);
        viewHolder.titleText.setVisibility(View.VISIBLE);
        viewHolder.titleText.setText("接单汇总");
        viewHolder.backLayout.setVisibility(View.VISIBLE);
        viewHolder.backButton.setImageResource(R.drawable.back);
        viewHolder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                UiHelper.finishTransparent(ShopEmployeeOrderSummaryActivity.this);
            }
        });
        setTitleBarColor(viewHolder.statusBar, R.color.head_colors);
    }

    private void initPager() {
        // 新建一个Fragment集合
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // Assigns the field declared further down. setPager depends on initPager having run first.
        viewPager = (ViewPager) findViewById(R.id.pager);
        List<Fragment> fml = new ArrayList<Fragment>();
        // Titles and fragments are appended in pairs, so index i of each list describes the same
        // page. The adapter counts pages by titles.
        final List<String> titles = new ArrayList<String>();
        dayFragment = new ShopEmployeeOrderOfDayFragment();
        titles.add("当日订单");
        fml.add(dayFragment);
        monthFragment = new ShopEmployeeOrderOfMonthFragment();
        titles.add("当月订单");
        fml.add(monthFragment);


        OrderPagerAdapter adapter = new OrderPagerAdapter(getSupportFragmentManager(), fml);
        adapter.setTitle(titles);
        viewPager.setAdapter(adapter);

        // Converts 2dp to pixels for this screen, e.g. density 3.0 gives 6px. The int cast drops
        // any fraction.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, this.getResources()
                .getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        tabs.setViewPager(viewPager);
        // ViewPager clamps an index outside 0..1 to the nearest page.
        viewPager.setCurrentItem(tabIndex);
    }

    private ViewPager viewPager;

    /**
     * Moves to the given page and always asks the day fragment to load data for the time string,
     * whichever index is passed. Any exception is printed and swallowed, so if the load fails the
     * page switch still stands.
     */
    public void setPager(int index, String time) {
        try {
            viewPager.setCurrentItem(index);
            dayFragment.initDayPerformanceOutUse(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves pages from the given fragment list. The page count comes from the titles list, which
     * starts empty (count 0) until setTitle replaces it, so setTitle must be called before the
     * adapter is given to the ViewPager.
     */
    public class OrderPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private List<String> titles;

        public void setTitle(List<String> titles) {
            this.titles = titles;
        }

        public OrderPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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
    public void userDoInUI(int httpTag, Object obj, HttpTask task, ApiResponse rs) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes with the transparent exit transition on back-key down, without setting a
        // result, then passes the event on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            UiHelper.finishTransparent(ShopEmployeeOrderSummaryActivity.this);
        }
        return super.onKeyDown(keyCode, event);
    }

}
