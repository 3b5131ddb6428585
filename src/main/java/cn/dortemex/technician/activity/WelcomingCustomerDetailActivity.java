/*
 * Shows one customer's contact details and vehicles. onCreate reads "userId" from the intent
 * extras, binds views by annotation injection and attaches carAdapter, then sends request 1000
 * with the user's GUID and shop ID. userDoInUI fills in name, mobile, phone and email, replaces
 * vehicleList and refreshes the adapter, which reads vehicleList afresh on every call.
 */
package cn.dortemex.technician.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.CarBrandModel;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.WelcomingSearchResult;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.MListView;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 名称：WelcomingCustomerDetailActivity <br>
 * 描述：顾客详情.
 * <p>
 * <p>
 */
public class WelcomingCustomerDetailActivity extends BaseActivity {

	// 标题栏
	@ViewInject(R.id.view_title_bar_ref)
	View titleBarView;

	// 用户姓名
	@ViewInject(R.id.tv_username)
	TextView nameText;
	// 手机号
	@ViewInject(R.id.tv_user_phone)
	TextView phoneText;
	// 联系电话
	@ViewInject(R.id.tv_user_tel)
	TextView telText;
	// 电子邮箱
	@ViewInject(R.id.tv_user_email)
	TextView emailText;
	// 车辆列表
	@ViewInject(R.id.lv_car)
	MListView carListView;

	// 用户ID
	String userId = "";
	// 车辆对象list
	List<CarBrandModel> vehicleList = new ArrayList<CarBrandModel>();

	// 车详情界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcoming_customer_detail_activity);
		// Injection must come first; initTitleBar and setAdapter both use fields it fills.
		ViewUtils.inject(this);
		// The activity must be started with extras, since getExtras() is dereferenced directly; a
		// missing "userId" falls back to "".
		userId = getIntent().getExtras().getString("userId", "");
		initTitleBar();
		// carAdapter is a field initializer, so it already exists here even though it is declared
		// further down.
		carListView.setAdapter(carAdapter);

