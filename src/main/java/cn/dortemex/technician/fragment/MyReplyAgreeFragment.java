/*
 * Shows a paged list of the user's answers, requested with RelatedVoteType 1, with pull-to-refresh
 * and a load-more step when the bottom is reached. onCreateView builds the SwipeRefreshLayout, the
 * RecyclerView over the replies list, a scroll listener and a touch listener. All loads go through
 * loadPage, and the response arrives in userDoInUI under tag 1000. The refreshing flag chooses
 * between replacing the list with page 1 and appending a further page. currentPage is raised
 * before a next-page request and lowered again when nothing was appended, while the touch listener
 * sets the flags and adapter status the scroll listener reads.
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

public class MyReplyAgreeFragment extends BaseFragment {

    RecyclerView recyclerView;
    private LinearLayout emptyView;
    SwipeRefreshLayout swipeRefresh;
    ArrayList<CarOwnerHelpMyReply> replies;
    CarOwnerHelpReplyAdapter adapter;
    /**
     * Becomes true at the end of onCreateView, which is what lets setUserVisibleHint start a load.
     */
    private boolean viewCreated;
    /**
     * Set at the start of loadPage and cleared again at its end, right after loadData is called.
     */
    private boolean loading;
    private int currentPage;//当前页码
    private int totalPage;//总页码
    private boolean refreshing;
    private int lastVisiblePosition = 0;
    /**
     * ACTION_DOWN position; downY is the reference for the vertical drag distance on ACTION_MOVE.
     */
    int downX;
    int downY;
    /**
     * True while a next-page load shows status 1 in the adapter; the scroll listener skips idle
     * events until userDoInUI or the last-page runnable resets it.
     */
    boolean loadingMore=false;
    /**
     * Lifting the finger sets it and an upward drag clears it; status 1 is shown only for a load
     * begun after release.
     */
    boolean touchReleased = false;
    /**
     * A downward drag beyond the touch slop clears it until ACTION_UP, so such a gesture cannot
     * mark the end of the list.
     */
    boolean canLoadMore=true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.frag_myreply,null);

        Logger.logInfo("onCreateView");
        emptyView = (LinearLayout) view.findViewById(R.id.linear_noanswer);
        swipeRefresh = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                loadPage(1);
            }
        });
        // The first page-1 load, from onActivityCreated or setUserVisibleHint, is treated as a
        // refresh so the list is replaced.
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

                // Handles only the moment scrolling stops, with at least one attached row and no
                // load-more pending.
                if (layoutManager.getChildCount() > 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                        && !loadingMore) {
                    // A list that is still at its top (for example one that fits on the screen)
                    // gives false here and never requests another page.
                    boolean down = recyclerView.canScrollVertically(-1);
                    int childPos = recyclerView.getChildLayoutPosition(recyclerView
                            .getChildAt(recyclerView.getChildCount() - 1));

                    // The last attached child sitting at the final adapter position means the user
                    // has reached the bottom.
                    if (down && childPos >= (layoutManager.getItemCount() - 1)) {
                        if (currentPage < totalPage)
                        {
                            // Raised before the request; userDoInUI lowers it again if the page
                            // adds no rows, so currentPage 1 with totalPage 2 asks for page 2 and
                            // returns to 1 on an empty reply.
                            currentPage = currentPage + 1;
                            loadPage(currentPage);

                            if(touchReleased) {
                                adapter.changeMoreStatus(1);
                                loadingMore=true;
                            }
                            // Cleared so userDoInUI appends the incoming page rather than treating
                            // it as a refresh.
                            refreshing = false;
                        } else {
                            // Only status 0, set by an upward drag that reached the end, lets the
                            // last-page toast through, so repeated idle events stay silent.
                            if(adapter.getStatus()!=0)
                                return;
                            showToast("已经是最后一页了");
                            // After a 200 ms delay, loadingMore is cleared and the footer returns
                            // to status -2.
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
                    // A negative value means the finger moved up; a down at y 600 and a move at y
                    // 450 give -150.
                    int gapy= movey - downY;
                    Logger.logInfo("movey="+movey+"=="+downY+"=="+canLoadMore);
                    // Drags no larger than the system touch slop are ignored.
                    if (gapy < 0 && Math.abs(gapy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()&&canLoadMore) {
                        int visibleItemCount = layoutManager.getChildCount();
                        View lastVisibleItem=recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                        int lastPosition=recyclerView.getChildLayoutPosition(lastVisibleItem);

                        if (visibleItemCount > 0 && recyclerView.canScrollVertically(-1) &&
                                lastPosition >= layoutManager.getItemCount() - 1) {
                            // Status 0 records a drag at the end of a scrollable list, which the
                            // scroll listener's last-page branch requires.
                            adapter.changeMoreStatus(0);
                        }
                        touchReleased=false;
                    }
                    // Moving down beyond the slop blocks load-more until the finger is lifted.
                    if (gapy >= 0 && Math.abs(gapy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        canLoadMore=false;
                        Logger.logInfo("down="+canLoadMore);

                    }


                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                }
                // Returns false, so RecyclerView still receives the event and scrolls normally.
                return false;
            }
        });
        viewCreated = true;
        return view;
    }

    /**
     * Asks for one page of 10 answers for GlobalState.userId; tag 1000 links the request to
     * userDoInUI.
     */
    private void loadPage(int pageNum){
        loading = true;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", "" + GlobalState.userId);
        params.addQueryStringParameter("pageIndex", pageNum+"");
        params.addQueryStringParameter("pageSize", "10");
        params.addQueryStringParameter("RelatedVoteType", "1");

        loadData(1000, HttpRequest.HttpMethod.GET, ApiConfig.ApiUrls.myAnswer,
                params, true, true);
        loading = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.logInfo("setUserVisibleHint="+isVisibleToUser +"==="+viewCreated +"=="+loading);
        // Each time the fragment becomes visible once its view exists, page 1 is reloaded as a
        // refresh.
        if(isVisibleToUser && viewCreated && !loading){
            refreshing = true;
            loadPage(1);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.logInfo("onActivityCreated="+getUserVisibleHint());
        // Initial load for a fragment that is visible from the start; onCreateView has already set
        // refreshing.
        if(getUserVisibleHint()){
            loadPage(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logInfo("onResume");

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void userDoInUI(int tag, Object result, HttpTask task, ResponseResult responseResult) {
        if (tag == 1000) {
            JSONObject json = null;
            boolean pageAdded = false;
            try {
                json = new JSONObject(result.toString());
                // A Code of "1" means success; otherwise the server's Message is shown, or a fixed
                // toast when Message is empty.
                if ("1".equals(json.optString("Code"))) {
                    totalPage=json.optInt("TotalPage");
                    // If the Data object is absent this line throws; the catch prints it and the
                    // cleanup below still runs.
                    if (json.optJSONObject("Data").optJSONArray("Answers")!=null) {
                        List<CarOwnerHelpMyReply> myAgainsts =
                                JSON.parseArray(json.optJSONObject("Data") .optJSONArray("Answers").toString(),
                                        CarOwnerHelpMyReply.class);
                        // A refresh that yields no rows keeps the current list and currentPage as
                        // they were.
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
            // Reverses the increment from the scroll listener when a next-page response added no
            // rows, whether it was empty, an error code or a parse failure.
            if (!refreshing && !pageAdded) {
                currentPage = currentPage - 1;
            }
            // Done for every response: hides the refresh spinner, puts the footer in status -2 and
            // clears loadingMore.
            swipeRefresh.setRefreshing(false);
            adapter.changeMoreStatus(-2);
            loadingMore = false;

            // Shows the empty view only when the list holds no rows after this response has been
            // merged.
            if(replies.size()==0){
                emptyView.setVisibility(View.VISIBLE);
            }
            else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }
}
