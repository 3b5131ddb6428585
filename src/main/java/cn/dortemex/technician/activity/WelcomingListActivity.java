/*
 * Hosts two WelcomingListFragment pages in a ViewPager with a tab strip: unfinished at index 0 and
 * completed at index 1. The title shows the selected date. The title-bar button opens a
 * DateSelectDialog built once and shown at the bottom. Confirming formats the date as year-MM-dd
 * with zero padding, puts it in the title and passes it to notifyData on both fragments.
 * DatePagerAdapter.instantiateItem reassigns the two fragment fields to the instances the pager
 * actually returns, so notifyData reaches the fragments on screen.
 */
package cn.dortemex.technician.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.dortemex.technician.R;
import cn.dortemex.technician.dialog.DateSelectDialog;
import cn.dortemex.technician.fragment.WelcomingListFragment;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.NumberPicker;
import cn.dortemex.technician.view.PagerSlidingTabStrip;
import cn.dortemex.technician.view.TitleBarHolder;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 接待记录列表
 */
public class WelcomingListActivity extends BaseActivity {
    @ViewInject(R.id.tabs)
    PagerSlidingTabStrip tabStrip;
    @ViewInject(R.id.pager)
    ViewPager viewPager;

    private TitleBarHolder titleBar;

    /**
     * Targets of the date change; replaced in DatePagerAdapter.instantiateItem by the fragments
     * the pager really holds.
     */
    private WelcomingListFragment unfinishedFragment;
    private WelcomingListFragment completedFragment;

