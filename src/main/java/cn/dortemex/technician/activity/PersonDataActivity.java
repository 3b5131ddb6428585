/*
 * Presents the personal-data menu: four rows, each opening another screen. Every row gets its own
 * touch listener, which paints a press colour on down and restores white on up or cancel. The
 * listener returns false, so the touch is not consumed and the shared onClick still receives the
 * click; onClick then routes by view id. The title bar and the back key both close with the
 * transparent exit transition. userDoInUI handles api code 1000 by storing the returned "Data"
 * string in preferences under "technicianinfo".
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.RelativeLayout;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;

/**
 * The activity is the single click listener for all rows, so onClick must have a case for every
 * row id wired in initMenuRows.
 */
public class PersonDataActivity extends BaseActivity implements OnClickListener {
	TitleBarHolder titleBar;
	RelativeLayout employeeInfoLayout;
	RelativeLayout killInfoLayout;
	RelativeLayout certDataLayout;
	RelativeLayout certInfoLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.persondata);
		initTitleBar();

		// Must follow setContentView, because it looks up the row views by id.
		initMenuRows();

	}

	/**
	 * Wires the four menu rows. Every row gets the same press highlight and
	 * uses this activity as its click listener.
	 */
	private void initMenuRows() {
		/**
		 * 个人资料
		 * */

		employeeInfoLayout = (RelativeLayout) findViewById(R.id.rl_employee_info);

		// Returning false leaves the event unconsumed, so the click listener set just below still
		// fires; the colour change is only visual feedback.
		employeeInfoLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					arg0.setBackgroundColor(Color.parseColor("#30171a25"));
				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					Logger.i("up");
					arg0.setBackgroundColor(Color.parseColor("#FFFFFF"));
				} else if (arg1.getAction() == MotionEvent.ACTION_CANCEL) {
					arg0.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}
				return false;
			}
		});
		employeeInfoLayout.setOnClickListener(this);

		// The same highlight listener is repeated for each row, so a change to the press colours
		// has to be made in all four copies.
		killInfoLayout = (RelativeLayout) findViewById(R.id.rl_kill_info);

		killInfoLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					arg0.setBackgroundColor(Color.parseColor("#30171a25"));
				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					Logger.i("up");
					arg0.setBackgroundColor(Color.parseColor("#FFFFFF"));
				} else if (arg1.getAction() == MotionEvent.ACTION_CANCEL) {
					arg0.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}
				return false;
			}
		});
		killInfoLayout.setOnClickListener(this);

		certDataLayout = (RelativeLayout) findViewById(R.id.rl_cer_data);

		certDataLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					arg0.setBackgroundColor(Color.parseColor("#30171a25"));
				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					Logger.i("up");
					arg0.setBackgroundColor(Color.parseColor("#FFFFFF"));
				} else if (arg1.getAction() == MotionEvent.ACTION_CANCEL) {
					arg0.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}
				return false;
			}
		});
		certDataLayout.setOnClickListener(this);
		certInfoLayout = (RelativeLayout) findViewById(R.id.rl_tuhu_cer);

		certInfoLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					arg0.setBackgroundColor(Color.parseColor("#30171a25"));
				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					Logger.i("up");
					arg0.setBackgroundColor(Color.parseColor("#FFFFFF"));
				} else if (arg1.getAction() == MotionEvent.ACTION_CANCEL) {
					arg0.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}
				return false;
			}
		});
		certInfoLayout.setOnClickListener(this);
	}

	private void initTitleBar() {
		View rView = findViewById(R.id.view_title_bar_ref);
		titleBar = new TitleBarHolder(rView);
		titleBar.titleText.setText("个人资料");
		titleBar.backButton.setVisibility(View.VISIBLE);
		titleBar.backLayout.setVisibility(View.VISIBLE);
		titleBar.backLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PersonDataActivity.this.finish();
				UiHelper.finishTransparent(PersonDataActivity.this);
			}
		});
		// INVISIBLE hides the title icon but keeps its space, so the title text does not shift.
		titleBar.titleIcon.setVisibility(View.INVISIBLE);
		setTitleBarColor(titleBar.statusBar, R.color.title_colors);
	}

	@Override
	public void userDoInUI(int apiCode, Object obj, HttpTask task,
			ApiResponse response) {
		if (apiCode == 1000) {
			// Success needs both a successful task and a response code equal to the string
			// "10000". The data is logged and then saved raw, with no parsing.
			if (task.isSuccess() && response.code.equals("10000")) {
				Logger.i("technicianinfo",
						response.json.optString("Data"));
				PreferenceUtils.getInstance(this).saveString("technicianinfo",
						response.json.optString("Data"));
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Each row id maps to one target screen, and each launch is followed by the transparent
		// open transition.
		case R.id.rl_employee_info:
			startActivity(new Intent(PersonDataActivity.this,
					TechnicianInfoActivity.class));
			UiHelper.openTransparent(PersonDataActivity.this);
			break;
		case R.id.rl_kill_info:
			startActivity(new Intent(PersonDataActivity.this,
					KillDataActivity.class));
			UiHelper.openTransparent(this);
			break;
		case R.id.rl_cer_data:
			startActivity(new Intent(PersonDataActivity.this,
					CertificateDataActivity.class));
			UiHelper.openTransparent(this);
			break;
		case R.id.rl_tuhu_cer:
			Intent certIntent = new Intent(PersonDataActivity.this,
					CertificateInfoActivity.class);
			// String concatenation turns the id number into text. If the getter returns null, the
			// extra carries the literal text "null".
			certIntent.putExtra("IdNumber",
					"" + GlobalState.getTechnician().getIDNumber());
			startActivity(certIntent);
			UiHelper.openTransparent(PersonDataActivity.this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first; the transparent exit transition is then applied
		// after finishing.
		super.onBackPressed();
		this.finish();
		UiHelper.finishTransparent(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
