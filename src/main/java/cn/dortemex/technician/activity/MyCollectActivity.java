/*
 * Shows the user's favourite wiki entries in a pull-to-refresh list, ten per page. Pulling down or
 * resuming the screen reloads page 1 and replaces the list; pulling up requests the next page and
 * appends it until currentPage reaches totalPage. The refreshing flag, set before each request,
 * tells userDoInUI whether to replace or append, and currentPage steps back when an append fails.
 * An empty view appears whenever the list ends up empty.
 */
package cn.dortemex.technician.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.StudyAdapter;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.WikiInfo;
import cn.dortemex.technician.util.ApiConfig.ApiUrls;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshBase;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends BaseActivity
{

    TitleBarHolder titleBar;
    StudyAdapter adapter;
    /**
     * Shared with the adapter and changed in place, so notifyDataSetChanged sees each replace or
     * append.
     */
    List<WikiInfo> wikiList = new ArrayList<WikiInfo>();
    PullToRefreshListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycollect);
        initTitleBar();
        initListView();
    }

    private void initListView()
    {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        emptyView = (LinearLayout) findViewById(R.id.linear_noanswer);
        adapter = new StudyAdapter(this, wikiList);
        listView.setAdapter(adapter);
        // BOTH enables pull-down reload and pull-up paging.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                refreshing = true;
                loadPage(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                refreshing = false;
                // With totalPage 3, a pull-up at page 2 loads page 3, and a pull-up at page 3
                // shows the last-page toast instead.
                if (currentPage < totalPage)
                {
                    currentPage = currentPage + 1;
                    loadPage(currentPage);
                }
                else
                {
                    showToast("已经是最后一页了");
                    // No request is made on the last page, so the spinner is stopped here, posted
                    // 200 ms later rather than inside the callback.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            listView.onRefreshComplete();
                        }
                    }, 200);
                }
            }
        });
        refreshing = true;
    }

    private void initTitleBar()
    {
        View view = findViewById(R.id.view_title_bar_ref);
        titleBar = new TitleBarHolder(view);
        titleBar.titleText.setText("我的收藏");
        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
                UiHelper.finishTransparent(MyCollectActivity.this);
            }
        });
        setTitleBarColor(titleBar.statusBar, R.color.title_colors);
    }

    /**
     * totalPage is refreshed from every successful response; currentPage starts at 0 and becomes 1
     * after the first non-empty reload.
     */
    private int totalPage;
    private int currentPage;
    private boolean refreshing;

    private void loadPage(int page)
    {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Id", GlobalState.userId + "");
        params.addQueryStringParameter("owner", GlobalState.phoneNo + "");
        params.addQueryStringParameter("pageIndex", page + "");
        params.addQueryStringParameter("pageSize", "10");
        // All pages use tag 1000 and are told apart only by the refreshing flag.
        loadData(1000, HttpMethod.POST, ApiUrls.wikiFavList, params, true, true);
    }

    /**
     * 空view
     */
    private LinearLayout emptyView;

    @Override
    public void onResume()
    {
        // Every resume, including the first start, reloads page 1, and this is where the first
        // request is made.
        super.onResume();
        refreshing = true;
        loadPage(1);
    }

    @Override
    public void userDoInUI(int tag, Object object, HttpTask httpTask,
                           ApiResponse response)
    {
        if (tag == 1000)
        {
            if (httpTask.isSuccess())
            {
                if (response.code.equals("10000"))
                {
                    // Read before parsing Data, so the pull-up bound follows the latest server
                    // count.
                    totalPage = response.json.optInt("TotalPage");

                    List<WikiInfo> tempList = JSON.parseArray(
                            response.json.optString("Data"), WikiInfo.class);
                    // If Data cannot be parsed into a list, the list is left unchanged but still
                    // redrawn.
                    if (tempList != null)
                    {
                        if (tempList.size() > 0)
                        {
                            if (refreshing)
                            {
                                currentPage = 1;
                                wikiList.clear();
                                wikiList.addAll(tempList);
                            }
                            else
                            {
                                // currentPage was already advanced before the request
                                wikiList.addAll(tempList);
                            }
                        }
                        else
                        {
                            // An empty Data array on a reload empties the list, which then shows
                            // the empty view.
                            if (refreshing)
                            {
                                wikiList.clear();
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                else//出错了
                {
                    // The page counter was advanced before the request, so a failed append steps
                    // it back and the next pull-up retries the same page.
                    if (!refreshing && currentPage > 1)
                    {
                        currentPage--;
                    }
                }

            }
            else if (!refreshing && currentPage > 1)
            {
                currentPage--;
            }
            // Runs on every outcome so the pull indicator never stays spinning, and the empty view
            // is then matched to the list size.
            listView.onRefreshComplete();
            if (wikiList.size() == 0)
            {
                emptyView.setVisibility(View.VISIBLE);
            }
            else
            {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the key-down event of back finishes the screen; the result from super is still
        // returned.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            finish();
            UiHelper.finishTransparent(MyCollectActivity.this);
        }
        return super.onKeyDown(keyCode, event);
    }

}
