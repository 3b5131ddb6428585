/*
 * Hosts the tire order list screen: a tab strip over a ViewPager whose pages are three or four
 * order-list fragments, the fourth present only when GlobalState.isPhoneMaskAllowed is false.
 * initViewPager builds the fragments and the title list together and hands both to
 * TireOrderPagerAdapter, then shows the page given by the "id" extra. An "orderChanged" broadcast,
 * sent for example by the check-opinion screen after a successful submit, refreshes the affected
 * lists and moves to the page it names. The receiver is registered only after the pager is built,
 * because it dereferences the fragment fields and the adapter.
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
import cn.dortemex.technician.fragment.TireOrderListInstallingFragment;
import cn.dortemex.technician.fragment.TireOrderListNewOrderFragment;
import cn.dortemex.technician.fragment.TireOrderListUnCheckedFragment;
import cn.dortemex.technician.fragment.TireOrderListWaitInstallFragment;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.PagerSlidingTabStrip;
import cn.dortemex.technician.view.TitleBarHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TireOrderActivity extends BaseActivity {

    private TireOrderPagerAdapter pagerAdapter;
    private ViewPager viewPager; // 对应的viewPager
    /**
     * Page to open first, taken from the "id" extra; 0, the first tab, when the extra is absent.
     */
    private int initialPage;
    /**
     * Fragment references are kept so the broadcast receiver can refresh the same instances the
     * adapter returns; uncheckedFragment stays null when the phone-mask flag is set.
     */
    private TireOrderListNewOrderFragment newOrderFragment;
    private TireOrderListWaitInstallFragment waitInstallFragment;
    private TireOrderListInstallingFragment installingFragment;
    private TireOrderListUnCheckedFragment uncheckedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order);
        initialPage = getIntent().getIntExtra("id", 0);
        initTitleBar();
        initViewPager();

        IntentFilter filter = new IntentFilter();
        filter.addAction("orderChanged");
        // Registered after initViewPager so that every field onReceive touches already exists; it
        // stays registered until onDestroy unregisters it.
        registerReceiver(orderChangedReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(orderChangedReceiver);
    }

    /**
     * 设置标题
     */
    private void initTitleBar() {
        View titleContainer = findViewById(R.id.view_title_bar_ref);
        TitleBarHolder titleBarHolder = new TitleBarHolder(titleContainer);
        titleBarHolder.titleText.setVisibility(View.VISIBLE);
        titleBarHolder.titleText.setText("轮胎订单");

        titleBarHolder.backLayout.setVisibility(View.VISIBLE);
        titleBarHolder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen and then plays the transparent exit transition; the back key
                // in onKeyDown does the same.
                finish();
                UiHelper.finishTransparent(TireOrderActivity.this);
            }
        });


        titleBarHolder.popupButtonLayout.setVisibility(View.VISIBLE);
        titleBarHolder.popupButton.setImageResource(R.drawable.search);
        titleBarHolder.popupButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent(TireOrderActivity.this, TireOrderSearchActivity.class);
                startActivity(searchIntent);
                UiHelper.openTransparent(TireOrderActivity.this);
            }
        });
        setTitleBarColor(titleBarHolder.statusBar, R.color.head_colors);
    }

    /**
     * 接收订单状态改变的广播
     */
    private BroadcastReceiver orderChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (("orderChanged").equals(intent.getAction())) {
                Logger.logError("轮胎订单", "收到订单状态改变的广播，重新加载列表");
                // A broadcast without "currentItem" yields -1, which matches no case below, so no
                // list is refreshed.
                int currentItem = intent.getIntExtra("currentItem", -1);
                // Each case refreshes the page named by currentItem and its neighbour in the order
                // flow: pages 0 and 1 refresh each other, while 2 and 3 both refresh the
                // installing and wait-install lists plus the unchecked list.
                switch (currentItem) {
                    case 0:
                        newOrderFragment.refresh();
                        waitInstallFragment.refresh();
                        break;
                    case 1:
                        waitInstallFragment.refresh();
                        newOrderFragment.refresh();
                        break;
                    case 2:
                        installingFragment.refresh();
                        waitInstallFragment.refresh();
                        // Mirrors initViewPager, which creates the unchecked fragment only when
                        // this flag is false.
                        if (!GlobalState.isPhoneMaskAllowed)
                            uncheckedFragment.refresh();
                        break;
                    case 3:
                        installingFragment.refresh();
                        waitInstallFragment.refresh();
                        if (!GlobalState.isPhoneMaskAllowed)
                            uncheckedFragment.refresh();
                        break;
                }
                // Re-queries the adapter, then jumps to the page the sender named, e.g. page 3
                // after a check opinion is submitted.
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(currentItem);
            }
        }
    };


    /**
     * 顶部滚动导航控件初始化
     */
    private void initViewPager() {
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        List<String> titles = new ArrayList<String>();

        // Tab titles come from the string array in order and must line up with the fragments added
        // below, since the adapter counts pages by titles.
        String[] names = getResources().getStringArray(R.array.order_tire_title);
        Collections.<String> addAll(titles, names);

        newOrderFragment = TireOrderListNewOrderFragment.newInstance();
        fragmentList.add(newOrderFragment);

        waitInstallFragment = TireOrderListWaitInstallFragment.newInstance();
        fragmentList.add(waitInstallFragment);

        installingFragment = TireOrderListInstallingFragment.newInstance();
        fragmentList.add(installingFragment);
        // With the flag set, the last title is dropped and no fourth fragment is made; e.g. with
        // four names in the array both lists end at three entries, otherwise both hold four.
        if (GlobalState.isPhoneMaskAllowed) {
            titles.remove(names.length - 1);
        } else {
            uncheckedFragment = TireOrderListUnCheckedFragment.newInstance();
            fragmentList.add(uncheckedFragment);
        }
        pagerAdapter = new TireOrderPagerAdapter(getSupportFragmentManager(), fragmentList);
        pagerAdapter.setTitle(titles);

        viewPager.setAdapter(pagerAdapter);

        // Four density-independent pixels converted to screen pixels, e.g. 8 px on a display whose
        // density is 2.0.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        tabs.setViewPager(viewPager);
        // Opens the page requested by the caller; ViewPager clamps an index past the last page to
        // the last page.
        viewPager.setCurrentItem(initialPage);
    }

    /**
     * Serves the prebuilt fragments by position; FragmentStatePagerAdapter may save and destroy
     * pages that move off-screen, but getItem returns the instance held in the list.
     */
    public class TireOrderPagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments;
        private List<String> titles;

        /**
         * Replaces the empty list made by the constructor; until it is called getCount returns 0
         * and the pager shows no pages.
         */
        public void setTitle(List<String> titles) {
            this.titles = titles;
        }

        public TireOrderPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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
            // The page count follows the titles, not the fragments, so both lists must have equal
            // length.
            return titles.size();
        }

    }

    /**
     * Left empty because this screen starts no HTTP requests of its own.
     */
    @Override
    public void userDoInUI(int requestCode, Object obj, HttpTask task, ApiResponse response) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On key-down of back the screen finishes with the transparent exit transition, and the
        // event is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            UiHelper.finishTransparent(this);
        }
        return super.onKeyDown(keyCode, event);
    }

}
