/*
 * Lists knowledge entries fetched page by page from the server, filtered by a category chosen
 * either from a horizontal bar of buttons or from a dropdown popup holding the same categories. On
 * start it shows entries cached in WikiInfoDao, then requests the category list (task 1000) and
 * the first page (task 1002); userDoInUI builds both sets of category buttons and merges each page
 * into wikiList. The flags showAll, refreshing, categorySelected and categoryPaging, set by pulls
 * and button clicks, decide in userDoInUI whether a page replaces or extends the list and whether
 * the local cache is rewritten. An empty category string requests all entries.
 */
package cn.dortemex.technician.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.StudyAdapter;
import cn.dortemex.technician.database.WikiInfoDao;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.WikiCategory;
import cn.dortemex.technician.model.WikiInfo;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DensityUtil;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.DropdownPopupWindow;
import cn.dortemex.technician.view.FlowLayout;
import cn.dortemex.technician.view.TitleBarHolder;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshBase;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class NotePublicActivity extends BaseActivity {

    /**
     * Total page count from the TotalPage field of the last successful list response; pull-up
     * loading stops once currentPage reaches it.
     */
    private int totalPages;
    /**
     * Created in initDropdown; dropdownShowing mirrors whether it is open.
     */
    private DropdownPopupWindow dropdownPopup;
    private TextView emptyView;
    LinearLayout barLayout;
    private ProgressBar progressBar;
    //    顶部分类容器
    HorizontalScrollView categoryScroll;
    //    展开分类按钮
    ImageView dropdownArrow;
    private RelativeLayout dropdownAnchor;
    //下拉框分类容器
    FlowLayout categoryFlow;
    //折叠分类按钮
    ImageView collapseArrow;
    /**
     * Replaced wholesale by each successful category response.
     */
    List<WikiCategory> categories = new ArrayList<WikiCategory>();
    WikiInfoDao wikiInfoDao;

    //标记是否下拉刷新
    private boolean refreshing = true;
    //标记分类下上拉加载更多
    private boolean categoryPaging = false;
    //标记分类点击时加载
    private boolean categorySelected = false;
    //标记是否加载全部
    private boolean showAll = true;
    View categoryView;
    PullToRefreshListView listView;
    StudyAdapter adapter;
    /**
     * Last page merged into wikiList; it changes only when a successful response is applied, so
     * after a failed request the next pull-up asks for the same page again.
     */
    private int currentPage = 1;
    ArrayList<WikiInfo> wikiList = new ArrayList<WikiInfo>();
    /**
     * Entries read from the database at start; the first successful all-entries refresh deletes
     * these rows before writing the fresh page.
     */
    List<WikiInfo> cachedList = new ArrayList<WikiInfo>();
    /**
     * Category sent with every list request; empty selects all entries.
     */
    String category = "";
    /**
     * Top-bar buttons, starting with the layout's allButton; updateCategoryButtons matches against
     * their text.
     */
    List<Button> categoryButtons = new ArrayList<Button>();
    /**
     * Toggled by the arrow and reset by the popup's dismiss listener, so it stays correct when the
     * popup closes by other means.
     */
    boolean dropdownShowing = false;
    //    默认是选择全部
    String selectedCategory = "全部";
    Button allButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notepublic);
        GlobalState.addActivity(this);
        initViews();
        initTitleBar();
        // initDropdown needs dropdownAnchor from initViews, and addCategoryItem below needs
        // categoryFlow from initDropdown, so this order must hold.
        initDropdown();
        // The dropdown's 全部 item is added locally; server categories are appended after it when
        // task 1000 returns.
        addCategoryItem("全部");
