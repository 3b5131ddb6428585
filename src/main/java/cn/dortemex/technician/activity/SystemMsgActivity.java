/*
 * Lists the user's system messages. Request 1000 fetches them into msgList, which SystemMsgAdapter
 * shows, both on start and on pull-down refresh. Tapping an item opens SystemMsgDetailActivity for
 * result 8011, and the returned readIndex marks that message read. A confirmed long press sends
 * request 1002 and, on success, removes the item remembered in deletePosition. The empty-list view
 * is updated after every fetch and delete response.
 */
package cn.dortemex.technician.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.SystemMsgAdapter;
import cn.dortemex.technician.dialog.ConfirmDialog;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.SystemMsg;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshBase;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 * 
 */
@SuppressLint("NewApi")
public class SystemMsgActivity extends BaseActivity {

	ArrayList<SystemMsg> msgList;
	SystemMsgAdapter adapter;
	@ViewInject(R.id.listView)
	private PullToRefreshListView listView;
	@ViewInject(R.id.linear_nomessage)
	private LinearLayout emptyView;
	/**
	 * Index in msgList of the message whose delete is pending; -1 means none, and userDoInUI
	 * removes this index when request 1002 succeeds.
	 */
	int deletePosition =-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_msg_activity);
		ViewUtils.inject(this);
		initListView();
		initTitleBar();

	}

	private void initListView() {
		msgList = new ArrayList<SystemMsg>();
		adapter = new SystemMsgAdapter(this, msgList);
		listView.setAdapter(adapter);
		// Only pulling from the top is enabled, so only the pull-down callback reloads.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				GetPushMessages(false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent item = new Intent(SystemMsgActivity.this,
						SystemMsgDetailActivity.class);
				// List position 1 is the first message, which is msgList index 0; the detail
				// screen's result comes back in onActivityResult under request code 8011.
				item.putExtra("msgId", msgList.get(position - 1).getPKID());
				item.putExtra("msgposition", position - 1);
				startActivityForResult(item, 8011);
			}
		});
		listView.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						new ConfirmDialog(SystemMsgActivity.this,
								R.style.customdialog, "确定删除此消息吗？", "",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Confirming sends the delete for that message and records
										// its index for the response handler.
										DeletePushMessages(true,msgList.get(position-1));
										// list positions are offset by the pull-to-refresh header
										deletePosition=position-1;
									}
								});
						return true;
					}
				});

		GetPushMessages(true);
	}

	private void initTitleBar() {
		View view = findViewById(R.id.view_title_bar_ref);
		TitleBarHolder titleBar = new TitleBarHolder(view);
		// Tapping anywhere on the title bar jumps the list back to the first row.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.getRefreshableView().setSelection(0);
			}
		});
		titleBar.titleText.setText("消息中心");
		titleBar.backLayout.setVisibility(View.VISIBLE);
		titleBar.backButton.setImageResource(R.drawable.back);
		titleBar.backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				UiHelper.finishTransparent(SystemMsgActivity.this);
			}
		});
		setTitleBarColor(titleBar.statusBar, R.color.title_colors);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For 8011, a readIndex inside the list whose message is still unread is marked read and
		// redrawn; with 3 messages, readIndex 3 is ignored. Result code 1111 only redraws.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 8011:
				int readIndex = data.getExtras().getInt("readIndex");
				Logger.i("onActivityResult", "readIndex = " + readIndex);
				if (readIndex < msgList.size()
						&& !msgList.get(readIndex).getRead()) {
					msgList.get(readIndex).setRead(true);
					adapter.notifyDataSetChanged();
				}
				break;
			}

		} else if (resultCode == 1111) {
			Logger.e("readIndex ", "readIndex "
					+ data.getExtras().getInt("readIndex"));
			adapter.notifyDataSetChanged();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fetches all messages for the user. The flag goes to loadData unchanged: true on the first
	 * load, false on pull-down.
	 */
	public void GetPushMessages(boolean flag) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("Id",""+GlobalState.userId);
		params.addQueryStringParameter("userId", GlobalState.userId);
		
		loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.messagesByUser, params, flag,true);
	}
	public void DeletePushMessages(boolean flag,SystemMsg systemMsg) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("Id",""+GlobalState.userId);
		params.addQueryStringParameter("msgId",""+systemMsg.getPKID());
		loadData(1002, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.deleteMessageById, params, flag,true);
	}

	@Override
	public void userDoInUI(int asyncNumber, Object data, HttpTask task,
			ApiResponse apiResponse) {
		
		// The list is replaced only when Code is "10000" and Data parses; otherwise the previous
		// messages stay. The empty view follows whatever msgList then holds, and the refresh
		// indicator is always stopped.
		if (asyncNumber == 1000) {
			if (apiResponse != null&&apiResponse.json!=null) {
				if ("10000".equals(apiResponse.json.optString("Code"))) {
					try {
						List<SystemMsg> list = JSON.parseArray(String.valueOf(apiResponse.json
								.optJSONArray("Data")),
								SystemMsg.class);
						if (list != null) {
							msgList.clear();
							msgList.addAll(list);
							adapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (msgList.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
			}

			listView.onRefreshComplete();
		}else if (asyncNumber == 1002) {
			
			// On success the remembered index is removed; on failure it is cleared, so a later
			// success response does not remove that row.
			if (apiResponse.code.equals("10000")) {
				if (deletePosition!=-1) {
					msgList.remove(deletePosition);
					adapter.notifyDataSetChanged();
				}
			}else {
				deletePosition=-1;
			}
			if (msgList.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
			listView.onRefreshComplete();
		
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		UiHelper.finishTransparent(this);
	}
}
