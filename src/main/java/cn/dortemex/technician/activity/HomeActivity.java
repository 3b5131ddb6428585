/*
 * Home screen for technicians. After view injection it wires a broadcast receiver and four menu
 * rows, then posts a brand request; the reply comes back to userDoInUI under request code 1000 and
 * fills two joined brand strings in GlobalState. Row clicks open the profile, help, feedback or
 * note screens, and the profile target depends on GlobalState.isTec. A "finish" broadcast sends
 * the user to login and closes this screen; the receiver is registered in onCreate and released in
 * onDestroy. Back presses are consumed and need a second press within two seconds to exit.
 */
package cn.dortemex.technician.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.CertificateModel;
import cn.dortemex.technician.model.Employee;
import cn.dortemex.technician.model.GoodAtBrandsModel;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.ToastUtil;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.rl_employee_info)
	RelativeLayout rlEmployeeInfo;
	@ViewInject(R.id.rl_employee_help)
	RelativeLayout rlEmployeeHelp;
	@ViewInject(R.id.rl_employee_reback)
	RelativeLayout rlEmployeeReback;
	@ViewInject(R.id.rl_employee_note)
	RelativeLayout rlEmployeeNote;

	@ViewInject(R.id.view_title_bar_ref)
	private View titleBar;

	/**
	 * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 makes
	 * the first press always show the toast, because the current time is far past 2000.
	 */
	private long lastBackPressTime = 0;

	/**
	 * Sent to the employee detail screen as an extra. It is replaced whenever a 1002 reply arrives
	 * with a non-null response.
	 */
	ArrayList<CertificateModel> certificates = new ArrayList<CertificateModel>();
	private int unusedCounter = 0;
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the "finish" action is acted on. The login screen is started with CLEAR_TOP and
			// this screen is closed, so returning from login does not land back here.
			if ("finish".equals(action)) {
				Intent loginIntent = new Intent(HomeActivity.this,
						LoginActivityNew.class);
				loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(loginIntent);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		GlobalState.addActivity(this);
		// Injection must come before registerListeners, because the annotated row and title bar
		// fields are null until this call fills them.
		ViewUtils.inject(this); // 注入view和事件

		// Setup errors are only printed, so the brand request below is still sent even if wiring
		// the listeners or the title bar fails.
		try {

			this.registerListeners();
			// 设置监听，创建标题栏。
			initTitleBar();

		} catch (Exception e) {
			e.printStackTrace();
		}
		loadGoodAtBrands();
	}

	/**
	 * 创建标题栏、菜单按钮。
	 */
	private void initTitleBar() {
		TitleBarHolder holder = new TitleBarHolder(titleBar);
		// 创建顶部的标题栏。
		holder.titleText.setVisibility(View.VISIBLE);
		holder.titleText.setText("途虎技师版");
		// 设置右边菜单按钮。
		holder.popupButtonLayout.setVisibility(View.VISIBLE);
		holder.popupButton.setImageResource(R.drawable.setting);
		// The right-hand settings button opens SettingActivity with the same transition that the
		// menu rows use.
		holder.popupButtonLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,SettingActivity.class);
				startActivity(intent);
				UiHelper.openTransparent(HomeActivity.this);
			}
		});

		this.setTitleBarColor(holder.statusBar, R.color.title_colors);

	}

	private void registerListeners() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("finish");

		// This pairs with unregisterReceiver in onDestroy. Without that call the receiver would
		// outlive the activity.
		this.registerReceiver(finishReceiver, intentFilter);

		// Every row gets both a touch listener for the pressed background and this activity as its
		// click handler. onClick tells the rows apart by view id.
		rlEmployeeInfo.setOnTouchListener(new TouchHighlightListener());
		rlEmployeeInfo.setOnClickListener(this);
		rlEmployeeReback.setOnTouchListener(new TouchHighlightListener());
		rlEmployeeReback.setOnClickListener(this);
		rlEmployeeHelp.setOnTouchListener(new TouchHighlightListener());
		rlEmployeeHelp.setOnClickListener(this);
		rlEmployeeNote.setOnTouchListener(new TouchHighlightListener());
		rlEmployeeNote.setOnClickListener(this);
	}

	/**
	 * 加载员工所擅长的品牌
	 */
	private void loadGoodAtBrands() {
		RequestParams reqParams = new RequestParams();
		reqParams.addQueryStringParameter("userId", "" + GlobalState.userId);
		reqParams.addQueryStringParameter("shopId", GlobalState.technicianId);
		// Request code 1000 is what routes the reply to the brand branch of userDoInUI.
		loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.Urls.shopEmployeeBrandByUserId,
				reqParams, false, true);
	}

	/**
	 * Sets a pressed background on down and restores it on up or cancel. Handling cancel keeps a
	 * row from staying highlighted when the gesture is taken away, and move events leave the color
	 * as it is.
	 */
	class TouchHighlightListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundColor(Color.parseColor("#DFDFDF"));// start
			} else if (event.getAction() == MotionEvent.ACTION_UP) { 		// end
				v.setBackgroundColor(Color.parseColor("#FFFFFF"));
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			// Returning false leaves the event unconsumed, so the view's click listener still
			// fires after the highlight.
			return false;
		}
	}

	@Override
	public void userDoInUI(int requestCode, Object object, HttpTask task,
			ApiResponse response) {
		// Any failure or non-"10000" code resets both globals to "". For example, brands "A - x"
		// and "B - y" give goodAtBrands "A - x,B - y" and goodAtBrandNames "x y".
		if (requestCode == 1000) {
			if (task.isSuccess()) {
				if (response.code.equals("10000")) {
					List<GoodAtBrandsModel> listGoodAt = JSON.parseArray(
							response.json.optString("Data"),
							GoodAtBrandsModel.class);
					String brands="";
					String jianZhi="";
					
					for (int i = 0; i < listGoodAt.size(); i++) {
						brands += (listGoodAt.get(i).getBrand() + ",");
						
						// Only the text after the first " - " is kept for the short-name list.
						String[] str = listGoodAt.get(i).getBrand().split(" - ");
						
						jianZhi+=(str[1]+" ");
					}
					
					if (brands.length() > 0) {
						// The last character is dropped to remove the trailing comma added after
						// the final brand.
						GlobalState.goodAtBrands = brands.substring(0,brands.length() - 1);
					} else {
						GlobalState.goodAtBrands = "";
					}
					
					if (jianZhi.length() > 0) {
						// The last character is dropped to remove the trailing space added after
						// the final short name.
						GlobalState.goodAtBrandNames = jianZhi.substring(0, jianZhi.length()-1);
					}else{
						GlobalState.goodAtBrandNames = "";
					}
					Logger.logError("读取的车牌", GlobalState.goodAtBrands);
					Logger.logError("读取车牌的简单名", GlobalState.goodAtBrandNames);
				} else {
					GlobalState.goodAtBrands = "";

					GlobalState.goodAtBrandNames = "";
				}
			} else {
				GlobalState.goodAtBrands = "";
				GlobalState.goodAtBrandNames = "";
			}
			
		} else if (requestCode == 1002) {
			// 证书查询
			if(null!=response)
				certificates = (ArrayList<CertificateModel>) JSON.parseArray(
						response.json.optString("Data"), CertificateModel.class);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Every back event, down or up, is consumed here. Only the first down with no repeats
			// reaches handleBackPress, so holding the key counts as a single press.
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				// 判断间隔时间
				this.handleBackPress();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * 处理返回键 关闭应用。
	 */
	private void handleBackPress() {
		// 判断两次返回键间隔是否小于2秒。
		if (System.currentTimeMillis() - this.lastBackPressTime > 2000) {
			// 提示用户再次点击将关闭应用。
			ToastUtil.showShort(this, "再按一次退出程序");
			this.lastBackPressTime = System.currentTimeMillis();
		} else {
			// In test mode GlobalState.finishAll closes every activity that GlobalState tracks.
			// Otherwise only this screen finishes.
			if (ApiConfig.testMode) {
				GlobalState.finishAll();
			} else {
				this.finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(finishReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_employee_info:

			// A technician goes to RegisterTecActivity with status 0 when the ID number is empty
			// and status 1 otherwise. The return skips the employee path below.
			if (GlobalState.isTec) {
				Intent i = new Intent(HomeActivity.this,
						RegisterTecActivity.class);
				if (TextUtils.isEmpty(GlobalState.getTechnician()
						.getIDNumber())) {
					i.putExtra("status", 0);
				} else {
					i.putExtra("status", 1);
				}

				i.putExtra("idNumber", GlobalState.getTechnician()
						.getIDNumber());
				i.putExtra("tecmodel", GlobalState.getTechnician());
				startActivity(i);
				UiHelper.openTransparent(this);
				return;
			}

			// 跳转到详细信息页面。
			Intent i = new Intent(HomeActivity.this,EmployeeDetailActivity.class);
			// Both extras cast the GlobalState.tecHolder value to Employee, so this path expects
			// the holder to contain an Employee.
			i.putExtra("employeeKeyId", ((Employee) (GlobalState.tecHolder.getTec())).getPKID());
			i.putExtra("shopName", ((Employee) (GlobalState.tecHolder.getTec())).getShopName());
			// The certificate list is attached only when it is non-null.
			if (certificates != null) {
				i.putExtra("certificate", certificates);
			}
			startActivity(i);
			UiHelper.openTransparent(this);

			break;

		case R.id.rl_employee_help:
			// 保存提示状态
			if (!PreferenceUtils.getBoolean(this,
					"CarOwnerForHelpMainActivityHasClick"+ GlobalState.technicianId, false,"TUHU_TECHNICIAN")) {
				// The flag is stored per technician id, so each technician records its own first
				// visit.
				PreferenceUtils.setBoolean(this,"CarOwnerForHelpMainActivityHasClick"+GlobalState.technicianId,true, "TUHU_TECHNICIAN");
			}
			// 跳转
			startActivity(new Intent(this, CarOwnerForHelpMainActivity.class));
			UiHelper.openTransparent(this);
			break;
		case R.id.rl_employee_reback:

			FeedbackAgent agent = new FeedbackAgent(this);

			// Any existing feedback user info and contact map are reused and only created when
			// absent. Only the userName and phone entries are overwritten before the info is
			// stored back.
			UserInfo info = agent.getUserInfo();
			if (info == null)
				info = new UserInfo();

			Map<String, String> contact = info.getContact();
			if (contact == null) {
				contact = new HashMap<String, String>();
			}
			// 设置反馈页面联系方式，昵称和手机号
			contact.put("userName", GlobalState.nickname);
			contact.put("phone", GlobalState.phoneNo);
			info.setContact(contact);
			agent.setUserInfo(info);
			agent.startFeedbackActivity();

			UiHelper.openTransparent(this);
			break;

		case R.id.rl_employee_note:
			//页面跳转
			startActivity(new Intent(this,NoteActivity.class));
			//页面特效
			UiHelper.openTransparent(this);
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			UiHelper.finishTransparent(this);
		}
		return super.onKeyDown(keyCode, event);
	}

}