//        添加本地缓存
        wikiInfoDao = new WikiInfoDao(this);
        loadCategories();
        // Cached entries are shown at once; the page-1 request that follows runs with showAll and
        // refreshing both true, so its response replaces them and rewrites the cache.
        cachedList = loadLocalWikis();
        if (cachedList.size() > 0) {
            wikiList.addAll(cachedList);
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
        }
        loadWikiList(category, "1");
    }

    private void initViews() {

        barLayout = (LinearLayout) findViewById(R.id.linear_bar);
        dropdownAnchor = (RelativeLayout) findViewById(R.id.relative_xiala);
        emptyView = (TextView) findViewById(R.id.tv_noData);

        dropdownArrow = (ImageView) findViewById(R.id.image_xiala);
        // The arrow toggles the popup; before showing it, the dropdown buttons are recoloured to
        // match the category last chosen, and the popup's top-left corner is placed on the
        // anchor's screen position.
        dropdownArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dropdownShowing) {
//                    如果当前正在显示
                    if (dropdownPopup != null) {
//                        隐藏,置状态
                        dropdownPopup.dismiss();
                        dropdownShowing = false;
                    }
                } else {
                    if (dropdownPopup != null) {
                        updateCategoryItems(selectedCategory);
                        int[] array = new int[2];
                        dropdownAnchor.getLocationOnScreen(array);
                        dropdownPopup.showAtLocation(dropdownAnchor, Gravity.NO_GRAVITY,
                                array[0], array[1]);
                        dropdownShowing = true;
                    }
                }
            }

        });
//        加载进度条
        progressBar = (ProgressBar) findViewById(R.id.progerssbar);

        //添加listview,生成adaper,设置刷新模式
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        adapter = new StudyAdapter(this, wikiList);
        listView.setAdapter(adapter);
        // Mode BOTH enables pull-down refresh and pull-up paging.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
//        listview刷新的监听
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
//                下拉刷新
                refreshing = true;
                // Pull-down always reloads page 1 of the current category and clears
                // categoryPaging, so the response replaces the list.
                categoryPaging = false;
                loadWikiList(category, "1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
//               上拉刷新
                refreshing = false;
                // Nothing here sets categorySelected back to false, so after any category click,
                // pulling up in a category view marks the response as a page to append.
                if (categorySelected) {
//                    当前点击分类加载更多
                    categoryPaging = true;
                }
                // With currentPage 2 and totalPages 3, page 3 is requested; at currentPage 3
                // nothing is requested, so the indicator is closed after 200 ms because no
                // response will arrive to close it.
                if (currentPage < totalPages) {
//                   加载下一页
                    loadWikiList(category, (currentPage + 1) + "");
                } else {
//                    没有更多记录
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 200);
                }
            }
        });
        //添加所有按钮
        allButton = (Button) findViewById(R.id.btn_noteall);

        // allButton goes first into categoryButtons so it is highlighted and reset like the
        // server-added buttons.
        categoryButtons.add(allButton);
        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
//                点击全部,显示全部,更新
                //                更新分类按钮
                if (getHttpHandler() != null) {
//                    取消上次请求
                    getHttpHandler().cancel();
                }

                // An empty category with showAll and refreshing true makes the response replace
                // the list and rewrite the cache.
                updateCategoryButtons(allButton.getText().toString());
                category = "";
                showAll = true;
                refreshing = true;
                progressBar.setVisibility(View.VISIBLE);
                listView.setVisibility(View.INVISIBLE);
                loadWikiList(category, "1");
            }
        });
//        顶部HorizontalScrollView,存储顶部分类
        categoryScroll = (HorizontalScrollView) findViewById(R.id.horizontal);
    }

    private void initTitleBar() {
        //        新建标题栏
        View titleBar = findViewById(R.id.view_title_bar_ref);
        TitleBarHolder holder = new TitleBarHolder(titleBar);
        // 设置标题
        holder.titleText.setText("知识笔记");
        holder.backLayout.setVisibility(View.VISIBLE);
        holder.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Besides itself, the parent activity is finished too.
                getParent().finish();
                UiHelper.finishTransparent(NotePublicActivity.this);
            }
        });
        holder.backButton.setImageResource(R.drawable.back);
        holder.popupButton.setVisibility(View.VISIBLE);
        holder.popupButton.setImageResource(R.drawable.refresh_dark);

    }

    //  初始化分类容器
    private void initDropdown() {
        try {
            // The popup content is inflated only once, so a repeated call reuses the same view and
            // flow container.
            if (categoryView == null) {
                categoryView = getLayoutInflater().inflate(R.layout.xiala, null);
                categoryFlow = (FlowLayout) categoryView.findViewById(R.id.xiala_flow);
                collapseArrow = (ImageView) categoryView.findViewById(R.id.image_shouqi);
            }
            dropdownPopup = new DropdownPopupWindow(categoryView, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            ColorDrawable drawable = new ColorDrawable(getResources().getColor(R.color.barback));
            dropdownPopup.setBackgroundDrawable(drawable);
            // Outside touches and focus let the popup close without the arrow; the dismiss
            // listener below keeps dropdownShowing in step.
            dropdownPopup.setOutsideTouchable(true);
            dropdownPopup.setDarkStyle(-1);
            dropdownPopup.setDarkColor(Color.parseColor("#a0000000"));
            dropdownPopup.setFocusable(true);
            dropdownPopup.resetDarkPosition();
            dropdownPopup.darkBelow(dropdownAnchor);
            dropdownPopup.update();
            dropdownPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
//                    更新当前状态为false;
                    dropdownShowing = false;
                    Logger.i("popup dismiss");
                }
            });

