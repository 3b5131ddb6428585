package cn.dortemex.technician.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.dortemex.technician.R;
import cn.dortemex.technician.dialog.CongratulationDialog;
import cn.dortemex.technician.listener.DarkOverlayTouchListener;
import cn.dortemex.technician.listener.GrayTouchListener;
import cn.dortemex.technician.model.CertificateModel;
import cn.dortemex.technician.model.Employee;
import cn.dortemex.technician.model.GoodAtBrandsModel;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.StartUpSettingModel;
import cn.dortemex.technician.service.VersionService;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.AppUpdater;
import cn.dortemex.technician.util.ActivityTracker;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.HttpLoader;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.StorageUtils;
import cn.dortemex.technician.util.ToastUtil;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.StatusBarUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Tab host for the study, career and shop screens plus a side drawer. Every HttpLoader request
 * here is tagged with a number, and userDoInUI dispatches on it, so the numbers must stay unique
 * and match the branches below.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements View.OnClickListener,
		HttpLoader.ResultCallback {

	private static final String TAB_TAG0 = "study_tab";
	private static final String TAB_TAG1 = "career_tab";
	private static final String TAB_TAG2 = "shop_tab";
	public static TabHost currentTabHost;
	private TabHost tabHost;
	private Intent careerIntent;

	private Intent shopIntent;
	private Intent studyIntent;
	private View titleBarView;

	private TextView studyTitle;
	private ImageView studyIcon;
	private RelativeLayout studyButtonLayout;
	private TextView careerTitle;
	private ImageView careerIcon;
	private RelativeLayout careerButtonLayout;
	private TextView shopTitle;
	private ImageView shopIcon;
	private RelativeLayout shopButtonLayout;
	private RelativeLayout leftLayout;
	private ImageView leftIcon;
	private ImageView drawerBackIcon;
	DrawerLayout drawerLayout;
	private PercentRelativeLayout drawerContent;
	String username = "";// 用户名
	private RelativeLayout systemInfoLayout;
	private RelativeLayout personLayout;
	private LinearLayout settingLayout;
	private LinearLayout feedbackLayout;
	private LinearLayout myCollectLayout;
	private LinearLayout myReplyLayout;
	private LinearLayout thanksLayout;// 人气值
	private RelativeLayout myGradeLayout;// 等级
	TextView levelNameText;
	TextView empiricalText;
	TextView vehicleText;//擅长车型
	TextView redDotText;//红点
	ProgressBar progressBar;
    TextView signInText;
	private Intent launchIntent;
	TextView nameText;
	TextView titleText;
	ImageView avatarIcon;
	Button exitButton;
	HttpLoader dataLoader;// 网络请求
	CongratulationDialog levelDialog;
	TextView replyNumText;
	ImageView replyNumBg;
	/**
	 * Filled by loadVersionCode; it stays 0 if the package lookup fails.
	 */
	int versionCode = 0;
	int level;// 等级
	private int empiricalValue;
	ArrayList<CertificateModel> certificates = new ArrayList<CertificateModel>();

	private LinearLayout mainHeadLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		GlobalState.addActivity(this);
		// Order matters. initViews creates the tab intents that initTabs passes to setContent, and
		// it reads username, which initData and the check below rely on.
		initViews();
		initTabs();
		initData();
		if (username != null && !username.equals("")) {
			loadLevelInfo();
		}
		loadVersionCode();
		setupStatusBar();
		Intent intent = new Intent(this, VersionService.class);
		startService(intent);
		// Must run before bindPushAlias, which compares lastShopId with the current id. A failed
		// read leaves it "", so binding takes the plain add path.
		try {
			lastShopId = PreferenceUtils.getString(this, "lastshopid", "",
					"TUHU_TECHNICIAN");
		} catch (Exception e) {
		}
		bindPushAlias();
		// The stored value has the form phoneNo + ":" + experience, as written by the 1002 and
		// 1004 branches. Example: "abc:12" gives key "abc" and value "12". It is shown only when
		// the key matches the current phoneNo, so another account's value is ignored.
		if (!PreferenceUtils.getInstance(this).getString("EmpiricalValue", "")
				.equals("")) {
			String key = PreferenceUtils.getInstance(this)
					.getString("EmpiricalValue", "").split(":")[0];
			String value = PreferenceUtils.getInstance(this)
					.getString("EmpiricalValue", "").split(":")[1];
			if (key.equals(GlobalState.phoneNo)) {
				empiricalText.setText("经验值：" + value);
			}
		}
		// The cached level is shown only when it was stored for this same username, so a previous
		// user's level never appears.
		String level_user = PreferenceUtils.getString(this, "level_user", "",
				"TUHU_TECHNICIAN");
		Logger.logInfo("level_user=" + level_user + "==" + username);
		if (username != null && !username.equals("")) {
			if (username.equals(level_user)) {
				String level = PreferenceUtils.getString(this, "level", "",
						"TUHU_TECHNICIAN");
				levelNameText.setText(level + "级专家");
			}

		}

	}

	// 初始化所有的View
	private void initViews() {
		titleBarView = findViewById(R.id.view_title_bar_ref);
		careerIntent = new Intent(this, CareerActivity.class);
		shopIntent = new Intent(this, ShopActivity.class);
		studyIntent = new Intent(this, StudyActivity.class);

		// 学习
		studyTitle = (TextView) findViewById(R.id.title0);
		studyIcon = (ImageView) findViewById(R.id.icon0);
		studyButtonLayout = (RelativeLayout) findViewById(R.id.radio_button0_layout);
		// 事业
		careerTitle = (TextView) findViewById(R.id.title1);
		careerIcon = (ImageView) findViewById(R.id.icon1);
		careerButtonLayout = (RelativeLayout) findViewById(R.id.radio_button1_layout);
		// 门店
		shopTitle = (TextView) findViewById(R.id.title2);
		shopIcon = (ImageView) findViewById(R.id.icon2);
		shopButtonLayout = (RelativeLayout) findViewById(R.id.radio_button2_layout);

		GrayTouchListener listener = new GrayTouchListener();
		studyButtonLayout.setOnClickListener(this);
		careerButtonLayout.setOnClickListener(this);

		studyButtonLayout.setOnTouchListener(listener);
		careerButtonLayout.setOnTouchListener(listener);

		shopButtonLayout.setOnClickListener(this);


		shopButtonLayout.setOnTouchListener(listener);
		drawerBackIcon = (ImageView) findViewById(R.id.image_drawer_back);
		drawerBackIcon.setOnClickListener(this);
		leftLayout = (RelativeLayout) findViewById(R.id.rl_left);
		leftLayout.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.txt_title);
		leftIcon = (ImageView) findViewById(R.id.image_left);
		drawerLayout = (DrawerLayout) findViewById(R.id.home_drawer);
		drawerContent = (PercentRelativeLayout) findViewById(R.id.linear_drawercontent);
		username = PreferenceUtils.getString(this, "username", "",
				"TUHU_TECHNICIAN");

		progressBar = (ProgressBar) findViewById(R.id.progerssbar);
		personLayout = (RelativeLayout) findViewById(R.id.relative_person);
		personLayout.setOnTouchListener(new DarkOverlayTouchListener());
		personLayout.setOnClickListener(this);
		settingLayout = (LinearLayout) findViewById(R.id.linear_setting);
		settingLayout.setOnClickListener(this);
		settingLayout.setOnTouchListener(new DarkOverlayTouchListener());
		myCollectLayout = (LinearLayout) findViewById(R.id.linear_mycollect);
		myCollectLayout.setOnClickListener(this);
		myCollectLayout.setOnTouchListener(new DarkOverlayTouchListener());
		myGradeLayout = (RelativeLayout) findViewById(R.id.relative_mygrade);
		myGradeLayout.setOnClickListener(this);
		myGradeLayout.setOnTouchListener(new DarkOverlayTouchListener());
		feedbackLayout = (LinearLayout) findViewById(R.id.linear_reback);
		feedbackLayout.setOnClickListener(this);
		feedbackLayout.setOnTouchListener(new DarkOverlayTouchListener());
		myReplyLayout = (LinearLayout) findViewById(R.id.linear_myreply);
		myReplyLayout.setOnClickListener(this);
		myReplyLayout.setOnTouchListener(new DarkOverlayTouchListener());
		thanksLayout = (LinearLayout) findViewById(R.id.linear_thanks);
		thanksLayout.setOnClickListener(this);
		thanksLayout.setOnTouchListener(new DarkOverlayTouchListener());
		systemInfoLayout = (RelativeLayout) findViewById(R.id.relative_systeminfo);
		systemInfoLayout.setOnClickListener(this);
		systemInfoLayout.setOnTouchListener(new DarkOverlayTouchListener());

		levelNameText = (TextView) findViewById(R.id.tv_my_level_name);
		empiricalText = (TextView) findViewById(R.id.tv_empirical);
		vehicleText=(TextView) findViewById(R.id.tv_my_vehicle);
		redDotText=(TextView) findViewById(R.id.tv_red_dot);
		signInText = (TextView) findViewById(R.id.txt_qiandao);
		signInText.setOnClickListener(this);
		nameText = (TextView) findViewById(R.id.txt_name);
		// Falls back to GlobalState.realName when the nickname is null or empty.
		if (TextUtils.isEmpty(GlobalState.nickname)) {
			nameText.setText(GlobalState.realName);
		} else {
			nameText.setText(GlobalState.nickname);
		}
		exitButton = (Button) findViewById(R.id.btn_exit);
		exitButton.setOnClickListener(this);
		avatarIcon = (ImageView) findViewById(R.id.iv_icon);
		avatarIcon.setOnClickListener(this);
		mainHeadLayout = (LinearLayout) findViewById(R.id.linear_mainhead);

		scaleScroll = (ScrollView) findViewById(R.id.scalescroll);
		replyNumText = (TextView) findViewById(R.id.tv_reply_num);
		replyNumBg = (ImageView) findViewById(R.id.iv_reply_num_bg);

	}

	// 加载相关的数据
	private void initData() {
		dataLoader = HttpLoader.getInstance(this);
		dataLoader.setOnLoadListener(this);
		loadStartupSetting();
		loadUserFlag();
	}


	private void loadStartupSetting() {
		RequestParams params = new RequestParams();
		int requestNum = 1007;
		dataLoader.loadData(requestNum, HttpRequest.HttpMethod.POST,
				ApiConfig.ApiUrls.appStartupSetting, params, false, true);
	}

	/**
	 * 加载用户标识接口
	 */
	private void loadUserFlag() {
		RequestParams params = new RequestParams();
		// Concatenating "" turns a null id into the text "null" instead of a null parameter.
		params.addQueryStringParameter("id", GlobalState.userId + "");
		int requestNum = 1009;
		dataLoader.loadData(requestNum, HttpRequest.HttpMethod.POST,
				ApiConfig.ApiUrls.isShopEmployee, params, false, true);
	}

	private void loadEmpiricalValue() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", GlobalState.userId + "");
		params.addQueryStringParameter("userType", GlobalState.userType);
		params.addQueryStringParameter("id", GlobalState.userId + "");
		int requestNum = 1002;
		dataLoader.loadData(requestNum, HttpRequest.HttpMethod.POST,
				ApiConfig.ApiUrls.userExperiencePointsByUserId, params, false,
				false);
	}
	private void loadMessageCount() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", GlobalState.userId + "");
		params.addQueryStringParameter("id", GlobalState.userId + "");
		int requestNum = 1008;
		dataLoader.loadData(requestNum, HttpRequest.HttpMethod.POST,
				ApiConfig.ApiUrls.unreadMessageCountByUser, params, false,
				false);
	}


	/**
	 * 获取用户等级
	 */
	private void loadLevelInfo() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", GlobalState.userId + "");
		params.addQueryStringParameter("userType", GlobalState.userType);
		params.addQueryStringParameter("id", GlobalState.userId + "");
		int requestNum = 1000;
		dataLoader.loadData(requestNum, HttpRequest.HttpMethod.POST,
				ApiConfig.ApiUrls.userRankByUserId, params, false, false);
	}

	private void signIn() {
		progressBar.setVisibility(View.VISIBLE);
		// Disabled until the 1004 result arrives so repeated taps do not send a second sign-in.
		signInText.setEnabled(false);
		JSONObject object = new JSONObject();
		object.put("UserID", GlobalState.userId);
		object.put("UserName", GlobalState.nickname);
		object.put("UserType", GlobalState.userType);
		Logger.logError("签到:"+object.toString());
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", GlobalState.userId);
		params.addQueryStringParameter("signIn", object.toString());
		int requestNum = 1004;
		dataLoader.loadData(requestNum, HttpRequest.HttpMethod.POST,
				ApiConfig.ApiUrls.userSignIn, params, false, true);
	}

	private void loadSignInStatus() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", GlobalState.userId + "");
		params.addQueryStringParameter("userType", GlobalState.userType);
		params.addQueryStringParameter("id", GlobalState.userId + "");
		int requestNum = 1006;
		dataLoader.loadData(requestNum, HttpRequest.HttpMethod.POST,
				ApiConfig.ApiUrls.todaySignInByUserId, params, false, false);
	}

	private void loadCertificates() {
		// Certificates are looked up with a one-element array whose IDNumber is
		// GlobalState.idNumber.
		JSONArray identityCards = new JSONArray();
		JSONObject identityCard = new JSONObject();
		identityCard.put("IDNumber", GlobalState.idNumber);
		identityCards.add(identityCard);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", GlobalState.userId);
		params.addQueryStringParameter("identityCards",
				identityCards.toString());
		int requestNum = 1005;
		dataLoader.loadData(requestNum, HttpRequest.HttpMethod.POST,
				ApiConfig.ApiUrls.certificateByIdentityCard, params, false,
				false);
	}

	// 初始化所有的tab
	private void initTabs() {
		tabHost = getTabHost();
		// Stored in a static field so other screens can reach the tab host. Tabs are added in the
		// index order 0, 1, 2.
		currentTabHost = tabHost;
		tabHost.addTab(buildTabSpec(TAB_TAG0, R.string.study,
				R.drawable.study_f, studyIntent));
		tabHost.addTab(buildTabSpec(TAB_TAG1, R.string.career,
				R.drawable.career_f, careerIntent));

		tabHost.addTab(buildTabSpec(TAB_TAG2, R.string.mendian,
				R.drawable.shop_f, shopIntent));
	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		return tabHost.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon))
				.setContent(content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_icon:
			// The else path casts tecHolder.getTec() to Employee, so the held object must be an
			// Employee there.
			if (GlobalState.isTec) {
				launchIntent = new Intent(this, TechnicianInfoActivity.class);
				startActivity(launchIntent);
				UiHelper.openTransparent(MainActivity.this);
			} else {
				launchIntent = new Intent(this, EmployeeDetailActivity.class);
				launchIntent.putExtra("employeeKeyId",
						((Employee) GlobalState.tecHolder.getTec()).getPKID());
				launchIntent.putExtra("shopName",
						((Employee) GlobalState.tecHolder.getTec()).getShopName());
				// certificates may be null after the 1005 parse; the extra is then left out.
				if (certificates != null) {
					launchIntent.putExtra("certificate", certificates);
				}
				startActivity(launchIntent);
				UiHelper.openTransparent(MainActivity.this);
			}

			break;

		case R.id.image_drawer_back:
			Logger.logInfo("mmmmmmmmmmmmmmmmmmmmmmmmmmmmmmm");
			drawerLayout.closeDrawer(drawerContent);
			break;

		case R.id.txt_qiandao:
			progressBar.setVisibility(View.VISIBLE);
			signIn();
			break;
		case R.id.relative_person:
			launchIntent = new Intent(this, PersonDataActivity.class);
			startActivity(launchIntent);
			UiHelper.openTransparent(MainActivity.this);
			break;
		case R.id.relative_systeminfo:
			launchIntent = new Intent(this, SystemMsgActivity.class);
			startActivity(launchIntent);
			UiHelper.openTransparent(MainActivity.this);
			break;
		case R.id.linear_myreply:
			launchIntent = new Intent(this, MyReplyActivity.class);
			startActivity(launchIntent);
			UiHelper.openTransparent(MainActivity.this);
			break;
		case R.id.linear_mycollect:
			launchIntent = new Intent(this, MyCollectActivity.class);
			startActivity(launchIntent);
			UiHelper.openTransparent(MainActivity.this);
			break;
		case R.id.relative_mygrade:
			launchIntent = new Intent(this, CarOwnerTechLevelActivity.class);
			launchIntent.putExtra("level", level);
			launchIntent.putExtra("EmpiricalValue", empiricalValue);
			startActivity(launchIntent);
			UiHelper.openTransparent(MainActivity.this);
			break;
		case R.id.linear_thanks:
			launchIntent = new Intent(this, CarOwnerForHelpMyPraiseActivity.class);
			startActivity(launchIntent);
			UiHelper.openTransparent(MainActivity.this);
			break;

		case R.id.linear_reback:
			launchIntent = new Intent(this, FeedBackActivity.class);
			startActivity(launchIntent);
			UiHelper.openTransparent(MainActivity.this);
			break;
		case R.id.linear_setting:
			launchIntent = new Intent(this, SettingActivity.class);
			startActivity(launchIntent);
			UiHelper.openTransparent(MainActivity.this);
			break;
		// Logout closes every tracked activity, removes the push alias and clears the saved
		// password so the login screen cannot sign in silently. It then opens login and finishes
		// this activity.
		case R.id.btn_exit:
			GlobalState.finishAll();
			GlobalState.isLogin = false;
			unbindPushAlias();
			PreferenceUtils.setString(this, "password", "", "TUHU_TECHNICIAN");
			Intent intent = new Intent(MainActivity.this,
					LoginActivityNew.class);
			startActivity(intent);
			UiHelper.openTransparent(MainActivity.this);
			finish();
			break;

		case R.id.radio_button0_layout:
			// 学习
			updateTabSelection(v.getId());
			tabHost.setCurrentTabByTag(TAB_TAG0);
			// 0 is View.VISIBLE and 8 is View.GONE. The title bar shows only on the study tab.
			titleBarView.setVisibility(0);
			break;
		case R.id.radio_button1_layout:
			// 事业
			updateTabSelection(v.getId());
			tabHost.setCurrentTabByTag(TAB_TAG1);
			titleBarView.setVisibility(8);
			break;

		case R.id.radio_button2_layout:
			// 门店
			updateTabSelection(v.getId());
			tabHost.setCurrentTabByTag(TAB_TAG2);
			titleBarView.setVisibility(8);

			break;

		case R.id.rl_left:
			// 菜单
			if (username != null && !username.equals("")) {
				drawerLayout.openDrawer(drawerContent);
			} else {
				Logger.logInfo("123123");
				UiHelper.showDialog(MainActivity.this);
			}
			if (firstLoad) {
				loadEmpiricalValue();
				loadSignInStatus();
				loadCertificates();
				loadMessageCount();
				firstLoad = false;
			}

			break;

		default:
			break;
		}
	}

	// 点击TabHost上的不同按钮切换图标颜色等
	private void updateTabSelection(int resourceId) {
		// Exactly one tab gets the selected color and plain icon; the others get the "_f" icons.
		// An unknown id leaves all three unchanged.
		if (resourceId == R.id.radio_button0_layout) {
			studyTitle.setTextColor(getResources().getColor(
					R.color.seltextColor));
			studyIcon.setBackgroundResource(R.drawable.study);

			careerTitle.setTextColor(getResources().getColor(
					R.color.unseltextColor));
			careerIcon.setBackgroundResource(R.drawable.career_f);

			shopTitle.setTextColor(getResources().getColor(
					R.color.unseltextColor));
			shopIcon.setBackgroundResource(R.drawable.shop_f);

		} else if (resourceId == R.id.radio_button1_layout) {

			studyTitle.setTextColor(getResources().getColor(
					R.color.unseltextColor));
			studyIcon.setBackgroundResource(R.drawable.study_f);

			careerTitle.setTextColor(getResources().getColor(
					R.color.seltextColor));
			careerIcon.setBackgroundResource(R.drawable.career);

			shopTitle.setTextColor(getResources().getColor(
					R.color.unseltextColor));
			shopIcon.setBackgroundResource(R.drawable.shop_f);

		} else if (resourceId == R.id.radio_button2_layout) {

			studyTitle.setTextColor(getResources().getColor(
					R.color.unseltextColor));
			studyIcon.setBackgroundResource(R.drawable.study_f);

			careerTitle.setTextColor(getResources().getColor(
					R.color.unseltextColor));
			careerIcon.setBackgroundResource(R.drawable.career_f);

			shopTitle.setTextColor(getResources().getColor(
					R.color.seltextColor));
			shopIcon.setBackgroundResource(R.drawable.shop);

		}
	}

	// loadData()成功或失败后的回调函数
	@Override
	public void userDoInUI(int requestCode, Object result, HttpTask httpTask,
			HttpLoader.ResponseData responseData) {
		// Rank request. The server signals success with code "10000". A zero or negative "Data" is
		// clamped to level 0. The level stored under "level" belongs to the user in "level_user".
		// The congratulation dialog appears only when the new level is strictly higher than the
		// stored one for the same user, and only then is the higher value written back. For a new
		// or different user, both keys are overwritten without a dialog.
		if (requestCode == 1000) {
			if (httpTask.isSuccess()) {
				if (responseData.code.equals("10000")) {
					level = responseData.json.optInt("Data");
					if (responseData.json.optInt("Data") <= 0) {
						level = 0;
					}
					String username = PreferenceUtils.getString(this,
							"username", "", "TUHU_TECHNICIAN");
					String level_user = PreferenceUtils.getString(this,
							"level_user", "", "TUHU_TECHNICIAN");
					Logger.logInfo("level_user=" + level_user + "==" + username);
					if (level_user != null && !level_user.equals("")) {// 存储过用户level信息
						if (username.equals(level_user)) {// 是否是这个用户第一次登陆APP
							if (PreferenceUtils.getString(this, "level", "",
									"TUHU_TECHNICIAN") != null
									&& !PreferenceUtils.getString(this,
											"level", "", "TUHU_TECHNICIAN")
											.equals("")) {
								String level_old = PreferenceUtils.getString(
										this, "level", "", "TUHU_TECHNICIAN");
								// level_old is always written by this method as level + "", so
								// parseInt gets a decimal integer. Example: stored "3" and new
								// level 4 shows the dialog and stores "4".
								if (level > Integer.parseInt(level_old)) {// 等级提升，弹出通知弹窗
									levelDialog = new CongratulationDialog(
											this, R.style.AlertDialogStyle2,
											level);
									levelDialog.show();
									PreferenceUtils.setString(this, "level",
											level + "", "TUHU_TECHNICIAN");
								}
							} else {
								PreferenceUtils.setString(this, "level", level
										+ "", "TUHU_TECHNICIAN");
							}
						} else {
							PreferenceUtils.setString(this, "level_user",
									username, "TUHU_TECHNICIAN");
							PreferenceUtils.setString(this, "level", level
									+ "", "TUHU_TECHNICIAN");
						}
					} else {// 第一次使用APP
						PreferenceUtils.setString(this, "level_user", username,
								"TUHU_TECHNICIAN");
						PreferenceUtils.setString(this, "level", level + "",
								"TUHU_TECHNICIAN");
					}

				}
			}
			// Runs whether or not the request succeeded, so the label shows whatever level
			// currently holds, which is 0 before any success.
			updateLevelText();
		} else if (requestCode == 1002) {
			if (httpTask.isSuccess()) {
				if (responseData.code.equals("10000")) {
					// "Data" must be an object whose EmpiricalValue is an integer. The value is
					// cached with the phone number so another account ignores it.
					empiricalValue = Integer
							.parseInt(responseData.json.optJSONObject("Data")
									.optString("EmpiricalValue"));
					empiricalText.setText("经验值："
							+ responseData.json.optJSONObject("Data").optString(
									"EmpiricalValue"));
					PreferenceUtils.getInstance(this).saveString(
							"EmpiricalValue",
							GlobalState.phoneNo + ":" + empiricalValue);
				}
			}

		} else if (requestCode == 1003) {
			if (httpTask.isSuccess()) {
				if (responseData.code.equals("10000")) {
					// Each brand is expected as "Brand - Series". The full names are joined with
					// "," and the part after " - " with a space, and the trailing separator is
					// trimmed. Example: "A - X" and "B - Y" give "A - X,B - Y" and "X Y".
					List<GoodAtBrandsModel> models = JSON.parseArray(responseData.json.optString("Data"), GoodAtBrandsModel.class);
					String goodAts="";
					String shortgoodAts="";
					for(int i=0;i<models.size();i++){
						goodAts+=models.get(i).getBrand()+",";
						shortgoodAts+=models.get(i).getBrand().split(" - ")[1] +" ";
					}
					if(goodAts.length()>0){
						GlobalState.goodAtBrands = goodAts.substring(0,goodAts.length()-1);
					}else{
						GlobalState.goodAtBrands="";
					}
					if(shortgoodAts.length()>0){
						GlobalState.goodAtBrandNames = shortgoodAts.substring(0,shortgoodAts.length()-1);
					}else{
						GlobalState.goodAtBrandNames="";
					}

					Logger.logError("读取的车牌",GlobalState.goodAtBrands);
					Logger.logError("读取车牌的简单名",GlobalState.goodAtBrandNames);
					//首次点击时，红点显示，但还未填写擅长车系，红点消除，并显示擅长车系
					vehicleText.setVisibility(View.VISIBLE);
					vehicleText.setText(GlobalState.goodAtBrandNames);
					redDotText.setVisibility(View.INVISIBLE);
				}else{
					GlobalState.goodAtBrands="";
					GlobalState.goodAtBrandNames="";
					vehicleText.setVisibility(View.INVISIBLE);
					redDotText.setVisibility(View.VISIBLE);
				}


			}

		} else if (requestCode == 1004) {
			// Sign-in result. Code "10006" is handled like "10000" as already signed in. The
			// experience shown and cached is empiricalValue + 1 without refetching. Example: 12
			// becomes 13 and is stored as "phoneNo:13". The server message is toasted on every
			// successful request.
			progressBar.setVisibility(View.INVISIBLE);
			if (httpTask.isSuccess()) {
				if (responseData.code.equals("10000")) {

				}
				if (responseData.code.equals("10000")
						|| responseData.code.equals("10006")) {
					signInText.setText("已签到");
					signInText.setTextColor(getResources().getColor(
							R.color.unseltextColor));
					signInText.setEnabled(false);
					Logger.logInfo("level=-==" + empiricalValue);
					empiricalText.setText("经验值：" + (empiricalValue + 1));
					PreferenceUtils.getInstance(this).saveString(
							"EmpiricalValue",
							GlobalState.phoneNo + ":" + (empiricalValue + 1));
				} else {
					signInText.setEnabled(true);
				}
				ToastUtil.show(this, responseData.msg,
						200);

			} else {
				signInText.setText("签到");
				signInText.setTextColor(getResources().getColor(
						R.color.seltextColor));
				signInText.setEnabled(true);
				ToastUtil.show(this, "请检查的您的网络并重新签到！",
						200);
			}
		} else if (requestCode == 1005) {
			// This branch checks only that responseData exists, not httpTask success. certificates
			// becomes whatever the parse returns, possibly null.
			if (responseData != null) {
				certificates = (ArrayList<CertificateModel>) JSON.parseArray(
						responseData.json.optString("Data"),
						CertificateModel.class);
				if (certificates != null && certificates.size() > 0) {
				}
			}

		} else if (requestCode == 1006) {
			if (httpTask.isSuccess()) {
				if (responseData.code.equals("10000")) {
					// A UserName equal to the text "null" means no sign-in record for today, so
					// the sign-in button is enabled. Any other value marks today as signed in.
					if (!responseData.json.optJSONObject("Data")
							.optString("UserName").equals("null")) {// 已经签到
						signInText.setText("已签到");
						signInText.setTextColor(getResources().getColor(
								R.color.unseltextColor));
						signInText.setEnabled(false);
					} else {
						signInText.setEnabled(true);
					}

				}
			}

		} else if (requestCode == 1007) {
			// Startup setting. The raw "Data" JSON is persisted first. A changed appkey is saved
			// and clears the cached splash directory before the expiration check. An unchanged
			// appkey skips that clearing. Any exception in this block is swallowed, so a bad
			// response never reaches the user.
			if (httpTask.isSuccess()) {
				if (responseData.code.equals("10000")) {
					StartUpSettingModel mode = JSON.parseObject(
							responseData.json.optString("Data"),
							StartUpSettingModel.class);
					if (mode != null) {
						try {
							PreferenceUtils.getInstance(this).saveString(
									"startupsetting",
									responseData.json.optString("Data"));
							String url = "";
							// Only the Image1x of the entry at index 1 becomes the splash url. An
							// empty url leads to the cached splash file being deleted instead of
							// downloaded.
							if (mode.getImageList().size() >1&&mode.getImageList().get(1) != null)
								url = mode.getImageList().get(1).Image1x;
							Logger.logInfo("url="+DateUtils.getNowSystemTime()+"==="+DateUtils.getMillisToStringTime(mode.getExpirationDate()));
							String appkey = PreferenceUtils.getInstance(this)
									.getString("appkey", "");
							if (mode.getAppKey() != null
									&& !mode.getAppKey().equals(appkey)) {
								PreferenceUtils.getInstance(this)
										.saveString("appkey",
												mode.getAppKey());
								if (StorageUtils
										.isFileExist2(StorageUtils.splashDirPath)) {
									StorageUtils
											.delFileWithNoPath(StorageUtils.splashDirPath);
								}
								// With a new appkey, the splash downloads while compareDate(now,
								// expiration) is zero or negative. A positive result deletes any
								// cached splash.
								if(DateUtils.compareDate(DateUtils.getNowSystemTime(),DateUtils.getMillisToStringTime(mode.getExpirationDate())) <= 0) {
									if (!TextUtils.isEmpty(url)) {
										GlobalState.getGlobalHttpUtils()
												.download(
														url,
														StorageUtils.splashDirPath,
														true,
														true,
														new RequestCallBack<File>() {

															@Override
															public void onSuccess(
																	ResponseInfo<File> responseInfo) {
																Logger.logInfo("success");
															}

															@Override
															public void onFailure(
																	HttpException error,
																	String msg) {
																Logger.logInfo("fail+"
																		+ msg);
															}
														});
									} else {
										if (StorageUtils
												.isFileExist2(StorageUtils.splashDirPath)) {
											StorageUtils
													.delFileWithNoPath(StorageUtils.splashDirPath);
										}
									}
								}else {
									if (StorageUtils
											.isFileExist2(StorageUtils.splashDirPath)) {
										StorageUtils
												.delFileWithNoPath(StorageUtils.splashDirPath);
									}
								}
							} else {
								// With an unchanged appkey the comparison must be strictly
								// negative, so on the boundary the cached splash is removed rather
								// than refreshed.
								if(DateUtils.compareDate(DateUtils.getNowSystemTime(),DateUtils.getMillisToStringTime(mode.getExpirationDate())) < 0) {
									if (!TextUtils.isEmpty(url)) {
										GlobalState.getGlobalHttpUtils()
												.download(
														url,
														StorageUtils.splashDirPath,
														true,
														true,
														new RequestCallBack<File>() {

															@Override
															public void onSuccess(
																	ResponseInfo<File> responseInfo) {
																Logger.logInfo("success");
															}

															@Override
															public void onFailure(
																	HttpException error,
																	String msg) {
																Logger.logInfo("fail+"
																		+ msg);
															}
														});
									} else {
										if (StorageUtils
												.isFileExist2(StorageUtils.splashDirPath)) {
											StorageUtils
													.delFileWithNoPath(StorageUtils.splashDirPath);
										}
									}
								}
								else {
									if (StorageUtils
											.isFileExist2(StorageUtils.splashDirPath)) {
										StorageUtils
												.delFileWithNoPath(StorageUtils.splashDirPath);
									}
								}
							}
						} catch (Exception e) {

						}

					}

				}
			}
		}else if(requestCode==1008){//消息未读条数
			if (httpTask.isSuccess()) {
				// "Data" must parse as an integer. A positive count shows the badge and is kept in
				// GlobalState.unreadCount for onResume. Zero or unparsable text hides the badge.
				String unreadText=responseData.json.optString("Data");
				try{
					if(Integer.parseInt(unreadText)>0){
						replyNumBg.setVisibility(View.VISIBLE);
						replyNumText.setText(unreadText);
						GlobalState.unreadCount = Integer.parseInt(unreadText);
					}else{
						replyNumBg.setVisibility(View.GONE);
						GlobalState.unreadCount = 0;
					}

				}catch (Exception e){
					replyNumBg.setVisibility(View.GONE);
				}


			}
		}else if(requestCode == 1009){
			// parseBoolean yields true only for "true" in any letter case. Anything else,
			// including a missing field, yields false.
			if(httpTask.isSuccess() &&responseData.code.equals("10000")){
				GlobalState.isShopEmployee= Boolean.parseBoolean(responseData.json.optString("Data"));
			}
		}
	}

	private void updateLevelText() {
		levelNameText.setText(level + "级专家");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			UiHelper.finishTransparent(MainActivity.this);
		}
		return super.onKeyDown(keyCode, event);
	}

	private long exitTime = 0;
	private ScrollView scaleScroll;
	private int alpha = 1;
	boolean firstLoad = true;

	/**
	 * The back key is always consumed here. Only the first down event (repeat count 0) counts
	 * toward the double-press exit, so holding the key does not quit.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isDone;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				exit();
			}
			isDone = true;
		} else {
			isDone = super.dispatchKeyEvent(event);
		}
		return isDone;
	}

	private void exit() {
		// Two presses within 2000 ms end the process. Example: press at t=0 shows the toast; a
		// press at t=1500 exits, while one at t=2500 shows the toast again and restarts the
		// window. exitTime starts at 0, so the first press always shows the toast.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtil.showShort(this, "再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			GlobalState.finishAll();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 with result 2 carries the chosen series text in the "goodat" extra.
		if (requestCode == 1 && resultCode == 2) {
			String datas = data.getStringExtra("goodat");
			Logger.logInfo("grand="+datas);
			vehicleText.setText(datas);
		}
	}

	private int headHeight = 0;
	String lastShopId="";

	/**
	 * Nothing happens when the ignored version equals newVersion or updateType is 0. With
	 * updateType 1, an update url outside the two allowed prefixes shows a warning and closes all
	 * activities. With any other type, a disallowed url is silently skipped.
	 */
	private void checkAppUpdate() {
		AppUpdater appUpdate = new AppUpdater(MainActivity.this,
				GlobalState.updateType);
		String newVersion = PreferenceUtils.getString(this, "newVersion", "",
				"TUHU_TECHNICIAN");
		String newUrl = PreferenceUtils.getString(this, "newUrl", "",
				"TUHU_TECHNICIAN");
		Logger.logInfo("ignoreversion="+ PreferenceUtils.getInstance(this).getString(
				"ignoreVersion", "")+"==="+newVersion);
		if (!PreferenceUtils.getInstance(this).getString("ignoreVersion", "").equals(newVersion)
				&& GlobalState.updateType != 0) {
		if (GlobalState.updateType == 1) {
			if (newUrl.startsWith("https://cdn.files.example/")
					|| newUrl.startsWith("https://files.example/Tech/techApp/")) {
				Logger.logInfo("APP升级地址校验通过");
				appUpdate.showUpdateDialog();
			} else {
				Toast.makeText(MainActivity.this,
						"下载地址被恶意更改，给您造成麻烦!", Toast.LENGTH_LONG)
						.show();
				GlobalState.finishAll();
			}

		} else{
			if (newUrl.startsWith("https://cdn.files.example/")
					|| newUrl.startsWith("https://files.example/Tech/techApp/")) {
				Logger.logInfo("APP升级地址校验通过");
				appUpdate.showUpdateDialog();
			}

		}}


	}

	/**
	 * 获取当前版本号
	 */
	private void loadVersionCode() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionCode = info.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 绑定推送设备
	 */
	private void bindPushAlias() {

		try {
			UTrack.ICallBack callBack = new UTrack.ICallBack() {

				@Override
				public void onMessage(boolean isSuccess, String message) {
				}
			};
			if (ApiConfig.testMode) {
				if (!TextUtils.isEmpty(lastShopId)) {
					if (GlobalState.userId != null) {
						if (lastShopId.equals(GlobalState.userId)) {
							PushAgent.getInstance(this).addExclusiveAlias(
									GlobalState.userId, "TUHU_TECH_PKID",
									callBack);
						} else {
							PushAgent.getInstance(this).removeAlias(lastShopId,
									"TUHU_TECH_PKID", callBack);
							PushAgent.getInstance(this).addExclusiveAlias(
									GlobalState.userId, "TUHU_TECH_PKID",
									callBack);
						}

					}

				} else {
					PushAgent.getInstance(this).addExclusiveAlias(
							GlobalState.userId, "TUHU_TECH_PKID",
							callBack);
				}
			} else {
				if (!TextUtils.isEmpty(lastShopId)) {
					if (GlobalState.userId != null) {
						if (lastShopId.equals(GlobalState.userId)) {
							PushAgent.getInstance(this).addExclusiveAlias(
									GlobalState.userId, "TUHU_TECH_PKID",
									callBack);

						} else {
							PushAgent.getInstance(this).removeAlias(lastShopId,
									"TUHU_TECH_PKID", callBack);
							PushAgent.getInstance(this).addExclusiveAlias(
									GlobalState.userId, "TUHU_TECH_PKID",
									callBack);
						}

					}

				} else {
					PushAgent.getInstance(this).addExclusiveAlias(
							GlobalState.userId, "TUHU_TECH_PKID",
							callBack);
				}
			}
			Logger.logError("添加 Alias " + GlobalState.userId+"  lastshopid = "+lastShopId);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 解绑定设备
	 */
	private void unbindPushAlias() {
		try {
			UTrack.ICallBack callBack = new UTrack.ICallBack() {

				@Override
				public void onMessage(boolean isSuccess, String message) {
				}
			};

			if (ApiConfig.testMode) {
				if (null != GlobalState.userId ) {
					PushAgent.getInstance(this).removeAlias(GlobalState.userId,
							"TUHU_TECH_PKID", callBack);
				}

			} else {
				if (null != GlobalState.userId ) {
					PushAgent.getInstance(this).removeAlias(GlobalState.userId,
							"TUHU_TECH_PKID", callBack);
				}

			}
			Logger.logError("移除 Alias "+ GlobalState.userId );

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private boolean updateReceiverRegistered = false;
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.logInfo("update==升级啦~");
			checkAppUpdate();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// The listener removes itself on its first call, so headHeight is measured once per resume
		// after layout. removeOnGlobalLayoutListener exists only from API 16, hence the older call
		// below that.
		mainHeadLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressWarnings("deprecation")
					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						int sdkVersion = android.os.Build.VERSION.SDK_INT;
						if (sdkVersion < 16) {
							mainHeadLayout.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						} else {
							mainHeadLayout.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}
						headHeight = mainHeadLayout.getHeight();
					}
				});
		GlobalState.getGlobalHeadBitmapUtils().display(avatarIcon,
				GlobalState.getTechnician().getAvatar());
		GlobalState.getGlobalHeadBitmapUtils().display(leftIcon,
				GlobalState.getTechnician().getAvatar());
		ActivityTracker.getsInstance().setCurrentActivity(this);
        Logger.logInfo("unreadnum="+GlobalState.unreadCount);
        // Restores the unread badge from GlobalState.unreadCount, which the 1008 branch sets, so a
        // count survives returning to this screen.
        if(GlobalState.unreadCount>0){
            replyNumBg.setVisibility(View.VISIBLE);
            replyNumText.setText(GlobalState.unreadCount+"");
        }else{
            replyNumBg.setVisibility(View.GONE);
			replyNumText.setText("");
        }

		// Listens for the "Update" action, which triggers checkAppUpdate; the receiver is
		// unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("Update");
		if (!updateReceiverRegistered) {
			registerReceiver(updateReceiver, intentFilter);
			updateReceiverRegistered = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (updateReceiver != null) {
			unregisterReceiver(updateReceiver);
		}
	}

	/**
	 * 设置状态栏及侧滑菜单的颜色
	 */
	private void setupStatusBar() {
		StatusBarUtils.setColor(this, getResources().getColor(R.color.title_colors));
		// alpha is passed along with the drawer's status bar color.
		StatusBarUtils.setColorForDrawerLayout(this, (DrawerLayout) findViewById(R.id.home_drawer), getResources().getColor(R.color.title_colors), alpha);
	}
}
