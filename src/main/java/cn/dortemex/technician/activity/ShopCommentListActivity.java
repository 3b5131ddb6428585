/*
 * Shows a shop's customer comments in a pull-to-refresh list, filtered by three drop-down tabs
 * (category, rating level and reply state), along with average sub-ratings for the selected
 * category. Each filter change or pull either resets or advances pageIndex and then calls
 * loadComments. Its response (id 1000) is appended to the adapter's list in userDoInUI, and
 * pull-up stays enabled only while hasNextPage reports more pages. A separate statistics request
 * (id 1002) fills one ShopCommentDetail per category, from which per-category averages go to the
 * left tab and updateRatingTexts fills the three score texts. Replies written in another screen
 * come back through onActivityResult and are attached to the comment at the adapter's current
 * index.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.ShopCommentAdapter;
import cn.dortemex.technician.model.Comment;
import cn.dortemex.technician.model.CommentReply;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.ShopCommentDetail;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.FormatUtil;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.ViewLeft;
import cn.dortemex.technician.view.ViewMiddle;
import cn.dortemex.technician.view.ViewRight;
import cn.dortemex.technician.view.TitleBarHolder;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshBase;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshListView;
import cn.dortemex.technician.widget.ExpandTabView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ShopCommentListActivity extends BaseActivity {
    // 顶部菜单布局
    @ViewInject(R.id.expandtab_view)
    ExpandTabView expandTabView;
    /**
     * The three score texts are filled by updateRatingTexts from the R2, R3 and R4 totals of the
     * selected category's statistics, or with a dash when that category has no comments.
     */
    @ViewInject(R.id.tv_taidufs)
    TextView attitudeText;
    @ViewInject(R.id.tv_nenglifs)
    TextView skillText;
    @ViewInject(R.id.tv_huanjingfs)
    TextView environmentText;
    // 弹出列表界面
    private ViewLeft leftView;
    private ViewMiddle middleView;
    private ViewRight rightView;

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    @ViewInject(R.id.tv_noData)
    private TextView noDataView;
/**
 * Category tab preselected from the launching intent's "type" extra. It indexes categories in
 * setupTabs and uses the same 0 TR, 1 BY, 2 MR, 3 FW mapping as initTabs and the left tab
 * listener.
 */
