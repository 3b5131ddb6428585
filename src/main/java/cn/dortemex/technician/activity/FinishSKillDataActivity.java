/*
 * Second step of technician registration: the user fills in a job title, an entry year-month and a
 * residence city, and the screen submits a new technician record. Phone, validation, invite and
 * register values arrive as intent extras. Each picker writes into a TextView and sets
 * dataChanged, and it also recolours the Save text. These pickers are a bottom sheet of six job
 * buttons, a year-month dialog and PickProvinceActivity, which returns with request code 2. Save
 * posts only after dataChanged is set. On response code "10000" the returned Data is stored in
 * preferences and SetPwdActivity opens with the phone, validation and invite values forwarded.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.dialog.YearMonthPickerDialog;
import cn.dortemex.technician.listener.DarkOverlayTouchListener;
import cn.dortemex.technician.listener.WhiteOverlayTouchListener;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.NumberPicker;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Calendar;

public class FinishSKillDataActivity extends BaseActivity implements
		OnClickListener {

	@ViewInject(R.id.rl_job)
	private RelativeLayout jobLayout;
	@ViewInject(R.id.rl_jointime)
	private RelativeLayout joinTimeLayout;
	@ViewInject(R.id.rl_livecity)
	private RelativeLayout liveCityLayout;
	@ViewInject(R.id.txt_jointime)
	private TextView joinTimeText;
	@ViewInject(R.id.txt_city)
	private TextView cityText;
	@ViewInject(R.id.txt_workstation)
	private TextView workstationText;

	/**
	 * 
	 * 工位选项下面的按钮
	 * 
	 */
	private Button quickRepairButton;
	private Button beautyButton;
	private Button teamLeaderButton;
	private Button ownerButton;
	private Button managerButton;
	private Button chiefInspectorButton;

	/* 省份选择的意图 */
	private Intent pickProvinceIntent;


	/* 工位选择的弹出框 */
	private BottomSheetDialog workstationSheet;
	/**
	 * Becomes true after any one of the three pickers sets a value; it is the only check on Save,
	 * so a single field is enough to allow submitting.
	 */
	boolean dataChanged = false;

	private YearMonthPickerDialog datePickerDialog;

	/**
	 * Filled from the intent in onCreate; phone is used to build the submitted record and is
	 * forwarded with validateCode and inviteCode to SetPwdActivity.
	 */
	String phone = "";
	String validateCode = "";
	String inviteCode = "";
	String registerType = "";

	/**
	 * Does nothing; the dialog's year and month are read only when its complete button is pressed.
	 */
	NumberPicker.OnValueChangeListener yearChangeListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal,
				EditText showValue) {
		}
	};
	NumberPicker.OnValueChangeListener monthChangeListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal,
				EditText showValue) {
		}
	};

	TitleBarHolder titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finishkilldata);
		GlobalState.addActivity(this);
		// Must run before bindTouchListeners, which uses the injected layouts.
		ViewUtils.inject(this);
		initTitleBar();
		bindTouchListeners();
		// The sheet's content must be set first, because initSheetBehavior looks up
		// design_bottom_sheet through the dialog's delegate.
		initWorkstationSheet();
		initSheetBehavior();
		if (getIntent() != null) {
			phone = getIntent().getStringExtra("phone");
			validateCode = getIntent().getStringExtra("validate");
			inviteCode = getIntent().getStringExtra("invite");
			registerType = getIntent().getStringExtra("register");
		}

	}

	private void initTitleBar() {

		/* 标题栏后退 */

		View titleLayout = findViewById(R.id.view_title_bar_ref);
		titleBar = new TitleBarHolder(titleLayout);
		titleBar.titleText.setText("完善技能信息");
		titleBar.backLayout.setVisibility(View.VISIBLE);
		titleBar.backButton.setVisibility(View.VISIBLE);
		titleBar.backLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FinishSKillDataActivity.this.finish();
				UiHelper.finishTransparent(FinishSKillDataActivity.this);
			}
		});
		titleBar.infoText.setVisibility(View.VISIBLE);
		titleBar.infoText.setText("保存");
		// Light gray marks that there is nothing to save; every picker switches it to seltextColor
		// once it records a value.
		titleBar.infoText.setTextColor(getResources().getColor(
				R.color.light_gray));
		titleBar.infoText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored until some field has been changed.
				if (dataChanged) {
					submitTechnician();
				}
			}
		});
		setTitleBarColor(titleBar.statusBar, R.color.title_colors);

	}

	/**
	 * All three rows send clicks to this activity's onClick and get a white press overlay.
	 */
	private void bindTouchListeners() {

		jobLayout.setOnClickListener(this);
		jobLayout.setOnTouchListener(new WhiteOverlayTouchListener());
		joinTimeLayout.setOnClickListener(this);
		joinTimeLayout.setOnTouchListener(new WhiteOverlayTouchListener());
		liveCityLayout.setOnClickListener(this);
		liveCityLayout.setOnTouchListener(new WhiteOverlayTouchListener());

	}

	/**
	 * 工位选择的弹框
	 */
	private void initWorkstationSheet() {

		// All six job buttons send clicks to this activity's onClick, where each one sets
		// workstationText.
		workstationSheet = new BottomSheetDialog(this);
		View layout = LayoutInflater.from(this).inflate(R.layout.workstation,
				null);
		beautyButton = (Button) layout.findViewById(R.id.btn_meirong);
		beautyButton.setOnClickListener(this);
		beautyButton.setOnTouchListener(new DarkOverlayTouchListener());

		quickRepairButton = (Button) layout.findViewById(R.id.btn_kuaixiu);
		quickRepairButton.setOnClickListener(this);
		quickRepairButton.setOnTouchListener(new DarkOverlayTouchListener());

		teamLeaderButton = (Button) layout.findViewById(R.id.btn_zuzhang);
		teamLeaderButton.setOnClickListener(this);
		teamLeaderButton.setOnTouchListener(new DarkOverlayTouchListener());
		ownerButton = (Button) layout.findViewById(R.id.btn_zhuren);
		ownerButton.setOnClickListener(this);
		ownerButton.setOnTouchListener(new DarkOverlayTouchListener());
		managerButton = (Button) layout.findViewById(R.id.btn_jingli);
		managerButton.setOnClickListener(this);
		managerButton.setOnTouchListener(new DarkOverlayTouchListener());
		chiefInspectorButton = (Button) layout.findViewById(R.id.btn_zongjian);
		chiefInspectorButton.setOnClickListener(this);
		chiefInspectorButton.setOnTouchListener(new DarkOverlayTouchListener());
		workstationSheet.setContentView(layout);

	}

	/**
	 * 弹框被下滑隐藏时关闭弹框，并将状态恢复为折叠
	 */
	private void initSheetBehavior() {

		final BottomSheetBehavior behavior = BottomSheetBehavior.from(workstationSheet
				.getDelegate().findViewById(R.id.design_bottom_sheet));
		behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

			@Override
			public void onStateChanged(@NonNull View bottomSheet, int newState) {

				// Dragging the sheet down dismisses the dialog and resets its state to collapsed,
				// so the next show does not open in the hidden state.
				if (newState == BottomSheetBehavior.STATE_HIDDEN) {
					workstationSheet.dismiss();
					behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
				}

			}

			@Override
			public void onSlide(@NonNull View bottomSheet, float slideOffset) {

			}
		});
	}

	/**
	 * 提交用户数据
	 */
	private void submitTechnician() {
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		json.put("PhoneNo", phone);
		json.put("IDNumber", "");
		// The name is "tec_" plus the last four characters of the phone, e.g. "13800001234" gives
		// "tec_1234"; this needs a phone of at least four characters.
		json.put("Name", "tec_"
				+ phone.substring(phone.length() - 4, phone.length()));
		json.put("Email", "");
		json.put("CreatedBy", phone);
		json.put("UserType", "Unauthorized");
		json.put("Status", "Unchecked");
		json.put("Type", "External");
		json.put("InviteCode", inviteCode);
		json.put("IsEnable", "false");
		json.put("Channel", "Android");
		json.put("Remark", "Android移动端注册");
		// Fields the user never filled are sent as whatever the TextViews hold, which may be empty
		// strings.
		json.put("EntryDate", "" + joinTimeText.getText().toString());
		json.put("JobTitle", "" + workstationText.getText().toString());
		json.put("Residence", "" + cityText.getText().toString());
		// The whole record is sent as a single JSON string in the "technician" parameter.
		params.addQueryStringParameter("technician", json.toString());
		Logger.logInfo("json=" + json.toString());
		loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.Urls.addTechnician, params, true, false);
	}

	@Override
	public void userDoInUI(int requestCode, Object object, HttpTask task,
			ApiResponse response) {
		if (requestCode == 1000) {
			if (task.isSuccess()) {
				// The response code is compared as a string here; a failed task shows nothing.
				if (response.code.equals("10000")) {
					// Stores the raw Data string under "technicianinfo" before moving on to
					// password setup.
					PreferenceUtils.getInstance(FinishSKillDataActivity.this)
							.saveString("technicianinfo",
									response.json.optString("Data"));
					 Intent intent = new Intent(FinishSKillDataActivity.this,
					 SetPwdActivity.class);
					 intent.putExtra("phone", phone);
					 intent.putExtra("validate", "" + validateCode);
					 intent.putExtra("invite", "" + inviteCode);
					 // Always sends "register", whatever registerType was received.
					 intent.putExtra("register", "register");
					 startActivity(intent);
					 finish();
					 UiHelper.openTransparent(FinishSKillDataActivity.this);

				} else {
					showToast(response.msg);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_job:
			// The job row toggles the bottom sheet.
			if (workstationSheet.isShowing()) {
				workstationSheet.dismiss();
			} else {
				workstationSheet.show();
			}
			break;
		case R.id.rl_jointime:
			showDatePicker();
			break;
		case R.id.rl_livecity:
			pickProvinceIntent = new Intent(FinishSKillDataActivity.this,
					PickProvinceActivity.class);
			// Request code 2 is the one matched in onActivityResult.
			startActivityForResult(pickProvinceIntent, 2);
			UiHelper.openTransparent(this);
			break;

			/**
			 * 工位选择的按钮
			 */
		case R.id.btn_meirong:
			// Each job button shows its string resource, closes the sheet and marks the form as
			// changed.
			workstationText.setText(R.string.meirong);
			workstationSheet.dismiss();
			dataChanged = true;
			titleBar.infoText.setTextColor(getResources().getColor(
					R.color.seltextColor));
			break;
		case R.id.btn_kuaixiu:
			workstationText.setText(R.string.kuaixiu);
			workstationSheet.dismiss();
			dataChanged = true;
			titleBar.infoText.setTextColor(getResources().getColor(
					R.color.seltextColor));
			break;
		case R.id.btn_zuzhang:
			workstationText.setText(R.string.zuzhang);
			workstationSheet.dismiss();
			dataChanged = true;
			titleBar.infoText.setTextColor(getResources().getColor(
					R.color.seltextColor));
			break;
		case R.id.btn_zhuren:
			workstationText.setText(R.string.zhuren);
			workstationSheet.dismiss();
			dataChanged = true;
			titleBar.infoText.setTextColor(getResources().getColor(
					R.color.seltextColor));
			break;
		case R.id.btn_jingli:
			workstationText.setText(R.string.jingli);
			workstationSheet.dismiss();
			dataChanged = true;
			titleBar.infoText.setTextColor(getResources().getColor(
					R.color.seltextColor));
			break;
		case R.id.btn_zongjian:
			workstationText.setText(R.string.zongjian);
			workstationSheet.dismiss();
			dataChanged = true;
			titleBar.infoText.setTextColor(getResources().getColor(
					R.color.seltextColor));
			break;
		default:
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2) {
			// Data is null when the picker closes without a result; the result code is not
			// checked, so any returned "city" is taken.
			if (data != null) {
				String citys = data.getStringExtra("city");
				Logger.logInfo("city=" + citys);
				cityText.setText(citys);
				dataChanged = true;
				titleBar.infoText.setTextColor(getResources().getColor(
						R.color.seltextColor));
			}
		}
	}

	private void showDatePicker() {
		try {
			// The dialog is built once and reused; its start values are set only on creation, so
			// later shows keep whatever the pickers last held.
			if (datePickerDialog == null) {
				initDatePicker();
			}
			datePickerDialog.getWindow().setGravity(Gravity.BOTTOM);
			datePickerDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建时间选择器
	 */
	private void initDatePicker() {

		Calendar c = Calendar.getInstance();
		int currentYear = c.get(Calendar.YEAR);
		// Calendar months count from 0, so 1 is added to get 1 to 12.
		int currentMonth = c.get(Calendar.MONTH) + 1;
		// An existing "yyyy-MM" value seeds the pickers, e.g. "2015-03" gives year 2015 and month
		// 3.
		if (!joinTimeText.getText().toString().equals("")) {
			String curTime = joinTimeText.getText().toString().trim();
			String[] array = curTime.split("-");
			currentYear = Integer.parseInt(array[0]);
			currentMonth = Integer.parseInt(array[1]);
		}
		try {
			datePickerDialog = new YearMonthPickerDialog(
					FinishSKillDataActivity.this, R.style.AlertDialogStyle);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null here only if the constructor threw.
		if (datePickerDialog != null) {
			datePickerDialog.setOnYearChangedListener(yearChangeListener);
			datePickerDialog.setOnMonthChangedListener(monthChangeListener);
			// 获取当前年份
			datePickerDialog.getYearPicker().setMaxValue(
					c.get(Calendar.YEAR));
			// 从当前年份开始，之前100年
			datePickerDialog.getYearPicker().setMinValue(
					c.get(Calendar.YEAR) - 100);
			// The year range covers the current year and the 100 years before it.
			datePickerDialog.getYearPicker().setValue(currentYear);
			datePickerDialog.getMonthPicker().setMaxValue(12);
			datePickerDialog.getMonthPicker().setMinValue(1);
			datePickerDialog.getMonthPicker().setValue(currentMonth);

			datePickerDialog.setOncompleteListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (datePickerDialog != null) {
						Logger.logInfo(
								"time",
								datePickerDialog.getYear() + "-"
										+ datePickerDialog.getMonth());
						// The month is zero-padded to match the format parsed above, so month 3
						// gives "2015-03" and month 11 gives "2015-11".
						int currentMonth = datePickerDialog.getMonth();
						String dateStr = "";
						dateStr = datePickerDialog.getYear()
								+ "-"
								+ (currentMonth < 10 ? ("0" + currentMonth)
										: currentMonth);
						joinTimeText.setText(dateStr);
						datePickerDialog.dismiss();
						dataChanged = true;
						titleBar.infoText.setTextColor(getResources().getColor(
								R.color.seltextColor));
					}

				}
			});
			datePickerDialog.setOnCancelListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (datePickerDialog != null) {
						datePickerDialog.dismiss();
					}

				}
			});
		} else {
			Logger.logError("time", "创建失败");
		}

	}

	@Override
	public void onBackPressed() {
		// The superclass call already finishes the activity; finish is called again and then the
		// custom exit transition runs.
		super.onBackPressed();
		finish();
		UiHelper.finishTransparent(FinishSKillDataActivity.this);
	}

}
