/*
 * Builds a study home screen with a rotating banner, a short list of the user's notes and a list
 * of recommended questions, all inside a scroll view with pull-to-refresh. onCreate shows notes
 * cached in the local database when there are any, and otherwise requests them; questions are
 * always requested. Server responses come back through userDoInUI, which refills the lists given
 * to the two adapters and ends any refresh. The header's touch handling moves refreshState through
 * the four header states, and updateHeader turns each state into padding and text. A Timer posts
 * this activity as a Runnable to advance the banner pager, which pages through loopCount virtual
 * pages over realBannerCount real banners.
 */
package cn.dortemex.technician.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.StudyRecyclerAdapter;
import cn.dortemex.technician.adapter.TurnToYourHelpAdapter2;
import cn.dortemex.technician.model.BannerModel;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.TurnToYourHelp;
import cn.dortemex.technician.model.WikiInfo;
import cn.dortemex.technician.database.WikiInfoDao;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DensityUtil;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.ScreenUtils;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.HomeScrollView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements DownYListener so the scroll view can report where a press began, and Runnable so the
 * banner timer can run page changes on the UI thread.
 */
public class StudyActivity extends BaseActivity implements HomeScrollView.DownYListener, Runnable {

    RecyclerView noteList, socialList;    // 我的学习记录列表
    TurnToYourHelpAdapter2 socialAdapter; // 我的提问列表适配器
    StudyRecyclerAdapter noteAdapter;     // 我的笔记列表适配器
    ArrayList<TurnToYourHelp> helpList = new ArrayList<TurnToYourHelp>();  // 我的提问显示的list
    ArrayList<WikiInfo> wikiList = new ArrayList<WikiInfo>();   // 我的笔记显示的list
    WikiInfoDao wikiDao;                 // 维基百科数据库
    private LayoutInflater inflater;     // layout生成器
    private LinearLayout headerView;
    private ImageView loadingView;      // 加载图片
    private TextView titleView;
    private RotateAnimation pullAnimation; // 向下拉动画
    private RotateAnimation releaseAnimation; // 释放动画
    private HomeScrollView scrollView; // 拉动控件
    private LinearLayout headLayout;
    private LinearLayout studyLayout;
    private int headerHeight;   // 头标题高度
    private int headerPadding;  // 头标题顶部内边距
    /**
     * Becomes true the first time a pull crosses the release threshold, so the release label is
     * set once per pull instead of on every move event; it is cleared again when the finger is
     * lifted to start a refresh.
     */
    private boolean refreshArmed;
    /**
     * Index into helpList of the question whose comment count onActivityResult increments; -1
     * means none. This class only gives it its initial value and reads it.
     */
    public int selectedPosition = -1; // 选中的postion

		/* 头部状态开始 */
    private final int RELEASE_To_REFRESH = 0;
    /**
     * The four constants are the header states held in refreshState; updateHeader switches on them
     * and the touch listener moves between them.
     */
    private final int PULL_To_REFRESH = 1;
    private final int REFRESHING = 2;
    private final int REFRESHDONE = 3;
		/* 头部状态结束 */

    private int refreshState = REFRESHDONE;                // 头部刷新状态
    /**
     * Updated by getdownY from the scroll view; ACTION_MOVE measures the pull distance from this
     * value.
     */
    int downY = 0;                       // 按下时的纵坐标
    private ImageView[] dots;            // 底部的小球
    RelativeLayout noteEntry, socialEntry; // 进入笔记orl进入社交圈
    LinearLayout dotLayout;              // 底部小点的容器
    FrameLayout bannerFrame;             // bannerView的容器
    List<WikiInfo> wikiItems = new ArrayList<WikiInfo>();  // 从数据库读取到的数据

