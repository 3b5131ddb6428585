/*
 * Lets the user pick a day on a month calendar that shows per-day order counts from the server,
 * then returns the chosen day to the caller. onCreate sets today's state through initData and
 * requests the current month with code 1000. userDoInUI branches on the request code and fills
 * day-to-count maps, plus day arrays that it hands to the DateV calendar. The arrow buttons page
 * DateV and keep showYear/showMonth in step with it. The next month is fetched with code 1002 only
 * near month end, and the refresh button re-fetches the shown month with code 1003. Tapping a day
 * builds the date string and shows that day's count; the confirm button returns it as
 * "SelectDate".
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.NumOfOrder;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.DateV;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself with DateV so that taps on calendar days arrive in onClickItem.
 */
public class DateVActivity extends BaseActivity implements DateV.OnClickItemListener{
	@ViewInject(R.id.btn_pre)
	ImageView leftV;
	@ViewInject(R.id.btn_next)
	ImageView rightV;
	@ViewInject(R.id.iv_refresh)  // 刷新
	ImageView refresh;
	TextView text;
	TextView count;
	DateV date2;

	// 当前月份有订单的日期
	int[] currentNum;
	// 下个月有订单的日期
	int[] nextMonthNum;
	/**
	 * Maps a day of the current month to its order count, rebuilt from each successful response
	 * for that month; it stays null until the first one arrives, so every lookup checks for null
	 * first.
	 */
	private HashMap<Integer, Integer> currentNumMap;
	private HashMap<Integer, Integer> nextMonthNumMap;

	/**
	 * year, month and day hold today's date, with month 1-based; showYear and showMonth track the
	 * page shown in DateV.
	 */
	int year;
	int month;
	int day;
	int showMonth;
	int showYear;
	/**
	 * Stores a day array keyed by tmpMap, which holds a single year-to-month entry.
	 */
	Map<Map<Integer, Integer>, int[]> cacheMap = new HashMap<Map<Integer, Integer>, int[]>();
	Map<Integer, Integer> tmpMap = new HashMap<Integer, Integer>();
	/**
	 * Number of days in the current month, used with day to measure how much of the month is left.
	 */
	int all = 0;

