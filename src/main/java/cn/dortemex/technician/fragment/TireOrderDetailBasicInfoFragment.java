/*
 * Shows the basic section of a tire order detail screen. It parses the order JSON from its
 * arguments with fastjson and fills views injected by xUtils: order number, state, appointment
 * time, logistics, payment method and check status. onCreateView reads the arguments, shows or
 * hides the arrive-shop and problem-report rows, then calls fillOrder, which also attaches the
 * clicks that open the feedback and arrive-shop screens. setMen is called separately to fill the
 * staff row and only takes effect after onCreateView has injected the views.
 */
package cn.dortemex.technician.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.TuHuApplication;
import cn.dortemex.technician.activity.ArriveShopActivity;
import cn.dortemex.technician.activity.TireOrderQuestionFeedbackActivity;
import cn.dortemex.technician.listener.GrayTouchListener;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.TireOrderAboutMen;
import cn.dortemex.technician.model.TireOrderDetailModel;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.widget.NsTextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 基本信息
 */
public class TireOrderDetailBasicInfoFragment extends BaseFragment{
	@ViewInject(R.id.tv_order_state)
	private TextView orderStateText;//订单状态
	@ViewInject(R.id.tv_order_appointment_time)
	private TextView appointmentTimeText;//预约时间
	@ViewInject(R.id.tv_express_state)
	private TextView expressStateText;//物流状态
	
	@ViewInject(R.id.tv_express_info)
	private NsTextView expressInfoText;//物流信息
	@ViewInject(R.id.tv_order_check_state)
	private TextView orderCheckStateText;//订单核账状态
	@ViewInject(R.id.tv_order_remark)
	private TextView orderRemarkText;//备注信息
	@ViewInject(R.id.ll_order_remark)
	private LinearLayout orderRemarkLayout;//备注信息
	@ViewInject(R.id.tv_report)
	private TextView reportText;//问题件反馈
	@ViewInject(R.id.iv_line_remark)
	private View remarkDividerView;//留言分割线
	@ViewInject(R.id.rl_report)
	private RelativeLayout reportLayout;//问题件
	
	/**
	 * Order number copied from the parsed model in fillOrder; the report click reads it when
	 * clicked, so it is null until fillOrder runs.
	 */
	private String orderNumber;
	/**
	 * Record id from the arguments; -1 means none was given, which leaves the arrive-shop row's
	 * visibility as the layout sets it.
	 */
	private int recId;
	@ViewInject(R.id.tv_order_pay_method)
	TextView payMethodText;
	@ViewInject(R.id.rl_receive)
	RelativeLayout receiveLayout;
	@ViewInject(R.id.ll_order_men)
	LinearLayout menLayout;
	@ViewInject(R.id.tv_yujian_man)
	TextView yujianManText;
	@ViewInject(R.id.tv_shangxianjiancha_man)
	TextView shangxianjianchaManText;
	@ViewInject(R.id.tv_zhijian_man)
	TextView zhijianManText;
	@ViewInject(R.id.tv_shigong_man)
	TextView shigongManText;
	@ViewInject(R.id.tv_orderNo)
	private TextView orderNoText;

