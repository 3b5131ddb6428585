/*
 * Runs the technician login screen: it validates a phone number and password, encrypts the
 * password with a key taken from a fresh UUID, posts both to the login API, and on a success code
 * stores the returned technician profile in GlobalState and shared preferences before opening
 * MainActivity. onCreate injects views, wires listeners, loads the saved account history from a
 * private file and builds the dropdown adapter. onResume then measures the dropdown width and
 * refills stored credentials. Typing a username filters the history into filteredAccounts, which
 * the adapter shows in a PopupWindow under popAnchorLayout. onPause adds the last submitted
 * username to the history and writes it back, capped at five entries.
 */
package cn.dortemex.technician.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.TechnicianInfoModel;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.SignUtils;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.util.VersionUtil;
import cn.dortemex.technician.widget.ClearEditText;

import java.net.URLEncoder;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Receives clearphone() from the username field; the listener is registered once the username text
 * becomes empty.
 */
public class LoginActivityNew extends BaseActivity implements
		ClearEditText.ClearPhoneListener {
	/**
	 * Username and password read from preferences in onResume; the dropdown compares rows against
	 * savedUsername to decide whether to fill savedPassword or clear the password field.
	 */
	String savedUsername;
	String savedPassword;
	TechnicianInfoModel technicianInfo;// 技师信息
	
	/** View注入 */
	@ViewInject(R.id.et_username)
	private ClearEditText usernameInput;
	@ViewInject(R.id.et_password)
	private ClearEditText passwordInput;
	@ViewInject(R.id.btn_login)
	private Button loginButton;
	@ViewInject(R.id.cb_rember_pass)
	private CheckBox rememberCheckBox;
	@ViewInject(R.id.iv_show_pwd)
	private ImageView showPwdImage;
	@ViewInject(R.id.txt_register)
	private TextView registerLink;
	@ViewInject(R.id.txt_forgetpwd)
	private TextView forgetPasswordLink;
	@ViewInject(R.id.linear_pop)
	private LinearLayout popAnchorLayout;
	@ViewInject(R.id.image_left)
	private ImageView backImage;
	@ViewInject(R.id.image_search)
	private ImageView searchImage;
	@ViewInject(R.id.txt_title)
	private TextView titleText;
	@ViewInject(R.id.status_bar)
	private View statusBar;
	/** View注入 */
	
	/** 记录对象 */
	private ArrayList<String> accountHistory;
	/**
	 * Working copy of the history that the dropdown displays; filterAccounts narrows it to entries
	 * containing the typed text and refills it from accountHistory, so the two lists can differ in
	 * contents and order.
	 */
	private ArrayList<String> filteredAccounts;
	private PopupWindow popupWindow;

	String currentUsername; // 当前输入用户名
	String currentPassword; // 用户输入密码
	private boolean hasWindowFocus;
	/**
	 * Responses whose request code equals this value are dropped by userDoInUI; it stays 0, so the
	 * login request code 1002 always passes.
	 */
	private int pendingRequest = 0;
	View popupView; // 选项popup组件
	
	private BaseAdapter accountAdapter = null;
	/**
	 * While false, typing in the username field may open the dropdown; row clicks and deletions
	 * set it back to false.
	 */
	private boolean suppressPopup = false;
	/**
	 * Width of popAnchorLayout measured after the first layout in onResume; it is 0 until then,
	 * and a popup created earlier keeps that width.
	 */
	int popupWidth = 0; // 宽度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teclogin);
		GlobalState.addActivity(this);
		ViewUtils.inject(this);
		
		bindListeners();
		// bindListeners has already registered the username watcher that reads accountHistory;
		// loading it here within onCreate means it is filled before onResume prefills the field
		// and fires that watcher.
		loadAccounts();
		createAdapter();
		initHeader();
	}

	/**
	 * Hides the search icon, sets the title and shows a back arrow only when the launching intent
	 * carries a non-empty "login" extra; tapping it finishes with the transparent transition, and
	 * any error while reading the extra just hides the arrow.
	 */
	private void initHeader() {
		searchImage.setVisibility(View.GONE);
		titleText.setText("技师登录");
		UiHelper.setBar(statusBar, this);
		try {
			String islogin = getIntent().getStringExtra("login");
			if(islogin != null && !islogin.equals("")){
				backImage.setVisibility(View.VISIBLE);
				backImage.setImageResource(R.drawable.back);
				backImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
						UiHelper.finishTransparent(LoginActivityNew.this);
					}
				});
			}else{
				backImage.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			backImage.setVisibility(View.GONE);
		}
	}

	protected void login() {
		// A fresh UUID per attempt: its full string is sent as rkey, and temp drops its first and
		// last characters, so the 36-character UUID string yields a 34-character encryption key.
		UUID uuid = SignUtils.generateVer3UUID();
		String key = uuid.toString();
		int len = key.length();
		String temp = key.substring(1, len - 1);
		// currentUsername and currentPassword are assigned before validation, so onPause records
		// the typed username even when a check below fails.
		currentPassword = passwordInput.getText().toString().trim();
		currentUsername = usernameInput.getText().toString().trim();
		// Checks run in this order and stop at the first failure: empty phone, fewer than 11
		// characters, format rejected by UiHelper.checkPhone, empty password. They read the
		// untrimmed field text, while the values sent are trimmed.
		if (usernameInput.getText().toString().equals("")) {
			showToast("请输入您的手机号");
		} else if (usernameInput.getText().toString().length() < 11) {
			showToast("请填写完整手机号");
		} else if (!UiHelper.checkPhone(usernameInput.getText().toString())) {
			showToast("手机号格式不正确");
		} else if (passwordInput.getText().toString().equals("")) {
			showToast("请输入您的密码");
		} else {
			// Any exception from encryption, URL encoding or starting the request shows the
			// wrong-password toast instead of sending.
			try {
				String encode_pwd = URLEncoder.encode(
						SignUtils.setEncrypt(currentPassword, temp), "UTF-8");

				RequestParams po = new RequestParams();
				po.addQueryStringParameter("username", currentUsername);
				po.addQueryStringParameter("password", encode_pwd);
				po.addQueryStringParameter("rkey", uuid.toString());
				po.addQueryStringParameter("version",
						"" + VersionUtil.getVersionName(this));
				Logger.logInfo("G.debug=" + ApiConfig.debug);
				// Request code 1002 is what userDoInUI matches to handle the login response.
				loadData(1002, HttpRequest.HttpMethod.POST,
						ApiConfig.ApiUrls.userLogin, po, true, false);
			} catch (Exception e) {
				showToast("您输入的密码不正确");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Inflates the dropdown view once and reuses it, but builds a new PopupWindow on each call
	 * with the current popupWidth; onTouchEvent nulls popupWindow so the next keystroke comes back
	 * here.
	 */
	private void createPopup() {
		try {
			if (popupView == null) {
				popupView = getLayoutInflater().inflate(
						R.layout.login_user_select, null);
			}
			popupWindow = new PopupWindow(popupView, popupWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.update();
			ListView list = (ListView) popupView
					.findViewById(R.id.login_listview);
			list.setAdapter(accountAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the serialized account list from the app's private file and copies it into
	 * filteredAccounts; when the file is missing or unreadable both lists start empty, so neither
	 * is null after this runs.
	 */
	@SuppressWarnings("unchecked")
	private void loadAccounts() {
		ObjectInputStream in = null;
		try {
			FileInputStream cmp_file = openFileInput("technician_account.obj");
			in = new ObjectInputStream(cmp_file);
			accountHistory = (ArrayList<String>) in.readObject();
			filteredAccounts = new ArrayList<String>();
			if (accountHistory.size() > 0) {
				for (int i = 0; i < accountHistory.size(); i++) {
					filteredAccounts.add(accountHistory.get(i));
				}
			}
		} catch (Exception e) {
			accountHistory = new ArrayList<String>();
			filteredAccounts = new ArrayList<String>();
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The width of popAnchorLayout is known only after layout, so a one-shot global-layout
		// listener records it and then removes itself; versions below API 16 need the older
		// removal method.
		ViewTreeObserver vto = popAnchorLayout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				if (Build.VERSION.SDK_INT < 16) {
					popAnchorLayout.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
				} else {
					popAnchorLayout.getViewTreeObserver()
							.removeOnGlobalLayoutListener(this);
				}
				popupWidth = popAnchorLayout.getWidth();
				Logger.logInfo("popwidth=" + popupWidth);
			}
		});
		// Stored credentials are loaded when the password field is empty, or after a registration
		// or password reset flagged in GlobalState; otherwise the typed values are left alone. A
		// stored password hides the clear icon and disables revealing it; with none, revealing
		// stays allowed.
		if (passwordInput.getText().toString() == null
				|| passwordInput.getText().toString().equals("")) {
			savedUsername = PreferenceUtils.getString(LoginActivityNew.this,
					"username", "", "TUHU_TECHNICIAN");
			savedPassword = PreferenceUtils.getString(LoginActivityNew.this,
					"password", "", "TUHU_TECHNICIAN");
			if (savedUsername == null || savedUsername.length() <= 0) {
				usernameInput.setFocusable(true);
				usernameInput.requestFocus();
			} else {
				usernameInput.setText(savedUsername);
			}
			if (savedPassword == null || savedPassword.length() <= 0) {
				passwordInput.setCanLookPwd(true);
			} else {
				passwordInput.setText(savedPassword);
				passwordInput.setClearIconVisible(false);
				passwordInput.setCanLookPwd(false);
			}
		} else {
			if (GlobalState.isRegisterDone) {
				savedUsername = PreferenceUtils.getString(
						LoginActivityNew.this, "username", "", "TUHU_TECHNICIAN");
				savedPassword = PreferenceUtils.getString(
						LoginActivityNew.this, "password", "", "TUHU_TECHNICIAN");
				if (savedUsername == null || savedUsername.length() <= 0) {
					usernameInput.setFocusable(true);
					usernameInput.requestFocus();
				} else {
					usernameInput.setText(savedUsername);
				}
				if (savedPassword == null || savedPassword.length() <= 0) {
					passwordInput.setCanLookPwd(true);
				} else {
					passwordInput.setText(savedPassword);
					passwordInput.setClearIconVisible(false);
					passwordInput.setCanLookPwd(false);
				}
			} else if (GlobalState.isPasswordReset) {
				savedUsername = PreferenceUtils.getString(
						LoginActivityNew.this, "username", "", "TUHU_TECHNICIAN");
				savedPassword = PreferenceUtils.getString(
						LoginActivityNew.this, "password", "", "TUHU_TECHNICIAN");
				if (savedUsername == null || savedUsername.length() <= 0) {
					usernameInput.setFocusable(true);
					usernameInput.requestFocus();
				} else {
					usernameInput.setText(savedUsername);
				}
				if (savedPassword == null || savedPassword.length() <= 0) {
					passwordInput.setCanLookPwd(true);
				} else {
					passwordInput.setText(savedPassword);
					passwordInput.setClearIconVisible(false);
					passwordInput.setCanLookPwd(false);
				}

			}

		}
	}

	/**
	 * getView inflates a fresh row each time without reusing convertView, and each row binds a
	 * name click and a delete icon to its position in filteredAccounts.
	 */
	private void createAdapter() {
		/* 记录框BaseAdapter */
		accountAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return filteredAccounts.size();
			}

			@Override
			public Object getItem(int position) {
				return filteredAccounts.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				convertView = LayoutInflater.from(LoginActivityNew.this)
						.inflate(R.layout.login_userlist_item, null);
				TextView zhanghao = (TextView) convertView
						.findViewById(R.id.zhanghao);
				ImageView ivDel = (ImageView) convertView
						.findViewById(R.id.ivdel);
				/** 用户名，历史纪录点击 */
				Logger.logError("userList=== " + filteredAccounts.toString());
				zhanghao.setText(filteredAccounts.get(position));
				zhanghao.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Picking the saved account refills its stored password as masked text
						// with revealing disabled; picking any other account empties the password.
						if(savedUsername !=null){
							Logger.logError("userList=== "+filteredAccounts.toString());
							if(savedUsername.equals(filteredAccounts.get(position))){
								passwordInput.setText(savedPassword);
								passwordInput.setSelection(savedPassword.length());
								passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_PASSWORD);
								passwordInput.setSelection(passwordInput
										.getText().toString().length());
								passwordInput.setCanLookPwd(false);
								showPwdImage.setVisibility(View.GONE);
							}else{
								passwordInput.setText("");

							}
						}
						
						// Setting the username fires the username watcher, which may reopen the
						// dropdown, so dismissPopup runs after it to close the list.
						usernameInput.setText(filteredAccounts.get(position));
						usernameInput.clearFocus();
						passwordInput.clearFocus();
						passwordInput.setFocusable(true);
						passwordInput.setFocusableInTouchMode(true);
						usernameInput.setClearIconVisible(false);
						suppressPopup = false;
						dismissPopup();

					}
				});
				/** 记录删除 */
				ivDel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Deleting the saved account also clears both fields, erases the stored
						// username and password, and lets the user reveal a newly typed password.
						if (savedUsername != null) {
							if (savedUsername
									.equals(filteredAccounts.get(position))) {
								usernameInput.setText("");
								passwordInput.setText("");
								savedUsername = "";
								savedPassword = "";
								PreferenceUtils.setString(LoginActivityNew.this, "username", savedUsername, "TUHU_TECHNICIAN");
								PreferenceUtils.setString(LoginActivityNew.this, "password", savedPassword, "TUHU_TECHNICIAN");
								// 设置显示密码按钮 可见
								passwordInput.setCanLookPwd(true);
							}
						}
						// the filtered list is not index-aligned with the history, so remove by value
						String removed = filteredAccounts.remove(position);
						accountHistory.remove(removed);
						accountAdapter.notifyDataSetChanged();
						if (filteredAccounts.size() == 0) {
							suppressPopup = false;
							dismissPopup();
						}
					}
				});
				return convertView;

			}

		};

	}

	/**
	 * Two passes keep filteredAccounts as the history entries containing phone. The first removes
	 * non-matching items, stepping i back so the item shifted into slot i is checked; the second
	 * appends matching history entries not already present. Example: history [13800000001,
	 * 13900000002], filtered [13900000002], phone "138" removes 13900000002, then appends
	 * 13800000001. An empty phone matches every entry, so clearing the field restores the whole
	 * history.
	 */
	private void filterAccounts(String phone) {
		if (phone != null) {
			if (filteredAccounts.size() > 0) {
				for (int i = 0; i < filteredAccounts.size(); i++) {
					if (!filteredAccounts.get(i).contains(phone)) {
						Logger.logInfo("phone=" + filteredAccounts.get(i) + "=="
								+ phone);
						filteredAccounts.remove(i);
						i--;
					}
				}
			}

			if (accountHistory.size() > 0) {
				for (int j = 0; j < accountHistory.size(); j++) {
					if (accountHistory.get(j).contains(phone)) {
						Logger.logInfo("userList1=" + accountHistory.get(j)
								+ "==" + phone);
						// When the filtered list is empty there is nothing to duplicate, so the
						// membership scan is skipped.
						if (filteredAccounts.size() > 0) {
							if (!containsAccount(accountHistory.get(j))) {
								filteredAccounts.add(accountHistory.get(j));
							}
						} else {
							filteredAccounts.add(accountHistory.get(j));
						}
					}
				}
			}

		}
	}

	/**
	 * Linear scan by equality over filteredAccounts; filterAccounts uses it to avoid adding an
	 * account twice.
	 */
	private boolean containsAccount(String account) {
		boolean contains = false;
		for (int i = 0; i < filteredAccounts.size(); i++) {
			if (filteredAccounts.get(i).equals(account)) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	private void dismissPopup() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}

	private void bindListeners() {
		registerLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivityNew.this,
						RegisterActivity.class);
				startActivity(intent);
				UiHelper.openTransparent(LoginActivityNew.this);
			}
		});
		forgetPasswordLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivityNew.this,
						ForgetPwdActivity.class);
				startActivity(intent);
				UiHelper.openTransparent(LoginActivityNew.this);
			}
		});
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		passwordInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The eye icon shows whenever revealing is allowed; when a stored password
				// disabled it, emptying the field re-enables revealing so the user's own new input
				// can be shown.
				if(passwordInput.isCanLookPwd()){
					showPwdImage.setVisibility(View.VISIBLE);
				}else{
					if(passwordInput.getText().toString().length() == 0){
						passwordInput.setCanLookPwd(true);
						showPwdImage.setVisibility(View.VISIBLE);
					}else{
						showPwdImage.setVisibility(View.GONE);
					}
				}
				
			}
		});
		/*
		 * 显示密码功能
		 */
		showPwdImage.setVisibility(View.GONE);
		showPwdImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				usernameInput.setClearIconVisible(false);
				if(passwordInput.isCanLookPwd()){
					try {
						// 144 is InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, the exact value
						// the else branch sets, so this toggles between visible and masked text;
						// the caret is moved to the end after each change.
						if (passwordInput.getInputType() == 144) {
							passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
							passwordInput.setSelection(passwordInput.getText()
									.toString().length());
							showPwdImage.setImageResource(R.drawable.invisible);
						} else {
							showPwdImage.setImageResource(R.drawable.visual);
							passwordInput
									.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
							passwordInput.setSelection(passwordInput.getText()
									.toString().length());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		usernameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Logger.logError("userList.size()="+accountHistory.size());
				//将输入电话号码到历史记录表判断比对
				filterAccounts(s.toString());
				if (!suppressPopup) {
					if (getFocus()) {
						if(popupWindow !=null){
							if(s.toString().length() == 11){
								if(popupWindow != null && popupWindow.isShowing()){
									popupWindow.dismiss();
								}
							}else{
								popupWindow.showAsDropDown(popAnchorLayout, 0, 0);
							}
							accountAdapter.notifyDataSetChanged();
							if(filteredAccounts.size() == 0){
								popupWindow.dismiss();
							}
						}else{
							createPopup();
							accountAdapter.notifyDataSetChanged();
							try {
								popupWindow.showAsDropDown(popAnchorLayout, 0, 0);
							} catch (Exception e) {
								e.printStackTrace();
							}
						
						}
						
						
					
					}

				} else {
					// When suppressPopup is set, the field keeps focus with the caret at the end
					// and the list is closed instead.
					usernameInput.requestFocus();
					usernameInput.setSelection(usernameInput.getText().toString().length());
					passwordInput.setClearIconVisible(false);
					dismissPopup();

				}
				// Once the username is cleared, the field gets this activity as its listener so
				// clearphone() empties the password too.
				if(s.toString().length() == 0){
					usernameInput.setClearPhoneListener(LoginActivityNew.this);
				}
			}
		});
		usernameInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (suppressPopup) {
					dismissPopup();
				}
				passwordInput.setClearIconVisible(false);
				// Returning false lets the EditText still handle the touch normally.
				return false;
			}
		});
		passwordInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				usernameInput.setClearIconVisible(false);
				if(passwordInput.isCanLookPwd()){
					showPwdImage.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});
	}

	/**
	 * Tracks window focus for getFocus(), which the username watcher checks before showing the
	 * dropdown.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		hasWindowFocus = hasFocus;
	}

	public boolean getFocus() {
		return hasWindowFocus;
	}
	
	/**
	 * With "remember" checked, stores the username, password and remember flag, and writes
	 * employee_date only on the first remembered login; unchecked, keeps the username but clears
	 * the stored password and date.
	 */
	private void saveCredentials() {
		if (rememberCheckBox.isChecked()) {
			PreferenceUtils.setBoolean(this, "employee_isRem",
					true, "TUHU_TECHNICIAN");
			PreferenceUtils.setString(this, "username",
					currentUsername, "TUHU_TECHNICIAN");
			PreferenceUtils.setString(this, "password",
					currentPassword, "TUHU_TECHNICIAN");
			if (PreferenceUtils.getString(this, "employee_date",
					"", "TUHU_TECHNICIAN").equals("")) {
				PreferenceUtils
						.setString(this, "employee_date", DateUtils
								.getNowSystemTime(), "TUHU_TECHNICIAN");
			}

		} else {
			PreferenceUtils.setString(this, "username",
					currentUsername, "TUHU_TECHNICIAN");
			PreferenceUtils.setString(this, "password",
					"", "TUHU_TECHNICIAN");
			PreferenceUtils.setString(this, "employee_date", "",
					"TUHU_TECHNICIAN");
		}
	}

	@Override
	public void onPause() {
		if (accountHistory == null) {
			accountHistory = new ArrayList<String>();
		}
		// currentUsername is only set by login(), so the history grows only with submitted
		// usernames; an existing entry is not added again.
		if (currentUsername != null && currentUsername.length() > 0) {
			int existing = -1;
			if (accountHistory.size() > 0) {
				for (int i = 0; i < accountHistory.size(); i++) {
					if (accountHistory.get(i).equals(currentUsername)) {
						existing = i;
					}
				}
			}
			if (existing == -1) {
				accountHistory.add(currentUsername);
			}
		}
		// At most one name is added per pause, so removing the oldest entry at index 0 keeps the
		// list at five: five saved names plus a new one gives six, then five.
		if (accountHistory.size() > 5) {
			accountHistory.remove(0);
		}

		ObjectOutputStream out = null;
		try {
			// MODE_PRIVATE overwrites the file on each pause with the current list, including
			// deletions made from the dropdown.
			FileOutputStream cmp_file = openFileOutput(
					"technician_account.obj", Context.MODE_PRIVATE);
			out = new ObjectOutputStream(cmp_file);
			out.writeObject(accountHistory);
		} catch (Exception e) {
			// the history is simply not saved
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Closes the dropdown before the activity window goes away.
		dismissPopup();
		super.onDestroy();
	}

	@Override
	public void userDoInUI(int requestCode, Object result, HttpTask task,
			ApiResponse response) {
		if (requestCode == pendingRequest) {
			return;
		} else {
			switch (requestCode) {
			case 1002:
				// "10000" is treated as success; any other code shows the server message.
				// Credentials are saved and GlobalState.isLogin is set before parsing, so when
				// Data parses to null they stay saved but the screen remains open.
				if ((response.code).equals("10000")) {
					saveCredentials();
					GlobalState.isLogin = true;
					Intent intent = new Intent(LoginActivityNew.this,
							MainActivity.class);
					intent.putExtra("data", response.json.optString("Data"));
					technicianInfo = JSON.parseObject(
							response.json.optString("Data"),
							TechnicianInfoModel.class);
					if (technicianInfo != null) {
						PreferenceUtils.setString(this, "Technician", response.json.optString("Data",""), "TUHU_TECHNICIAN");
						GlobalState.technicianId = technicianInfo.getPKID() + "";
						GlobalState.userId = technicianInfo.getPKID() + "";
						GlobalState.email = technicianInfo.getEmail();
						GlobalState.idNumber = technicianInfo.getIDNumber();
						GlobalState.nickname = technicianInfo.getNickname();// 昵称
						GlobalState.realName = technicianInfo.getName();
						// The response msg is kept as the sign value and persisted alongside the
						// profile fields below.
						GlobalState.sign = response.msg;
						GlobalState.isLogin = true; // 用户登录状态
						GlobalState.tecHolder.setTec(technicianInfo);
						GlobalState.setTechnician(technicianInfo);
						GlobalState.isTec = true;
						GlobalState.userType = "2";
						GlobalState.phoneNo = technicianInfo.getPhoneNo();
						// For name "A" and PKID 7 this gives "-A-7".
						GlobalState.technicianNameId = "-" + technicianInfo.getName()
								+ "-" + technicianInfo.getPKID();
					 
						PreferenceUtils.setString(LoginActivityNew.this,
								"sign", GlobalState.sign, "TUHU_TECHNICIAN");
						PreferenceUtils.setBoolean(LoginActivityNew.this,
								"isLogin", GlobalState.isLogin, "TUHU_TECHNICIAN");
						PreferenceUtils.setString(LoginActivityNew.this,
								"sign", GlobalState.sign, "TUHU_TECHNICIAN");
						PreferenceUtils.setBoolean(LoginActivityNew.this,
								"isTec", GlobalState.isTec, "TUHU_TECHNICIAN");
						PreferenceUtils.setString(LoginActivityNew.this,
								"userType", GlobalState.userType, "TUHU_TECHNICIAN");
						PreferenceUtils.setString(LoginActivityNew.this,
								"phone", GlobalState.phoneNo, "TUHU_TECHNICIAN");
						PreferenceUtils.setString(LoginActivityNew.this,
								"ID", GlobalState.technicianId, "TUHU_TECHNICIAN");
						// When the stored PKID differs from the new id, the old one is kept as
						// lastshopid: stored "12" and new "34" gives lastshopid "12" and PKID
						// "34"; the same id leaves lastshopid untouched.
						String SessionPKID =PreferenceUtils.getString(LoginActivityNew.this,
								"PKID", "", "TUHU_TECHNICIAN");
						if(!SessionPKID.equals(GlobalState.userId)){
							PreferenceUtils.setString(LoginActivityNew.this,
									"lastshopid", SessionPKID, "TUHU_TECHNICIAN");
						}
						PreferenceUtils.setString(LoginActivityNew.this,
								"PKID", GlobalState.userId, "TUHU_TECHNICIAN");

						// The MainActivity intent also carries the raw Data JSON under "data".
						startActivity(intent);
						finish();
						showToast("登录成功");
						UiHelper.openTransparent(this);
						reportLoginEvent("技师登录成功");
					}

				} else {
					showToast(response.msg);
				}

				break;

			default:
				break;
			}
		}

	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Sends a "login" analytics event with the message under the key "loginsuccess".
	 */
	private void reportLoginEvent(String message) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("loginsuccess", message);
		MobclickAgent.onEvent(this, "login", map);
	}

	/**
	 * A touch that reaches the activity outside its views closes the dropdown and drops the
	 * PopupWindow, so the next keystroke rebuilds it with the current width.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Logger.logInfo("============");
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
				Logger.logInfo("+++++++++");
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Called by the username field's clear-phone callback; empties the password so it does not
	 * stay filled for the cleared account.
	 */
	@Override
	public void clearphone() {
		passwordInput.setText("");
	}
}