    // 广告栏
    private ViewPager bannerPager;       // 广告图ViewPager
    /**
     * Sized for the default of three banners; initBanner replaces the array with one sized to the
     * cached banner count.
     */
    private String[] bannerUrls = new String[3];    // 广告图Url
    BannerAdapter bannerAdapter;
    private Timer timer = new Timer();
    private int bannerIndex = 0; // banner显示的图片对应位置
    /**
     * The number of virtual pages the banner pager reports; page p shows banner p %
     * realBannerCount, so swiping and auto-advance can continue past the last real banner.
     */
    private final int loopCount = 100;     // 循环次数
    private int realBannerCount = 3;       // 实际的广告条数
    /**
     * True while a finger is down or moving on the banner; the timer task skips its advance while
     * this is set.
     */
    private boolean bannerTouched = false;

    /**
     * Parsed from the cached "banner" preference in initBanner; a banner click reads the action
     * and link from the entry at the page's banner index.
     */
    List<BannerModel> banners = new ArrayList<BannerModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews() must run before initBanner() and the adapter updates below,
        // because it looks up the views and creates noteAdapter.
        this.setContentView(R.layout.study);
        GlobalState.addActivity(this);
        initViews();
        wikiDao = new WikiInfoDao(this);
        try {
            // On an exception wikiItems stays the empty list it was created with, so the check
            // below falls through to a network request.
            wikiItems = queryWikis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initBanner();          // 初始化广告栏
        requestQuestions();    // 请求我的提问
        // Locally stored notes are shown at once and no note request is sent; only when the
        // database returns nothing are notes fetched from the server.
        if (wikiItems.size() > 0) {
            wikiList.clear();
            wikiList.addAll(wikiItems);
            noteAdapter.notifyDataSetChanged();
        } else {
            requestWikis();    // 请求我的笔记
        }
        // First run after 5 seconds, then every 5 seconds until onDestroy cancels the timer.
        timer.schedule(bannerTask, 5000, 5000); // banner图的无线滚动
        logEvent("instudypage", "进入学习界面");
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        dotLayout = (LinearLayout) findViewById(R.id.linear_dot);
        bannerFrame = (FrameLayout) findViewById(R.id.frame_banner);
        bannerPager = (ViewPager) findViewById(R.id.viewpager);
        noteList = (RecyclerView) findViewById(R.id.list_note);
        socialList = (RecyclerView) findViewById(R.id.list_social);

        noteEntry = (RelativeLayout) findViewById(R.id.relative_note);// 学习记录入口
        noteEntry.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both entries open their screen and then call UiHelper.openTransparent with this
                // activity.
                Intent intent = new Intent(StudyActivity.this, NoteActivity.class);
                startActivity(intent);
                UiHelper.openTransparent(StudyActivity.this);
            }
        });
        socialEntry = (RelativeLayout) findViewById(R.id.relative_social);// 社交圈入口
        socialEntry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StudyActivity.this, QuestionSocialActivity.class);
                startActivity(intent);
                UiHelper.openTransparent(StudyActivity.this);
            }
        });

        // The adapters receive helpList and wikiList themselves; userDoInUI later clears and
        // refills these same list objects and notifies the adapters.
        socialAdapter = new TurnToYourHelpAdapter2(this, helpList);
        socialList.setHasFixedSize(true);
        socialList.setLayoutManager(new LinearLayoutManager(this));
        socialList.setAdapter(socialAdapter);

        noteAdapter = new StudyRecyclerAdapter(this, wikiList);
        noteList.setHasFixedSize(true);
        noteList.setLayoutManager(new LinearLayoutManager(this));
        noteList.setAdapter(noteAdapter);
        initHeader();
    }

    /**
     * 初始化头部
     */
    private void initHeader() {
        scrollView = (HomeScrollView) findViewById(R.id.scrollview_refresh);
        scrollView.setDownYListener(this);
        studyLayout = (LinearLayout) findViewById(R.id.linear_study);
        headLayout = (LinearLayout) findViewById(R.id.linear_head);
        inflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
        // The header is inflated without a parent and inserted as the first child of headLayout,
        // so while its top padding is negative it sits above the visible area.
        headerView = (LinearLayout) inflater.inflate(R.layout.homeheader, null);
        loadingView = (ImageView) headerView.findViewById(R.id.iv_loading);
        // The header has not been laid out yet, so it is measured here to know its height; that
        // height sets how far the header is hidden and the pull distance needed for a refresh.
        measureHeader(headerView);
        headerHeight = headerView.getMeasuredHeight();
        // A negative top padding equal to the height hides the header; every hide elsewhere uses
        // this same value, and any padding above it means the header shows.
        headerPadding = -1 * headerHeight;
        headerView.setPadding(0, headerPadding, 0, 0);
        headerView.invalidate();
        headLayout.addView(headerView, 0);
        titleView = (TextView) findViewById(R.id.title);

        // Spins the loading image continuously, one turn per second, for as long as it is running.
        pullAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pullAnimation.setInterpolator(new LinearInterpolator());
        pullAnimation.setDuration(1000);
        pullAnimation.setRepeatCount(Animation.INFINITE);
        pullAnimation.setRepeatMode(Animation.RESTART);

        releaseAnimation = new RotateAnimation(-180, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        releaseAnimation.setInterpolator(new LinearInterpolator());
        releaseAnimation.setDuration(200);
        releaseAnimation.setFillAfter(true);
        // Drives the pull gesture: moves while the scroll view is at its top change the header
        // padding, and lifting the finger either starts a refresh or hides the header again.
        scrollView.setOnTouchListener(new OnTouchListener() {
            private int beginY; // 开始向下滑动时的纵坐标

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // beginY only records the position for the log; the pull distance is
                        // measured from downY.
                        beginY = downY;
                        Logger.logInfo("beginY=" + beginY);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Releasing during a refresh changes nothing; the header stays pinned
                        // until a response calls onRefreshComplete.
                        if (refreshState != REFRESHING) {
                            switch (refreshState) {
                                // Past the threshold: updateHeader in the REFRESHING state pins
                                // the header at padding 0, and both lists are reloaded. Because
                                // refreshState is already REFRESHING, requestWikis sends its
                                // refresh form of the request.
                                case RELEASE_To_REFRESH: {
                                    refreshArmed = false;
                                    refreshState = REFRESHING;
                                    updateHeader();
                                    requestWikis();     // 如果是拉动刷新，请求数据
                                    requestQuestions();
                                    break;
                                }
                                // Let go before the threshold, so the header is hidden again and
                                // no data is requested.
                                case PULL_To_REFRESH: {
                                    refreshState = REFRESHDONE;
                                    headerPadding = -1 * headerHeight;
                                    headerView.setPadding(0, headerPadding, 0, 0);
                                    updateHeader();
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // A pull only counts when the content is scrolled to the top or the header
                        // is already partly shown, and never during a refresh.
                        if ((scrollView.getScrollY() == 0 || headerPadding > -1 * headerHeight) // scrollView不能向下了，或已经显示出头部
                                && refreshState != REFRESHING) {
                            // 当前Y坐标的位置与开始拉动时的Y坐标，其之差就是拉动距离
                            int interval = (int) (event.getY() - downY);
                            // Upward movement (interval of 0 or less) leaves the padding and state
                            // as they are.
                            Logger.logInfo("interval=" + interval + "===" + event.getRawY() + "===" + downY);
                            if (interval > 0) {     // 如果之差大于0，说明是向下拉动
                                // The header moves by half the finger distance. With a header 120
                                // px tall, a 200 px pull gives 100 - 120 = -20 (still pulling),
                                // and a 300 px pull gives 150 - 120 = 30, which is above 0 and
                                // arms the refresh.
                                headerPadding = interval / 2 + (-1 * headerHeight);
                                headerView.setPadding(0, headerPadding, 0, 0);
                                if (headerPadding > 0) {
                                    refreshState = RELEASE_To_REFRESH;
                                    // In RELEASE_To_REFRESH the header is updated once per pull,
                                    // while in PULL_To_REFRESH it is updated on every move event.
                                    if (!refreshArmed) {
                                        refreshArmed = true;
                                        updateHeader();
                                    }
                                } else {
                                    refreshState = PULL_To_REFRESH;
                                    updateHeader();
                                }
                            }
                        }
                        break;
                    }
                }

                // Returning true consumes the event while the header shows, so the scroll view
                // does not scroll the content during a pull; otherwise it scrolls normally.
                if (headerPadding > -1 * headerHeight // 已经显示出头部
                        && refreshState != REFRESHING) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * 更新头部
     */
    private void updateHeader() {
        // The loading image is made visible and its spin restarted on every call, whatever the
        // state.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startAnimation(pullAnimation);
        switch (refreshState) {
            case RELEASE_To_REFRESH: {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(getResources().getString(R.string.pull_to_refresh_release_label));
                break;
            }
            case PULL_To_REFRESH: {
                if (refreshArmed) {
                    refreshArmed = true;
                    titleView.setText(getResources().getString(R.string.pull_to_refresh_pull_label));
                }
                titleView.setText(getResources().getString(R.string.pull_to_refresh_pull_label));
                break;
            }
            // Padding 0 shows the whole header, which stays in place while the requests run.
            case REFRESHING: {
                headerPadding = 0;
                headerView.setPadding(0, headerPadding, 0, 0);
                headerView.invalidate();
                titleView.setText(getResources().getString(R.string.pull_to_refresh_refreshing_label));
                break;
            }
            // Puts the header back to its hidden padding and restores the pull label for the next
            // pull.
            case REFRESHDONE: {
                headerPadding = -1 * headerHeight;
                headerView.setPadding(0, headerPadding, 0, 0);
                headerView.invalidate();
                titleView.setText(getResources().getString(R.string.pull_to_refresh_pull_label));
                break;
            }
        }
    }

    /**
     * 下拉刷新完成
     */
    public void onRefreshComplete() {
        // Called from each failure path in userDoInUI and from a successful note response, so a
        // refresh ends when the note response arrives or when either request fails.
        refreshState = REFRESHDONE;
        updateHeader();
    }

    /**
     * 查询数据库
     *
     * @return 从数据库中查询出的两条数据
     */
    private List<WikiInfo> queryWikis() {
        List<WikiInfo> topList = new ArrayList<WikiInfo>();
        // findTwo's result replaces the empty list created above, so the method returns whatever
        // the DAO returns.
        topList = wikiDao.findTwo();
        return topList;
    }

    /**
     * 测量头部形状
     *
     * @param child
     */
    private void measureHeader(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The width spec comes from a parent spec of 0 combined with the params' width; only the
        // measured height is read afterwards.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            // With no fixed positive height the header is measured unconstrained, so its measured
            // height is the height its content needs.
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 请求问题
     */
    private void requestQuestions() {
        RequestParams params = new RequestParams();
        // userId is turned into text by string concatenation, and the brand list from GlobalState
        // is sent unchanged as vehicleIds.
        params.addQueryStringParameter("userId", GlobalState.userId + "");
        params.addQueryStringParameter(
                "vehicleIds",
                GlobalState.goodAtBrands);
        params.addQueryStringParameter("pageIndex", "1");
        Logger.logInfo("questionCount=" + GlobalState.questionCount);
        // The page size for questions comes from GlobalState.questionCount.
        params.addQueryStringParameter("pageSize", (GlobalState.questionCount) + "");// 每页问题数可筛选
        // Request code 1000 routes the response to the questions branch of userDoInUI; questions
        // always pass false for both trailing loadData flags.
        loadData(1000, HttpMethod.GET, ApiConfig.ApiUrls.recommendQuestion, params, false, false);
    }

    /**
     * 请求笔记
     */
    private void requestWikis() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Id", GlobalState.userId + "");
        params.addQueryStringParameter("pageIndex", "1");
        // The page size for notes comes from GlobalState.noteCount.
        params.addQueryStringParameter("pageSize", (GlobalState.noteCount) + "");
        // While a pull refresh is running the last two loadData flags are false; on the first load
        // from onCreate they are true. The response comes back under code 1002.
        if (refreshState == REFRESHING) {
            loadData(1002, HttpMethod.POST, ApiConfig.ApiUrls.wikiList, params, false, false);
        } else {
            loadData(1002, HttpMethod.POST, ApiConfig.ApiUrls.wikiList, params, true, true);
        }
    }

    /**
     * 初始化banner
     */
    private void initBanner() {
        try {
            // The banner list is read from a JSON string stored in preferences under "banner"; an
            // empty string hides the banner frame, and an exception while parsing is only printed.
            String strBanner = PreferenceUtils.getInstance(this).getString(
                    "banner", "");
            if (!strBanner.equals("")) {
                banners = JSON.parseArray(strBanner,
                        BannerModel.class);
                Logger.logInfo("bannerLists" + banners.size());
                if (banners != null && banners.size() > 0) {  //广告栏显示
                    bannerFrame.setVisibility(View.VISIBLE);
                    // The URL array, the dot array and realBannerCount are all sized from the
                    // cached list, so page-to-banner mapping and dot selection agree on the count.
                    bannerUrls = new String[banners.size()];
                    realBannerCount = banners.size();
                    dots = new ImageView[banners.size()];
                    for (int i = 0; i < banners.size(); i++) {
                        addDot(i);
                        // addDot gave the new dot the id i, so this lookup finds that dot in the
                        // layout. It happens before the image check, so banners without images
                        // still get a dot and dots stays full.
                        dots[i] = (ImageView) findViewById(i);
                        BannerModel banner = banners.get(i);
                        // A banner without images keeps a null URL but stays in the pager and can
                        // still be clicked.
                        if (banner.getImageList() == null || banner.getImageList().size() <= 0) {
                            continue;
                        }
                        // ScreenUtils.getPicSize selects one of four sizes of the banner's first
                        // image; any other value leaves the URL null.
                        switch (ScreenUtils.getPicSize(this)) {
                            case 0:
                                bannerUrls[i] = banner.getImageList().get(0).Image1x;
                                break;
                            case 1:
                                bannerUrls[i] = banner.getImageList().get(0).Image2x;
                                break;
                            case 2:
                                bannerUrls[i] = banner.getImageList().get(0).Image3x;
                                break;
                            case 3:
                                bannerUrls[i] = banner.getImageList().get(0).Image4x;
                                break;
                        }
                        Logger.logInfo("imagesrc=" + bannerUrls[i]);
                    }
                    bannerAdapter = new BannerAdapter(this);
                    bannerPager.setAdapter(bannerAdapter);
                    bannerPager.setOnPageChangeListener(bannerAdapter);
                    // Only records whether the banner is being touched, so the timer pauses during
                    // a swipe.
                    bannerPager.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                case MotionEvent.ACTION_MOVE:
                                    bannerTouched = true;
                                    break;
                                case MotionEvent.ACTION_UP:
                                    bannerTouched = false;
                                    break;
                            }
                            // Returning false leaves the event to the ViewPager, so manual swiping
                            // still works.
                            return false;
                        }
                    });
                    bannerAdapter.notifyDataSetChanged();
                } else {              // 广告栏不显示
                    bannerFrame.setVisibility(View.GONE);
                }
            } else {                  // 广告栏不显示
                bannerFrame.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void userDoInUI(int requstCode, Object object, HttpTask task,
                           ApiResponse apiResponse) {
        switch (requstCode) {
            case 1000:    // 我的问题的返回
                if (task.isSuccess()) {
                    // The questions endpoint signals success with the string "1" in Code, while
                    // the notes endpoint below uses the number 10000.
                    if ("1".equals(apiResponse.json.optString("Code"))) {
                        // The questions array is read from Data.Questions; either branch below
                        // leaves helpList holding exactly the parsed questions.
                        List<TurnToYourHelp> list = JSON.parseArray(apiResponse.json.optJSONObject("Data").optJSONArray("Questions").toString(), TurnToYourHelp.class);
                        if (helpList.size() == 0) {
                            helpList.addAll(list);
                        } else {
                            helpList.clear();
                            helpList.addAll(list);
                        }
                        socialAdapter.notifyDataSetChanged();
                    } else {
                        Logger.logInfo(apiResponse.json.optString("Message"));
                        onRefreshComplete();
                    }
                } else {
                    onRefreshComplete();
                }
                break;
            case 1002:// 查询我的笔记
                if (task.isSuccess()) {
                    // onRefreshComplete runs before parsing, so the header is hidden even if
                    // parsing then throws.
                    if (apiResponse.json.optInt("Code") == 10000) {
                        onRefreshComplete();
                        List<WikiInfo> list = JSON.parseArray(apiResponse.json.optJSONArray("Data").toString(), WikiInfo.class);
                        if (wikiList.size() == 0) {
                            wikiList.addAll(list);
                        } else {
                            wikiList.clear();
                            wikiList.addAll(list);
                        }
                        noteAdapter.notifyDataSetChanged();
                    } else {
                        Logger.logInfo(apiResponse.json.optString("Message"));
                        onRefreshComplete();
                    }
                } else {
                    onRefreshComplete();
                }
                break;
            case 1003:// 没有用到这段代码
                if (task.isSuccess() && apiResponse.json.optInt("Code") == 10000) {
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 3008:
                // Counts one more comment on the selected question when the screen started with
                // request code 3008 returns RESULT_OK.
                if (resultCode == Activity.RESULT_OK && selectedPosition != -1) {
                    try {
                        // The count is stored as text, so it is parsed, incremented and turned
                        // back into text, e.g. "4" becomes "5". A non-numeric value or a position
                        // outside helpList is caught and printed.
                        helpList.get(selectedPosition).setCommentTimes((Integer.parseInt(helpList.get(selectedPosition).getCommentTimes()) + 1) + "");
                        socialAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void getdownY(int downY) {    // 获取按下时的纵坐标
        this.downY = downY;
    }

    /**
     * 根据选择的位置设置选择的小圆点
     *
     * @param idx
     */
    private void selectDot(int idx) {
        // Maps a virtual page to its banner, e.g. page 7 with 3 banners selects dot 1; all dots
        // are first reset to gray and then the selected one is made white.
        int actind = idx % realBannerCount;
        for (ImageView iv : dots) {
            iv.setImageResource(R.drawable.dot_gray);

        }
        dots[actind].setImageResource(R.drawable.dot_white);
    }

    /**
     * 广告栏添加小点
     *
     * @param id 小点id
     */
    private void addDot(int id) {
        final ImageView imageView = new ImageView(this);
        // The id equals the banner index, which lets initBanner find the dot again with
        // findViewById.
        imageView.setId(id);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtil.dp2px(this, 5);
        imageView.setLayoutParams(params);
        dotLayout.addView(imageView);
    }

    /**
     * Opens a banner's link according to its action command; skip is not read, and any command not
     * listed does nothing.
     */
    protected void openLink(String actionCommond, String url, String skip) {
        switch (actionCommond) {// 跳转到内链
            // Opens the address inside the app in HTMLActivity, passing an empty tag.
            case "inline":
                try {
                    Intent intent = new Intent(this, HTMLActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("tag", "");
                    startActivity(intent);
                    UiHelper.alphaOpenTransparent(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "tuhu":
                // Tries a web page activity in another installed app first, then that app's start
                // screen with the same URL. If both fail it shows a toast and calls this method
                // again as "browser" with a fixed address.
                try {
                    Intent intent = new Intent();
                    intent.setClassName("cn.TuHu.android", "cn.TuHu.Activity.AutomotiveProducts.AutomotiveProductsWebViewUI");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("Url", url);
                    startActivity(intent);
                } catch (Exception e) {
                    try {
                        Intent intent = new Intent();
                        intent.setClassName("cn.TuHu.android",
                                "cn.TuHu.Activity.Welcome");
                        intent.putExtra("Url", url);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        e.printStackTrace();
                    } catch (Exception e1) {
                        showToast("您还未安装星驰汽车车主版客户端");
                        openLink("browser", "http://wx.carservice.example", skip);
                    }
                }
                break;
            case "browser":
                try {
                    // Opens the trimmed URL with the system VIEW action, so any app that handles
                    // the link may open it; failures are only printed.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url.trim()));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // This command is accepted but does nothing.
            case "qipeilong":
                break;

        }
    }

    /**
     * Called on the UI thread by bannerTask. It advances the counter, and at the last page it
     * jumps back to page realBannerCount - 1 without animation, so setCurrentItem never runs
     * past getCount().
     */
    @Override
    public void run() {
        bannerIndex = (bannerIndex + 1) % loopCount;
        if (bannerIndex == loopCount - 1) {
            bannerPager.setCurrentItem(realBannerCount - 1, false);
        } else {
            bannerPager.setCurrentItem(bannerIndex);
        }
    }

    /**
     * Runs on the Timer's background thread, so it only hands the counter advance and the page
     * change to the UI thread through runOnUiThread(this). While a finger is on the banner, the
     * automatic advance is skipped.
     */
    private TimerTask bannerTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the timer's thread, so the page change is posted to the UI thread through
            // run().
            if (!bannerTouched) {
                runOnUiThread(StudyActivity.this);
            }
        }
    };

    /**
     * Serves loopCount pages that repeat the real banners, and as page listener keeps bannerIndex
     * and the dots in step with the page shown.
     */
    private class BannerAdapter extends PagerAdapter implements OnPageChangeListener {
        private LayoutInflater inflater;

        public BannerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return loopCount;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Several virtual pages share one banner, e.g. pages 1, 4 and 7 all show banner 1 when
            // there are 3; the click handler below uses the same index.
            final int index = position % realBannerCount;
            View view = inflater.inflate(R.layout.banner_item, container, false);
            ImageView iv = (ImageView) view.findViewById(R.id.image_study_item);
            GlobalState.getGlobalBannerBitmapUtils().display(iv, bannerUrls[index]);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    openLink(banners.get(index).getActionCommand(),
                            banners.get(index).getLinkAddress(), "");
                }
            });

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // After each update, being at either end of the virtual range jumps without animation
            // back into it. With 3 banners, page 0 moves to page 3, which shows the same banner,
            // so the user can still swipe left; the last page, 99, moves to page 2.
            super.finishUpdate(container);
            int position = bannerPager.getCurrentItem();
            if (position == 0) {
                position = realBannerCount;
                bannerPager.setCurrentItem(position, false);
            } else if (position == loopCount - 1) {
                position = realBannerCount - 1;
                bannerPager.setCurrentItem(position, false);
            }
        }


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // A manual swipe sets bannerIndex, so the next timer step continues from the page now
            // shown.
            bannerIndex = position;
            selectDot(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Sends one "study" analytics event whose map has the given key and text as its only entry.
     */
    private void logEvent(String event, String val) {
        Map<String, String> eventValue = new HashMap<String, String>();
        eventValue.put(event, val);
        MobclickAgent.onEvent(this, "study", eventValue);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops bannerTask from posting further page changes to this activity after it
        // is destroyed.
        timer.cancel();
        logEvent("outstudypage", "离开学习页面");
    }

}
