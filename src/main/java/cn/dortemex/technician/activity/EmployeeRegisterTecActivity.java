/*
 * Registers a technician for the current shop, or shows and edits an already registered
 * technician's record, depending on the integer status passed in the launching intent (0 register,
 * 1 view and update). Start-up sends an identity-number check and prefills fields from the passed
 * Employee; in status 1 it also loads the saved record from the server. Each row opens
 * EmployeeRegisterTecInputActivity, the sex dialog or the date picker, and the results flow back
 * into the TextViews; the save action validates them and posts JSON built from TechModel. All
 * network replies arrive in userDoInUI keyed by the id given to loadData, and the visibility of
 * the save text doubles as the unsaved-changes flag checked on exit.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.dialog.DateSelectDialog;
import cn.dortemex.technician.listener.GrayTouchListener;
import cn.dortemex.technician.model.Employee;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.TechModel;
import cn.dortemex.technician.util.ApiConfig.ApiUrls;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.view.NumberPicker;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Calendar;

/**
 * Extends BaseActivity, which supplies loadData, showToast and setTitleBarColor and delivers
 * replies through the userDoInUI callback overridden below.
 */
public class EmployeeRegisterTecActivity extends BaseActivity {
	// 顶部导航栏
	private TitleBarHolder titleBar;
	/**
	 * Tip line, shown only in register mode.
	 */
	@ViewInject(R.id.text)
	TextView tipText;
	@ViewInject(R.id.tv_name)
	TextView nameText;
	@ViewInject(R.id.iv_name)
	ImageView nameArrow;
	@ViewInject(R.id.tv_sex)
	TextView sexText;
	@ViewInject(R.id.iv_sex)
	ImageView sexArrow;
	@ViewInject(R.id.tv_idnumber)
	TextView idNumberText;
	@ViewInject(R.id.tv_phone)
	TextView phoneText;
	@ViewInject(R.id.tv_birth)
	TextView birthText;
	@ViewInject(R.id.iv_birth)
	ImageView birthArrow;
	@ViewInject(R.id.tv_age)
	TextView ageText;
	@ViewInject(R.id.tv_weixin)
	TextView weixinText;
	@ViewInject(R.id.tv_qq)
	TextView qqText;
	@ViewInject(R.id.tv_email)
	TextView emailText;
	@ViewInject(R.id.tv_origin)
	TextView originText;
	@ViewInject(R.id.tv_school)
	TextView schoolText;
	@ViewInject(R.id.tv_intime_contact)
	TextView contactPersonText;
	@ViewInject(R.id.tv_contact)
	TextView contactTelText;
	@ViewInject(R.id.ll_name)
	LinearLayout nameLayout;
	@ViewInject(R.id.ll_sex)
	LinearLayout sexLayout;
	@ViewInject(R.id.ll_birth)
	LinearLayout birthLayout;
	@ViewInject(R.id.ll_weixin)
	LinearLayout weixinLayout;
	@ViewInject(R.id.ll_qq)
	LinearLayout qqLayout;
	@ViewInject(R.id.ll_email)
	LinearLayout emailLayout;
	@ViewInject(R.id.ll_origin)
	LinearLayout originLayout;
	@ViewInject(R.id.ll_school)
	LinearLayout schoolLayout;
	@ViewInject(R.id.ll_intime)
	LinearLayout intimeLayout;
	@ViewInject(R.id.ll_contact)
	LinearLayout contactLayout;
	@ViewInject(R.id.iv_idnumber)
	ImageView idNumberArrow;
	// 状态码
	private int status;
	// 员工对象
	private Employee employee;
	/**
	 * pkid is set only by the 1000 reply and is what submitUpdate sends to identify the record;
	 * idNumber comes from the intent and drives both the identity check and the record lookup.
	 */
	private String pkid, idNumber;
	/**
	 * Created lazily on the first birthday tap and then reused, so its starting date is read from
	 * birthText only once.
	 */
	private DateSelectDialog dateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registertech);
		GlobalState.addActivity(this);
		// Binds the @ViewInject fields and the @OnClick handler, so it must run before any of
		// those views are used.
		ViewUtils.inject(this);
		// getExtras() must be non-null; status defaults to 0 (register mode) and idNumber to an
		// empty string.
		status = getIntent().getExtras().getInt("status", 0);
		// employee is dereferenced in initViews, so the caller must supply it.
		employee = (Employee) getIntent().getExtras().get("employee");
		idNumber = getIntent().getExtras().getString("idNumber", "");
		// The title bar is built before initViews because setTranslucentStatus writes to titleBar.
		initTitleBar();
		initViews();
	}

	/**
	 * Asks the server for the technician matching idNumber within this shop; the reply arrives as
	 * id 1000 and fills every field and pkid.
	 */
	private void loadTechnicianInfo() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", GlobalState.shopId);
		params.addQueryStringParameter("identityCards", idNumber);
		loadData(1000, HttpMethod.POST,
				ApiUrls.technicianByIdNumber, params, true, true);

	}

	// 初始化顶部导航栏
	private void initTitleBar() {
		View view = findViewById(R.id.view_title_bar_ref);
		titleBar = new TitleBarHolder(view);
		titleBar.titleText.setText("注册技师");
		titleBar.titleText.setVisibility(View.VISIBLE);
		titleBar.backLayout.setVisibility(View.VISIBLE);
		titleBar.backButton.setImageResource(R.drawable.back);
		titleBar.backLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				handleExit();
			}
		});
		titleBar.infoText.setVisibility(View.VISIBLE);
		titleBar.infoText.setText("保存");
		titleBar.infoText.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Validation runs first in both modes; for a status other than 0 or 1 the save
				// does nothing.
				if (!validateInput())
					return;
				switch (status) {
				case 0:
					submitRegister();
					break;
				case 1:
					submitUpdate();
					break;

				default:
					break;
				}
			}
		});

		this.setTitleBarColor(titleBar.statusBar, R.color.title_colors);
	}

	/** 校验输入信息是否正确 */
	private boolean validateInput() {
		// Only name, sex, birthday, WeChat, QQ, email and both emergency-contact fields are
		// required, while home place and school may be empty. The first empty field in this order
		// is the one reported.
		if (nameText.getText().toString().equals("")) {
			showToast("请填写姓名");
			return false;
		}
		if (sexText.getText().toString().equals("")) {
			showToast("请选择性别");
			return false;
		}
		if (birthText.getText().toString().equals("")) {
			showToast("请选择出生年月");
			return false;
		}
		if (weixinText.getText().toString().equals("")) {
			showToast("请填写微信号");
			return false;
		}
		if (qqText.getText().toString().equals("")) {
			showToast("请填写QQ号");
			return false;
		}
		if (emailText.getText().toString().equals("")) {
			showToast("请填写邮箱");
			return false;
		}
		if (contactPersonText.getText().toString().equals("")) {
			showToast("请填写紧急联系人");
			return false;
		}
		if (contactTelText.getText().toString().equals("")) {
			showToast("请填写紧急联系方式");
			return false;
		}
		return true;
	}

	/** 提交信息修改 */
	private void submitUpdate() {
		// Sends only the fields that stay editable in status 1, plus pkid; name, sex, birthday, ID
		// number and phone are left out of the JSON. pkid comes from the 1000 reply, so this
		// relies on that load having completed.
		RequestParams params = new RequestParams();
		TechModel model = new TechModel();
		model.setPKID(pkid);
		model.setWeChatNo(weixinText.getText().toString().trim());
		model.setEmail(emailText.getText().toString().trim());
		model.setQQ(qqText.getText().toString().trim());
		model.setHomePlace(originText.getText().toString().trim());
		model.setSchool(schoolText.getText().toString().trim());
		model.setContactTel(contactTelText.getText().toString().trim());
		model.setContactPerson(contactPersonText.getText().toString().trim());
		params.addQueryStringParameter("technicianJson",
				JSON.toJSONString(model));
		params.addQueryStringParameter("id", GlobalState.shopId);
		loadData(1004, HttpMethod.POST,
				ApiUrls.updateTechnicianAllInfo, params, true, true);
	}

	/**
	 * 注册提交方法
	 */
	private void submitRegister() {
		TechModel model = new TechModel();
		model.setName(nameText.getText().toString().trim());
		model.setSex(sexText.getText().toString().trim());
		model.setIDNumber(idNumberText.getText().toString().trim());
		model.setPhoneNo(phoneText.getText().toString().trim());
		// New registrations are always created with user type Unauthorized.
		model.setUserType("Unauthorized");
		model.setBirthday(birthText.getText().toString().trim());
		model.setWeChatNo(weixinText.getText().toString().trim());
		model.setEmail(emailText.getText().toString().trim());
		model.setQQ(qqText.getText().toString().trim());
		model.setHomePlace(originText.getText().toString().trim());
		model.setSchool(schoolText.getText().toString().trim());
		model.setContactTel(contactTelText.getText().toString().trim());
		model.setContactPerson(contactPersonText.getText().toString().trim());
		// The remark joins GlobalState.technicianNameId, the current time and "注册" with no
		// separator.
		model.setRemark(GlobalState.technicianNameId + DateUtils.getNowSystemTime()
				+ "注册");
		Logger.logError(JSON.toJSONString(model));
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", GlobalState.shopId);
		params.addQueryStringParameter("technicianJson",
				JSON.toJSONString(model));
		// The reply arrives in userDoInUI as id 1002.
		loadData(1002, HttpMethod.POST,
				ApiUrls.technicianRegister, params, true, true);
	}

	/**
	 * Every text row opens EmployeeRegisterTecInputActivity with a tag equal to the request code
	 * and the current text as value. onActivityResult uses the same code to route the returned
	 * value back; for example, the QQ row sends and receives 3006. In status 1 the name, sex and
	 * birthday rows are disabled, so only the other rows respond there.
	 */
	@OnClick({ R.id.ll_weixin, R.id.ll_name, R.id.ll_sex, R.id.ll_birth,
			R.id.ll_qq, R.id.ll_email, R.id.ll_origin, R.id.ll_school,
			R.id.ll_intime, R.id.ll_contact })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_weixin:
			Intent wechatIntent = new Intent(EmployeeRegisterTecActivity.this,
					EmployeeRegisterTecInputActivity.class);
			wechatIntent.putExtra("tag", 3005);
			wechatIntent.putExtra("value", weixinText.getText().toString());
			startActivityForResult(wechatIntent, 3005);
			UiHelper.openTransparent(EmployeeRegisterTecActivity.this);
			break;
		case R.id.ll_name:
			showToast("请填写正确的姓名，保存后不能修改！");
			Intent nameIntent = new Intent(EmployeeRegisterTecActivity.this,
					EmployeeRegisterTecInputActivity.class);
			nameIntent.putExtra("tag", 3002);
			nameIntent.putExtra("value", nameText.getText().toString());
			startActivityForResult(nameIntent, 3002);
			UiHelper.openTransparent(EmployeeRegisterTecActivity.this);
			break;
		case R.id.ll_sex:
			showToast("请选择正确的性别，保存后不能修改！");
			// The negative button fills in 女 and the positive one 男, written straight to sexText.
			new AlertDialogBuilder(this)
					.builder()
					.setTitle("请选择性别")
					.setNegativeButton("女", new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							sexText.setText("女");
						}
					})
					.setPositiveButton("男", new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							sexText.setText("男");
						}
					}).show();

			break;
		case R.id.ll_birth:
			showToast("请选择正确的生日年龄，保存后不能修改！");
			showDatePicker();
			break;

		case R.id.ll_qq:
			Intent qqIntent = new Intent(EmployeeRegisterTecActivity.this,
					EmployeeRegisterTecInputActivity.class);
			qqIntent.putExtra("tag", 3006);
			qqIntent.putExtra("value", qqText.getText().toString());
			startActivityForResult(qqIntent, 3006);
			UiHelper.openTransparent(EmployeeRegisterTecActivity.this);
			break;
		case R.id.ll_email:
			Intent emailIntent = new Intent(EmployeeRegisterTecActivity.this,
					EmployeeRegisterTecInputActivity.class);
			emailIntent.putExtra("tag", 4004);
			emailIntent.putExtra("value", emailText.getText().toString());
			startActivityForResult(emailIntent, 4004);
			UiHelper.openTransparent(EmployeeRegisterTecActivity.this);
			break;
		case R.id.ll_origin:
			Intent originIntent = new Intent(EmployeeRegisterTecActivity.this,
					EmployeeRegisterTecInputActivity.class);
			originIntent.putExtra("tag", 4005);
			originIntent.putExtra("value", originText.getText().toString());
			startActivityForResult(originIntent, 4005);
			UiHelper.openTransparent(EmployeeRegisterTecActivity.this);
			break;
		case R.id.ll_school:
			Intent schoolIntent = new Intent(EmployeeRegisterTecActivity.this,
					EmployeeRegisterTecInputActivity.class);
			schoolIntent.putExtra("tag", 4006);
			schoolIntent.putExtra("value", schoolText.getText().toString());
			startActivityForResult(schoolIntent, 4006);
			UiHelper.openTransparent(EmployeeRegisterTecActivity.this);
			break;
		case R.id.ll_intime:
			Intent intimeIntent = new Intent(EmployeeRegisterTecActivity.this,
					EmployeeRegisterTecInputActivity.class);
			intimeIntent.putExtra("tag", 4007);
			// The intime row edits the emergency contact person, not a date; its code 4007 maps
			// back to contactPersonText.
			intimeIntent.putExtra("value", contactPersonText.getText().toString());
			startActivityForResult(intimeIntent, 4007);
			UiHelper.openTransparent(EmployeeRegisterTecActivity.this);
			break;
		case R.id.ll_contact:
			Intent contactIntent = new Intent(EmployeeRegisterTecActivity.this,
					EmployeeRegisterTecInputActivity.class);
			contactIntent.putExtra("tag", 4008);
			contactIntent.putExtra("value", contactTelText.getText().toString());
			startActivityForResult(contactIntent, 4008);
			UiHelper.openTransparent(EmployeeRegisterTecActivity.this);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled input screen leaves the fields untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 3002:
				nameText.setText(data.getExtras().getString("value"));
				break;
			case 3005:
				weixinText.setText(data.getExtras().getString("value"));
				break;

			case 3006:
				qqText.setText(data.getExtras().getString("value"));
				break;
			case 4004:
				emailText.setText(data.getExtras().getString("value"));
				break;
			case 4005:
				originText.setText(data.getExtras().getString("value"));
				break;
			case 4006:
				schoolText.setText(data.getExtras().getString("value"));
				break;
			case 4007:
				contactPersonText.setText(data.getExtras().getString("value"));
				break;
			case 4008:
				contactTelText.setText(data.getExtras().getString("value"));
				break;
			}
			// Any returned value shows the save text again, which in status 1 re-enables saving
			// and makes exit ask for confirmation.
			titleBar.infoText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 选择生日
	 */
	private void showDatePicker() {
		// Exceptions while building or showing the dialog are only printed, so a failure leaves
		// the birthday unchanged.
		try {
			if (dateDialog == null) {
				initDatePicker();
			}
			dateDialog.getWindow().setGravity(Gravity.BOTTOM);
			dateDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initDatePicker() {
		Calendar instance = Calendar.getInstance();
		int mYear = instance.get(Calendar.YEAR);
		// Calendar months are zero-based, so one is added to match the 1 to 12 month picker.
		int mMonth = instance.get(Calendar.MONTH) + 1;
		int mDay = instance.get(Calendar.DAY_OF_MONTH);
		// An existing birthday is split on hyphens into year, month and day; for example,
		// 1990-05-07 gives 1990, 5 and 7 as the picker's starting values.
		if (!birthText.getText().toString().equals("")) {
			String[] bir = birthText.getText().toString().trim().split("-");
			mYear = Integer.parseInt(bir[0]);
			mMonth = Integer.parseInt(bir[1]);
			mDay = Integer.parseInt(bir[2]);
		}

		// The day picker's upper bound comes from the starting year and month, so the starting day
		// fits within it.
		int daysByYearMonth = DateUtils.getDaysByYearMonth(mYear, mMonth);

		try {
			dateDialog = new DateSelectDialog(EmployeeRegisterTecActivity.this,
					R.style.AlertDialogStyle);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (dateDialog != null) {
			dateDialog.setOnYearChangedListener(yearListener);
			dateDialog.setOnMonthChangedListener(monthListener);
			dateDialog.setOnDayChangedListener(dayListener);
			dateDialog.setWeek(DateUtils.getWeek(mYear + "-" + mMonth + "-" + mDay));
			// Years range from one hundred years before the current year up to the current year.
			dateDialog.getYearPicker().setMaxValue(instance.get(Calendar.YEAR));
			dateDialog.getYearPicker().setMinValue(instance.get(Calendar.YEAR) - 100);
			dateDialog.getYearPicker().setValue(mYear);
			dateDialog.getMonthPicker().setMaxValue(12);
			dateDialog.getMonthPicker().setMinValue(1);
			dateDialog.getMonthPicker().setValue(mMonth);
			dateDialog.getDayPicker().setMaxValue(daysByYearMonth);
			dateDialog.getDayPicker().setMinValue(1);
			dateDialog.getDayPicker().setValue(mDay);
			dateDialog.setOncompleteListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (dateDialog != null) {
						Logger.logInfo("time",
								dateDialog.getYear() + "-" + dateDialog.getMonth() + "-"
										+ dateDialog.getDay());
						int month = dateDialog.getMonth();
						int day = dateDialog.getDay();
						// Month and day are zero-padded, so year 1990, month 5, day 7 becomes
						// 1990-05-07, the same form initDatePicker later splits.
						String time = dateDialog.getYear()
								+ "-"
								+ (month < 10 ? "0" + month : (month + ""))
								+ "-" + (day < 10 ? "0" + day : (day + ""));
						birthText.setText(time);
						// Age is recomputed from the new birthday through DateUtils.getAge.
						ageText.setText(DateUtils.getAge(time) + "");
						dateDialog.dismiss();
					}
				}
			});
			dateDialog.setOnCancelListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (dateDialog != null) {
						dateDialog.dismiss();
					}
				}
			});

		} else {
			Logger.logError("time", "创建失败");
		}

	}

	/**
	 * The picker listeners are fields created with the activity; they read dateDialog at event
	 * time, when it is already set because they are attached only to that dialog.
	 */
	NumberPicker.OnValueChangeListener yearListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal,
				EditText editText) {

			updateDayPicker(newVal, dateDialog.getMonth(), dateDialog.getDay());
		}
	};

	NumberPicker.OnValueChangeListener monthListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal,
				EditText editText) {
			updateDayPicker(dateDialog.getYear(), newVal, dateDialog.getDay());
		}
	};

	NumberPicker.OnValueChangeListener dayListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal,
				EditText editText) {
			// A day change cannot alter the month length, but it still refreshes the week display
			// through the same helper.
			updateDayPicker(dateDialog.getYear(), dateDialog.getMonth(), newVal);
		}
	};

	/** 按所选年月更新天数上限，并刷新星期显示 */
	protected void updateDayPicker(int year, int month, int week) {
		// The third argument is the day of month despite its name; only year and month set the
		// bound.
		dateDialog.getDayPicker().setMaxValue(DateUtils.getDaysByYearMonth(year, month));
		dateDialog.setWeek(DateUtils.getWeek(year + "-" + month + "-" + week + "-"));
	}

	@Override
	public void userDoInUI(int id, Object extra, HttpTask task,
			ApiResponse response) {
		// Replies with a code other than 10000 are ignored for ids 1000 and 1003, while ids 1002
		// and 1004 always show the server message.
		if (id == 1000) {
			if (response.code.equals("10000")) {
				// The Data string of the reply is parsed into TechModel; the pkid kept here is
				// what submitUpdate later sends.
				TechModel model = JSON.parseObject(
						response.json.optString("Data"), TechModel.class);
				pkid = model.getPKID();
				nameText.setText(model.getName());
				idNumberText.setText(model.getIDNumber());
				phoneText.setText(model.getPhoneNo());
				sexText.setText(model.getSex());
				// The stored birthday goes through DateUtils.getTimes before it is displayed.
				birthText.setText(DateUtils.getTimes(model.getBirthday()));
				ageText.setText(model.getAge());
				weixinText.setText(model.getWeChatNo());
				qqText.setText(model.getQQ());
				emailText.setText(model.getEmail());
				originText.setText(model.getHomePlace());
				schoolText.setText(model.getSchool());
				contactPersonText.setText(model.getContactPerson());
				contactTelText.setText(model.getContactTel());
			}
		} else if (id == 1002) {
			if (response.code.equals("10000")) {
				// After a successful registration the screen switches to locked mode and reloads
				// the saved record, so pkid is known for later updates.
				status = 1;
				setTranslucentStatus(true);
			}
			showToast(response.msg);
		} else if (id == 1003) {
			if (response.code.equals("10000")) {
				// Legality decides the flow: a legal number fills birthday and age from the
				// server's Birthday, and an illegal one closes the screen after a toast.
				if (response.json.optJSONObject("Data").optBoolean("Legality")) {
					birthText.setText(response.json.optJSONObject("Data").optString(
							"Birthday"));
					ageText.setText(DateUtils.getAge(response.json.optJSONObject(
							"Data").optString("Birthday"))
							+ "");
				} else {
					showToast("您的身份证不合法，不能注册技师！");
					finish();
					UiHelper.finishTransparent(EmployeeRegisterTecActivity.this);
				}
			}
		} else if (id == 1004) {
			showToast(response.msg);
			if (response.code.equals("10000")) {
				// Hiding the save text after a successful update marks the form as saved, so the
				// next exit skips the confirmation.
				titleBar.infoText.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Touch feedback goes on the rows that stay editable in both modes; the name, sex and birthday
	 * rows get theirs in setTranslucentStatus.
	 */
	private void initViews() {
		weixinLayout.setOnTouchListener(new GrayTouchListener());
		qqLayout.setOnTouchListener(new GrayTouchListener());
		emailLayout.setOnTouchListener(new GrayTouchListener());
		originLayout.setOnTouchListener(new GrayTouchListener());
		schoolLayout.setOnTouchListener(new GrayTouchListener());
		contactLayout.setOnTouchListener(new GrayTouchListener());
		intimeLayout.setOnTouchListener(new GrayTouchListener());
		// The identity check is sent before prefilling; its 1003 reply may overwrite birthday and
		// age or close the screen.
		checkIdentity();
		// Prefills name, ID number, phone, WeChat and QQ from the passed Employee; in status 1 the
		// later 1000 reply overwrites them.
		nameText.setText(employee.getEmployeeName());
		idNumberText.setText(idNumber);
		phoneText.setText(employee.getPhoneNo());
		weixinText.setText(employee.getWeChatNo());
		qqText.setText(employee.getQQ());
		setTranslucentStatus(true);

	}

	private void checkIdentity() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("idNumber", idNumber);
		params.addQueryStringParameter("id", GlobalState.shopId);
		loadData(1003, HttpMethod.POST,
				ApiUrls.checkIdNumber, params, false, false);

	}

	/**
	 * 設置是否可编辑
	 */
	private void setTranslucentStatus(boolean isFinish) {
		// Status 0 shows the arrows, the tip and the listed tv labels and enables the name, sex
		// and birthday rows. Status 1 hides these, disables those rows, removes their touch
		// feedback and hides the save text.
		switch (status) {
		case 0:
			nameArrow.setVisibility(View.VISIBLE);
			sexArrow.setVisibility(View.VISIBLE);
			birthArrow.setVisibility(View.VISIBLE);
			birthLayout.setEnabled(true);
			nameLayout.setEnabled(true);
			sexLayout.setEnabled(true);
			tipText.setVisibility(View.VISIBLE);
			findViewById(R.id.tv1).setVisibility(View.VISIBLE);
			findViewById(R.id.tv2).setVisibility(View.VISIBLE);
			findViewById(R.id.tv3).setVisibility(View.VISIBLE);
			findViewById(R.id.tv4).setVisibility(View.VISIBLE);
			findViewById(R.id.tv5).setVisibility(View.VISIBLE);
			findViewById(R.id.tv6).setVisibility(View.VISIBLE);
			findViewById(R.id.tv8).setVisibility(View.VISIBLE);
			findViewById(R.id.tv9).setVisibility(View.VISIBLE);
			nameLayout.setOnTouchListener(new GrayTouchListener());
			sexLayout.setOnTouchListener(new GrayTouchListener());
			birthLayout.setOnTouchListener(new GrayTouchListener());
			titleBar.titleText.setText("注册技师");
			break;
		case 1:
			nameArrow.setVisibility(View.INVISIBLE);
			sexArrow.setVisibility(View.INVISIBLE);
			birthArrow.setVisibility(View.INVISIBLE);
			idNumberArrow.setVisibility(View.INVISIBLE);
			tipText.setVisibility(View.GONE);
			birthLayout.setEnabled(false);
			nameLayout.setEnabled(false);
			sexLayout.setEnabled(false);
			findViewById(R.id.tv1).setVisibility(View.GONE);
			findViewById(R.id.tv2).setVisibility(View.GONE);
			findViewById(R.id.tv3).setVisibility(View.GONE);
			findViewById(R.id.tv4).setVisibility(View.GONE);
			findViewById(R.id.tv5).setVisibility(View.GONE);
			findViewById(R.id.tv6).setVisibility(View.GONE);
			findViewById(R.id.tv8).setVisibility(View.GONE);
			findViewById(R.id.tv9).setVisibility(View.GONE);
			nameLayout.setOnTouchListener(null);
			sexLayout.setOnTouchListener(null);
			birthLayout.setOnTouchListener(null);
			titleBar.infoText.setVisibility(View.GONE);
			// isFinish only gates the reload; both calls in this class pass true.
			if (isFinish) {
				loadTechnicianInfo();
			}
			titleBar.titleText.setText("技师信息");
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses are consumed and routed through handleExit, so unsaved edits prompt first.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			handleExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void handleExit() {
		// A visible save text means unsaved changes or register mode, so exit asks first;
		// otherwise the screen closes at once and reports RESULT_OK to the caller only in status
		// 1.
		if (titleBar.infoText.getVisibility() == View.VISIBLE) {
			showExitConfirmDialog();
		} else {
			if (status == 1) {
				setResult(RESULT_OK);
			}
			finish();
			UiHelper.finishTransparent(this);
		}
	}

	/**
	 * Cancel just closes the dialog; confirming discards the edits and exits with the same status
	 * 1 result rule as handleExit.
	 */
	protected void showExitConfirmDialog() {
		new AlertDialogBuilder(this).builder().setTitle("数据未保存，确定退出此次编辑吗？")
				.setNegativeButton("取消").setPositiveButton("确定", new OnClickListener() {

					public void onClick(View v) {
						if (status == 1) {
							setResult(RESULT_OK);
						}
						finish();
						UiHelper.finishTransparent(EmployeeRegisterTecActivity.this);
					}
				}).show();
	}

}
