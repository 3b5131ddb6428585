/*
 * Shows the user comments for one day in a pull-to-refresh list. onCreate builds the title bar,
 * then the list and the order passed in the intent, and then requests comments under action id
 * 1000; a pull down repeats that request. userDoInUI replaces the contents of the shared comment
 * list in place and tells the adapter, which was built on that same list object.
 */
package cn.dortemex.technician.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.CommentAdapter;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.OrderAllModel;
import cn.dortemex.technician.model.OrderComment;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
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

/**
 * 用户评论
 * @file CommentActivity.java
 */
public class CommentActivity extends BaseActivity {
	
	CommentAdapter adapter;
	PullToRefreshListView listView;
	List<OrderComment> comments;
	TextView emptyText;
	TitleBarHolder titleBar;
	OrderAllModel order;
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		GlobalState.addActivity(this);
		initTitleBar();
    	initPullListView();
    	loadComments();
	}
	
	public void initPullListView(){
		listView = (PullToRefreshListView) this.findViewById(R.id.listView);
		emptyText = (TextView) this.findViewById(R.id.tv_noData);
		// The adapter is given this list object, so the later clear and addAll calls on comments
		// change what it displays.
		comments = new ArrayList<OrderComment>();
		adapter = new CommentAdapter(this,comments);
		listView.setAdapter(adapter);
		// Only pulling from the top triggers a reload; onPullUpToRefresh does nothing.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadComments();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		order = new OrderAllModel();
		try{
			if(getIntent() != null){
				// The order extra may be absent, which leaves order null and sends an empty
				// queryDate. This must run before loadComments reads order.
				order = (OrderAllModel) getIntent().getSerializableExtra("order");
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void initTitleBar() {
		View titleBarView = findViewById(R.id.view_title_bar_ref);
		titleBar = new TitleBarHolder(titleBarView);
		titleBar.titleText.setText("用户评价");
		titleBar.backLayout.setVisibility(View.VISIBLE);
		titleBar.backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				UiHelper.finishTransparent(CommentActivity.this);
			}
		});
		
		setTitleBarColor(titleBar.statusBar, R.color.title_colors);
	}
	
	private void loadComments() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("Id",""+GlobalState.userId);
		// Without a cached technician, the iDNumber parameter is sent as an empty string.
		if(GlobalState.getTechnician()!=null){
			params.addQueryStringParameter("iDNumber",""+GlobalState.getTechnician().getIDNumber());
		}else{
			params.addQueryStringParameter("iDNumber","");
		}
		Logger.i("date="+DateUtils.getTodayDateFormatWithoutDay());
		if(order!=null){
		   // The order's install time is turned into a time string, parsed back to a date and
		   // reformatted as a short date string for the query.
		   params.addQueryStringParameter("queryDate",""+DateUtils.DateToShortStr(DateUtils.parseDate(DateUtils.getMillisToStringTime(order.getInstallTime()))));
		}else{
		   params.addQueryStringParameter("queryDate","");
		}
		loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.shopEmployeeDayCommentDetail, params, true, true);
	}
	   
	@Override
	public void userDoInUI(int actionId, Object callbackObj, HttpTask task, ApiResponse apiResponse) {
		switch (actionId) {
		case 1000:// 加载数据
			if (task.isSuccess()) {
				if (apiResponse.code.equals("10000")) {
                    List<OrderComment> list = JSON.parseArray(apiResponse.json.optString("Data"), OrderComment.class);
					// A null or empty Data array keeps the comments already shown and only shows a
					// toast; a non-success code shows the server message instead.
					if(list!=null&&list.size()>0){
						comments.clear();
						comments.addAll(list);
					}else{
						showToast("暂无数据");
					}
				}else{
					showToast(apiResponse.msg);
				}
			}
			// These run after every response, failed ones included, so the list redraws and the
			// pull-to-refresh indicator stops.
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			break;
		}
	}
	
	/**
	 * 按了手机硬件返回键时
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		UiHelper.finishTransparent(this);
	}
}