		loadCustomerDetail();
	}

	/**
	 * 车辆适配器
	 */
	private BaseAdapter carAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// Reads the field each time, so reassigning vehicleList in userDoInUI followed by
			// notifyDataSetChanged shows the new list.
			return vehicleList.size();
		}

		@Override
		public Object getItem(int position) {
			return vehicleList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CarViewHolder holder = null;
			// Rows are recycled: a new view caches its children in a holder stored as its tag, and
			// reused views get the holder back.
			if (convertView == null) {
				holder = new CarViewHolder();
				convertView = LayoutInflater.from(
						WelcomingCustomerDetailActivity.this).inflate(
						R.layout.welcoming_customer_car_item, null);
				holder.numberText = (TextView) convertView
						.findViewById(R.id.tv_number);
				holder.carInfoText = (TextView) convertView
						.findViewById(R.id.tv_car_info);
				holder.carTypeText = (TextView) convertView
						.findViewById(R.id.tv_car_type);
				holder.vinText = (TextView) convertView
						.findViewById(R.id.tv_vin_code);
				holder.engineNoText = (TextView) convertView
						.findViewById(R.id.tv_engine_no);
				holder.carTypeLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_car_type);
				holder.vinLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_VIN);
				holder.engineNoLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_engine_no);
				convertView.setTag(holder);
			} else {
				holder = (CarViewHolder) convertView.getTag();
			}

			// 获取对应的车辆信息
			CarBrandModel car = vehicleList.get(position);
			// Numbering is 1-based, so position 0 shows "1、".
			holder.numberText.setText((position + 1) + "、");

			// 车名
			String carName = "";
			// The info line is the plate (or a fallback text), then vehicle and year only when
			// present; plate "A", vehicle "B" and no year give "A  |  B".
			if (!"".equals(car.getVehicle()) && car.getVehicle() != null) {
				carName = "  |  " + car.getVehicle();
			}
			// 年份
			String nian = "";
			if (!"".equals(car.getNian()) && car.getNian() != null) {
				nian = "  |  " + car.getNian() + "年产";
			}
			// 车牌号
			String plateNumber;
			if (!"".equals(car.getCarNumber()) && car.getCarNumber() != null) {
				plateNumber = car.getCarNumber();
			} else {
				plateNumber = "无车牌信息";
			}
			holder.carInfoText.setText(plateNumber + carName + nian);

			// 车款型
			if (!"".equals(car.getSalesName()) && car.getSalesName() != null) {
				holder.carTypeLayout.setVisibility(View.VISIBLE);
				holder.carTypeText.setText(car.getSalesName());
			} else {
				holder.carTypeLayout.setVisibility(View.GONE);
			}

			// VIN
			if (!"".equals(car.getVinCode()) && car.getVinCode() != null) {
				holder.vinLayout.setVisibility(View.VISIBLE);
				holder.vinText.setText("车架号(VIN)：" + car.getVinCode());
			} else {
				holder.vinLayout.setVisibility(View.GONE);
			}

			// 发动机号
			if (!"".equals(car.getEngineNo()) && car.getEngineNo() != null) {
				holder.engineNoLayout.setVisibility(View.VISIBLE);
				holder.engineNoText.setText("发动机号：" + car.getEngineNo());
			} else {
				holder.engineNoLayout.setVisibility(View.GONE);
			}
			return convertView;
		}
	};

	/**
	 * 
	 * 方法：loadCustomerDetail <br>
	 * 描述：请求客户详情. <br>
	 * void <br>
	 * 
	 */
	private void loadCustomerDetail() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userGuid", userId);
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		// Request ID 1000 is the only ID userDoInUI handles here.
		loadData(1000, HttpRequest.HttpMethod.POST,
				ApiConfig.ApiUrls.customerDetail, params, true,
				true);
	}

	/**
	 * 
	 * 方法：initTitleBar <br>
	 * 描述：初始化标题栏. <br>
	 * void <br>
	 * 
	 */
	private void initTitleBar() {
		TitleBarHolder holder = new TitleBarHolder(titleBarView);
		holder.titleText.setText("客户详情");
		// 标题返回
		holder.backLayout.setVisibility(View.VISIBLE);
		holder.backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				UiHelper.finishTransparent(WelcomingCustomerDetailActivity.this);
			}
		});
		setTitleBarColor(holder.statusBar, R.color.head_colors);
	}

	@Override
	public void userDoInUI(int requestId, Object object,
			HttpTask task, ApiResponse response) {
		if (requestId == 1000) {
			// A null response or JSON is ignored; the code is read from the JSON "Code" field, and
			// any value other than "10000" shows the server message.
			if (response != null && response.json != null) {
				if ("10000".equals(response.json.optString("Code"))) {
					WelcomingSearchResult result = JSON.parseObject(
							response.json.optString("Data"),
							WelcomingSearchResult.class);
					// Contact fields are filled only when a user model is present, each showing
					// "无" when empty; the vehicle list is replaced either way.
					if (result.getUserModel() != null) {
						// 显示用户姓名
						nameText.setText(result.getUserModel().getUserName());
						// 显示用户手机号
						if (result.getUserModel().getCellphone() != null
								&& !result.getUserModel().getCellphone()
										.equals("")) {
							// Only the mobile number passes through UiHelper.filterPhone; phone
							// and email are shown as received.
							phoneText.setText(UiHelper.filterPhone(result
									.getUserModel().getCellphone()));
						} else {
							phoneText.setText("无");
						}
						// 显示联系电话
						if (result.getUserModel().getTelphone() != null
								&& !result.getUserModel().getTelphone()
										.equals("")) {
							telText.setText(result.getUserModel().getTelphone());
						} else {
							telText.setText("无");
						}
						// 显示电子邮箱
						if (result.getUserModel().getEmail() != null
								&& !result.getUserModel().getEmail()
										.equals("")) {
							emailText.setText(result.getUserModel().getEmail());
						} else {
							emailText.setText("无");
						}
					}
					vehicleList = result.getVehicleList();
					carAdapter.notifyDataSetChanged();
				} else {
					showToast(response.msg);
				}
			}
		}
	}

	/**
	 * 
	 * 名称：CarViewHolder <br>
	 * 描述：车视图holder. <br>
	 * <p>
	 * <p>
	 */
	class CarViewHolder {
		// 车编号
		TextView numberText;
		// 车牌，车名
		TextView carInfoText;
		// 车款型
		TextView carTypeText;
		// VIN
		TextView vinText;
		// 发动机号
		TextView engineNoText;

		// 车型布局
		LinearLayout carTypeLayout;
		// VIN布局
		LinearLayout vinLayout;
		// 发动机号布局
		LinearLayout engineNoLayout;
	}

	// 退出方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the transition helper and still passes the key on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			UiHelper.finishTransparent(this);

		}
		return super.onKeyDown(keyCode, event);
	}
}
