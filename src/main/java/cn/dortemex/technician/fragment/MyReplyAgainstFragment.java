/*
 * Shows a paged list of the user's answers, requested with RelatedVoteType 2, with pull-to-refresh
 * and a load-more step at the bottom. onCreateView wires a SwipeRefreshLayout, a RecyclerView
 * backed by the shared replies list, a scroll listener and a touch listener. Every path requests
 * data through loadPage, and the response returns to userDoInUI under tag 1000. The flag
 * refreshing decides whether a response replaces the list (page 1) or is appended (next page).
 * currentPage is advanced before a next-page request and rolled back if nothing was added, while
 * the touch listener feeds the flags and adapter status that the scroll listener reads.
 */
package cn.dortemex.technician.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.CarOwnerHelpReplyAdapter;
import cn.dortemex.technician.model.CarOwnerHelpMyReply;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyReplyAgainstFragment extends BaseFragment {

    RecyclerView recyclerView;
    private LinearLayout emptyView;
    SwipeRefreshLayout swipeRefresh;
    ArrayList<CarOwnerHelpMyReply> replies;
    CarOwnerHelpReplyAdapter adapter;
    /**
     * Set at the end of onCreateView so setUserVisibleHint cannot load before the views and
     * adapter exist.
     */
    private boolean viewCreated;
    /**
     * Set by loadPage and cleared in onResume; while it is true, setUserVisibleHint skips its
     * page-1 load.
     */
    private boolean loading;
    private int currentPage;//当前页码
    private int totalPage;//总页码
    private boolean refreshing;
    private int lastVisiblePosition = 0;
    /**
     * Coordinates captured on ACTION_DOWN; downY is the baseline for the drag distance measured on
     * ACTION_MOVE.
     */
    int downX;
    int downY;
    /**
     * True while a next-page request has switched the adapter to status 1; idle scroll events are
     * ignored until userDoInUI or the last-page runnable clears it.
     */
    boolean loadingMore=false;
    /**
     * Set on ACTION_UP and cleared by an upward drag; the scroll listener switches the adapter to
     * status 1 only when the finger has been lifted.
     */
    boolean touchReleased = false;
    /**
     * Cleared by a downward drag past the touch slop and set again on ACTION_UP, so a gesture that
     * moved down cannot arm load-more.
     */
    boolean canLoadMore=true;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.frag_myreply,null);

        emptyView = (LinearLayout) view.findViewById(R.id.linear_noanswer);
        swipeRefresh = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                loadPage(1);
            }
        });

        // Marks the first page-1 load, from onActivityCreated or setUserVisibleHint, as a refresh
        // so userDoInUI replaces the list rather than appending to it.
        refreshing=true;
        recyclerView = (RecyclerView)view.findViewById(R.id.recycle_myreply);
        replies=new ArrayList<>();
        adapter =new CarOwnerHelpReplyAdapter(getActivity(), replies);

        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                Logger.logInfo("onScrollStateChanged");
                // Acts only once scrolling has settled, rows are attached and no load-more is
                // already in progress.
                if (layoutManager.getChildCount() > 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                        && !loadingMore) {
                    // canScrollVertically(-1) is true when the list is not at its top, so a list
                    // that fits on one screen never triggers a next-page load.
                    boolean down = recyclerView.canScrollVertically(-1);
                    int childPos = recyclerView.getChildLayoutPosition(recyclerView
                            .getChildAt(recyclerView.getChildCount() - 1));
                    if (down && childPos >= (layoutManager.getItemCount() - 1)) {
                        if (currentPage < totalPage)
                        {
                            // Advanced before the request and reduced again in userDoInUI if no
                            // rows come back; with currentPage 2 and totalPage 3, page 3 is
                            // requested, and an empty answer drops currentPage back to 2.
                            currentPage = currentPage + 1;
                            loadPage(currentPage);
                            if(touchReleased) {
                                adapter.changeMoreStatus(1);
                                loadingMore=true;
                            }
                            // Cleared so that userDoInUI appends this page instead of replacing
                            // the list with it.
                            refreshing = false;
                        } else {
                            // The last-page toast appears only after the touch listener set status
                            // 0 (an upward drag that reached the end), so repeated idle events do
                            // not repeat it.
                            if(adapter.getStatus()!=0)
                                return;
                            showToast("已经是最后一页了");
                            // After 200 ms the footer goes to status -2 and loadingMore is
                            // cleared, allowing the next idle event to be handled.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadingMore = false;
                                    adapter.changeMoreStatus(-2);
                                }
                            },200);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //最后一个可见的item的位置
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.logInfo("onTouch");
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    touchReleased = true;
                    canLoadMore=true;

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    Logger.logInfo("adapter:加载更多");
                    int movex = (int) event.getX();
                    int movey = (int) event.getY();
                    // Negative when the finger moved up since ACTION_DOWN; a down at y 800 and a
                    // move at y 700 give -100.
                    int gapy= movey - downY;
                    Logger.logInfo("movey="+movey+"=="+downY+"=="+canLoadMore);
                    // Only a drag larger than the system touch slop counts, which keeps small
                    // jitter during a tap from arming anything.
                    if (gapy < 0 && Math.abs(gapy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()&&canLoadMore) {
                        int visibleItemCount = layoutManager.getChildCount();
                        View lastVisibleItem=recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                        int lastPosition=recyclerView.getChildLayoutPosition(lastVisibleItem);

                        if (visibleItemCount > 0 && recyclerView.canScrollVertically(-1) &&
                                lastPosition >= layoutManager.getItemCount() - 1) {
                            // Status 0 marks a drag at the end of a scrollable list; the last-page
                            // branch of the scroll listener checks for it.
                            adapter.changeMoreStatus(0);
                        }
                            touchReleased=false;
                    }
                    if (gapy >= 0 && Math.abs(gapy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        canLoadMore=false;
                        Logger.logInfo("down="+canLoadMore);

                    }


                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                }
                // Returning false leaves the event to RecyclerView, so normal scrolling and flings
                // still run.
                return false;
            }
        });
        viewCreated = true;

        return view;
    }

    /**
     * Requests one page of 10 answers for GlobalState.userId; tag 1000 is the one userDoInUI
     * handles.
     */
    private void loadPage(int pageNum){
        loading = true;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", "" + GlobalState.userId);
        params.addQueryStringParameter("pageIndex", pageNum+"");
        params.addQueryStringParameter("pageSize", "10");
        params.addQueryStringParameter("RelatedVoteType", "2");

        loadData(1000, HttpRequest.HttpMethod.GET, ApiConfig.ApiUrls.myAnswer,
                params, true, true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible after its view exists, page 1 is reloaded as a
        // refresh.
        if(isVisibleToUser && viewCreated && !loading){
            refreshing = true;
            loadPage(1);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads page 1 when the fragment starts out visible; refreshing was already set in
        // onCreateView.
        if(getUserVisibleHint()){
            loadPage(1);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        loading=false;
    }

    @Override
    public void userDoInUI(int tag, Object result, HttpTask task, ResponseResult responseResult) {
        if (tag == 1000) {
            JSONObject json = null;
            boolean pageAdded = false;
            try {
                json = new JSONObject(result.toString());
                // Code "1" means success; any other code shows the server's Message, or a default
                // toast when Message is empty.
                if ("1".equals(json.optString("Code"))) {
                    totalPage=json.optInt("TotalPage");
                    // A missing Data object makes this line throw; the catch swallows it and
                    // control goes to the common cleanup below.
                    if (json.optJSONObject("Data").optJSONArray("Answers")!=null) {
                        List<CarOwnerHelpMyReply> myAgainsts =
                                JSON.parseArray(json.optJSONObject("Data") .optJSONArray("Answers").toString(),
                                        CarOwnerHelpMyReply.class);
                        // A refresh that returns no rows leaves both the list and currentPage
                        // unchanged.
                        if(refreshing){
                            if(myAgainsts!=null&&myAgainsts.size()>0){
                                currentPage = 1;
                                replies.clear();
                                replies.addAll(myAgainsts);
                            }
                        }else {
                            if(myAgainsts!=null&&myAgainsts.size()>0){
                                // currentPage was already advanced before the request
                                replies.addAll(myAgainsts);
                                pageAdded = true;
                            }else {
                                showToast("没有更多回答了");
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }else {
                        showToast("没有回答记录");
                    }
                } else {
                    if (TextUtils.isEmpty(json.optString("Message"))) {
                        showToast("回复失败");
                    } else {
                        showToast(json.optString("Message"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Undoes the early increment when a next-page response added nothing, including after
            // error codes and parse exceptions.
            if (!refreshing && !pageAdded) {
                currentPage = currentPage - 1;
            }
            // Runs after every response: stops the spinner, resets the footer to status -2 and
            // clears loadingMore.
            swipeRefresh.setRefreshing(false);
            adapter.changeMoreStatus(-2);
            loadingMore = false;

            // The empty view follows the list size after any merge, so a failed refresh over an
            // existing list keeps the rows shown.
            if(replies.size()==0){
                emptyView.setVisibility(View.VISIBLE);
            }
            else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }
}
