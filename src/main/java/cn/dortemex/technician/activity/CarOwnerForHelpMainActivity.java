/*
 * Hosts three fragment pages (help requests, car-owner replies and the personal center) in a
 * ViewPager, with a tab row whose text colour and indicator follow the selected page. Tab taps and
 * swipes both end in selectTab, so styling stays in sync either way. On creation it fetches the
 * unread reply count as request 1002 and shows it in a badge that also opens the reply tab;
 * refreshReplyCount lowers that count locally. A red dot is shown or hidden on every resume,
 * depending on whether GlobalState.goodAtBrands is empty.
 */
package cn.dortemex.technician.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.TitledFragmentAdapter;
import cn.dortemex.technician.fragment.CarOwnerForHelpCarOwnerReplyFragment;
import cn.dortemex.technician.fragment.CarOwnerForHelpPersonalCenterFragment;
import cn.dortemex.technician.fragment.CarOwnerForHelpTurnToYourHelpFragment;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/* 车主求助 主页Activity */
public class CarOwnerForHelpMainActivity extends BaseActivity implements View.OnClickListener {

    TitleBarHolder titleBar;
    TextView helpTab, replyTab, personTab;
    /**
     * redDot is driven only by onResume. replyNumText shows the count inside replyNumLayout, which
     * is also a click target for the reply tab.
     */
    TextView redDot, replyNumText;
    RelativeLayout replyNumLayout;
    View helpIndicator, replyIndicator, personIndicator;
    private LinearLayout personLayout;
    public TitledFragmentAdapter pagerAdapter;
    private ViewPager viewPager;

    /**
     * These are the same instances handed to the adapter, in page order 0, 1, 2, which matches the
     * position cases in selectTab.
     */
    public CarOwnerForHelpTurnToYourHelpFragment turnToYourHelpFragment;
    public CarOwnerForHelpCarOwnerReplyFragment carOwnerReplyFragment; // 车主回复
    public CarOwnerForHelpPersonalCenterFragment personalCenterFragment; // 个人中心

