/*
 * Lists the current user's replies in pages of ten. Pull-to-refresh reloads page 1, and scrolling
 * to the end loads the next page behind a footer. The touch listener, the scroll listener and
 * userDoInUI share the flags loadingMore, moreLoadable and canLoadMore. Lifting the finger enables
 * loading, the scroll coming to rest requests the next page, and the response clears the flags and
 * resets the footer. The refreshing flag decides whether a response replaces or extends the list,
 * so it must be set before each loadPage call.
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

public class MyReplyFragment extends BaseFragment {

  /**
   * Set at the end of onCreateView; setUserVisibleHint can run before the view exists, so it loads
   * only once this is true.
   */
  private boolean viewCreated;
  private boolean refreshing;
  /**
   * Set by every loadPage call and cleared only in onResume, so after one request a later
   * visibility change reloads nothing until the fragment resumes again.
   */
  private boolean requesting;
  SwipeRefreshLayout swipeRefreshLayout;
  RecyclerView recyclerView;
  CarOwnerHelpReplyAdapter replyAdapter;
  ArrayList<CarOwnerHelpMyReply> replies;
  private LinearLayout noAnswerLayout;
  /**
   * Reset to 1 by a refresh and advanced by one per appended page; totalPages is taken from the
   * latest response.
   */
  private int currentPage;
  private int totalPages;
  private int lastVisiblePosition = 0;

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.frag_myreply, null);
    noAnswerLayout = (LinearLayout) view.findViewById(R.id.linear_noanswer);
    swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        refreshing = true;
        loadPage(1);
      }
    });
    // The first load, from onActivityCreated or setUserVisibleHint, must replace rather than
    // append.
    refreshing = true;
    recyclerView = (RecyclerView) view.findViewById(R.id.recycle_myreply);
    replies = new ArrayList<>();
    replyAdapter = new CarOwnerHelpReplyAdapter(getActivity(), replies);
    recyclerView.setHasFixedSize(true);
    final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(replyAdapter);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        Logger.logInfo("onScrollStateChanged");
        if (layoutManager.getChildCount() > 0) {
          // Acts only when scrolling has stopped, no page is loading and the list is not at its
          // top; a list too short to scroll fails canScrollVertically(-1).
          if (newState == RecyclerView.SCROLL_STATE_IDLE && !loadingMore && recyclerView
              .canScrollVertically(-1)) {
            int lastChildPosition = recyclerView.getChildLayoutPosition(
                recyclerView.getChildAt(recyclerView.getChildCount() - 1));
            // With 25 items, the bottom child must be at position 24 for this to pass.
            if (lastChildPosition >=
                layoutManager.getItemCount() - 1) {//如果recycleview最后一个子项对应的position大于等于数据集的数量
              if (currentPage < totalPages) {
                // The page number is advanced only once the appended page arrives. With currentPage
                // 2 and totalPages 3, page 3 is requested.
                loadPage(currentPage + 1);
                // moreLoadable becomes true only when a finger lifts, so footer status 1 and
                // loadingMore follow only a scroll that ended after a touch.
                if (moreLoadable) {
                  replyAdapter.changeMoreStatus(1);
                  loadingMore = true;
                }
                // Leaves refreshing false so userDoInUI appends this page.
                refreshing = false;
              } else {
                // On the last page, the notice appears only while the footer holds the status the
                // touch listener sets with changeMoreStatus(0). The delayed task then clears
                // loadingMore and sets status -2 after 200 ms.
                if (replyAdapter.getStatus() == 0) {
                  showToast("已经是最后一页了");
                  new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                      loadingMore = false;
                      replyAdapter.changeMoreStatus(-2);
                    }
                  }, 200);
                }
              }
            }
          }
        }
      }

      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
      }
    });
    recyclerView.setOnTouchListener(new View.OnTouchListener() {
      // Records where the finger went down and compares each move's Y with it; returning false
      // leaves the scrolling itself to the RecyclerView.
      @Override public boolean onTouch(View v, MotionEvent event) {
        Logger.logInfo("onTouch");
        if (event.getAction() == MotionEvent.ACTION_UP) {
          moreLoadable = true;//手指抬起可以加载更多
          canLoadMore = true;//手指抬起，也允许加载更多
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
          Logger.logInfo("adapter:加载更多");
          int movex = (int) event.getX();
          int movey = (int) event.getY();
          // Negative adept means the finger moved up. With downY 800 and movey 700, adept is -100;
          // if that exceeds the touch slop and canLoadMore holds, the footer takes status 0 when
          // the last item is in view.
          int adept = movey - downY;
          Logger.logInfo("movey=" + movey + "==" + downY + "==" + canLoadMore);
          if (adept < 0 &&
              Math.abs(adept) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
              && canLoadMore) {
            int firstVisiblePosition = layoutManager.getChildCount();
            View lastChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            int lastPosition = recyclerView.getChildLayoutPosition(lastChild);
            if (firstVisiblePosition > 0
                && recyclerView.canScrollVertically(-1)
                && lastPosition >= layoutManager.getItemCount() - 1) {
              replyAdapter.changeMoreStatus(0);
            }
            moreLoadable = false;//已经下拉可以加载更多了，则设置不大于加载更多
          }
          // A downward drag beyond the slop blocks the footer for the rest of the gesture, until
          // ACTION_UP restores canLoadMore.
          if (adept >= 0 &&
              Math.abs(adept) > ViewConfiguration.get(getContext())
                  .getScaledTouchSlop()) {
            canLoadMore = false;
            Logger.logInfo("down=" + canLoadMore);
          }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
          downX = (int) event.getX();
          downY = (int) event.getY();
        }
        return false;
      }
    });
    viewCreated = true;
    return view;
  }

  int downX, downY;
  boolean loadingMore = false;   //是否正在加载更多
  boolean moreLoadable = false;  //是否可以加载更多
  boolean canLoadMore = true;    //是否可以显示加载更多，false则不显示

  /**
   * Sends the request under task code 1000, which userDoInUI handles. The page number is the only
   * argument, so callers set refreshing beforehand to choose between replacing and appending.
   */
  private void loadPage(int page) {
    requesting = true;
    RequestParams params = new RequestParams();
    params.addQueryStringParameter("userId", "" + GlobalState.userId);
    params.addQueryStringParameter("pageIndex", "" + page);
    params.addQueryStringParameter("pageSize", "10");
    params.addQueryStringParameter("RelatedVoteType", "0");
    loadData(1000, HttpRequest.HttpMethod.GET,
        ApiConfig.IpPort.myAnswer, params,
        true, true);
  }

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    Logger.logInfo("setUserVisibleHint");
    super.setUserVisibleHint(isVisibleToUser);
    // Reloads page 1 whenever the fragment becomes visible, if the view exists and no request has
    // been sent since the last onResume.
    if (isVisibleToUser && viewCreated && !requesting) {
      refreshing = true;
      loadPage(1);
    }
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Covers a fragment whose visible hint arrived before its view existed and so loaded nothing.
    if (getUserVisibleHint()) {
      loadPage(1);
    }
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override public void onResume() {
    super.onResume();
    Logger.logInfo("onResume");
    requesting = false;
  }

  @Override public void userDoInUI(int taskCode, Object resultObj, HttpTask task,
      ResponseResult result) {
    // Success is Code "1"; TotalPage is stored first so the scroll listener knows whether another
    // page exists.
    if (taskCode == 1000) {
      try {
        JSONObject jsonObject = new JSONObject(resultObj.toString());
        if ("1"
            .equals(jsonObject.optString("Code"))) {
          totalPages = jsonObject.optInt("TotalPage");
          if (jsonObject.optJSONObject("Data").optJSONArray("Answers") != null) {
            List<CarOwnerHelpMyReply> helpReplies = JSON.parseArray(
                jsonObject.optJSONObject("Data").optJSONArray("Answers").toString(),
                CarOwnerHelpMyReply.class);
            // Outside a refresh, the page number advances even when the page comes back empty, and
            // then a notice is shown instead of adding items.
            if (refreshing) {
              // On refresh the page replaces the old list, also when it is empty.
              if (helpReplies != null) {
                currentPage = 1;
                replies.clear();
                replies.addAll(helpReplies);
              }
            } else {
              // The requested page has arrived, so currentPage moves on to it
              currentPage++;
              if (helpReplies != null && helpReplies.size() > 0) {
                replies.addAll(helpReplies);
              } else {
                showToast("没有更多回答了");
              }
            }
            replyAdapter.notifyDataSetChanged();
          } else {
            showToast("没有回答记录");
          }
        } else {
          // A failure shows the server's Message, or a fixed text when it is empty.
          if (TextUtils.isEmpty(jsonObject.optString("Message"))){
            showToast("回复失败");
          }else{
            showToast(jsonObject.optString("Message"));
          }

        }
      } catch (Exception e) {
        // Parse errors are only printed; the cleanup below still runs.
        e.printStackTrace();
      }
      // Runs after every response to task 1000. It stops the refresh spinner, returns the footer
      // to status -2, releases loadingMore and shows the empty layout when no replies are held.
      swipeRefreshLayout.setRefreshing(false);
      replyAdapter.changeMoreStatus(-2);
      loadingMore = false;
      if (replies.size() == 0) {
        noAnswerLayout.setVisibility(View.VISIBLE);
      } else {
        noAnswerLayout.setVisibility(View.GONE);
      }
    }
  }
}
