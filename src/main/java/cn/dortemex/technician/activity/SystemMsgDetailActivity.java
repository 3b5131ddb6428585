/*
 * Shows one system message in full. If the intent marks it as a push, the text and time come
 * straight from extras; otherwise the message is fetched by id and then a second request marks it
 * read. A successful mark-read sets hasRead and decrements the shared unread count. Leaving via
 * the title-bar back button or the back key either opens MainActivity, when the intent carries
 * "startmain", or returns the list position as "readIndex" with RESULT_OK if the message was
 * marked read, else 1111.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.SystemMsgDetail;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;
import cn.dortemex.technician.widget.NsTextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 消息详情展示
 */
public class SystemMsgDetailActivity extends BaseActivity {

	@ViewInject(R.id.tv_msg_time)
	private TextView msgTimeView;
	@ViewInject(R.id.tv_msg_detail)
	private NsTextView msgDetailView;
	/**
	 * Filled from extras only on the non-push path. On a push both stay 0, so any returned
	 * readIndex is 0.
	 */
	private int msgId, msgPosition;

	private boolean isPush;

	/**
	 * Set only by a successful mark-read response. It picks the result code sent back on exit.
	 */
	private boolean hasRead = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_msg_detail_activity);
		ViewUtils.inject(this);
		initTitleBar();
		// get data from activity
		if (getIntent().getExtras().containsKey("isPush"))
			isPush = getIntent().getBooleanExtra("isPush", false);
		// When the "isPush" extra is absent, isPush keeps its default false and the message is
		// loaded by id.
		if (isPush) {
			String str = getIntent().getStringExtra("msg");
			String time = getIntent().getStringExtra("msgtime");
			msgTimeView.setText(time);
			msgDetailView.setText(str);
		} else {
			// A missing extra gives 0 for both the id and the position.
			msgId = getIntent().getIntExtra("msgId", 0);
			msgPosition = getIntent().getIntExtra("msgposition", 0);
			GetPushMessages();
		}

	}

	Handler handler = new Handler();

	private void initTitleBar() {
		View view = findViewById(R.id.view_title_bar_ref);
		TitleBarHolder holder = new TitleBarHolder(view);
		holder.titleText.setText("系统消息");
		holder.backButton.setImageResource(R.drawable.cancel2);
		holder.backLayout.setVisibility(View.VISIBLE);
		holder.backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the presence of "startmain" is tested; its value is never read. This branch
				// mirrors the back-key handling in onKeyDown.
				if (getIntent() != null && getIntent().getExtras().containsKey("startmain")) {
					Intent intent = new Intent(SystemMsgDetailActivity.this, MainActivity.class);
					startActivity(intent);
					SystemMsgDetailActivity.this.finish();
					UiHelper.finishTransparent(SystemMsgDetailActivity.this);
				} else {
					Intent intent = new Intent();
					intent.putExtra("readIndex", msgPosition);
					if (hasRead) {
						setResult(RESULT_OK, intent);
					} else {
						// Using 1111 instead of RESULT_OK lets the caller tell a closed-but-unread
						// message from one marked read.
						setResult(1111, intent);
					}
					SystemMsgDetailActivity.this.finish();
					UiHelper.finishTransparent(SystemMsgDetailActivity.this);
				}
			}
		});
		setTitleBarColor(holder.statusBar, R.color.title_colors);
	}

	/**
	 * Request code 1000 routes the reply to the fetch branch of userDoInUI.
	 */
	public void GetPushMessages() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("msgId", String.valueOf(msgId));
		params.addQueryStringParameter("Id", GlobalState.userId + "");

		loadData(1000, HttpRequest.HttpMethod.POST,
				ApiConfig.ApiUrls.messageById, params, true, true);
	}

	/**
	 * Request code 1002 routes the reply to the mark-read branch. This is called only after a
	 * fetched message has been displayed.
	 */
	public void ReadtMessage() {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("msgId", String.valueOf(msgId));
		params.addQueryStringParameter("Id", GlobalState.userId + "");

		loadData(1002, HttpRequest.HttpMethod.POST,
				ApiConfig.ApiUrls.setMessageToReadById, params, false, true);
	}

	@Override
	public void userDoInUI(int requestCode,
			Object response,
			HttpTask task,
			ApiResponse apiResponse) {
		// Every request code other than 1000 falls to the else branch, which acts only on 1002.
		if (1000 == requestCode) {
			String code = apiResponse.json.optString("Code");
			if ("10000".equals(code)) {
				try {
					SystemMsgDetail model;
					model = (SystemMsgDetail) JSON.parseObject(
							String.valueOf(apiResponse.json.optJSONObject("Data")),
							SystemMsgDetail.class);
					// Without a message body the views stay empty and no mark-read request is
					// sent.
					if (model != null && model.getPushMessage() != null) {
						msgTimeView.setText(DateUtils.getMillisToStringTime(model.getPushDate()));
						msgDetailView.setText(model.getPushMessage());
						ReadtMessage();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					Logger.logInfo("失败：" + apiResponse.code + apiResponse.msg + apiResponse.json);
					showToast(String.valueOf(apiResponse.msg));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else {
			try {
				// Needs both a successful task and code "10000". Data is then compared as the
				// string "true".
				if (1002 == requestCode && task.isSuccess() && apiResponse.code.equals("10000")) {
					if (apiResponse.json.optString("Data").equals("true")) {
						hasRead = true;
						// The shared unread counter drops by one for each mark-read reply whose
						// Data is "true".
						GlobalState.unreadCount--;
						Logger.logInfo("unreadnum=" + GlobalState.unreadCount);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reacts only to ACTION_DOWN of the back key, using the same exit logic as the title-bar
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (getIntent() != null && getIntent().getExtras().containsKey("startmain")) {
				Intent intent1 = new Intent(SystemMsgDetailActivity.this, MainActivity.class);
				startActivity(intent1);
				finish();

				UiHelper.finishTransparent(this);
			} else {
				Intent intent = new Intent();
				intent.putExtra("readIndex", msgPosition);
				if (hasRead) {
					setResult(RESULT_OK, intent);
				} else {
					setResult(1111, intent);
				}
				finish();
				UiHelper.finishTransparent(this);
			}

		}
		// The event is still passed to the superclass after the activity has been finished.
		return super.onKeyDown(keyCode, event);
	}

}
