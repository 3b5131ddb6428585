/*
 * Lets the user pick a car brand from a list sorted and indexed by pinyin initial, then a vehicle
 * of that brand, and hands the choice back to the calling screen. onCreate shows brands cached in
 * preferences under "CarBrandJson" at once, then request 1000 fetches fresh brands; a non-empty
 * reply replaces the list and rewrites the cache. Tapping a brand sends request 1002, and the
 * vehicles it returns are grouped by the last dash-separated part of their vehicle name and shown
 * in a popup. When the popup closes with a vehicle chosen, the model, brand and product ID go back
 * as RESULT_OK and the activity finishes.
 */
package cn.dortemex.technician.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.GroupMemberAdapter;
import cn.dortemex.technician.model.CarBrandModel;
import cn.dortemex.technician.model.GroupMemberModel;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.CharacterParser;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.GroupMemberComparator;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.CarBrandExpandablePopup;
import cn.dortemex.technician.view.SideBar;
import cn.dortemex.technician.view.TitleBarHolder;
import cn.dortemex.technician.widget.ClearEditText;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * 名称：WelcomingCarBrandActivity <br>
 * 描述：添加车辆品牌类.
 * <p>
 * <p>
 */
public class WelcomingCarBrandActivity extends BaseActivity implements
		SectionIndexer {

	// 适配器
	private GroupMemberAdapter groupAdapter;
	// 输入法
	private InputMethodManager inputMethodManager;
	// 输入框
	private ClearEditText filterEdit;
	// 添加进车品牌集合
	private List<CarBrandModel> carBrands = new ArrayList<CarBrandModel>();
	// 车品牌集合
	private List<GroupMemberModel> memberList = new ArrayList<GroupMemberModel>();

	// 汉字转换成拼音的类
	private CharacterParser characterParser;
	// 根据拼音来排列ListView里面的数据类
	private GroupMemberComparator pinyinComparator;
	// 右侧字母导航
	private SideBar sideBar;
	// 品牌列表
	private ListView carListView;
	// 添加车总布局
	private LinearLayout rootLayout;
	// 车辆二级弹出框
	private CarBrandExpandablePopup carPopup;
	// 品牌名字
	private String selectedBrand = "";

	// 车界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_fast);

		pinyinComparator = new GroupMemberComparator();
		characterParser = CharacterParser.getInstance();
		// Cached brands are parsed before initViews because initViews builds the list from
		// carBrands; on first run the "[]" default yields an empty list.
		carBrands = JSON.parseArray(PreferenceUtils.getString(
				WelcomingCarBrandActivity.this, "CarBrandJson", "[]",
				"TUHU_TECHNICIAN"), CarBrandModel.class);
		// Order matters: initViews finds the views that initListeners attaches to, and
		// loadCarBrands runs last so its "count" parameter reflects the cached list.
		initViews();
		initListeners();
		initTitleBar();
		loadCarBrands();
	}

	/**
	 * 
	 * 方法：initTitleBar <br>
	 * 描述：初始化标题栏. <br>
	 * void <br>
	 * 
	 */
	private void initTitleBar() {
		// 标题栏
		View titleBar = findViewById(R.id.view_title_bar_ref);
		TitleBarHolder holder = new TitleBarHolder(titleBar);
		holder.titleText.setVisibility(View.VISIBLE);
		holder.titleText.setText("请选择品牌");

		// 标题返回
		holder.backLayout.setVisibility(View.VISIBLE);
		holder.backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				UiHelper.finishTransparent(WelcomingCarBrandActivity.this);
			}
		});
		setTitleBarColor(holder.statusBar, R.color.head_colors);
	}

	/**
	 * 
	 * 方法：hideSoftInput <br>
	 * 描述：隐藏输入法. <br>
	 * void <br>
	 * 
	 */
	private void hideSoftInput() {
		// getCurrentFocus can be null, so the window token is read only when a view holds focus.
		if (inputMethodManager.isActive() && getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// 初始化界面
	private void initViews() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		filterEdit = (ClearEditText) findViewById(R.id.filter_edit);

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		TextView dialog = (TextView) findViewById(R.id.dialog);
		carListView = (ListView) findViewById(R.id.country_lvcountry);
		rootLayout = (LinearLayout) findViewById(R.id.ll_all);

		sideBar.setTextView(dialog);

		// 将车品牌转换为列表数据
		memberList = convertToMembers(carBrands);
		// 根据a-z进行排序源数据
		Collections.sort(memberList, pinyinComparator);
		groupAdapter = new GroupMemberAdapter(this, memberList);
		carListView.setAdapter(groupAdapter);
	}

	// 初始化监听
	private void initListeners() {
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.LetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = groupAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					carListView.setSelection(position);
				}
			}
		});
		// 设置汉字条目点击响应
		carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				hideSoftInput();
				// The item comes from the adapter, so the tapped row maps to the filtered list,
				// not to memberList.
				GroupMemberModel mb = (GroupMemberModel) groupAdapter
						.getItem(position);
				// Kept in a field because DismissHandler later stamps this brand onto the chosen
				// vehicle.
				selectedBrand = mb.getName();
				loadBrandVehicles(selectedBrand);
			}
		});

		// 设置输入框文本变化监听，并进行过滤
		filterEdit.addTextChangedListener(new TextWatcher() {
			// 文本改变时调用
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 根据输入框中的值过滤数据列表
				filterMembers(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 
	 * 方法：convertToMembers <br>
	 * 描述：将车品牌转化成对象list. <br>
	 * 
	 * @param datas
	 * @return
	 *         <br>
	 *         List<GroupMemberModel>
	 * 
	 */
	private List<GroupMemberModel> convertToMembers(
			List<CarBrandModel> datas) {
		// Builds one member per brand, keyed by the uppercased first character of its pinyin; a
		// pinyin starting with "b" gives "B", and one starting with a digit gives "#". Each brand
		// must yield a non-empty pinyin string because its first character is always taken.
		List<GroupMemberModel> filterDateList = new ArrayList<GroupMemberModel>();
		for (int i = 0; i < datas.size(); i++) {
			GroupMemberModel member = new GroupMemberModel();
			member.setName(datas.get(i).getBrand());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(datas.get(i).getBrand());
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 如果为字母
			if (sortString.matches("[A-Z]")) {
				member.setSortLetters(sortString.toUpperCase());
			} else {// 否则为#
				member.setSortLetters("#");
			}
			filterDateList.add(member);
		}
		return filterDateList;

	}

	/**
	 * 
	 * 方法：filterMembers <br>
	 * 描述：根据输入内容过滤列表. <br>
	 * 
	 * @param filterStr
	 *            <br>
	 *            void
	 * 
	 */
	private void filterMembers(String filterStr) {
		List<GroupMemberModel> filterDateList = new ArrayList<GroupMemberModel>();
		// An empty filter hands the adapter memberList itself. Otherwise a brand matches when its
		// name contains the text or its pinyin starts with the lowercased text, so "ba" matches
		// every brand whose pinyin begins with "ba".
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = memberList;
		} else {
			filterDateList.clear();
			GroupMemberModel mb;
			for (int count = 0, listsize = memberList.size(); count < listsize; count++) {
				mb = memberList.get(count);
				String name = mb.getName();
				if (name.contains(filterStr)
						|| characterParser.getSelling(name.toLowerCase())
								.startsWith(filterStr.toLowerCase())) {
					filterDateList.add(mb);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		groupAdapter.updateListView(filterDateList);
	}

	/**
	 * The activity's own SectionIndexer works over the full memberList; the sidebar uses the
	 * adapter's index instead.
	 */
	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section number is the character code of the sort letter, so a "B" row gives 66.
		return memberList.get(position).getSortLetters().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Returns the first index whose sort letter equals the section; for 'B' that is the first
		// B row, and -1 if none exists.
		for (int i = 0; i < memberList.size(); i++) {
			String sortStr = memberList.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 
	 * 方法：loadCarBrands <br>
	 * 描述：获取车品牌. <br>
	 * void <br>
	 * 
	 */
	private void loadCarBrands() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		// Sends how many brands are already cached alongside the shop ID.
		params.addQueryStringParameter("count", "" + carBrands.size());
		// Request ID 1000 routes the reply to the brand branch of userDoInUI.
		loadData(1000, HttpRequest.HttpMethod.POST,
				ApiConfig.ApiUrls.parentCar, params, true, true);
	}

	/**
	 * 
	 * 方法：loadBrandVehicles <br>
	 * 描述：获取返回车款型. <br>
	 * 
	 * @param carId
	 *            <br>
	 *            void
	 * 
	 */
	private void loadBrandVehicles(String carId) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		// The parameter called carId carries the brand name taken from the tapped row.
		params.addQueryStringParameter("brand", carId);
		// Request ID 1002 routes the reply to the vehicle branch of userDoInUI.
		loadData(1002, HttpRequest.HttpMethod.POST,
				ApiConfig.ApiUrls.childCar, params, true, true);
	}

	// 请求结果回调
	@Override
	public void userDoInUI(int requestId, Object object,
			HttpTask task, ApiResponse response) {
		if (requestId == 1000) {// 获取所有的车主品牌
			if (task.isSuccess()) {
				if (response.code.equals("10000")) {
					// Empty Data or an empty parsed list keeps the cached brands on screen and
					// leaves the stored cache untouched.
					if (!TextUtils.isEmpty(response.json.optString("Data"))) {
						List<CarBrandModel> latestCarBrands = JSON
								.parseArray(
										response.json.optString("Data"),
										CarBrandModel.class);
						if (latestCarBrands.size() > 0) {
							carBrands = latestCarBrands;
							// 根据a-z进行排序源数据
							memberList = convertToMembers(carBrands);
							Collections.sort(memberList, pinyinComparator);
							groupAdapter.updateListView(memberList);
							// The raw Data string is stored so the next onCreate can show these
							// brands before any reply arrives.
							PreferenceUtils.setString(
									WelcomingCarBrandActivity.this,
									"CarBrandJson",
									response.json.optString("Data"),
									"TUHU_TECHNICIAN");
						}
					}
				} else {
					// A failed task shows nothing; only a reply with a code other than "10000"
					// shows the server message.
					showToast(response.msg);
				}
			}
		} else if (requestId == 1002) {// 根据车品牌获取返回的车型
			if (task.isSuccess()) {
				if (response.code.equals("10000")) {
					List<CarBrandModel> cModels = JSON.parseArray(
							response.json.optString("Data"),
							CarBrandModel.class);
					// Null Data still leads to a popup, just with no groups.
					if (cModels == null) {
						cModels = new ArrayList<CarBrandModel>();
					}
					ArrayList<String> names = new ArrayList<String>();
					Set<String> mySet = new LinkedHashSet<String>();
					for (int i = 0; i < cModels.size(); i++) {
						// The group key is the last part of the vehicle name after splitting on
						// "-", so "X-Y-Z" falls under "Z" and a name with no dash is its own key.
						// The LinkedHashSet drops repeats and keeps first-seen order.
						mySet.add(cModels.get(i).getVehicle().split("-")[cModels
								.get(i).getVehicle().split("-").length - 1]);
					}
					names.addAll(mySet);
					ArrayList<List<CarBrandModel>> childs = new ArrayList<List<CarBrandModel>>();
					// For each key, collects every model with that key in reply order, so
					// childs.get(i) always holds the vehicles for names.get(i).
					for (int i = 0; i < names.size(); i++) {
						List<CarBrandModel> islist = new ArrayList<CarBrandModel>();
						for (int j = 0; j < cModels.size(); j++) {
							if (cModels
									.get(j)
									.getVehicle()
									.split("-")[cModels.get(j).getVehicle()
									.split("-").length - 1].equals(names
									.get(i)))
								islist.add(cModels.get(j));
						}
						childs.add(i, islist);
					}
					showCarPopup(childs, names);
				} else {
					showToast(response.msg);
				}
			}
		}
	}

	/***
	 * 
	 * 方法：showCarPopup <br>
	 * 描述：展示车弹框. <br>
	 * 
	 * @param list
	 * @param names <br>
	 *            void
	 */
	private void showCarPopup(ArrayList<List<CarBrandModel>> list,
			ArrayList<String> names) {
		// The popup is built once and reused; later taps only swap its data.
		if (carPopup == null) {
			carPopup = new CarBrandExpandablePopup(
					WelcomingCarBrandActivity.this, getLayoutInflater().inflate(
							R.layout.welcoming_select_car_popup, null));
		}
		carPopup.setParents(list);
		carPopup.setTags(names);
		carPopup.notifyAdapter();
		// The background is dimmed only when the popup is newly shown, and DismissHandler restores
		// full opacity.
		if (!carPopup.isShowing()) {
			carPopup.showAtLocation(rootLayout, Gravity.RIGHT, 0, 0);
			backgroundAlpha((float) 0.4);
		}
		// The listener is replaced on every call, so only one handler runs per dismiss.
		carPopup.setOnDismissListener(new DismissHandler());

	}

	/**
	 * 
	 * 名称：DismissHandler <br>
	 * 描述：弹出框隐藏方法类. <br>
	 * <p>
	 * <p>
	 */
	class DismissHandler implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			// Undoes the 0.4 dimming set when the popup was shown.
			backgroundAlpha(1);
			// A non-null vehicle marks that the user picked something; closing without a pick just
			// leaves the brand list on screen.
			if (carPopup.getSelectModel().getVehicle() != null) {
				Intent it = new Intent();
				it.putExtra("model", carPopup.getSelectModel());
				carPopup.getSelectModel().setBrand(selectedBrand);
				Logger.logError("brand:" +
				carPopup.getSelectModel().getBrand());
				// The "brand" extra is read after setBrand, so it carries selectedBrand.
				it.putExtra("brand", carPopup.getSelectModel().getBrand());
				it.putExtra("vehicleID", carPopup.getSelectModel()
						.getProductID());
				setResult(Activity.RESULT_OK, it);
				finish();
				UiHelper.finishTransparent(WelcomingCarBrandActivity.this);
			}
		}
	}

	/**
	 * 
	 * 方法：backgroundAlpha <br>
	 * 描述：设置添加屏幕的背景透明度. <br>
	 * 
	 * @param bgAlpha
	 *            <br>
	 *            void
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		// Window attributes must be set again for the new alpha to take effect.
		getWindow().setAttributes(lp);
	}

	// 退出方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the same transition helper as the title back button, and still passes
		// the key on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			UiHelper.finishTransparent(this);

		}
		return super.onKeyDown(keyCode, event);
	}
}
