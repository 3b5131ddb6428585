/*
 * Lists car owners' replies for the logged-in user, ten per page, with pull-to-refresh paging, and
 * updates single rows when child screens return. onCreate requests page 1; onCreateView builds the
 * list, the replies list and an adapter sharing that list. Pulling down requests page 1 with
 * firstPage set; pulling up requests currentPage + 1 only while currentPage is below totalPage.
 * userDoInUI handles request code 1000: firstPage decides whether the page replaces or extends
 * replies, and the totals are kept for the next pull-up. onActivityResult changes the row at
 * selectedIndex.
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
import cn.dortemex.technician.activity.CarOwnerForHelpMainActivity;
import cn.dortemex.technician.adapter.CarOwnerReplyAdapter;
import cn.dortemex.technician.model.CarOwnerReply;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshBase;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车主求助中车主回复列表的fragment
 */
public class CarOwnerForHelpCarOwnerReplyFragment extends BaseFragment {

	/**********１组件**********/
	PullToRefreshListView listView;
	TextView emptyView;

	/**********２适配器**********/
	CarOwnerReplyAdapter adapter;

	/**********３数据**********/
	ArrayList<CarOwnerReply> replies;

	/**
	 * Position of the row a child screen was opened for; it is not assigned in this class, and
	 * while it is -1 results leave every row unchanged.
	 */
	public int selectedIndex = -1;
	
	/**
	 * Filled from each successful response's Data object.
	 */
	private int totalCount;//总记录数
	private int totalPage;//总页数
	private int unReadCount;//未读记录数
	
	//当前页
	private int currentPage = 1;
	//是否第一页
	private boolean firstPage = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// firstPage starts true, so the reply to this request replaces the list.
		requestPage(1);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_car_owner_for_help_car_owner_reply, null);

		/***** 2.组件 *****/
		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		emptyView = (TextView) view.findViewById(R.id.tv_noData);

		/***** 3.数据 *****/
		replies = new ArrayList<CarOwnerReply>();

		/***** 4.适配器 *****/
		adapter = new CarOwnerReplyAdapter(getActivity(), replies);
		// 初始化listview
		initListView();
		
		return view;
	}

	private void requestPage(int page) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", GlobalState.userId);
		params.addQueryStringParameter("userType",GlobalState.userType);
		params.addQueryStringParameter("pageIndex",page + "");
		params.addQueryStringParameter("pageSize",10 + "");
		// Request code 1000 is the only one userDoInUI handles; the refreshing flag is passed to
		// loadData as it stands.
		loadData(1000, HttpRequest.HttpMethod.GET,ApiConfig.ApiUrls.ownerReply, params, refreshing, true);
	}
	private boolean refreshing;
	/**
	 * 初始化listview
	 */
	private void initListView() {
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				firstPage =true;
				refreshing = true;
				requestPage(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				firstPage =false;
				// With currentPage 2 and totalPage 3, page 3 is requested; at page 3 only the
				// toast appears.
				if(currentPage < totalPage){
					refreshing = true;
					requestPage(currentPage + 1);
				}else{
					showToast("已经是最后一页了");
					// No request is made here, so the refresh is ended by hand 200 ms later.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							listView.onRefreshComplete();
						}
					}, 200);
				}
			}
		});
	}
	@Override
	public void userDoInUI(int what, Object obj, HttpTask httpTask,
			ResponseResult responseResult) {
		if(what==1000){
			try {
				if (obj!=null) {
					JSONObject json = new JSONObject(obj.toString());
					// Code "1" marks success; any other code shows the server's Message and leaves
					// the list as it was.
					if("1".equals(json.optString("Code"))){
						totalCount = json.optJSONObject("Data").optInt("TotalCount");
						totalPage = json.optJSONObject("Data").optInt("TotalPage");
						unReadCount = json.optJSONObject("Data").optInt("UnReadCount");
						List<CarOwnerReply> solutionlist = JSON.parseArray(json.optJSONObject("Data").optJSONArray("Replys").toString(), CarOwnerReply.class);
						// The first page resets currentPage to 1 and replaces the list; later
						// pages append and advance currentPage by one.
						if(firstPage){
							if(solutionlist.size()>0){
								
							}
							currentPage=1;
							replies.clear();
							replies.addAll(solutionlist);
						}else{
							// currentPage moves only on success, so a failed pull-up asks for the
							// same page again.
							currentPage++;
							replies.addAll(solutionlist);
						}
						if(replies.size()==0){
							showToast("暂无回复");
						}
						adapter.notifyDataSetChanged();
					}else{
						showToast(json.optString("Message"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs for every code-1000 response, even failed or unparsable ones, so the refresh
			// indicator always stops.
			listView.onRefreshComplete();
			if(replies.size()==0){
				emptyView.setVisibility(View.VISIBLE);
			}else{
				emptyView.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3008 && resultCode == Activity.RESULT_OK) {
			// The returned "content" extra and the current time are stored as the row's third
			// reply.
			if (selectedIndex != -1) {// 更新当前项的回复内容
				try {
					replies.get(selectedIndex).setContent3(data.getStringExtra("content"));
					replies.get(selectedIndex).setCommentTime3(DateUtils.getNowSystemTime());
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 8011 && resultCode == Activity.RESULT_OK) {
			// Marks the row read and asks the host activity to refresh its reply count; any
			// exception, such as a host of another type, is printed and ignored.
			if (selectedIndex != -1) {// 将当前项标记为已读
				try {
					replies.get(selectedIndex).setIsRead(1);
					adapter.notifyDataSetChanged();
					((CarOwnerForHelpMainActivity) getActivity()).refreshReplyCount();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
	}

}
