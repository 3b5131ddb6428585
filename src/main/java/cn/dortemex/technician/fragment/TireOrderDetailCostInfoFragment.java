/*
 * Shows the fee section of a tire order detail screen. onCreateView inflates the layout, injects
 * the views with xUtils and hands the order JSON from the arguments to bindData. bindData parses
 * it with fastjson into orderModel and writes the shop name, the payment method and five amounts,
 * each passed through FormatUtil.formatPrice.
 */
package cn.dortemex.technician.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.TireOrderDetailModel;
import cn.dortemex.technician.util.FormatUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 费用信息
 */
public class TireOrderDetailCostInfoFragment extends BaseFragment {
	@ViewInject(R.id.tv_shop_name)
	private TextView shopNameText;
	@ViewInject(R.id.tv_pay_type)
	private TextView payTypeText;//支付方式
	@ViewInject(R.id.tv_shop_shuold_collect_fee)
	private TextView shouldCollectFeeText;//门店应收
	@ViewInject(R.id.tv_tuhu_should_pay_for_shop)
	private TextView platformShouldPayShopText;//平台应付安装费
	@ViewInject(R.id.tv_tuhu_should_pay_for_shop_service)
	private TextView platformShouldPayShopServiceText;//平台应付服务费
	@ViewInject(R.id.tv_shop_shuold_back_tuhu)
	private TextView shopShouldBackPlatformText;//门店应付平台金额
	@ViewInject(R.id.tv_shop_should_provide_bill)
	private TextView shopShouldProvideBillText;//门店应开票金额
	
	/**
	 * Parsed order, set by bindData; null before onCreateView runs.
	 */
	private TireOrderDetailModel orderModel;

	/**
	 * Stores both JSON strings in the arguments bundle; only orderForShop is read when binding.
	 */
	public static TireOrderDetailCostInfoFragment newInstance(String orderForShop, String orderListForShop) {
		TireOrderDetailCostInfoFragment fragment = new TireOrderDetailCostInfoFragment();
		Bundle args = new Bundle();
		args.putString("orderForShop", orderForShop);
		args.putString("orderListForShop", orderListForShop);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates with no parent, so layout params from the container are not applied.
		LayoutInflater f = LayoutInflater.from(getActivity());
		View view = f.inflate(R.layout.order_cost_new, null);
		// Must come before bindData, since the text view fields are null until injected.
		ViewUtils.inject(this,view);
		String orderForShop = getArguments().getString("orderForShop");
		String orderListForShop = getArguments().getString("orderListForShop");
		bindData(orderForShop , orderListForShop);
		return view;
	}

	private void bindData(String orderForShop , String orderListForShop) {
		orderModel = JSON.parseObject(orderForShop, TireOrderDetailModel.class);
		shopNameText.setText(orderModel.getInstallShop());
		payTypeText.setText(orderModel.getPayMothedValue());
		// Each amount comes from the model unformatted and goes through formatPrice on its own.
		// The install fee and the service fee the platform owes go to two separate views, so
		// swapping the ids mixes them up.
		shouldCollectFeeText.setText(FormatUtil.formatPrice(orderModel.getCashTotalFee()));
		platformShouldPayShopServiceText.setText(FormatUtil.formatPrice(orderModel.getTotalServiceFee()));
		platformShouldPayShopText.setText(FormatUtil.formatPrice(orderModel.getInstallTotalFee()));
		shopShouldProvideBillText.setText(FormatUtil.formatPrice(orderModel.getTotalFee()));
		shopShouldBackPlatformText.setText(FormatUtil.formatPrice(orderModel.getBackTotalMoney()));
	}

	/**
	 * Nothing is requested here, so the callback is empty.
	 */
	@Override
	public void userDoInUI(int requestCode, Object result, HttpTask task,
			ResponseResult responseResult) {
	}

}