	/**
	 * Packs the two JSON strings, the record id and the tag into the arguments bundle so they are
	 * restored if the fragment is re-created; pass -1 as recId to keep this code from showing the
	 * arrive-shop row, and 0 as tag to hide the problem-report row.
	 */
	public static TireOrderDetailBasicInfoFragment newInstance(int recId, String orderForShop, String orderListForShop, int tag) {
		TireOrderDetailBasicInfoFragment fragment = new TireOrderDetailBasicInfoFragment();
		Bundle args = new Bundle();
		args.putString("orderForShop", orderForShop);
		args.putString("orderListForShop", orderListForShop);
		args.putInt("recId",recId);
		args.putInt("tag",tag);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates with the activity's inflater and no parent, so the passed inflater and
		// container are not used and no layout params from the container apply.
		LayoutInflater f = LayoutInflater.from(getActivity());
		View view = f.inflate(R.layout.order_attr_new, null);
		// Injection must run before any field access below; until then every @ViewInject field is
		// null.
		ViewUtils.inject(this,view);
		String orderForShop = getArguments().getString("orderForShop");
		String orderListForShop = getArguments().getString("orderListForShop");
		int tag = getArguments().getInt("tag");
		recId =  getArguments().getInt("recId",-1);
		if(recId != -1){
			receiveLayout.setVisibility(View.VISIBLE);
		}
		if(tag == 0){
			reportLayout.setVisibility(View.GONE);
		}
		fillOrder(orderForShop , orderListForShop);
		return view;
	}
	private void fillOrder(String orderForShop , String orderListForShop) {
		final TireOrderDetailModel orderModel = JSON.parseObject(orderForShop, TireOrderDetailModel.class);
		orderNumber = orderModel.getOrderNo();
		orderNoText.setText(orderModel.getOrderNo());
		orderStateText.setText(orderModel.getStatusValue());
		// DateUtils.getTimes turns the raw booking datetime into display text, and the booking
		// period is appended after one space.
		appointmentTimeText.setText(DateUtils.getTimes(orderModel.getBookDatetime()) + " " + orderModel.getBookPeriod());
		expressStateText.setText(orderModel.getDeliveryStatusValue());
		// When the logistics text contains a parenthesis, it is split on single spaces and the
		// bracketed part moves to a second line with its brackets removed. "A (B)" shows "A" over
		// "B", "A ()" shows only "A", and "A B (C)" shows "A B" over "C". Any other token count
		// sets no text here, so the view keeps what it had.
		if (orderModel.getLogistInfo().contains("(")) {
			String[] expressStrings = orderModel.getLogistInfo().split(" ");
			if (expressStrings.length == 2) {
				if (expressStrings[1].replace("(", "").replace(")", "").trim().equals("")) {
					expressInfoText.setText(expressStrings[0]);
				} else {
					expressInfoText.setText(expressStrings[0] + "\n" + expressStrings[1].replace("(", "").replace(")", ""));
				}
			}  else if (expressStrings.length == 3) {
				expressInfoText.setText(expressStrings[0]+" " +expressStrings[1] + "\n" + expressStrings[2].replace("(", "").replace(")", ""));
			}  
		} else {
			expressInfoText.setText(orderModel.getLogistInfo());
		}
		payMethodText.setText(orderModel.getPayMothedValue());
		orderCheckStateText.setText(orderModel.getCheckMark());
		// The listener reads orderNumber at click time, not when attached. It logs an analytics
		// event before opening the feedback screen with the order number and a fixed source label.
		reportText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//统计点击
				TuHuApplication.getInstance().onEvent("tireorderfeedback", "待安装点击");
				Intent intent = new Intent(getActivity(), TireOrderQuestionFeedbackActivity.class);
				intent.putExtra("orderNo", orderNumber);
				intent.putExtra("where", "待安装");
				getActivity().startActivity(intent);
				UiHelper.openTransparent(getActivity());
			}
		});
		
		// The remark row is made visible only for one specific order channel with a non-empty
		// remark; otherwise its visibility stays as the layout defines it.
		if(orderModel.getOrderChannel().equals("f8857")){
			if(!orderModel.getRemark().equals("")){
				orderRemarkLayout.setVisibility(View.VISIBLE);
				remarkDividerView.setVisibility(View.VISIBLE);
				orderRemarkText.setText(orderModel.getRemark());
			}
		}
		
		//确认到店
		receiveLayout.setOnTouchListener(new GrayTouchListener());
		// The click sends recId as a string, so an unset id arrives as "-1"; the user id comes
		// from the model captured when fillOrder ran.
		receiveLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity() , ArriveShopActivity.class);
				intent.putExtra("recordId", ""+recId);
				intent.putExtra("userId", orderModel.getUserID());
				getActivity().startActivity(intent);
				UiHelper.openTransparent(getActivity());
			}
		});
	}

	/**
	 * Shows the staff row when at least one of the five names is non-empty and hides it when all
	 * are empty, then fills each check name or "--". Any exception, for example from a null men or
	 * a call made before onCreateView injected the views, is printed and swallowed.
	 */
	public void setMen(TireOrderAboutMen men){
		try {
			if(TextUtils.isEmpty(men.getCheckFirstPerson()) && TextUtils.isEmpty(men.getCheckSecondPerson()) && TextUtils.isEmpty(men.getCheckThirdPerson()) && TextUtils.isEmpty(men.getTechnician()) && TextUtils.isEmpty(men.getLaborer())){
				menLayout.setVisibility(View.GONE);
			}else{
				menLayout.setVisibility(View.VISIBLE);
			}
			yujianManText.setText(TextUtils.isEmpty(men.getCheckFirstPerson()) ? "--" : men.getCheckFirstPerson());
			shangxianjianchaManText.setText(TextUtils.isEmpty(men.getCheckSecondPerson()) ? "--" : men.getCheckSecondPerson());
			zhijianManText.setText(TextUtils.isEmpty(men.getCheckThirdPerson()) ? "--" : men.getCheckThirdPerson());
			// Technician and laborer are joined with a comma. Only when both are empty does the
			// result equal "," and show "--", so one empty name gives text such as "A," or ",B".
			shigongManText.setText((men.getTechnician()+","+ men.getLaborer()).equals(",") ? "--" : men.getTechnician()+","+ men.getLaborer());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This fragment starts no requests, so the callback has nothing to handle.
	 */
	@Override
	public void userDoInUI(int requestCode, Object result, HttpTask task,
			ResponseResult responseResult) {
	}

}