	// 本月剩余天数小于该值时请求下个月的数据
	int compare = 14;
	private boolean refreshFlag = false;
	/**
	 * The value returned as "SelectDate"; it starts as today's date from DateUtils and onClickItem
	 * overwrites it.
	 */
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datev);
		ViewUtils.inject(this);
		try {
			date=DateUtils.getTodayDateFormat();
			initTitleBar();
			initViews();
			initData();

			//因为只能选择当前和下个月 ，拿到当前月份和年份
			month = Calendar.getInstance().get(Calendar.MONTH) + 1;
			year = Calendar.getInstance().get(Calendar.YEAR);
			// Request code 1000 sends the response to the current-month branch of userDoInUI.
			requestMonthData(year,month,1000);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		text = (TextView) findViewById(R.id.txt_date);
		count = (TextView) findViewById(R.id.txt_datev_num);
		date2 = (DateV) findViewById(R.id.date);
		date2.setOnClickItemListener(this);
		rightV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The page change and showMonth/showYear must move together, because onClickItem
				// and the refresh request use showMonth/showYear to interpret the page.
				date2.nextPage();
				// showMonth是显示中的月份
				if (showMonth == 12) {
					showMonth = 1;
					showYear++;
				} else {
					showMonth++;
				}
				String mon = showMonth < 10 ? "0" + showMonth : "" + showMonth;
				text.setText(showYear + "年" + mon + "月");
				count.setText("0单");
				//显示下个月且在本年，并且本月剩余天数小于compare时请求下个月的数据
				if (showYear == year && showMonth == month+1 && all - day < compare) {
					requestMonthData(showYear,showMonth,1002);
				}
				//下个月在下一年（本月为12月）时，同样请求下个月的数据
				if (showYear==year+1&&showMonth==1&& all - day < compare){
					requestMonthData(showYear,showMonth,1002);
				}
			}
		});

		leftV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				date2.prePage();
				if (showMonth == 1) {
					showMonth = 12;
					showYear--;
				} else {
					showMonth--;
				}
				String mon = showMonth < 10 ? "0" + showMonth : "" + showMonth;
				text.setText(showYear + "年" + mon + "月");
				// Only the current month's count for today is restored here; every other month
				// shows 0.
				if (showYear==year&&showMonth == month) {
					if (currentNumMap != null&&currentNumMap.containsKey(day)) {
						count.setText(currentNumMap.get(day)+"单");
					} else {
						count.setText("0单");
					}
				} else {
					count.setText("0单");
				}
			}
		});

		final Animation loadanim = AnimationUtils.loadAnimation(this,
				R.anim.tip);
		final AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(loadanim);
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Request code 1003 refreshes whichever month is on screen, current or otherwise.
				refresh.startAnimation(animationSet);
				requestMonthData(showYear,showMonth,1003);
				refreshFlag = true;
			}
		});
	}
	/**
	 * The back button closes without a result, while the confirm button sets RESULT_OK with the
	 * chosen date.
	 */
	private void initTitleBar() {
		View titleBar = findViewById(R.id.view_title_bar_ref);
		TitleBarHolder holder = new TitleBarHolder(titleBar);
		holder.titleText.setText("请选择日期");
		holder.backLayout.setVisibility(View.VISIBLE);
		holder.backButton.setImageResource(R.drawable.cha);
		holder.backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				UiHelper.alphaFinishTransparent(DateVActivity.this);
			}
		});

		holder.popupButtonLayout.setVisibility(View.VISIBLE);
		holder.popupButton.setImageResource(R.drawable.gou);
		holder.popupButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent();
				intent.putExtra("SelectDate",date);
				setResult(RESULT_OK,intent);
				finish();
				UiHelper.finishTransparent(DateVActivity.this);
			}
		});
		setTitleBarColor(holder.statusBar, R.color.head_colors);//标题栏
	}

	/**
	 * Resets showMonth/showYear to today's month, so a response that calls this also brings the
	 * header back to the current month.
	 */
	public void initData() {
		// 本月 ，本年，本日期
		month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		year = Calendar.getInstance().get(Calendar.YEAR);
		day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

		//显示的本月 本年
		showMonth=month;
		showYear=year;

		// Example: in February of a leap year this is 29, which drives the all - day check in the
		// next-month button.
		all =getCurrentMonthDays(year, month);

		this.tmpMap.put(this.year, this.month);
		this.cacheMap.put(this.tmpMap, this.currentNum);

		// On the first call from onCreate, no response has arrived yet, so currentNum and
		// currentNumMap are still null and the count shows "0单".
		date2.setAppoint2(this.currentNum);
		String mon = month < 10 ? "0" + month : "" + month;
		this.text.setText(this.year + "年" + mon + "月");
		if (currentNumMap != null &&currentNumMap.containsKey(this.day)) {
			count.setText(currentNumMap.get(this.day) + "单");
		} else {
			this.count.setText("0单");
		}
	}

	/**
	 * 获得当前月份天数
	 */
	public int getCurrentMonthDays(int y, int m) {
		// Index m - 1 turns the 1-based month into an array index, so m outside 1..12 throws
		// ArrayIndexOutOfBoundsException.
		int[] dayarr = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		// Gregorian leap rule: a year divisible by 4 but not by 100, or divisible by 400, gets a
		// 29-day February.
		if ((y % 4 == 0 && y % 100 != 0) || (y % 400 == 0)) {
			dayarr[1] = 29;
		}
		return dayarr[m - 1];
	}

	@Override
	public void onClickItem(int choice) {
		Logger.logError("day:" + choice);
		// Zero-padding gives a fixed yyyy-MM-dd form, with day 5 becoming "05" and day 12 staying
		// "12".
		String d = choice < 10 ? "0" + choice : "" + choice;
		String m = showMonth < 10 ? "0" + showMonth : "" + showMonth;
		date = showYear + "-" + m + "-" + d;

		//当日期点击的时候
		if (currentNumMap != null&& currentNumMap.containsKey(choice)&&month==showMonth) {
			count.setText(currentNumMap.get(choice)+ "单");
		}else if(nextMonthNumMap!=null&&nextMonthNumMap.containsKey(choice)&&showYear*12+showMonth==year*12+month+1){
			count.setText(nextMonthNumMap.get(choice)+ "单");
		} else {
			count.setText("0单");
		}
	}
	private void requestMonthData(int year,int month,int requestCode){  // 1000初始化
		/**
		 * 根据月份统计订单
		 */
		RequestParams rp =new RequestParams();
		// Shop and employee IDs come from GlobalState and scope the counts to this technician.
		rp.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		rp.addQueryStringParameter("year", year + "");
		rp.addQueryStringParameter("month", month + "");
		rp.addQueryStringParameter("RepairByID", GlobalState.PrefKeys.employeeId+"");
		// The requestCode passed here is the value userDoInUI branches on when the response
		// arrives.
		loadData(requestCode,HttpRequest.HttpMethod.POST, ApiConfig.Urls.shopOrderNumByMonth, rp,true,true);
	}

	@Override
	public void userDoInUI(int requestCode, Object object, HttpTask task, ApiResponse apiResponse) {
		//返回本月数据
		if(requestCode == 1000){
			if(task.isSuccess()){
				// Code 10000 counts as success, and any other code shows the server's "Msg" text.
				if(apiResponse.json.optInt("Code")==10000){
					// Each NumOfOrder gives a day and its count; if a day repeats, the map keeps
					// the later count while the array keeps both entries.
					List<NumOfOrder> orders=JSON.parseArray(apiResponse.json.optString("Data"),NumOfOrder.class);
					//放进currentNumMap
					currentNumMap = new HashMap<Integer, Integer>();
					currentNum = new int[orders.size()];
					for (int i = 0; i < orders.size(); i++) {
						currentNum[i] = orders.get(i).getDay();
						currentNumMap.put(currentNum[i],orders.get(i).getNum());
						Logger.logInfo("appointDays2","i  "+currentNum[i]);
					}
					// Runs after the maps are filled so that the header, today's count and the
					// DateV marks use the new data.
					initData();// 初始化数据
					if (refreshFlag){
						showToast("刷新成功");
					}
				}else {
					showToast(apiResponse.json.optString("Msg"));
				}
			}else {
				showToast("请求失败");
			}

			//点击下一月按钮时请求的数据
		}else if(requestCode==1002){
			if(task.isSuccess()){
				if (apiResponse.json.optInt("Code")==10000){  //现在请求到   下个月 的数据
					List<NumOfOrder> orders=JSON.parseArray(apiResponse.json.optString("Data"),NumOfOrder.class);
					// The next-month data is kept apart from currentNumMap so onClickItem can
					// choose between them by the shown month.
					nextMonthNumMap = new HashMap<Integer, Integer>();
					nextMonthNum = new int[orders.size()];
					for (int i = 0; i < orders.size(); i++) {
						nextMonthNum[i] = orders.get(i).getDay();
						nextMonthNumMap.put(nextMonthNum[i],orders.get(i).getNum());
					}
					//如果显示的月份为当前月份加一
					if (nextMonthNum != null) {  // 如果点击了下一月
						// This and the next check cover the two ways the shown page can be the
						// month after the current one: the same year, or January after December.
						if (month != 12 && showMonth == month + 1) {
							this.tmpMap.put(showYear, showMonth);
							this.cacheMap.put(this.tmpMap, this.nextMonthNum);
						}
						if (month == 12 && showMonth == 1) {
							this.tmpMap.put(showYear, showMonth);
							this.cacheMap.put(this.tmpMap, this.nextMonthNum);
						}
					}
					// DateV only gets marks if an array is stored under tmpMap.
					if (cacheMap.get(this.tmpMap) != null) {
						date2.setAppoint(this.cacheMap.get(this.tmpMap));
					}
					if(refreshFlag){
						showToast("刷新成功");
						Logger.logError("" + date);
						Logger.logError(nextMonthNumMap.toString());
						// The third part of the yyyy-MM-dd string is the day.
						Logger.logError("" + date.split("-")[2]);
					}
				}else {
					showToast(apiResponse.json.optString("Msg"));
				}
			}else {
				showToast("请求失败");
			}
			//当点击刷新时调此方法
		}else if(requestCode==1003){
			if(task.isSuccess()){
				if (apiResponse.json.optInt("Code")==10000){
					List<NumOfOrder> orders=JSON.parseArray(apiResponse.json.optString("Data"),NumOfOrder.class);
					//当点击刷新是 ，判断是请求的本月还是下一月
					if (showYear==year&&showMonth==month){   //刷新本月
						currentNumMap = new HashMap<Integer, Integer>();
						currentNum = new int[orders.size()];
						for (int i = 0; i < orders.size(); i++) {
							currentNum[i] = orders.get(i).getDay();
							currentNumMap.put(currentNum[i],orders.get(i).getNum());
							Logger.logInfo("appointDays2","i  "+currentNum[i]);
						}
						initData();// 初始化数据
					}else if((showYear==year&&showMonth==month+1)||showYear>year&&showMonth==1){     //刷新下一月
						nextMonthNumMap = new HashMap<Integer, Integer>();
						nextMonthNum = new int[orders.size()];
						for (int i = 0; i < orders.size(); i++) {
							nextMonthNum[i] = orders.get(i).getDay();
							nextMonthNumMap.put(nextMonthNum[i],orders.get(i).getNum());
						}
						//如果显示的月份为当前月份加一
						if (nextMonthNum != null) {  // 如果点击了下一月
							if (month != 12 && showMonth == month + 1) {
								this.tmpMap.put(showYear, showMonth);
								this.cacheMap.put(this.tmpMap, this.nextMonthNum);
							}
							if (month == 12 && showMonth == 1) {
								this.tmpMap.put(showYear, showMonth);
								this.cacheMap.put(this.tmpMap, this.nextMonthNum);
							}
						}
						if (cacheMap.get(this.tmpMap) != null) {
							date2.setAppoint(this.cacheMap.get(this.tmpMap));
						}
					}
					if(refreshFlag){
						showToast("刷新成功");
						Logger.logError("" + date);
						Logger.logError(String.valueOf(nextMonthNumMap));
						Logger.logError("" + date.split("-")[2]);
					}
				}else {
					showToast(apiResponse.json.optString("Msg"));
				}
			}
		}else {
			// This branch runs for request codes other than 1000, 1002 and 1003; a failed 1003
			// task shows no message.
			showToast("请求失败");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Closes with the transparent finish transition, then still passes the key to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			UiHelper.finishTransparent(this);
		}
		return super.onKeyDown(keyCode, event);
	}

}