    /**
     * Set from the server's MessageCount, then decremented locally by refreshReplyCount without a
     * new request.
     */
    public int replyCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_owner_for_help_main_activity);
        GlobalState.addActivity(this);

        initTitleBar();

        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check runs on every resume, so the red dot updates after returning from another
        // screen. It shows only while goodAtBrands is empty.
        if (GlobalState.goodAtBrands.equals("")) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.GONE);
        }
    }

    private void initTitleBar() { // 初始化UI
        View titleBarRef = this.findViewById(R.id.view_title_bar_ref);
        titleBar = new TitleBarHolder(titleBarRef);
        titleBar.titleText.setText("车主求助");
        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                UiHelper.finishTransparent(CarOwnerForHelpMainActivity.this);
            }
        });
        // 设置标题栏颜色
        setTitleBarColor(titleBar.statusBar, R.color.title_colors);
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        helpTab = (TextView) findViewById(R.id.tv_help);
        replyTab = (TextView) findViewById(R.id.tv_reply);
        personTab = (TextView) findViewById(R.id.tv_person);
        personLayout = (LinearLayout) findViewById(R.id.ll_person);
        redDot = (TextView) findViewById(R.id.red_dot);
        replyNumText = (TextView) findViewById(R.id.tv_reply_num);
        replyNumLayout = (RelativeLayout) findViewById(R.id.rl_reply_num);
        helpIndicator = findViewById(R.id.bg_help);
        replyIndicator = findViewById(R.id.bg_reply);
        personIndicator = findViewById(R.id.bg_person);

        helpTab.setOnClickListener(this);
        replyTab.setOnClickListener(this);
        personLayout.setOnClickListener(this);
        replyNumLayout.setOnClickListener(this);

        // The badge stays hidden until the count response reports a positive number.
        replyNumLayout.setVisibility(View.GONE);

        ArrayList<Fragment> pagerFragments = new ArrayList<>();
        turnToYourHelpFragment = new CarOwnerForHelpTurnToYourHelpFragment();
        pagerFragments.add(turnToYourHelpFragment);
        carOwnerReplyFragment = new CarOwnerForHelpCarOwnerReplyFragment();
        pagerFragments.add(carOwnerReplyFragment);
        personalCenterFragment = new CarOwnerForHelpPersonalCenterFragment();
        pagerFragments.add(personalCenterFragment);

        pagerAdapter = new TitledFragmentAdapter(getSupportFragmentManager(), pagerFragments);
        viewPager.setAdapter(pagerAdapter);

        // Converts 4 dp to pixels for the device density; for example, a density of 2.0 gives 8 px
        // and 3.0 gives 12 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.setCurrentItem(0);
        // A limit of 3 on either side covers all three pages, so once loaded none of the fragments
        // are torn down when switching tabs.
        viewPager.setOffscreenPageLimit(3); // 预加载页面数
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes restyle the tabs here, while taps restyle them directly in onClick.
                selectTab(position);
            }

            @Override public void onPageScrollStateChanged(int state) {
            }
        });

        loadReplyCount();
    }

    private void loadReplyCount() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", "" + GlobalState.userId);
        // Request number 1002 routes the reply to userDoInUI.
        loadData(1002, HttpRequest.HttpMethod.GET, ApiConfig.UrlGenerator.receiveMessageCount, params, false, true);
    }

    @Override
    public void userDoInUI(int asyncNumber, Object result, HttpTask task, ApiResponse response) {
        // A null result is ignored. With Code "1", MessageCount is read through optInt, which
        // yields 0 when the field is missing and so hides the badge. Any other code shows the
        // server's Message. JSON errors are only printed.
        if (asyncNumber == 1002 && result != null) {
            try {
                JSONObject json = new JSONObject(result.toString());
                if ("1".equals(json.optString("Code"))) {
                    replyCount = json.optInt("MessageCount");
                    if (replyCount > 0) {
                        replyNumLayout.setVisibility(View.VISIBLE);
                        replyNumText.setText("" + replyCount);
                        Logger.logInfo("messageCount = " + replyCount);
                    } else {
                        replyNumLayout.setVisibility(View.GONE);
                    }
                } else {
                    showToast(json.optString("Message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void refreshReplyCount() { // 刷新回复消息数
        // The count is lowered and then redrawn. For example, 3 becomes 2 and the badge shows "2";
        // 1 becomes 0 and hides the badge. Further calls take it below zero, and the badge stays
        // hidden.
        replyCount--;
        if (replyCount > 0) {
            replyNumLayout.setVisibility(View.VISIBLE);
            replyNumText.setText("" + replyCount);
            Logger.logInfo("messageCount = " + replyCount);
        } else {
            replyNumLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_help:
                // Each tap both restyles the tabs and moves the pager. The badge layout
                // rl_reply_num shares the reply tab's case, so tapping the badge opens the replies
                // page.
                selectTab(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.rl_reply_num:
            case R.id.tv_reply:
                selectTab(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.ll_person:
                selectTab(2);
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    /**
     * Gives the chosen tab the f57c33 text colour and indicator, and resets the other two to
     * text_edit_color text on a white indicator. A position outside 0 to 2 leaves all tabs
     * unchanged.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0:
                helpTab.setTextColor(getResources().getColor(R.color.f57c33));
                replyTab.setTextColor(getResources().getColor(R.color.text_edit_color));
                personTab.setTextColor(getResources().getColor(R.color.text_edit_color));
                helpIndicator.setBackgroundResource(R.color.f57c33);
                replyIndicator.setBackgroundResource(R.color.white);
                personIndicator.setBackgroundResource(R.color.white);
                break;
            case 1:
                helpTab.setTextColor(getResources().getColor(R.color.text_edit_color));
                replyTab.setTextColor(getResources().getColor(R.color.f57c33));
                personTab.setTextColor(getResources().getColor(R.color.text_edit_color));
                helpIndicator.setBackgroundResource(R.color.white);
                replyIndicator.setBackgroundResource(R.color.f57c33);
                personIndicator.setBackgroundResource(R.color.white);
                break;
            case 2:
                helpTab.setTextColor(getResources().getColor(R.color.text_edit_color));
                replyTab.setTextColor(getResources().getColor(R.color.text_edit_color));
                personTab.setTextColor(getResources().getColor(R.color.f57c33));
                helpIndicator.setBackgroundResource(R.color.white);
                replyIndicator.setBackgroundResource(R.color.white);
                personIndicator.setBackgroundResource(R.color.f57c33);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key closes the screen the same way the title-bar back button does.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) { // 按下返回按钮
            finish();
            UiHelper.finishTransparent(CarOwnerForHelpMainActivity.this);
        }
        return super.onKeyDown(keyCode, event);
    }

}
