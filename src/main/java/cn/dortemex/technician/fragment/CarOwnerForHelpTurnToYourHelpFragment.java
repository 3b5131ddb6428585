/*
 * Shows a paged list of help questions picked for the technician's good-at brands, with pull-down
 * to reload the first page and pull-up to append the next one. Both gestures call loadPage, whose
 * reply is handled under task 1000 in userDoInUI; isRefresh, set by the gesture that started the
 * request, decides whether the reply replaces or extends helpList and how pageIndex moves.
 * totalPages from each reply limits pull-up. When request 3008 returns OK, onActivityResult adds
 * one to the comment count of the row at selectedPosition.
 */
package cn.dortemex.technician.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.TurnToYourHelpAdapter;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.TurnToYourHelp;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshBase;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 车主求助-- 向你求助
 **/
public class CarOwnerForHelpTurnToYourHelpFragment extends BaseFragment {

    PullToRefreshListView listView;
    ArrayList<TurnToYourHelp> helpList = new ArrayList<TurnToYourHelp>();
    TurnToYourHelpAdapter adapter;


    /**
     * Stays 0 until the first reply, so an early pull-up only shows the last-page toast.
     */
    private int totalPages;
    private TextView noDataText;
    /**
     * The last page merged into the list; it changes only when a reply succeeds, not when a
     * request is sent.
     */
    private int pageIndex = 1;
    private boolean isRefresh = true;
    /**
     * Not assigned in this class; -1 makes onActivityResult skip the count update.
     */
    public int selectedPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_turn_to_your_help, null);

        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        noDataText = (TextView) view.findViewById(R.id.tv_noData);
        adapter = new TurnToYourHelpAdapter(getActivity(), helpList);
        listView.setAdapter(adapter);

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                loadPage(1);
            }

            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                // With pageIndex 2 and totalPages 5 this loads page 3; at pageIndex 5 it shows the
                // toast instead.
                if (pageIndex < totalPages) {
                    loadPage(pageIndex + 1);
                } else {
                    showToast("已经是最后一页了");
                    // No request is in flight to close the pull footer, so it is closed here after
                    // a short delay.
                    new Handler().postDelayed(new Runnable() {

                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 200);

                }
            }
        });
        loadPage(1);

        return view;
    }

    /**
     * The parameter hides the field, so requesting a page leaves the pageIndex field unchanged.
     */
    private void loadPage(int pageIndex) {

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", "" + GlobalState.userId);
        // Sends the good-at brand ids so the questions match the technician's chosen brands.
        params.addQueryStringParameter("vehicleIds", GlobalState.goodAtBrands);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "10");

        loadData(1000, HttpRequest.HttpMethod.GET, ApiConfig.ApiUrls.recommendQuestion, params,
                true, true);
    }

    @Override
    public void userDoInUI(int taskId, Object response, HttpTask task,
                           ResponseResult result) {
        if (taskId == 1000) {
            if (task.isSuccess()) {
                if ("1".equals(result.json.optString("Code"))) {

                    totalPages = result.json.optJSONObject("Data").optInt(
                            "TotalPage");
                    List<TurnToYourHelp> list = JSON.parseArray(result.json
                                    .optJSONObject("Data")
                                    .optJSONArray("Questions").toString(),
                            TurnToYourHelp.class);
                    // A refresh resets pageIndex to 1 and replaces the list; a pull-up appends the
                    // page and advances pageIndex by one.
                    if (isRefresh) {
                        pageIndex = 1;
                        helpList.clear();
                        helpList.addAll(list);
                    } else {
                        pageIndex++;
                        helpList.addAll(list);
                    }
                    if (helpList.size() == 0)
                        showToast("暂无求助");
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(result.json.optString("Message"));
                }
            }
            // Ends the refresh indicator whatever the outcome, then shows the no-data text only
            // while the list is empty.
            listView.onRefreshComplete();
            if (helpList.size() == 0)
                noDataText.setVisibility(View.VISIBLE);
            else
                noDataText.setVisibility(View.GONE);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3008) {
            if (resultCode == Activity.RESULT_OK) {
                if (selectedPosition != -1) {
                    try {
                        // commentTimes is held as text, so "4" becomes "5"; a value that does not
                        // parse is caught and leaves the row unchanged.
                        int count = Integer.parseInt(helpList.get(
                                selectedPosition).getCommentTimes()) + 1;
                        helpList.get(selectedPosition).setCommentTimes(
                                count + "");
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
