/*
 * Lets the user enter or scan a return number and a task number, binds them to load the matching
 * orders into a selectable list, then submits the selected orders with a remark. onCreateView
 * injects the views before initAdapter and initListeners, since both use the injected fields. The
 * bind click sends request 1000 and the confirm click sends request 1002. userDoInUI routes both
 * responses by that code, filling the adapter for 1000 and closing the host activity with a result
 * for 1002. setValue fills both fields from one dashed string.
 */
package cn.dortemex.technician.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.activity.TireOrderNeedBackInfoActivity;
import cn.dortemex.technician.adapter.TireOrderNeedBackListAdapter;
import cn.dortemex.technician.listener.AlphaTouchListener;
import cn.dortemex.technician.listener.GrayTouchListener;
import cn.dortemex.technician.listener.OrangeTouchListener;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.TireOrderNeedBackListModel;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.MListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 这里是需要退回的列表页面
 *
 */
public class TireOrderNeedBackByTuHuFragment extends BaseFragment {

	@ViewInject(R.id.iv_scan)
	ImageView scanIcon;
	@ViewInject(R.id.scrollView1)
	ScrollView scrollView;
	/**
	 * 列表本身
	 */
	@ViewInject(R.id.orderListView)
	MListView orderListView;
	/**
	 * 任务编号
	 */
	@ViewInject(R.id.et_tuhu_no)
	EditText tuHuNoEdit;
	
	
	@ViewInject(R.id.et_fast_code)
	EditText fastCodeEdit;
	
	/**
	 * 数据适配器
	 */
	TireOrderNeedBackListAdapter adapter;
	/**
	 * 提交退回
	 */
	@ViewInject(R.id.btn_confirm)
	Button confirmButton;
	
	@ViewInject(R.id.tv_bind)
	TextView bindText;
	
	@ViewInject(R.id.et_remark)
	EditText remarkEdit;
	
	Handler handler = new Handler();
	
