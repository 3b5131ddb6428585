/*
 * Shows the customer section of a tire order detail screen: name, phone passed through
 * UiHelper.filterPhone, plate and car type from the order JSON, plus a button to contact the
 * customer. onCreateView injects the views, binds the parsed order, sets the call button's
 * visibility from the hosting activity's type and attaches its click handler. On click, a saved
 * preference flag and the shop type decide between calling the host activity, starting a VoIP call
 * screen with order data, or showing a phone call dialog.
 */
package cn.dortemex.technician.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.activity.TireOrderDetailInstallActivityNew;
import cn.dortemex.technician.activity.VoipCallActivity;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.TireOrderDetailModel;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.UiHelper;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

/**
 * 用户信息
 */
public class TireOrderDetailUserInfoFragment extends BaseFragment {
	/**
	 * Parsed order, set in bindData and read later by the click handler.
	 */
	private TireOrderDetailModel orderModel;
	@ViewInject(R.id.tv_customer_name)
	private TextView nameText;
	@ViewInject(R.id.tv_customer_phone)
	private TextView phoneText;
	@ViewInject(R.id.tv_customer_carNo)
	private TextView carNoText; //车牌号
	@ViewInject(R.id.tv_customer_carType)
	private TextView carTypeText;//车型号
	@ViewInject(R.id.tv_call)
	private TextView callButton;// 联系用户
	
	/**
	 * Raw product list JSON, kept so it can be forwarded unchanged to the VoIP call screen.
	 */
	private String orderListJson;

	public static TireOrderDetailUserInfoFragment newInstance(String orderForShop, String orderListForShop) {
		TireOrderDetailUserInfoFragment fragment = new TireOrderDetailUserInfoFragment();
		Bundle args = new Bundle();
		args.putString("orderForShop", orderForShop);
		args.putString("orderListForShop", orderListForShop);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LayoutInflater f = LayoutInflater.from(getActivity());
		View view = f.inflate(R.layout.order_customer_new, null);
		ViewUtils.inject(this,view);
		String orderForShop = getArguments().getString("orderForShop");
		orderListJson = getArguments().getString("orderListForShop");
		bindData(orderForShop , orderListJson);
		// Runs after bindData, so it overrides the VISIBLE set there: the button stays only when
		// the host is the install detail activity.
		if(getActivity() instanceof TireOrderDetailInstallActivityNew){
			callButton.setVisibility(View.VISIBLE);
		}else{
			callButton.setVisibility(View.GONE);
		}
		initCallButton();
		return view;
	}
	/**
	 * Attaches the call button's click handler.
	 */
	private void initCallButton() {
		// 联系用户
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the stored flag is false or missing, the fallback is a dialog with the
				// getUserTelValue2 number; otherwise the shop type decides.
				if (PreferenceUtils.getBoolean(getActivity(), "isYuntongxunCanUse", false, "TUHU_TECHNICIAN")) {
					try {
						// Shop type 2 opens the VoIP call screen directly. Any other type calls
						// the host's call(), and does nothing if the host is another activity.
						if (GlobalState.PrefKeys.shopType != 2) {
							if (getActivity() instanceof TireOrderDetailInstallActivityNew) {
								((TireOrderDetailInstallActivityNew) getActivity()).call();
							}
						} else {
							Intent intent = new Intent(getActivity(),VoipCallActivity.class);
						    intent.putExtra("VoIP_CALL_NAME", orderModel.getUserName());
						    if(ApiConfig.testMode){
						    	intent.putExtra("VoIP_CALL_NUMBER", orderModel.getUserTelValue2());
						    }else{
						    	intent.putExtra("VoIP_CALL_NUMBER", orderModel.getUserTelValue2());
						    }
				            intent.putExtra("com.ccp.phone.call_type", ECVoIPCallManager.CallType.DIRECT);
				            intent.putExtra("VoIP_OUTGOING_CALL", true);
				    		// Order products, order id, user id and shop type are passed along so
				    		// the call screen has them.
				    		intent.putExtra("orderListForShop", orderListJson);//订单的产品列表
				    		intent.putExtra("orderID", orderModel.getOrderID());//订单ID
				    		intent.putExtra("userID", orderModel.getUserID());//用户ID
				    		intent.putExtra("shopType", GlobalState.PrefKeys.shopType);//角色类型
				            startActivity(intent);
				            UiHelper.openTransparent(getActivity());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				} else {
					UiHelper.showCallDialog(getActivity(),orderModel.getUserTelValue2(), "");
				}

			}
		});
	}

	private void bindData(String orderForShop , String orderListForShop) {
		orderModel = JSON.parseObject(orderForShop, TireOrderDetailModel.class);
		nameText.setText(orderModel.getUserName());
		phoneText.setText(UiHelper.filterPhone(orderModel.getUserTel()));
		// The plate shows "--" for null or empty, but the car type only for null, so an empty car
		// type leaves the view blank.
		carNoText.setText(orderModel.getCarPlate()==null||orderModel.getCarPlate().equals("")?"--":orderModel.getCarPlate());
		carTypeText.setText(orderModel.getCarType()==null?"--":orderModel.getCarType());
		callButton.setVisibility(View.VISIBLE);
	}

	/**
	 * No requests are made here, so the callback is empty.
	 */
	@Override
	public void userDoInUI(int requestCode, Object result, HttpTask task,
			ResponseResult responseResult) {
	}
	

}
