/*
 * Shows the technician's order summary for one year-month, loading the current month as soon as
 * the view is created. Tapping the date header opens a year-month picker at the bottom of the
 * screen. Confirming a choice writes the year and zero-padded month into the header and requests
 * that month. Every response to task code 1000 replaces the whole list, and the no-data layout
 * shows whenever the list ends up empty.
 */
package cn.dortemex.technician.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.OrderAllAdapter;
import cn.dortemex.technician.dialog.YearMonthPickerDialog;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.OrderAllModel;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.view.NumberPicker;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OrderAllFragment extends BaseFragment {
	
	RecyclerView recyclerView;
	OrderAllAdapter orderAdapter;
	List<OrderAllModel> orders;
	LinearLayout dateLayout;
	TextView dateText;
	LinearLayout noDataLayout;
	
	/**
	 * The list is created once here and handed to each new adapter in onCreateView, so responses
	 * always fill the same instance.
	 */
	public OrderAllFragment() {
		super();
		orders= new ArrayList<OrderAllModel>();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.orderall, null);
		
		recyclerView = (RecyclerView) view.findViewById(R.id.listView);
		orderAdapter = new OrderAllAdapter(getActivity(), orders);
		recyclerView.setHasFixedSize(true);
		// 线性方式管理
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setAdapter(orderAdapter);
		
		dateLayout = (LinearLayout) view.findViewById(R.id.linear_ordertitle_date);
		dateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDatePicker();
			}
		});
		dateText = (TextView) view.findViewById(R.id.txt_orderall_date);
		dateText.setText(DateUtils.getTodayDateFormatWithoutDay());
		noDataLayout = (LinearLayout) view.findViewById(R.id.linear_nodata);
		// The first query uses the current year-month, the same form a month picked later
		// sends.
		loadOrders(DateUtils.getTodayDateFormatWithoutDay());
		return view;
	}
	
	/**
	 * Requests a single page of up to 40 orders for the given month under task code 1000; iDNumber
	 * is sent empty when GlobalState has no technician.
	 */
	private void loadOrders(String date) {
		RequestParams param =new RequestParams();//请求参数
		param.addQueryStringParameter("Id", "" + GlobalState.userId);
		if (GlobalState.getTechnician() != null)
		param.addQueryStringParameter("iDNumber", "" + GlobalState.getTechnician().getIDNumber());
		else
			param.addQueryStringParameter("iDNumber","");
		Logger.logInfo("date="+DateUtils.getTodayDateFormatWithoutDay());
		param.addQueryStringParameter("queryDate", "" + date);
		param.addQueryStringParameter("pageIndex", "1");//当前页
		param.addQueryStringParameter("pageSize", "40");//每页数量
		loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.IpPort.shopEmployeeOrderSummary, param,true,true);
	}
	
	@Override
	public void userDoInUI(int taskCode, Object resultObj, HttpTask task, ResponseResult result) {
		if (taskCode==1000){
			// Cleared before the result is checked, so a failed task or a non-10000 code leaves an
			// empty list with the no-data layout visible; only a non-10000 code shows the server
			// message.
			orders.clear();
			if (task.isSuccess()){
				if (result.code.equals("10000")){
					List<OrderAllModel> cards = JSON.parseArray(result.json.optString("Data"),OrderAllModel.class);
					if (cards!=null&&cards.size()>0){
						orders.addAll(cards);
					}
				}else{
					showToast(result.message);
				}
			}
			orderAdapter.notifyDataSetChanged();
			if (orders.size() == 0) {
				noDataLayout.setVisibility(View.VISIBLE);
			} else {
				noDataLayout.setVisibility(View.GONE);
			}
		}
	}
	
	private YearMonthPickerDialog datePicker;
	/**
	 * The dialog is built once and reused, so it reopens on the last selection. If creation
	 * failed, datePicker stays null, and the exception this raises is caught and printed.
	 */
	private void showDatePicker() {
		try {
			if (datePicker == null) {
				createDatePicker();
			}
			datePicker.getWindow().setGravity(Gravity.BOTTOM);
			datePicker.show();
		} catch (Exception e) {
			e.printStackTrace();			
		}
	}
	
	private void createDatePicker() {
		Calendar calendar = Calendar.getInstance();//获取当前日期
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so one is added to match the picker's 1 to 12 range.
		int month = calendar.get(Calendar.MONTH)+1;
		try {
			datePicker = new YearMonthPickerDialog(getActivity(), R.style.AlertDialogStyle);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (datePicker != null) {
			datePicker.setOnYearChangedListener(yearChangedListener);
			datePicker.setOnMonthChangedListener(monthChangedListener);
			// The year can be picked from 100 years back up to the current year; both pickers
			// start at today's year and month.
			datePicker.getYearPicker().setMaxValue(calendar.get(Calendar.YEAR));//设置年份最大值
			datePicker.getYearPicker().setMinValue(calendar.get(Calendar.YEAR)-100);//设置年份最小值
			datePicker.getYearPicker().setValue(year);//设置初始值
			datePicker.getMonthPicker().setMaxValue(12);
			datePicker.getMonthPicker().setMinValue(1);
			datePicker.getMonthPicker().setValue(month);
			datePicker.setOncompleteListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != datePicker) {
						Logger.logInfo("time",datePicker.getYear()+"-"+datePicker.getMonth());
						int month = datePicker.getMonth();
						// Pads single-digit months, so month 3 becomes "03" and month 11 stays
						// "11", giving the year, a hyphen and two digits.
						String m=month<10?"0"+month:month+"";
						String time= datePicker.getYear()+"-"+m;
						dateText.setText(time);
						loadOrders(time);
						datePicker.dismiss();
					}
				}
			});
			datePicker.setOnCancelListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != datePicker) {
						datePicker.dismiss();
 					}
				}
			});
		} else {
			Logger.logError("time", "创建失败");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Values are read from the dialog only on confirm, so this and the month listener have empty
	 * bodies.
	 */
	NumberPicker.OnValueChangeListener yearChangedListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText input) {
		}
	};

	NumberPicker.OnValueChangeListener monthChangedListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText input) {
		}
	};
}