    /**
     * Built on first use by createDatePicker and kept for later shows; it stays null if building
     * it throws.
     */
    private DateSelectDialog datePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order);
        ViewUtils.inject(this);
        initTitleBar();
        initViewPager();


    }

    /**
     * Titles must follow the fragment order, and setTitle must run before setAdapter, because
     * getCount returns titles.size() and the constructor starts with an empty list.
     */
    private void initViewPager() {
        List<Fragment> list = new ArrayList<Fragment>();
        List<String> titles = new ArrayList<String>();
        Collections
                .addAll(titles, new String[]{"未完结", "已完结"});

        unfinishedFragment = WelcomingListFragment.newInstance(0);
        list.add(unfinishedFragment);

        completedFragment = WelcomingListFragment.newInstance(1);
        list.add(completedFragment);

        DatePagerAdapter adapter = new DatePagerAdapter(getSupportFragmentManager(),
                list);
        adapter.setTitle(titles);
        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 1 keeps both fragments alive, so both can take
        // notifyData.
        viewPager.setOffscreenPageLimit(1);

        // Converts 4 dp into pixels for the current screen density.
        int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        tabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }


    private void initTitleBar() {
        View titleBarView = findViewById(R.id.view_title_bar_ref);
        titleBar = new TitleBarHolder(titleBarView);
        titleBar.titleText.setVisibility(View.VISIBLE);
        titleBar.titleText.setText("到店记录(" + DateUtils.getTodayDateFormat() + ")");
        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backButton.setImageResource(R.drawable.back);
        titleBar.backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                UiHelper.finishTransparent(WelcomingListActivity.this);
            }
        });
        titleBar.popupButtonLayout.setVisibility(View.VISIBLE);
        titleBar.popupButton.setImageResource(R.drawable.change_time);
        titleBar.popupButtonLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker();

            }
        });
        setTitleBarColor(titleBar.statusBar, R.color.head_colors);

    }

    /**
     * Builds the dialog on the first call. Any exception while building or showing is printed and
     * no dialog appears.
     */
    private void showDatePicker() {
        try {
            if (datePicker == null) {
                createDatePicker();

            }
            // Gravity is set before every show, so the dialog always appears at the bottom.
            datePicker.getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
            datePicker.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void createDatePicker() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar months start at 0, so adding 1 gives 1 to 12, matching the month picker range
        // set below.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        int maxDayOfMonth = DateUtils.getDaysByYearMonth(year, month);
        try {
            datePicker = new DateSelectDialog(this, R.style.AlertDialogStyle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (datePicker != null) {
            datePicker.setOnYearChangedListener(yearChangeListener);
            datePicker.setOnMonthChangedListener(monthChangeListener);
            datePicker.setOnDayChangedListener(dayChangeListener);
            // The week label gets the date string without zero padding, unlike the confirmed date.
            datePicker.setWeek(DateUtils.getWeek(year + "-" + month + "-" + day));

            // The year can be picked only from one year before to one year after the current one.
            datePicker.getYearPicker().setMaxValue(year + 1);
            datePicker.getYearPicker().setMinValue(year - 1);
            datePicker.getYearPicker().setValue(year);
            datePicker.getMonthPicker().setMaxValue(12);
            datePicker.getMonthPicker().setMinValue(1);
            datePicker.getMonthPicker().setValue(month);
            datePicker.getDayPicker().setMaxValue(maxDayOfMonth);
            datePicker.getDayPicker().setMinValue(1);
            datePicker.getDayPicker().setValue(day);
            datePicker.setOncompleteListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String date;
                    if (datePicker != null) {
                        Logger.logInfo("time", datePicker.getYear() + "-"
                                + datePicker.getMonth() + "-"
                                + datePicker.getDay());
                        int month = datePicker.getMonth();
                        int day = datePicker.getDay();
                        // Zero-pads month and day to two digits; for example, month 3 and day 5
                        // become "-03-05". Both fragments then reload for that string.
                        date = datePicker.getYear() + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
                        titleBar.titleText.setText("到店记录(" + date + ")");
                        unfinishedFragment.notifyData(date);
                        completedFragment.notifyData(date);
                        datePicker.dismiss();
                    }
                }
            });
            datePicker.setOnCancelListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (datePicker != null) {
                        datePicker.dismiss();
                    }
                }
            });
        } else {
            Logger.logInfo("time", "创建失败");

        }


    }

    /**
     * Each picker change calls updateDays with the changed value and the other two read from the
     * dialog.
     */
    NumberPicker.OnValueChangeListener yearChangeListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
            updateDays(newVal, datePicker.getMonth(), datePicker.getDay());
        }
    };
    NumberPicker.OnValueChangeListener monthChangeListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
            updateDays(datePicker.getYear(), newVal, datePicker.getDay());

        }
    };
    NumberPicker.OnValueChangeListener dayChangeListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
            updateDays(datePicker.getYear(), datePicker.getMonth(), newVal);

        }
    };

    /**
     * Sets the day picker's maximum from the number of days in the chosen month. The day is
     * clamped only for the week label: for example, day 31 in a 30-day month labels the week of
     * day 30.
     */
    protected void updateDays(int year, int month, int day) {
        datePicker.getDayPicker().setMaxValue(DateUtils.getDaysByYearMonth(year, month));
        day = Math.min(day, DateUtils.getDaysByYearMonth(year, month));
        datePicker.setWeek(DateUtils.getWeek(year + "-" + month + "-" + day + "-"));

    }

    @Override
    public void userDoInUI(int requestId, Object object, HttpTask httpTask, ApiResponse response) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            UiHelper.finishTransparent(WelcomingListActivity.this);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reloads only the completed tab for the given date string.
     */
    public void CompleteRefresh(String date) {
        completedFragment.notifyData(date);
    }


    /**
     * Keeps a fixed list of fragments; the page count comes from the title list, not the fragment
     * list.
     */
    public class DatePagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
        private List<Fragment> fragments;
        private List<String> titles;

        public void setTitle(List<String> titles) {
            this.titles = titles;
        }

        public DatePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
            this.titles = new ArrayList<String>();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * The state adapter can hand back a fragment other than the one in the list. Storing it by
         * position keeps unfinishedFragment and completedFragment pointing at the live pages.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                unfinishedFragment = (WelcomingListFragment) fragment;
            } else if (position == 1) {
                completedFragment = (WelcomingListFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.size();
        }
    }

}
