/*
 * Shows a shop's inventory-count tasks as a paged list and opens a task's detail screen when one
 * is tapped. initData builds the title bar and list listeners, initListeners binds an empty list
 * to the adapter and requests page 1, and getInventoryTaskList posts the request that userDoInUI
 * answers under request code 1000. pageIndex and hasMoreData are shared by the scroll listener and
 * the response handler: scrolling to the last row asks for the next page, and the response appends
 * rows or marks the end.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.ShopInventoryTaskAdapter;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.ShopInventoryTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 盘点任务列表
 */
public class ShopInventoryTaskListActivity extends BaseActivity2 {

    private ListView listView;
    private List<ShopInventoryTask> taskList;
    private ShopInventoryTaskAdapter taskAdapter;

    /**
     * Page currently requested, starting at 1; stepped back when a later page fails so the next
     * scroll retries it.
     */
    private int pageIndex;
    /**
     * Starts false by Java default, so reaching the end before any non-empty page arrives only
     * shows the no-more-data toast.
     */
    private boolean hasMoreData;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_shop_inventory_task_list);
    }

    @Override
    protected void initData() {

        initTitleBar();

        listView = (ListView) findViewById(R.id.listView);
        listView.setEmptyView(findViewById(R.id.tv_noData));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The clicked task's PKID goes to the detail screen under the "pkid" extra.
                ShopInventoryTask task = (ShopInventoryTask) parent.getItemAtPosition(position);
                Intent intent = new Intent(ShopInventoryTaskListActivity.this, ShopInventoryTaskDetailsActivity.class);
                intent.putExtra("pkid", task.getPKID());
                startActivity(intent);

            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Fires only when scrolling stops with the last row visible; e.g. with 20 rows
                    // loaded, position 19 showing triggers a request for page 2.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (hasMoreData) {
                            pageIndex++;
                            getInventoryTaskList();
                        } else {
                            showToast("暂无更多数据");
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    private void initTitleBar() {
        View titleBarView = findViewById(R.id.view_title_bar_ref);
        TitleBarHolder titleBar = new TitleBarHolder(titleBarView);
        titleBar.titleText.setText("盘点任务列表");
        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                UiHelper.finishTransparent(ShopInventoryTaskListActivity.this);
            }

        });
        titleBar.backButton.setImageResource(R.drawable.back);
        setTitleBarColor(titleBar.statusBar, R.color.title_colors);
    }

    @Override
    protected void initListeners() {
        // Needs initData to have run first, since listView is assigned there and would be null
        // here otherwise.
        taskList = new ArrayList<>();
        taskAdapter = new ShopInventoryTaskAdapter(this, taskList);
        listView.setAdapter(taskAdapter);
        pageIndex = 1;
        getInventoryTaskList();
    }

    @Override
    public void userDoInUI(int asyncNum, Object data, HttpTask httpTask, ApiResult result) {

        switch (asyncNum) {
            case 1000:
                // Only a successful HTTP task whose body Code is 10000 counts; anything else
                // leaves the list unchanged.
                if (httpTask.isSuccess() && result.data.optInt("Code") == 10000) {
                    // Page 1 replaces the list contents, later pages append.
                    if (pageIndex == 1) {
                        taskList.clear();
                    }
                    List<ShopInventoryTask> list = new ArrayList<>();

                    list.addAll(JSONObject.parseArray(result.data.optJSONArray("Data").toString(), ShopInventoryTask.class));

                    // A short page (say 5 of 20 rows) still sets hasMoreData, so the end is found
                    // only when a later request returns no rows.
                    if (list.size() > 0) {
                        hasMoreData = true;
                        taskList.addAll(list);
                    } else {
                        hasMoreData = false;
                        showToast("暂无更多数据");
                    }

                    taskAdapter.notifyDataSetChanged();
                } else if (pageIndex > 1) {
                    // Undoes the scroll listener's increment, e.g. a failed page 3 returns
                    // pageIndex to 2 so the next scroll asks for 3 again.
                    pageIndex--;
                }
                break;
            default:
                break;
        }

    }

    //获取盘点任务列表
    public void getInventoryTaskList() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", "20");

        // Request code 1000 must match the case in userDoInUI for the response to be handled.
        loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.shopInventoryTask, params, true, false);
    }

}