private int tabIndex;
    /**
     * Order matters: a view's position in this list is the tab position that getPosition returns
     * and that refreshAfterSelect uses to retitle the tab.
     */
    private ArrayList<View> tabViews = new ArrayList<>();
    /**
     * Header labels restored by the button-click listener; setupTabs replaces this list with a new
     * one.
     */
    private ArrayList<String> tabTitles = new ArrayList<>();

    ShopCommentAdapter adapter = null;

    /**
     * 1-based page number sent as pindex. It is reset to 1 whenever the list is cleared and
     * incremented on pull-up.
     */
    private int pageIndex = 1;

    /**
     * Current filter values, read by loadComments when it sends the request. The defaults match
     * position 0 of each drop-down.
     */
    private String shopType = "TR";
    private int typeIndex = 0;
    private String hasComment = "00";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_comment_list);
        // Injection has to run before the init steps below, since each of them reads @ViewInject
        // fields.
        ViewUtils.inject(this);
        initTitleBar();
        initTabs();
        initPullListView();
        setupTabs();

        setupListeners();
        // The list request and the statistics request are independent, so either response may
        // arrive first.
        this.loadComments();
        loadDetailStatistics();
    }

    /**
     * Sends the comment-list request (page id 1000) using the current page
     * and all three filter values. The "psize" here and the page size in hasNextPage have to
     * agree.
     */
    private void loadComments() {

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.prefKeys.shopId);
        params.addQueryStringParameter("pindex", pageIndex + "");
        params.addQueryStringParameter("type", typeIndex + "");
        params.addQueryStringParameter("ShopType", shopType);
        params.addQueryStringParameter("hascomment", hasComment);
        params.addQueryStringParameter("psize", "10");
        loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.shopComment, params, true, true);

    }

    /**
     * Per-category statistics, replaced wholesale by the 1002 response. A category missing from
     * the response keeps its previous object, which starts out empty.
     */
    ShopCommentDetail byDetail = new ShopCommentDetail();
    ShopCommentDetail fwDetail = new ShopCommentDetail();
    ShopCommentDetail trDetail = new ShopCommentDetail();
    ShopCommentDetail mrDetail = new ShopCommentDetail();

    private void loadDetailStatistics() {
        // 获取评论统计数据
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.prefKeys.shopId);
        // Id 1002 routes the response to the statistics branch of userDoInUI.
        loadData(1002, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.shopDetail, params, false, false);
    }

    private void initTabs() {
        // 顶部菜单初始化
        leftView = new ViewLeft(this);
        middleView = new ViewMiddle(this);
        rightView = new ViewRight(this);

         // Requires the launching intent to carry extras. A missing "type" gives 0, and a value
         // outside 0 to 3 leaves shopType at its default TR.
         tabIndex = getIntent().getExtras().getInt("type", 0);
        switch (tabIndex){
            case 0:
                shopType = "TR";
                break;
            case 1:
                shopType = "BY";
                break;
            case 2:
                shopType = "MR";
                break;
            case 3:
                shopType = "FW";
                break;
        }
    }

    public void initPullListView() {
        adapter = new ShopCommentAdapter(this);
        listView.setAdapter(adapter);
        // Both pull directions are enabled at first; userDoInUI narrows this to pull-down only
        // once the last page has loaded.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is cleared before reloading because the 1000 response appends to
                // whatever the adapter already holds.
                pageIndex = 1;
                adapter.getMlist().clear();
                adapter.notifyDataSetChanged();
                new CommentListTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances before the request so that loadComments sends the next page; the new
                // rows are appended after the existing ones.
                pageIndex++;
                new CommentListTask().execute();
            }
        });

    }

    /**
     * Does no work off the UI thread: doInBackground returns null at once, and onPostExecute then
     * calls loadComments on the UI thread. The request therefore starts just after the pull
     * callback returns.
     */
    private class CommentListTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            refreshAfterPost(result);
        }

        protected void refreshAfterPost(String result) {
            loadComments();
            super.onPostExecute(result);
        }
    }

    /**
     * Must run after initTabs, which creates the three drop-down views and sets tabIndex.
     */
    private void setupTabs() {
        tabViews.add(leftView);
        tabViews.add(middleView);
        tabViews.add(rightView);

        // 设置标题头部
        tabTitles = new ArrayList<String>();
        tabTitles.add("分类");
        tabTitles.add("好评程度");
        tabTitles.add("回复状态");

        expandTabView.setValue(tabTitles, tabViews);
        // Selects the launch category in both the tab title and the left list; the other two tabs
        // start at their first item.
        expandTabView.setTitle(leftView.categories[tabIndex], 0);
        leftView.adapter.setSelectedPosition(tabIndex);
        expandTabView.setTitle(middleView.items[0], 1);
        middleView.adapter.setSelectedPosition(0);
        expandTabView.setTitle(rightView.items[0], 2);
        rightView.adapter.setSelectedPosition(0);
    }

    /**
     * Shared handler for all three drop-downs. It closes the open popup, retitles the owning tab
     * only if the chosen text differs, then restarts paging from page 1. Each caller sets its
     * filter field before calling, because loadComments reads that field here.
     */
    private void refreshAfterSelect(View view, String value) {
        this.expandTabView.onPressBack();
        int position = getPosition(view);
        // position is -1 for a view not in tabViews; in that case no title is changed, but the
        // reload still happens.
        if (position >= 0 && !expandTabView.getTitle(position).equals(value)) {
            expandTabView.setTitle(value, position);
        }
        pageIndex = 1;
        adapter.getMlist().clear();
        adapter.notifyDataSetChanged();
        loadComments();
    }

    // 返回下拉view在标签列表中的位置，未找到时返回-1
    private int getPosition(View view) {
        for (int i = 0; i < tabViews.size(); i++) {
            if (tabViews.get(i) == view) {
                return i;
            }
        }
        return -1;
    }

    private void setupListeners() {
        leftView.setOnSelectListener(new ViewLeft.OnSelectListener() {
            @Override
            public void getValue(int index, String showText) {
                switch (index) {
                    case 0:
                        shopType = "TR";
                        break;
                    case 1:
                        shopType = "BY";
                        break;
                    case 2:
                        shopType = "MR";
                        break;
                    case 3:
                        shopType = "FW";
                        break;
                }
                // Updates the score texts for the newly chosen category at once from the
                // statistics already loaded, before the list reloads.
                updateRatingTexts(shopType);

                refreshAfterSelect(leftView, showText);
            }
        });

        middleView.setOnSelectListener(new ViewMiddle.MiddleSelectListener() {
            @Override
            public void getValue(int index, String showText) {
                // The index maps straight to typeIndex; an index outside 0 to 3 keeps the previous
                // value.
                switch (index) {
                    case 0:
                        typeIndex = 0;
                        break;
                    case 1:
                        typeIndex = 1;
                        break;
                    case 2:
                        typeIndex = 2;
                        break;
                    case 3:
                        typeIndex = 3;
                        break;
                }
                refreshAfterSelect(middleView, showText);

            }
        });

        rightView.setOnSelectListener(new ViewRight.RightSelectListener() {

            @Override
            public void getValue(int index, String showText) {
                // Indexes 0, 1 and 2 map to the hascomment values "00", "2" and "1"; any other
                // index keeps the previous value.
                switch (index) {
                    case 0:
                        hasComment = "00";
                        break;
                    case 1:
                        hasComment = "2";
                        break;
                    case 2:
                        hasComment = "1";
                        break;
                }
                refreshAfterSelect(rightView, showText);
            }
        });

        // 监听已点击按钮
        expandTabView.setOnButtonClickListener(new ExpandTabView.OnButtonClickListener() {
            @Override
            public void onClick(int buttonIndex) {
                // Pressing a tab button shows its header label instead of the selected item's
                // text; setText can put the selected item's text back.
                expandTabView.setTitle(tabTitles.get(buttonIndex), buttonIndex);
            }
        });

    }

    private void initTitleBar() {
        View titleBarView = findViewById(R.id.view_title_bar_ref);
        TitleBarHolder titleBarHolder = new TitleBarHolder(titleBarView);
        // 0 equals View.VISIBLE.
        titleBarHolder.titleText.setVisibility(0);

        titleBarHolder.titleText.setText("用户评价");
        titleBarHolder.backLayout.setVisibility(View.VISIBLE);
        titleBarHolder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same exit as the hardware back key in onKeyDown: finish, followed by the
                // helper's transition.
                finish();
                UiHelper.finishTransparent(ShopCommentListActivity.this);
            }
        });

        setTitleBarColor(titleBarHolder.statusBar, R.color.head_colors);
    }

    @Override
    public void userDoInUI(int asyncNumber, Object extra, HttpTask task, ApiResponse response) {

        // Id 1000 is the comment page sent by loadComments; id 1002 is the statistics request.
        if (asyncNumber == 1000) {
            if (response != null && response.json != null) {
                // Only Code "10000" counts as success. Any other code, or a missing response,
                // still ends the refresh animation so the list does not stay in its loading state.
                if ("10000".equals(response.json.optString("Code"))) {

                    List<Comment> comments = JSON.parseArray(response.json.optString("Data"), Comment.class);
                    // Msg carries the total number of matching comments, which is used for the
                    // page count below.
                    int count = response.json.optInt("Msg");

                    for (int i = 0; i < comments.size(); i++) {
                        adapter.getMlist().add(comments.get(i));
                    }
                    // Checked after appending, so the empty view shows only when no page loaded so
                    // far has returned rows.
                    if (adapter.getMlist().size() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        noDataView.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();

                    // The page size passed here must match the "psize" sent in
                    // loadComments. Otherwise pull-up is offered past the last page or cut
                    // off early.
                    if (hasNextPage(count, 10)) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else {
                    Logger.logInfo("失败：" + response.code + "," + response.msg);
                    listView.onRefreshComplete();
                }
            } else {
                listView.onRefreshComplete();
            }
        } else if (asyncNumber == 1002) {
            // Success here is judged from response.code, not from the Code field of the JSON as in
            // the 1000 branch.
            if (task.isSuccess() && response.code.equals("10000")) {
                JSONObject data = response.json.optJSONObject("Data");

                List<ShopCommentDetail> shopCommentDetailList = JSON.parseArray(data.optString("Statisticses"),
                        ShopCommentDetail.class);

                for (int i = 0; i < shopCommentDetailList.size(); i++) {
                    String type = shopCommentDetailList.get(i).getType();
                    // Entries whose type is none of the four categories are ignored; a later entry
                    // of the same type overwrites an earlier one.
                    switch (type) {
                        case "BY":
                            byDetail = shopCommentDetailList.get(i);
                            break;
                        case "TR":
                            trDetail = shopCommentDetailList.get(i);
                            break;
                        case "MR":
                            mrDetail = shopCommentDetailList.get(i);
                            break;
                        case "FW":
                            fwDetail = shopCommentDetailList.get(i);
                            break;
                    }
                }


                ShopCommentDetail shopCommentDetailTemp = new ShopCommentDetail();
                // Each average is the R1 total divided by the comment count as a float, or 0 when
                // there are no comments; for example, R1 of 45 over 10 comments gives 4.5.
                shopCommentDetailTemp.setBYRating(byDetail.getCommentTimes() == 0 ? 0 : (float)byDetail.getCommentR1() / (float)byDetail.getCommentTimes());
                shopCommentDetailTemp.setTRRating(trDetail.getCommentTimes() == 0 ? 0 : (float)trDetail.getCommentR1() / (float)trDetail.getCommentTimes());
                shopCommentDetailTemp.setMRRating(mrDetail.getCommentTimes() == 0 ? 0 : (float)mrDetail.getCommentR1() / (float)mrDetail.getCommentTimes());
                shopCommentDetailTemp.setFWRating(fwDetail.getCommentTimes() == 0 ? 0 : (float)fwDetail.getCommentR1() / (float)fwDetail.getCommentTimes());
                leftView.setShopCommentDetails(shopCommentDetailTemp);

                // Refreshes the score texts for whichever category is selected now, since the
                // statistics may arrive after the user has changed the category.
                updateRatingTexts(shopType);
            }
        }
    }

    /**
     * Fills the three score texts with R2, R3 and R4 divided by the given category's comment
     * count, formatted by FormatUtil, or shows a dash in all three when that category has no
     * comments. A shopType outside the four categories leaves the texts unchanged.
     */
    private void updateRatingTexts(String shopType) {
        switch (shopType) {
            case "BY":
                if (byDetail.getCommentTimes() == 0) {
                    attitudeText.setText("——");
                    skillText.setText("——");
                    environmentText.setText("——");
                } else {
                    attitudeText.setText(FormatUtil.formatRatting((double) (byDetail.getCommentR2() /
                            byDetail.getCommentTimes())));
                    skillText.setText(FormatUtil.formatRatting((double) (byDetail.getCommentR3() /
                            byDetail.getCommentTimes())));
                    environmentText.setText(FormatUtil.formatRatting((double) (byDetail.getCommentR4() /
                            byDetail.getCommentTimes())));
                }
                break;
            case "TR":
                if (trDetail.getCommentTimes() == 0) {
                    attitudeText.setText("——");
                    skillText.setText("——");
                    environmentText.setText("——");
                } else {
                    attitudeText.setText(FormatUtil.formatRatting((double) (trDetail.getCommentR2() /
                            trDetail.getCommentTimes())));
                    skillText.setText(FormatUtil.formatRatting((double) (trDetail.getCommentR3() /
                            trDetail.getCommentTimes())));
                    environmentText.setText(FormatUtil.formatRatting((double) (trDetail.getCommentR4() /
                            trDetail.getCommentTimes())));
                }
                break;
            case "MR":
                if (mrDetail.getCommentTimes() == 0) {
                    attitudeText.setText("——");
                    skillText.setText("——");
                    environmentText.setText("——");
                } else {
                    attitudeText.setText(FormatUtil.formatRatting((double) (mrDetail.getCommentR2() /
                            mrDetail.getCommentTimes())));
                    skillText.setText(FormatUtil.formatRatting((double) (mrDetail.getCommentR3() /
                            mrDetail.getCommentTimes())));
                    environmentText.setText(FormatUtil.formatRatting((double) (mrDetail.getCommentR4() /
                            mrDetail.getCommentTimes())));
                }
                break;
            case "FW":
                if (fwDetail.getCommentTimes() == 0) {
                    attitudeText.setText("——");
                    skillText.setText("——");
                    environmentText.setText("——");
                } else {
                    attitudeText.setText(FormatUtil.formatRatting((double) (fwDetail.getCommentR2() /
                            fwDetail.getCommentTimes())));
                    skillText.setText(FormatUtil.formatRatting((double) (fwDetail.getCommentR3() /
                            fwDetail.getCommentTimes())));
                    environmentText.setText(FormatUtil.formatRatting((double) (fwDetail.getCommentR4() /
                            fwDetail.getCommentTimes())));
                }
                break;
        }
    }

    /**
     * Rounds count up to whole pages and compares the result with the current page. For example,
     * count 25 with size 10 gives 25 % 10 = 5, so 3 pages: true on page 2, false on page 3. Count
     * 0 gives 0 pages and always false.
     */
    public boolean hasNextPage(int count, int pageSize) {
        int pageCount = 0;
        if (count % pageSize == 0) {
            pageCount = count / pageSize;
        } else {
            pageCount = count / pageSize + 1;
        }
        return pageIndex < pageCount;
    }


    /**
     * Sets tab level's title to the text of the item currently selected in that drop-down; levels
     * other than 0 to 2 do nothing.
     */
    @SuppressWarnings("unused")
    public void setText(int level) {
        switch (level) {
            case 0:

                expandTabView.setTitle(leftView.categories[leftView.adapter.getSelectedPosition()], level);

                break;
            case 1:

                expandTabView.setTitle(middleView.items[middleView.adapter.getSelectedPosition()], level);

                break;
            case 2:

                expandTabView.setTitle(rightView.items[rightView.adapter.getSelectedPosition()], level);

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes the activity on back press but still passes the event on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            UiHelper.finishTransparent(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A null intent resets the adapter's current index to -1. Otherwise the "reply" extra is
     * attached as the response of the comment at that index and the list is redrawn. Any exception
     * thrown along the way is printed, and the list is left as it was.
     */
    public void notifyData(Intent data) {
        if (data == null) {
            if (adapter != null) {
                adapter.setCindex(-1);
            }
        } else {
            try {
                CommentReply reply = (CommentReply) data.getExtras().get("reply");
                if (reply != null) {
                    this.adapter.getMlist().get(this.adapter.getCindex()).setResponse(reply);
                    this.adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 3008 is handled. An OK result with data attaches the reply, a cancel resets
        // the current index, and any other result code does nothing.
        if (requestCode == 3008) {

            if (resultCode == RESULT_OK) {
                if (data != null) {
                    notifyData(data);
                }
            } else if (resultCode == RESULT_CANCELED) {
                notifyData(null);
            }

        }
    }

    /**
     * Current reply-state filter value, as sent in hascomment.
     */
    public String getHasComment() {
        return hasComment;
    }

}
