/*
 * Shows a paged list of answers for one answerId, loaded 10 per page by a GET tagged 1000.
 * Pull-down reloads page 1 and pull-up appends the next page until totalPages is reached. The
 * refreshing flag, set before each load, tells userDoInUI whether to replace the list or append to
 * it. When opened with isRead 0, the screen also marks the message read (tag 1002), and a
 * successful mark makes both back paths return RESULT_OK. The reply button opens
 * CarOwnerForHelpAnswerActivity with the first loaded answer's ids and reloads page 1 when that
 * screen returns RESULT_OK.
 */
package cn.dortemex.technician.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.TechBeThankedAdapter;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.TechBeThanked;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.ProfileChecker;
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

/**
 * 查看回答详情
 * 
 */
public class CarOwnerForHelpAnswerDetailActivity extends BaseActivity
		implements View.OnClickListener {
	TitleBarHolder titleBar;
	PullToRefreshListView listView;
	TechBeThankedAdapter adapter;
	ArrayList<TechBeThanked> answers;
	String userId;// 用户标识
	int answerId;// 回复编码
	int questionType;// 问题类型
	Button replyButton;
	/**
	 * Shared between the pull callbacks and userDoInUI: true means the next 1000 reply replaces
	 * the list, false means it is appended.
	 */
	private boolean refreshing;
	/**
	 * Counts the pages actually shown: reset to 1 on a replace, and incremented only when an
	 * appended page is non-empty.
	 */
	private int currentPage;
	/**
	 * Stays -1 when no isRead extra is passed; then no read request is sent and back never returns
	 * RESULT_OK.
	 */
	private int readState = -1;// 消息阅读状态(0未阅读，1已阅读)
	/**
	 * Holds 0 until the first reply arrives, so a pull-up before then only shows the last-page
	 * toast.
	 */
	private int totalPages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_owner_for_help_user_questions_detail_activity);
		GlobalState.addActivity(this);
		initTitleBar();
		// Launching without any extras makes getExtras() null and this line throw.
		userId = this.getIntent().getExtras().getString("userId");
		answerId = this.getIntent().getExtras().getInt("answerId", 0);
		Logger.logInfo("answerId2=" + answerId);
		questionType = this.getIntent().getExtras().getInt("questionType", 0);
		if (this.getIntent().getExtras().containsKey("isRead")) {
			readState = this.getIntent().getExtras().getInt("isRead", 0);
		}
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		replyButton = (Button) findViewById(R.id.btn_reply);
		replyButton.setOnClickListener(this);
		answers = new ArrayList<TechBeThanked>();
		adapter = new TechBeThankedAdapter(this, answers);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshing = true;
				loadAnswers(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshing = false;
				// Example: with currentPage 2 and totalPages 3, page 3 is requested; with
				// currentPage 3, only the toast is shown.
				if (currentPage < totalPages) {
					loadAnswers(currentPage + 1);
				} else {
					showToast("已经是最后一页了");
					// No request is sent in this branch, so the pull-up indicator has to be ended
					// here.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							listView.onRefreshComplete();
						}
					}, 200);
				}
			}
		});
		if (readState == 0) {// 表示是阅读的提醒过来的
			requestReadStatus();
		}
		// The first load goes through the replace path, so currentPage starts at 1.
		refreshing = true;
		loadAnswers(1);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		View titleBarRef = findViewById(R.id.view_title_bar_ref);
		titleBar = new TitleBarHolder(titleBarRef);
		titleBar.titleText.setText("回答详情");

		titleBar.backLayout.setVisibility(View.VISIBLE);
		titleBar.backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击回退的处理
				if(readState==1){
					setResult(RESULT_OK);
				}
				finish();
				UiHelper.finishTransparent(CarOwnerForHelpAnswerDetailActivity.this);
			}
		});

		setTitleBarColor(titleBar.statusBar, R.color.title_colors);
	}

	/**
	 * 加载回答详情
	 * @param page 页码
	 */
	private void loadAnswers(int page) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", GlobalState.userId);
		params.addQueryStringParameter("answerId", answerId + "");
		params.addQueryStringParameter("pageIndex", page + "");
		params.addQueryStringParameter("pageSize", "10");
		// The field itself is rewritten, so a screen launched with type 1 sends 4 for every page;
		// other values pass through unchanged.
		if (questionType == 1) {
			questionType = 4;
		}
		params.addQueryStringParameter("questionType", questionType + "");
		
		loadData(1000, HttpRequest.HttpMethod.GET, ApiConfig.NEW_API.answerDetail, params, true, true);
	}

	/**
	 * 标记阅读
	 */
	private void requestReadStatus() {
		RequestParams params = new RequestParams();
		// The read mark is keyed by the same answerId that the list uses.
		params.addQueryStringParameter("commentId", answerId + "");
		loadData(1002, HttpRequest.HttpMethod.GET, ApiConfig.NEW_API.readReplyMessage, params,
				true, true);
	}

	@Override
	public void userDoInUI(int asyncNumber, Object result, HttpTask task, ApiResponse api) {
		if (asyncNumber == 1000) {
			// A null result skips parsing, but the refresh indicator is still ended below.
			if (result != null) {
				try {
					JSONObject object = new JSONObject(result.toString());
					if ("1".equals(object.optString("Code"))) {
						if (object.optJSONArray("AnswerDetail") != null) {
							List<TechBeThanked> list = JSON.parseArray(object
									.optJSONArray("AnswerDetail")
									.toString(), TechBeThanked.class);
							// An empty pull-up page leaves the list and currentPage unchanged.
							// totalPages is still updated below.
							if (list != null && (refreshing || list.size() > 0)) {
								if (refreshing) {
									currentPage = 1;
									answers.clear();
									answers.addAll(list);
								} else {
									currentPage++;
									answers.addAll(list);
								}
								adapter.notifyDataSetChanged();
							}
						}
						// If TotalPage is absent, optInt gives 0, so every later pull-up reports
						// the last page.
						totalPages = object.optInt("TotalPage");
					} else {
						showToast(object.optString("Message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Runs for every 1000 reply, including failures, so both pull directions always stop
			// their indicator.
			listView.onRefreshComplete();
		} else {
			try {
				if (asyncNumber == 1002 && result != null) {
					JSONObject object = new JSONObject(result.toString());
					if ("1".equals(object.optString("Code"))) {
						// Only a Code "1" reply flips the state; on failure it stays 0 and back
						// returns no result.
						readState = 1;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reply:// 回复问题
			// The reply needs a completed profile; otherwise the user is sent to
			// CertificateDataActivity.
			if (ProfileChecker.finishTecInfo()) {
				// With no answers loaded, pressing the button does nothing.
				if (answers != null && answers.size() > 0) {
					Intent intent = new Intent(
							CarOwnerForHelpAnswerDetailActivity.this,
							CarOwnerForHelpAnswerActivity.class);
					intent.putExtra("PKID", answers.get(0).getQuestionId());
					// ReplyId and AnswerId both take the first answer's ID. Example: answer ID 57
					// on question 12 is posted as ParentId 57, TopId 57, PKID 12.
					intent.putExtra("ReplyId", answers.get(0).getID());
					intent.putExtra("AnswerId", answers.get(0).getID());
					this.startActivityForResult(intent, 3008);
					UiHelper.openTransparent(CarOwnerForHelpAnswerDetailActivity.this);
				}
			} else {
				showToast("请完善证件资料");
				// 去完善资料
				Intent perfectInfo = new Intent(CarOwnerForHelpAnswerDetailActivity.this,
						CertificateDataActivity.class);
				this.startActivity(perfectInfo);
				UiHelper.openTransparent(CarOwnerForHelpAnswerDetailActivity.this);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 3008 matches the reply screen launched above, which sets RESULT_OK only after posting;
		// cancelling leaves the list as it is.
		if (requestCode == 3008) {
			if (resultCode == Activity.RESULT_OK) {
				refreshing = true;
				loadAnswers(1);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isTrue = true;
		// Back is fully handled here and consumed (returns true); all other keys go to the
		// superclass.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if(readState==1){
				setResult(RESULT_OK);
			}
			finish();
			UiHelper.finishTransparent(CarOwnerForHelpAnswerDetailActivity.this);
		} else {
			isTrue = super.onKeyDown(keyCode, event);
		}
		return isTrue;
	}

}