//            收起按钮

            collapseArrow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dropdownPopup.dismiss();
                }

            });
        } catch (Exception e) {
            // A setup failure is only printed, which can leave dropdownPopup null; the arrow
            // handler checks for that.
            e.printStackTrace();
        }

    }

    /**
     * Creates a top-bar button for one server category, 30 dp high with 10 dp margins and side
     * padding, and registers it in categoryButtons so it takes part in highlighting.
     */
    private void addCategoryButton(final String text) {
        final Button button = new Button(this);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(this, 30f));
        layoutparams.bottomMargin = DensityUtil.dp2px(this, 10f);
        layoutparams.leftMargin = DensityUtil.dp2px(this, 10f);
        layoutparams.topMargin = DensityUtil.dp2px(this, 10f);
        button.setLayoutParams(layoutparams);
        button.setPadding(DensityUtil.dp2px(this, 10f), 0, DensityUtil.dp2px(this, 10f), 0);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        button.setTextColor(getResources().getColor(R.color.unseltextColor));
        button.setBackgroundResource(R.drawable.barback);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
//                 点击分类按钮,更新分类按钮
                if (getHttpHandler() != null) {
//                    取消上次请求
                    getHttpHandler().cancel();
                }
                Logger.i("button location=" + button.getX() + "==" + button.getY());
                // Unlike the 全部 handlers, this leaves refreshing as it is; with categorySelected
                // true and categoryPaging false, the response still replaces the list through
                // either the refreshing branch or the non-paging branch of userDoInUI.
                category = text;
//                点击加载分类
                categorySelected = true;
                categoryPaging = false;
                showAll = false;
                loadWikiList(category, "1");
                updateCategoryButtons(text);
                progressBar.setVisibility(View.VISIBLE);
                listView.setVisibility(View.INVISIBLE);
            }

        });
        categoryButtons.add(button);
        barLayout.addView(button);
    }

    /**
     * Highlights every top-bar button whose text equals the name and resets the rest;
     * selectedCategory changes only when some button matches, so an unknown name leaves it as
     * before.
     */
    private void updateCategoryButtons(String categoryname) {
        for (int i = 0; i < categoryButtons.size(); i++) {
            if (categoryButtons.get(i).getText().toString().equals(categoryname)) {
                //                    选择,调整背景颜色
                selectedCategory = categoryname;
                categoryButtons.get(i).setBackgroundResource(R.drawable.barback_on);
                categoryButtons.get(i).setTextColor(getResources().getColor(R.color.seltextColor));

            } else {
                categoryButtons.get(i).setBackgroundResource(R.drawable.barback);
                categoryButtons.get(i).setTextColor(getResources().getColor(R.color.unseltextColor));
            }
        }

    }

    /**
     * Adds one button to the dropdown flow: the 全部 item resets to all entries, and any other item
     * loads its category; both scroll the top bar to the matching button, highlight it and close
     * the popup.
     */
    private void addCategoryItem(final String category) {
        final Button button = new Button(this);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(this, 30f));
        layoutparams.bottomMargin = DensityUtil.dp2px(this, 10f);
        layoutparams.leftMargin = DensityUtil.dp2px(this, 10f);
        layoutparams.topMargin = DensityUtil.dp2px(this, 10f);
        button.setLayoutParams(layoutparams);
        button.setPadding(DensityUtil.dp2px(this, 10f), 0, DensityUtil.dp2px(this, 10f), 0);
        button.setText(category);
        button.setTextColor(getResources().getColor(R.color.unseltextColor));
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        button.setBackgroundResource(R.drawable.barback);
        if (category.equals("全部")) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getHttpHandler() != null) {
//                    取消上次请求
                        getHttpHandler().cancel();
                    }
