/*
 * Hosts the feedback fragment from the feedback SDK. onCreate registers this activity with
 * FeedbackAPI. It hands the SDK a callback that puts the SDK fragment into R.id.content, and it
 * passes the "info" extra to the SDK as JSON. onDestroy clears the SDK's fragment and activity
 * references.
 */
package cn.dortemex.technician.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feedback);

		FeedbackAPI.activity = this;

		final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		final Fragment fragment = FeedbackAPI.getFeedbackFragment();

		// The transaction is committed only when the SDK invokes this callback, not in onCreate
		// itself.
		FeedbackAPI.setFeedbackFragment(new Callable() {
			@Override
			public Object call() throws Exception {
				transaction.replace(R.id.content, fragment);
				transaction.commit();
				return null;
			}
		}, null);

		// Missing extras, a missing "info" value or invalid JSON are caught and printed, and the
		// page still opens without the extra info.
		try {
			Bundle bundle = getIntent().getExtras();
			String info = bundle.getString("info");

			FeedbackAPI.setAppExtInfo(new JSONObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}

		setTitleBarColor(findViewById(R.id.status_bar), R.color.head_colors);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FeedbackAPI.cleanFeedbackFragment();
		FeedbackAPI.cleanActivity();

	}

	/**
	 * No requests are made here, so there are no responses to handle.
	 */
	@Override
	public void userDoInUI(int requestCode, Object object, HttpTask task, ApiResponse response) {
	}
}
