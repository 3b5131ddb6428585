/*
 * Shows the store management tiles and gates each one behind a shop employee login. onCreate reads
 * the saved username and password and wires the tiles. For shop employees, or in test mode, it
 * shows the tiles and fires a login at once; anyone else sees only the no-data text. loginRequest
 * encrypts the password with a fresh random key and posts it under action id 1000. On success,
 * userDoInUI sets loggedIn and copies the shop and employee details into GlobalState.prefKeys.
 * Until then, any tile click opens LoginDialog, whose submit stores the typed credentials and
 * retries the login.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.dialog.LoginDialog;
import cn.dortemex.technician.listener.AlphaTouchListener;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.scancode.MipcaActivityCapture;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.SignUtils;
import cn.dortemex.technician.util.UiHelper;

import java.net.URLEncoder;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.UUID;

/**
 * 门店管理
 * 
 */
public class ShopActivity extends BaseActivity {

	RelativeLayout rejustLayout, orderCommentLayout , kpiLayout ,
			welcomeLayout ,myOrderLayout ,takeGoodsLayout , verifyCodeLayout,
			inventoryLayout, tuhuKpiLayout;

	TextView noDataText;

	/**
	 * Set only by a successful login reply, and every tile checks it before opening its screen.
	 */
	boolean loggedIn = false;
	/**
	 * True for the login fired from onCreate. A dialog submit clears it, so server failure
	 * messages are toasted only for logins the user started.
	 */
	boolean autoLogin = true;

