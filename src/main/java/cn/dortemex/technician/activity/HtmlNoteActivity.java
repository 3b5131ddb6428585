/*
 * Shows the htmledit layout and registers itself with GlobalState like the other screens; it sends
 * no requests and ignores every response its callback receives.
 */
package cn.dortemex.technician.activity;

import android.os.Bundle;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.GlobalState;

public class HtmlNoteActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.htmledit);

		GlobalState.addActivity(this);
	}

	@Override
	public void userDoInUI(int requestCode, Object object, HttpTask task,
			ApiResponse response) {

	}

}
