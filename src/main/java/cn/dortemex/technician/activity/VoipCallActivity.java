/*
 * Shows a call screen with the name and number taken from the intent, lists the order's products
 * through TireOrderDetailAdapter2, and closes when the hang-up button is tapped.
 */
package cn.dortemex.technician.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.TireOrderDetailAdapter2;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.TireOrderDetailModel;
import cn.dortemex.technician.util.UiHelper;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络电话（云通讯）通话界面：显示被叫的车主、号码和订单商品，挂断即关闭。
 * extras：VoIP_CALL_NAME、VoIP_CALL_NUMBER、orderListForShop（订单商品 JSON 数组）。
 */
public class VoipCallActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voip_call);
		((TextView) findViewById(R.id.tv_call_name)).setText(getIntent().getStringExtra("VoIP_CALL_NAME"));
		((TextView) findViewById(R.id.tv_call_number)).setText(
				UiHelper.filterPhone(getIntent().getStringExtra("VoIP_CALL_NUMBER")));
		((TextView) findViewById(R.id.tv_call_state)).setText("正在呼叫...");

		// A missing or empty extra gives an empty list without calling the JSON parser, so the
		// adapter gets a list to bind.
		String orderList = getIntent().getStringExtra("orderListForShop");
		List<TireOrderDetailModel> products = TextUtils.isEmpty(orderList)
				? new ArrayList<TireOrderDetailModel>()
				: JSON.parseArray(orderList, TireOrderDetailModel.class);
		((ListView) findViewById(R.id.lv_products)).setAdapter(new TireOrderDetailAdapter2(this, products));

		findViewById(R.id.btn_hangup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				UiHelper.finishTransparent(VoipCallActivity.this);
			}
		});
	}

	/**
	 * This screen sends no requests of its own, so the base callback has nothing to handle.
	 */
	@Override
	public void userDoInUI(int asyncNumber, Object object, HttpTask task, ApiResponse response) {
	}
}