	/**
	 * Scrolls to the bottom 200 ms later on the main thread; the target overshoots the content
	 * height and ScrollView clamps it to the furthest reachable position.
	 */
	private void scrollToRemark() {
		handler.postDelayed(new Runnable() {
			public void run() {
				scrollView.scrollTo(0, scrollView.getMeasuredHeight() + 500);
			}
		}, 200);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.tire_order_need_back_tuhu, null);
		ViewUtils.inject(this, view);
		initAdapter();
		initListeners();
		return view;
	}

	private void initListeners() {
		scanIcon.setOnTouchListener(new GrayTouchListener());
		
		bindText.setOnTouchListener(new AlphaTouchListener());
		confirmButton.setOnTouchListener(new OrangeTouchListener());
		bindText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both fields must be filled before binding; the return number is checked first,
				// so with both empty only its toast shows.
				if(fastCodeEdit.getText().toString().equals(""))
				{
					showToast("请填写退回单号！");
				}
				else if(tuHuNoEdit.getText().toString().equals(""))
				{
					showToast("请填写任务编号！");
				}else{
					submitBind();
				}
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(fastCodeEdit.getText().toString().equals(""))
				{
					showToast("请填写退回单号！");
				}
				else if(tuHuNoEdit.getText().toString().equals(""))
				{
					showToast("请填写任务编号！");
				}else{
					// Joins the order numbers of selected rows, each followed by a comma: rows A1
					// and B2 selected give "A1,B2,", and submitReturn trims the last comma. With
					// no selection the builder stays empty and nothing is sent.
					StringBuilder builder = new StringBuilder();
					for (int j = 0; j < adapter.getMlist().size(); j++) {
						if (adapter.getMlist().get(j).isSelected()) {
							builder.append(adapter.getMlist().get(j).getOrderNo() + ",");
						}
					}
					if(builder.length()==0){
						showToast("请选择需要退回的订单！");
					}else{
						submitReturn(builder.toString());
					}
				}
				
			}
		});
		remarkEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollToRemark();
				
			}
		});
		//条目点击
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a row flips its selected flag and redraws, so a second tap deselects it;
				// the confirm handler reads these flags.
				adapter.modelList.get(position).setSelected(!adapter.modelList.get(position).isSelected());
				adapter.notifyDataSetChanged();
			}
		});
		// The scan tap casts the host to TireOrderNeedBackInfoActivity, so this fragment only
		// works inside that activity.
		scanIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((TireOrderNeedBackInfoActivity)getActivity()).ScanTuHuCode();
				
			}
		});
		
	}
	/**
	 * 提交退回
	 */
	protected void submitReturn(String orderIds) {
		
		// Drops the trailing comma added by the confirm handler; the length check keeps an empty
		// string from throwing in substring.
		if(orderIds.length()!=0){
			orderIds=orderIds.substring(0, orderIds.length()-1);
		}
		Logger.logError("orderId:"+orderIds);
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		param.addQueryStringParameter("taskId", tuHuNoEdit.getText().toString());
		param.addQueryStringParameter("orderIds", orderIds);
		param.addQueryStringParameter("remark", remarkEdit.getText().toString().trim());
		loadData(1002, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls_Test.tuhuOrdersReturn, param,
				true, false);
	}

	private void submitBind() {
		
		RequestParams param = new RequestParams();       
		param.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		// Both numbers are sent joined as return number, dash, task number, e.g. "R1" and "T9"
		// become "R1-T9"; setValue splits the same shape.
		param.addQueryStringParameter("code", fastCodeEdit.getText().toString()+"-"+tuHuNoEdit.getText().toString());
		loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls_Test.tuhuOrders, param,
				true, false);
		
	}
	/**
	 * 初始化数据适配器
	 */
	private void initAdapter() {
		adapter = new TireOrderNeedBackListAdapter(getActivity());
		orderListView.setAdapter(adapter);

	}
	@SuppressWarnings("deprecation")
	@Override
	public void userDoInUI(int requestCode, Object obj, HttpTask task,
			ResponseResult result) {
		if (requestCode == 1000) {// 绑定
			if (task.isSuccess()) {
				// Only code 10000 replaces the list; other codes and failed tasks leave it
				// untouched without a message. An empty or null Data array keeps the old rows and
				// shows a toast.
				if (result.json.optInt("Code") == 10000) {
					List<TireOrderNeedBackListModel> list=JSON.parseArray(result.json.optString("Data"), TireOrderNeedBackListModel.class);
					if(list!=null&&list.size()>0){
						adapter.getMlist().clear();
						adapter.getMlist().addAll(list);
						adapter.notifyDataSetChanged();
					}else{
						showToast("暂时还没有示例司机需取回的订单！");
					}
				}
			}
		}else if(requestCode == 1002) {//提交
			 if(task.isSuccess()) {
				 if (result.json.optInt("Code") == 10000) {
						showToast("操作成功");
						Intent intent = new Intent();
						// On success the host is finished with RESULT_OK and extra result 5, which
						// goes back to whatever started the host activity.
						intent.putExtra("result", 5);
						getActivity().setResult(Activity.RESULT_OK, intent);
						getActivity().finish();
						UiHelper.finishTransparent(getActivity());
					}else{
						showToast(result.message);
					}
			 }else{
				 showToast("请检查您的网络重试！");
			 }
		}
	}

	/**
	 * Splits scanned text at each dash, taking piece 1 as the task number and piece 0 as the
	 * return number: "R1-T9" fills T9 and R1, and "R1-T9-X" drops X. Text with no dash throws at
	 * index 1 before either field is set; that, like a null code, is caught and shown as a format
	 * toast.
	 */
	public void setValue(String code) {
		try {
			tuHuNoEdit.setText(code.split("-")[1]);
			fastCodeEdit.setText(code.split("-")[0]);
		} catch (Exception e) {
			e.printStackTrace();
			showToast("您的退单号格式不正确！");
		}
	}

	
}
