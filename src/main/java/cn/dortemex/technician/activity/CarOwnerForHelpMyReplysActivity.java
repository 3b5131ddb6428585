/*
 * Lists the answers written by the user in GlobalState.userId as a pull-to-refresh list, loaded
 * ten rows per page from the myAnswer endpoint. onCreate and a pull-down ask for page 1 with
 * refreshing set. A pull-up asks for currentPage + 1 while currentPage is below totalPage. Each
 * request goes through loadData with action 1000, and userDoInUI applies the reply. Only a
 * successful reply that holds rows, or a refresh, changes currentPage, so a failed pull-up needs
 * no rollback. The empty-state text follows the list size after each reply.
 */
package cn.dortemex.technician.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.CarOwnerHelpReplyListAdapter;
import cn.dortemex.technician.model.CarOwnerHelpMyReply;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshBase;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CarOwnerForHelpMyReplysActivity extends BaseActivity {
    TitleBarHolder titleBar;

    /**
     * totalPage comes from the last successful reply. currentPage counts pages actually loaded and
     * is 0 until the first reply.
     */
    private int totalPage,currentPage;
    /**
     * Chooses between replacing the list (true) and appending to it (false) when the reply to the
     * pending request arrives.
     */
    private boolean refreshing;
    private TextView emptyView;

    PullToRefreshListView listView;

    ArrayList<CarOwnerHelpMyReply> replies;
    CarOwnerHelpReplyListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_owner_for_help_my_reply_list_activity);
        GlobalState.addActivity(this);
        initTitleBar();
        listView=(PullToRefreshListView) findViewById(R.id.listView);
        emptyView = (TextView) findViewById(R.id.tv_noData);
        // userDoInUI fills this list in place, then notifies the adapter built on it.
        replies=new ArrayList<CarOwnerHelpMyReply>();
        adapter = new CarOwnerHelpReplyListAdapter(CarOwnerForHelpMyReplysActivity.this, replies);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshing = true;
                loadPage(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshing = false;
                // Example: with totalPage 2 and currentPage 1, this asks for page 2. Once that
                // page arrives with rows, currentPage becomes 2 and the next pull-up shows the
                // last-page toast. Before the first reply both values are 0, which also leads to
                // the toast.
                if (currentPage < totalPage) {
                    // the page index is advanced once the page has arrived
                    loadPage(currentPage + 1);
                } else{
                    showToast("已经是最后一页了");
                    // Nothing is requested here, so userDoInUI will not end the pull-up; the
                    // indicator is closed after 200 ms instead.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 200);
                }
            }
        });
        // The first load is a refresh, so its reply replaces the list and sets currentPage to 1.
        refreshing = true;
        loadPage(1);
    }

    private void initTitleBar(){
        View view = findViewById(R.id.view_title_bar_ref);
        titleBar = new TitleBarHolder(view);
        titleBar.titleText.setText("我的回答");
        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                UiHelper.finishTransparent(CarOwnerForHelpMyReplysActivity.this);
            }
        });
        setTitleBarColor(titleBar.statusBar, R.color.title_colors);
    }

    private void loadPage(int page) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", GlobalState.userId + "");
        params.addQueryStringParameter("pageIndex", page + "");
        params.addQueryStringParameter("pageSize", "10");
        // Action 1000 is the code userDoInUI matches to recognise this reply.
        loadData(1000, HttpRequest.HttpMethod.GET, ApiConfig.ApiUrls.myAnswer, params, true, true);
    }

    @Override
    public void userDoInUI(int action, Object obj, HttpTask task, ApiResponse response) {
        if (action == 1000) {
            try {
                JSONObject jObject = new JSONObject(obj.toString());
                String s = jObject.optString("Code");
                // Success is a Code of "1", and TotalPage is kept from each successful reply to
                // bound pull-ups.
                if ("1".equals(s)) {
                    totalPage = jObject.optInt("TotalPage");
                    // If Data is absent this call throws, and the catch below only logs it,
                    // leaving the list and the page index unchanged.
                    if (jObject.optJSONObject("Data").optJSONArray("Answers") != null) {
                        List<CarOwnerHelpMyReply> mlist=JSON.parseArray(jObject.optJSONObject("Data").optJSONArray("Answers").toString(),CarOwnerHelpMyReply.class);
                        if (mlist != null && (refreshing || mlist.size() > 0)) {
                            // An empty pull-up page changes neither currentPage nor the list, so a
                            // later pull-up asks for the same page again.
                            if (refreshing) {
                                currentPage = 1;
                                replies.clear();
                                replies.addAll(mlist);
                            } else {
                            	currentPage ++;
                                replies.addAll(mlist);
                            }
                        }
                        Logger.i("helpList.size() = " + replies.size());
                        adapter.notifyDataSetChanged();
                        Logger.i("replyAdapter.getMlist().size() = " + adapter.getMlist().size());
                        listView.onRefreshComplete();
                    }else{
                        showToast("没有回答记录");
                    }

                } else {
                    // A failed reply leaves currentPage and the list as they were. The server
                    // Message is shown when present, otherwise a fixed failure text.
                    if (TextUtils.isEmpty(jObject.optString("Message"))) {
                        showToast("回复失败");
                    }
                    else {
                        showToast(jObject.optString("Message"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Closes the pull indicator after every handled reply, including failures and caught
            // exceptions.
            listView.onRefreshComplete();

            if (replies.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event finishes the screen, and the event still reaches the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            finish();
            UiHelper.finishTransparent(CarOwnerForHelpMyReplysActivity.this);
        }
        return super.onKeyDown(keyCode, event);
    }


}