//                    选择标签定位到顶端
                    for (int i = 0; i < categoryButtons.size(); i++) {
                        // Scrolls the bar to the x position of the top-bar button with the same
                        // text, so that button starts at the left edge.
                        if (categoryButtons.get(i).getText().equals(button.getText())) {
                            categoryScroll.scrollTo((int) categoryButtons.get(i).getX() , (int) categoryButtons.get(i).getY());
                            break;
                        }
                    }
                    updateCategoryButtons("全部");
                    //                点击全部
                    NotePublicActivity.this.category = "";
                    showAll = true;
                    refreshing = true;
                    loadWikiList(NotePublicActivity.this.category, "1");
                    progressBar.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);

                    if (dropdownPopup != null && dropdownPopup.isShowing()) {
//                        关闭下拉框
                        dropdownPopup.dismiss();
                    }

                }

            });
        } else {
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (getHttpHandler() != null) {
//                    取消上次请求
                        getHttpHandler().cancel();
                    }
//                    选择标签定位到顶端
                    for (int i = 0; i < categoryButtons.size(); i++) {
                        if (categoryButtons.get(i).getText().equals(button.getText())) {
                            categoryScroll.scrollTo((int) categoryButtons.get(i).getX() , (int) categoryButtons.get(i).getY());
                            break;
                        }
                    }
                    //                点击选择标签加载分类列表
                    NotePublicActivity.this.category = category;
                    categorySelected = true;
                    categoryPaging = false;
                    showAll = false;
                    loadWikiList(NotePublicActivity.this.category, "1");
                    progressBar.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                    if (dropdownPopup != null && dropdownPopup.isShowing()) {
                        dropdownPopup.dismiss();
                    }
                    //   更新分类按钮
                    updateCategoryButtons(category);
                }

            });
        }

        // Only Buttons are added to categoryFlow, which updateCategoryItems relies on when casting
        // its children.
        categoryFlow.addView(button);
    }

    /**
     * Colours each dropdown button by whether its text equals the given category, which is
     * selectedCategory when the popup is about to open.
     */
    private void updateCategoryItems(String category) {
        for (int i = 0; i < categoryFlow.getChildCount(); i++) {
            Logger.i(category + "++++" + ((Button) categoryFlow.getChildAt(i)).getText());
            if (category.equals(((Button) categoryFlow.getChildAt(i)).getText())) {
                categoryFlow.getChildAt(i).setBackgroundResource(R.drawable.barback_on);
                ((Button) categoryFlow.getChildAt(i)).setTextColor(getResources().getColor(R.color.seltextColor));
            } else {
                categoryFlow.getChildAt(i).setBackgroundResource(R.drawable.barback);
                ((Button) categoryFlow.getChildAt(i)).setTextColor(getResources().getColor(R.color.unseltextColor));
            }
        }
    }

    //    加载分类
    private void loadCategories() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Id", GlobalState.userId + "");
        // Task id 1000 routes the response to the category branch of userDoInUI.
        loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.allWikiCategories, params, true, true);
    }

    //    加载列表
    private void loadWikiList(String category, String pageIndex) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Id", GlobalState.userId + "");
        params.addQueryStringParameter("pageIndex", pageIndex);
        // Each page holds 10 entries, and page numbers are passed as strings starting at 1.
        params.addQueryStringParameter("pageSize", "10");
