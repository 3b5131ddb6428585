/*
 * Shows the praises received for the answers of the user in GlobalState.userId as a
 * pull-to-refresh list, loaded ten rows per page from the myPraiseForAnswer endpoint. onCreate and
 * a pull-down request page 1 with refreshing set, and a pull-up requests the next page. Every
 * request goes through loadData with action 1000, and userDoInUI handles its reply. The refreshing
 * flag, currentPage and totalPage are shared between the listeners and the reply handler: a
 * pull-up advances currentPage before its request, and the handler rolls it back when the request
 * fails. The empty-state text is shown whenever the list ends up empty.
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
import cn.dortemex.technician.adapter.MyPraiseAdapter;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.MyAnswerPraises;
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

import org.json.JSONException;
import org.json.JSONObject;

public class CarOwnerForHelpMyPraiseActivity extends BaseActivity{
    TitleBarHolder titleBar;

    /**
     * questionType and questionId come from the launching Intent and default to 0. totalCount and
     * totalPage are taken from each successful reply, and currentPage is the page index currently
     * counted as loaded.
     */
    private int questionType,questionId,totalCount,totalPage,currentPage;
    /**
     * True when the pending request should replace the list (the first load or a pull-down), false
     * when it should append (a pull-up); userDoInUI reads it when the reply arrives.
     */
    private boolean refreshing;
    private TextView emptyView;

    PullToRefreshListView listView;

    ArrayList<MyAnswerPraises> praises;
    MyPraiseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_owner_for_help_my_praise_list_activity);
        GlobalState.addActivity(this);
        initTitleBar();
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        emptyView = (TextView) findViewById(R.id.tv_noData);

        questionType = getIntent().getIntExtra("questionType",0);
        questionId = getIntent().getIntExtra("questionId",0);

        // userDoInUI clears and fills this list in place, then calls notifyDataSetChanged on the
        // adapter built from it.
        praises = new ArrayList<MyAnswerPraises>();
        adapter = new MyPraiseAdapter(CarOwnerForHelpMyPraiseActivity.this, praises);
        listView.setAdapter(adapter);


        // BOTH enables the pull-down refresh and the pull-up next-page gestures handled below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshing = true;
                loadPage(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshing = false;
                // Before the first reply both counters are 0, so a pull-up then shows the
                // last-page toast. With totalPage 3 and currentPage 1, a pull-up sets currentPage
                // to 2 and asks for page 2.
                if (currentPage < totalPage) {
                	currentPage ++;
                	loadPage(currentPage);
                } else{
                    showToast("已经是最后一页了");
                    // No request is made on this branch, so userDoInUI will not close the pull-up
                    // indicator; it is closed here after 200 ms instead.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 200);

                }
            }

        });

        // The first load counts as a refresh, so its reply replaces the list and sets currentPage
        // to 1.
        refreshing = true;
        loadPage(1);
    }

    private void initTitleBar(){
        View view = findViewById(R.id.view_title_bar_ref);
        titleBar = new TitleBarHolder(view);
        titleBar.titleText.setText("被感谢");
        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                UiHelper.finishTransparent(CarOwnerForHelpMyPraiseActivity.this);
            }
        });
        setTitleBarColor(titleBar.statusBar, R.color.title_colors);
    }

    /**
     * Builds the query for one page of ten rows. Action code 1000 is the value userDoInUI checks
     * to recognise the reply.
     */
    private void loadPage(int page) {
        RequestParams params = new RequestParams();
        // Appending "" turns a null userId into the text "null".
        params.addQueryStringParameter("userId", GlobalState.userId + "");
        params.addQueryStringParameter("pageIndex", page + "");
        params.addQueryStringParameter("pageSize", "10");
        loadData(1000, HttpRequest.HttpMethod.GET, ApiConfig.ApiUrls.myPraiseForAnswer, params, true, true);
    }

    @Override
    public void userDoInUI(int action, Object obj, HttpTask task, ApiResponse response) {
        if (action == 1000) {
            try {
                // Only a Code of "1" counts as success, and TotalPage from that reply bounds later
                // pull-ups.
                JSONObject jObject = new JSONObject(obj.toString());
                String s = jObject.optString("Code");
                if ("1".equals(s)) {
                    totalCount = jObject.optInt("TotalCount");
                    totalPage = jObject.optInt("TotalPage");
                    // A missing Data object makes this call throw, and the generic catch below
                    // then handles it like a failed request.
                    if (jObject.optJSONObject("Data").optJSONArray("MyAnswerPraises") != null) {
                        List<MyAnswerPraises> mlist = JSON.parseArray(jObject.optJSONObject("Data").optJSONArray("MyAnswerPraises").toString(), MyAnswerPraises.class);
                        if (mlist != null && (refreshing || mlist.size() > 0)) {
                            // A refresh resets the page index and replaces the list, also with an
                            // empty page. A pull-up appends only a page that holds rows.
                            if (refreshing) {
                                currentPage = 1;
                                praises.clear();
                                praises.addAll(mlist);
                            } else {
                                // the page index was already advanced when the next page was requested
                                praises.addAll(mlist);
                            }
                        }
                        Logger.i("mlist.size() = " + praises.size());
                        adapter.notifyDataSetChanged();
                    }else{
                        showToast("没有回答记录");
                    }

                } else {
                	// Undoes the advance made in onPullUpToRefresh so the same page is asked for
                	// again; refreshes and page 1 never moved the index. Example: currentPage is 2
                	// after a pull-up, the reply fails, and currentPage goes back to 1.
                	if (!refreshing && currentPage > 1) {
                		currentPage --;
                	}
                	if (TextUtils.isEmpty(jObject.optString("Message"))) {
                        showToast("获取回答记录失败");
                    }
                    else {
                        showToast(jObject.optString("Message"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Parse failures roll back a pull-up the same way a non-success Code does.
                if (!refreshing && currentPage > 1) {
                    currentPage --;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (!refreshing && currentPage > 1) {
                    currentPage --;
                }
            }
            // Reached after success, failure and caught exceptions alike, so the pull indicator
            // closes and the empty text follows the final list size.
            listView.onRefreshComplete();
            if (praises.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event finishes the screen, and the event is still passed on to the
        // superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            finish();
            UiHelper.finishTransparent(CarOwnerForHelpMyPraiseActivity.this);
        }
        return super.onKeyDown(keyCode, event);
    }


}