	String username = "";
	String password = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop);

		// Read from the same store where SetPwdActivity saves the username and blanks the
		// password.
		password = PreferenceUtils.getString(this, "password", "",
				"TUHU_TECHNICIAN");
		username = PreferenceUtils.getString(this, "username", "",
				"TUHU_TECHNICIAN");
		initViews();

		// Test mode forces employee status before the check below.
		if (ApiConfig.testMode) {
			GlobalState.isShopEmployee = true;
		}

		if (GlobalState.isShopEmployee) {
			// This automatic login uses the stored credentials, and its failures stay silent
			// because autoLogin is still true.
			loginRequest();
			findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
			noDataText.setVisibility(View.GONE);
		} else {
			findViewById(R.id.scrollView).setVisibility(View.GONE);
			noDataText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * shopType is the ShopType of the login reply. Values 1 and 3 open WaitCustomerActivity, 2
	 * opens EmployeeDispatchActivity, and any other value does nothing.
	 */
	private void navigateByRole() {
		switch (GlobalState.prefKeys.shopType) {
		case 1:
			Intent intent = new Intent(this, WaitCustomerActivity.class);
			startActivity(intent);
			UiHelper.openTransparent(this);
			break;
		case 2:
			Intent intent2 = new Intent(this, EmployeeDispatchActivity.class);
			startActivity(intent2);
			UiHelper.openTransparent(this);
			break;
		case 3:
			Intent intent3 = new Intent(this, WaitCustomerActivity.class);
			startActivity(intent3);
			UiHelper.openTransparent(this);
			break;
		}
	}

	private void initViews() {
		// Each tile gets an AlphaTouchListener and a click handler that opens its screen only when
		// loggedIn is true, and otherwise shows the login dialog.
		noDataText = (TextView) findViewById(R.id.txt_shopnodata);

		rejustLayout = (RelativeLayout) findViewById(R.id.relative_rejust);
		rejustLayout.setOnTouchListener(new AlphaTouchListener());
		rejustLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loggedIn) {
					navigateByRole();
				} else {
					showLoginDialog();
				}
			}
		});

		kpiLayout = (RelativeLayout) findViewById(R.id.relative_kpi);
		kpiLayout.setOnTouchListener(new AlphaTouchListener());
		kpiLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loggedIn) {
					Intent intent = new Intent(ShopActivity.this,
							ShopEmployeePerformanceActivity.class);
					// Opens the performance screen for the current user. The id is parsed from
					// GlobalState.userId, which must hold a decimal integer or parseInt throws.
					intent.putExtra("isAdd", false);
					intent.putExtra("employeeName", GlobalState.nickname);
					intent.putExtra("employeeId", Integer.parseInt(GlobalState.userId));
					startActivity(intent);
					UiHelper.openTransparent(ShopActivity.this);
				} else {
					showLoginDialog();
				}
			}
		});

		orderCommentLayout = (RelativeLayout) findViewById(R.id.relative_ordercomment);
		orderCommentLayout.setOnTouchListener(new AlphaTouchListener());
		orderCommentLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loggedIn) {
					Intent intent = new Intent(ShopActivity.this,
							ShopCommentListActivity.class);
					intent.putExtra("type", 0);
					startActivity(intent);
					UiHelper.openTransparent(ShopActivity.this);
				} else {
					showLoginDialog();
				}
			}
		});

		inventoryLayout = (RelativeLayout) findViewById(R.id.rl_inventory_verification);
		inventoryLayout.setOnTouchListener(new AlphaTouchListener());
		inventoryLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loggedIn) {
					Intent intent = new Intent(ShopActivity.this,
							ShopInventoryTaskListActivity.class);
					startActivity(intent);
					UiHelper.openTransparent(ShopActivity.this);
				} else {
					showLoginDialog();
				}
			}
		});

		welcomeLayout = (RelativeLayout) findViewById(R.id.relative_welcome);
		welcomeLayout.setOnTouchListener(new AlphaTouchListener());
		welcomeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loggedIn) {
					Intent intent = new Intent(ShopActivity.this,
							WelcomingActivity.class);
					intent.putExtra("type", 0);
					startActivity(intent);
					UiHelper.openTransparent(ShopActivity.this);
				} else {
					showLoginDialog();
				}
			}
		});

		myOrderLayout = (RelativeLayout) findViewById(R.id.relative_myorder);
		myOrderLayout.setOnTouchListener(new AlphaTouchListener());
		myOrderLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loggedIn) {
					Intent intent = new Intent(ShopActivity.this,
							EmployeeOrderActivity.class);
					startActivity(intent);
					UiHelper.openTransparent(ShopActivity.this);
				} else {
					showLoginDialog();
				}
			}
		});

		takeGoodsLayout = (RelativeLayout) findViewById(R.id.relative_take_goods);
		takeGoodsLayout.setOnTouchListener(new AlphaTouchListener());
		takeGoodsLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loggedIn) {
					Intent intent = new Intent(ShopActivity.this,
							TireOrderReceiptNewActivity.class);
					startActivity(intent);
					UiHelper.openTransparent(ShopActivity.this);
				} else {
					showLoginDialog();
				}
			}
		});

		verifyCodeLayout = (RelativeLayout) findViewById(R.id.relative_vertify_code);
		verifyCodeLayout.setOnTouchListener(new AlphaTouchListener());
		verifyCodeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loggedIn) {
					// welcome_type is read from the TUHU_technician store, where the code entry and
					// scan screens save it. An absent value or "welcome_orderNo" opens code entry,
					// "welcome_scan" opens the scanner with type 1, and any other value does nothing.
					String t = PreferenceUtils.getString(ShopActivity.this,
							"welcome_type", null, "TUHU_technician");
					if (t == null) {
						Intent intent = new Intent(ShopActivity.this,
								VertifyCodeActivity.class);
						startActivity(intent);
						UiHelper.openTransparent(ShopActivity.this);
					} else {
						if ("welcome_scan".equals(t)) {
							Intent intent = new Intent(ShopActivity.this,
									MipcaActivityCapture.class);
							intent.putExtra("type", 1);
							startActivity(intent);
							UiHelper.openTransparent(ShopActivity.this);
						} else if ("welcome_orderNo".equals(t)) {
							Intent intent = new Intent(ShopActivity.this,
									VertifyCodeActivity.class);
							startActivity(intent);
							UiHelper.openTransparent(ShopActivity.this);
						}
					}
				} else {
					showLoginDialog();
				}
			}
		});

		tuhuKpiLayout = (RelativeLayout) findViewById(R.id.relative_tuhu_kpi);
		tuhuKpiLayout.setOnTouchListener(new AlphaTouchListener());
		tuhuKpiLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loggedIn) {
					Intent intent = new Intent(ShopActivity.this,
							TuhuKPIActivity.class);
					// The "" + prefix turns a null into the text "null".
					intent.putExtra("employeeNo",""+GlobalState.prefKeys.employeeNo);
					intent.putExtra("employeeID",""+GlobalState.prefKeys.employeeId);
					startActivity(intent);
					UiHelper.openTransparent(ShopActivity.this);
				} else {
					showLoginDialog();
				}
			}
		});
	}

	private void showLoginDialog() {
		// The dialog gets the current username and password. Its listener rejects an empty user
		// name, then an empty password, with one toast each. Otherwise it stores both and logs in
		// again.
		new LoginDialog(this, username, password)
				.setLoginListener(new LoginDialog.LoginListener() {
					@Override
					public void getInfo(String user, String pwd) {
						if (TextUtils.isEmpty(user)) {
							showToast("请输入用户名");
						} else if (TextUtils.isEmpty(pwd)) {
							showToast("请输入密码");
						} else {
							username = user;
							password = pwd;
							autoLogin = false;
							loginRequest();
						}
					}
				});
	}

	private void loginRequest() {
		// 常规加密
		UUID mKey = SignUtils.generateVer3UUID();
		// As in SetPwdActivity, the 36-character UUID text minus its first and last character is
		// the encryption key, and the full text is sent as rkey.
		String s = mKey.toString();
		String rkey = s.substring(1, s.length() - 1);
		// Logs only the user name, never the password.
		Logger.i("username=" + username);
		String result;
		try {
			String resultpassword = SignUtils.setEncrypt(password, rkey);
			result = URLEncoder.encode(resultpassword, "UTF-8");
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("userMobileNum", username);
			params.addQueryStringParameter("password", result);
			params.addQueryStringParameter("rkey", mKey.toString());
			// Action id 1000 lets userDoInUI match the reply.
			loadData(1000, HttpRequest.HttpMethod.POST,
					ApiConfig.ApiUrls.shopEmployeeLogin, params, true,
					true);
		} catch (Exception e) {
			// An encryption or encoding exception is only printed here, so no request is sent and
			// no message is shown.
			e.printStackTrace();
		}
	}

	@Override
	public void userDoInUI(int actionId, Object result, HttpTask task,
			ApiResponse response) {
		// Only a successful task with code "10000" logs in; a failed task leaves loggedIn false
		// and shows no message.
		if (actionId == 1000) {
			if (task.isSuccess()) {
				if (response.code.equals("10000")) {
					loggedIn = true;
					// Each value comes from the reply's Data object. optString gives an empty
					// string and optInt gives 0 for an absent key, and a shopType of 0 makes
					// navigateByRole do nothing.
					String shopId = response.json.optJSONObject("Data")
							.optString("ShopID");
					int shopType = response.json.optJSONObject("Data").optInt(
							"ShopType");
					String secret = response.json.optJSONObject("Data")
							.optString("Secret");
					String pkid = response.json.optJSONObject("Data")
							.optString("PKID");
					String employeeNo = response.json.optJSONObject("Data")
							.optString("EmployeeNo");
					String employeeName = response.json.optJSONObject("Data")
							.optString("EmployeeName");

					// The tiles read shopType, employeeNo and employeeId.
					GlobalState.prefKeys.employeeId = pkid;
					// shopId is written both to prefKeys and to GlobalState.shopId.
					GlobalState.prefKeys.shopId = GlobalState.shopId = shopId;
					GlobalState.prefKeys.shopName = response.json.optJSONObject(
							"Data").optString("ShopName");
					GlobalState.prefKeys.shopType = shopType;
					GlobalState.prefKeys.sign = secret;
					// Joins the name and PKID with hyphens, so name A and PKID 7 give -A-7.
					GlobalState.prefKeys.employeeNameId = "-" + employeeName + "-"
							+ pkid;
					// Keeps the user name that actually logged in, whether it was stored or typed
					// in the dialog.
					GlobalState.prefKeys.username = username;
					GlobalState.prefKeys.employeeNo = employeeNo;
				} else {
					// Failures of the automatic login from onCreate show nothing; failures after a
					// dialog submit show the server message.
					if (!autoLogin) {
						showToast(response.msg);
					}
				}
			}
		}
	}

}
