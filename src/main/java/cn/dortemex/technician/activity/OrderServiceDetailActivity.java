/*
 * Shows the detail of one service order, named by the "orderNo" intent extra. onCreate sets up the
 * title bar and the view fields, then posts a detail request through the base class's loadData
 * with api code 0. The base class hands the reply to userDoInUI, which fills the fields that
 * initViews looked up. So initViews must run before requestServiceDetail, or the callback would
 * write into null fields. Both the title bar's back control and the hardware back key finish with
 * the transparent exit transition.
 */
package cn.dortemex.technician.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.ServiceCodeModel;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.FormatUtil;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class OrderServiceDetailActivity extends BaseActivity {
	private RelativeLayout orderChannelLayout;
	private TextView orderChannelText, totalPriceText;
	private TextView projectNameText, customerPhoneText, serviceStateText,
			serviceCodeText;
	private ImageView lineImage;
	private RelativeLayout priceLayout;
	private String orderNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_order_detail);
		// getStringExtra yields null when the extra is absent, and that value is sent unchanged as
		// the orderNo query parameter.
		orderNo = getIntent().getStringExtra("orderNo");
		initTitleBar();
		initViews();
		requestServiceDetail();
	}

	/**
	 * Sets up the title bar: the title text, a back control that
	 * closes with the transparent exit transition, and the status bar colour.
	 */
	private void initTitleBar() {
		View rView = findViewById(R.id.view_title_bar_ref);
		TitleBarHolder holder = new TitleBarHolder(rView);
		holder.titleText.setVisibility(View.VISIBLE);
		holder.titleText.setText("服务订单详情");
		holder.backLayout.setVisibility(View.VISIBLE);
		holder.backLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				OrderServiceDetailActivity.this.finish();
				UiHelper.finishTransparent(OrderServiceDetailActivity.this);
			}
		});
		setTitleBarColor(holder.statusBar, R.color.head_colors);
	}

	/**
	 * Reuses a shared layout: it hides the bottom button bar and the order channel row, and
	 * relabels the textView3 heading to read as an order number.
	 */
	private void initViews() {
		TextView title3 = (TextView) findViewById(R.id.textView3);
		LinearLayout ll_bottom = ((LinearLayout) findViewById(R.id.ll_bottom_btn));
		ll_bottom.setVisibility(View.GONE);
		orderChannelLayout = (RelativeLayout) findViewById(R.id.rl_order_channel);
		orderChannelText = (TextView) findViewById(R.id.tv_order_channel);
		orderChannelLayout.setVisibility(View.GONE);
		serviceCodeText = (TextView) findViewById(R.id.tv_service_code);
		serviceStateText = (TextView) findViewById(R.id.tv_service_state);
		customerPhoneText = (TextView) findViewById(R.id.tv_customer_phone);
		projectNameText = (TextView) findViewById(R.id.tv_project_name);
		totalPriceText = (TextView) findViewById(R.id.tv_total_price);
		priceLayout = (RelativeLayout) findViewById(R.id.rl_price);
		lineImage = (ImageView) findViewById(R.id.iv_line);
		title3.setText("订单号");
	}

	private void requestServiceDetail() {
		RequestParams params = new RequestParams();
		// The shop id is read from GlobalState when the request is built, so it must already be
		// set before this screen opens.
		params.addQueryStringParameter("shopId", GlobalState.ShopInfo.shopId);
		params.addQueryStringParameter("orderNo", orderNo);
		// Api code 0 is the tag userDoInUI checks to recognise this reply.
		loadData(0, HttpMethod.POST,
				ApiConfig.ApiUrls.kuaixiuServiceCodeDetail, params, true, true);
	}

	@Override
	public void userDoInUI(int apiCode, Object obj, HttpTask task,
			ApiResponse response) {
		if (apiCode == 0) {
			// The server's status comes from the "Code" field. A missing or non-numeric value
			// gives a value other than 10000, so it falls to the toast branch.
			int code = response.json.optInt("Code");
			// If the task itself failed, nothing is shown and the fields keep their layout
			// defaults.
			if (task.isSuccess()) {
				if (code == 10000) {
					// The "Data" string is parsed a second time with fastjson into a
					// ServiceCodeModel.
					ServiceCodeModel model = JSONObject.parseObject(
							response.json.optString("Data"),
							ServiceCodeModel.class);
					serviceCodeText.setText(model.getOrderNo());
					// The state label is fixed text and is not read from the reply.
					serviceStateText.setText("已核销");
					// The phone number goes through UiHelper.filterPhone before it is shown.
					customerPhoneText.setText(UiHelper.filterPhone(model
							.getUserTel()));
					projectNameText.setText(model.getName());
					// A cost of 0 hides the price row and its divider. The price text below is
					// still set, just not visible.
					if (model.getCost() == 0) {
						lineImage.setVisibility(View.GONE);
						priceLayout.setVisibility(View.GONE);
					}
					totalPriceText.setText(FormatUtil.formatPrice(model
							.getCost()));
				} else {
					showToast(response.msg);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the back key-down the screen finishes with the transition, and the event is still
		// passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			UiHelper.finishTransparent(this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
