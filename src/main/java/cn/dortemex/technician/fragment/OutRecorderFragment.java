package cn.dortemex.technician.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.OutRecorderAdapter;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.OutRecoderModel;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the technician's dispatch log. Only page 1 with up to 10 entries is requested, and
 * pull-to-refresh loads the same page again.
 */
public class OutRecorderFragment extends BaseFragment {

  RecyclerView recyclerView;
  OutRecorderAdapter recorderAdapter;
  SwipeRefreshLayout swipeRefreshLayout;
  List<OutRecoderModel> records;
  LinearLayout noDataLayout;
  /**
   * Set as the last step of onCreateView, so setUserVisibleHint does not load before the views
   * exist.
   */
  private boolean readyToLoad;
  /**
   * Set by loadPage and never cleared in this class. After the first request, becoming visible no
   * longer reloads, but pull-to-refresh and onActivityCreated still do.
   */
  private boolean loading;

  public OutRecorderFragment() {
    records = new ArrayList<OutRecoderModel>();
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.outrecorder, null);

    recyclerView = (RecyclerView) view.findViewById(R.id.listView);
    recorderAdapter = new OutRecorderAdapter(getActivity(), records);
    recyclerView.setHasFixedSize(true);
    // 线性方式管理
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.setAdapter(recorderAdapter);

    swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        loadPage(1);
      }
    });

    noDataLayout = (LinearLayout) view.findViewById(R.id.linear_nodata);
    readyToLoad = true;
    return view;
  }

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser && readyToLoad && !loading) {
      loadPage(1);
    }
  }

  /**
   * Called when the fragment's activity has been created and this fragment's view hierarchy
   * instantiated.  It can be used to do final initialization once these pieces are in place, such
   * as retrieving views or restoring state.  It is also useful for fragments that use {@link
   * #setRetainInstance(boolean)} to retain their instance, as this callback tells the fragment when
   * it is fully associated with the new activity instance.  This is called after {@link #onCreateView}
   * and before {@link #onViewStateRestored(Bundle)}.
   *
   * @param savedInstanceState If the fragment is being re-created from a previous saved state, this
   * is the state.
   */
  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Covers a fragment already visible when attached, since setUserVisibleHint ran before the
    // view was ready.
    if (getUserVisibleHint()) {
      loadPage(1);
    }
  }

  private void loadPage(int page) {
    loading = true;
    RequestParams params = new RequestParams();
    // The technician id goes out under both Id and techId.
    params.addQueryStringParameter("Id", "" + GlobalState.userId);
    params.addQueryStringParameter("techId", "" + GlobalState.userId);
    params.addQueryStringParameter("pageIndex", "" + page);
    params.addQueryStringParameter("pageSize", "10");
    loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.IpPort.dispatchLogByTechId, params,
        true, true);
  }

  @Override public void userDoInUI(int taskCode, Object resultObj, HttpTask task,
      ResponseResult result) {
    if (taskCode == 1000) {
      if (task.isSuccess()) {
        if (result.code.equals("10000")) {
          List<OutRecoderModel> cards =
              JSON.parseArray(result.json.optString("Data"), OutRecoderModel.class);
          // The list is replaced by the parsed data, also when it is empty. A failed response
          // keeps the previous records on screen.
          if (cards != null) {
            records.clear();
            records.addAll(cards);
          }
        }
      }
      recorderAdapter.notifyDataSetChanged();
      if (records.size() == 0) {
        noDataLayout.setVisibility(View.VISIBLE);
      } else {
        noDataLayout.setVisibility(View.GONE);
      }
      // Stops the refresh spinner for every response to this task, whether it succeeded or not.
      swipeRefreshLayout.setRefreshing(false);
    }
  }
}