//        全部为空
        params.addQueryStringParameter("Category", category);
        // Task id 1002 routes the response to the list branch, where the spinner shown here is
        // hidden again.
        loadData(1002, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.wikiInfoList, params, false, false);
        progressBar.setVisibility(View.VISIBLE);

    }

    //    读取数据库加载本地缓存
    private List<WikiInfo> loadLocalWikis() {
        List<WikiInfo> mWikiInfos = new ArrayList<WikiInfo>();
        mWikiInfos = wikiInfoDao.findAll();
        Logger.i(mWikiInfos.size() + "====");
        // Returns every cached entry; onCreate shows them only when the list is non-empty.
        return mWikiInfos;
    }


    @Override
    public void userDoInUI(int taskId, Object object, HttpTask task, ApiResponse response) {
        if (taskId == 1000) {
            // Category buttons are added only for a successful task whose Code is 10000; Data is
            // parsed as a WikiCategory array, and each category gets both a top-bar button and a
            // dropdown item, appended after those already present.
            if (task.isSuccess()&& response.json.optInt("Code") == 10000) {
                //                    解析数据
                categories = JSONObject.parseArray(response.json.optJSONArray("Data").toString(), WikiCategory.class);
                if (categories.size() > 0) {
                    for (int i = 0; i < categories.size(); i++) {
//                        添加顶部分类按钮
                        addCategoryButton(categories.get(i).getCategory());
//                        添加下拉框分类按钮
                        addCategoryItem(categories.get(i).getCategory());
                    }
                }
            }
        } else if (taskId == 1002) {

            // The list is made visible and the spinner hidden for every list response, successful
            // or not.
            listView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            if (task.isSuccess()) {
//                联网请求成功
                if (response.json.optInt("Code") == 10000) {
//                    加载记录
                    List<WikiInfo> wikiInfos = JSON.parseArray(response.json.optJSONArray("Data").toString(), WikiInfo.class);
//                    获得总页码
                    totalPages = (response.json.optInt("TotalPage"));

//                    上拉,下拉加载更多
                    if (showAll) {
//                        加载全部
                        if (refreshing) {
//                            下拉刷新
//                            获得本地存储，清空重新写入
                            if (cachedList.size() > 0) {
//                        删除本地存储
                                wikiInfoDao.deleteAll(cachedList);
                            }
//                            第一次加载数据
                            currentPage = 1;
                            // Refreshing the all view resets to page 1, replaces the list and
                            // rewrites the cache with this page; for example, after 23 cached rows
                            // are deleted, the 10 fetched entries are inserted.
                            wikiList.clear();
//                            添加联网加载记录
                            wikiList.addAll(wikiInfos);
                            if (wikiList.size() > 0) {
//                      写入本地存储
                                for (int i = 0; i < wikiList.size(); i++) {
                                    wikiInfoDao.insert(wikiList.get(i));
                                }
                            }
                        } else {
                            // Otherwise the all view appends: with currentPage 1, a page-2
                            // response adds its entries and sets currentPage to 2.
                            currentPage++;
//                            上拉加载更多
                            wikiList.addAll(wikiInfos);
                        }

                    } else {
                        // In a category view nothing is merged unless categorySelected is true;
                        // refreshing replaces the list from page 1.
                        if (categorySelected) {
                            if (refreshing) {
//                              下拉刷新选择分类加载记录
                                currentPage = 1;
                                wikiList.clear();
                                wikiList.addAll(wikiInfos);
                            } else {
                                // Without refreshing, categoryPaging tells apart a pull-up page,
                                // which is appended, from a fresh category click, which replaces
                                // the list.
                                if (categoryPaging) {
//                             上拉加载点击分类按钮
                                    currentPage++;
                                    wikiList.addAll(wikiInfos);

                                } else {
//                           刷新点击下拉框加载数据
                                    currentPage = 1;
                                    wikiList.clear();
                                    wikiList.addAll(wikiInfos);

                                }
                            }
                        }
                    }
                    // A Code other than 10000 leaves the list unchanged and only logs the server's
                    // Message.
                    adapter.notifyDataSetChanged();
                } else {
//                    服务器请求成功，返回code！10000
                    Logger.i(response.json.optString("Message"));
                }
                listView.onRefreshComplete();
            } else {
                // On a failed request, a category view that was not paging is cleared so entries
                // from the previous category are not shown under the new one; the all view and
                // category paging keep what they had.
                if (!showAll && !categoryPaging) {
                    wikiList.clear();
                }
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
            }
            // The empty-state text follows the list size after every list response.
            if (wikiList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        UiHelper.finishTransparent(NotePublicActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the popup here keeps its window from outliving the activity.
        if (dropdownPopup != null) {
            dropdownPopup.dismiss();
        }
    }
}
