/*
 * Shows the product section of a tire order detail screen: a list of ordered items with unit
 * price, count and line total, plus the promotion amount and the order total. onCreateView injects
 * the views, attaches productAdapter to the list view and calls bindData. bindData parses the
 * order JSON and the product array JSON with fastjson, replaces orderListShop with the parsed list
 * and notifies the adapter. The adapter reads orderListShop on every call, so the list changes by
 * replacing or growing that field and then calling notifyDataSetChanged, as updateList does.
 */
package cn.dortemex.technician.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.TireOrderDetailModel;
import cn.dortemex.technician.util.FormatUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品信息
 */
public class TireOrderDetailProductInfoFragment extends BaseFragment{
	/**
	 * Backing list for productAdapter; the adapter reads this field each time, so it must be
	 * non-null whenever the list view asks for items.
	 */
	private List<TireOrderDetailModel> orderListShop;// 订单商品
	@ViewInject(R.id.tv_total)
	private TextView totalText ;//订单总价
	@ViewInject(R.id.lv_product_list)
	private ListView productListView ;// 商品列表
	@ViewInject(R.id.tv_coupon)
	private TextView couponText;//优惠信息

	private TireOrderDetailModel orderModel;
	public List<TireOrderDetailModel> getOrderListShop() {
		return orderListShop;
	}

	public void setOrderListShop(List<TireOrderDetailModel> orderListShop) {
		this.orderListShop = orderListShop;
	}
	/**
	 * Appends each incoming item that orderListShop does not already contain, judged by equals,
	 * then refreshes the adapter. Nothing happens when either list is null, as before
	 * onCreateView.
	 */
	public void updateList(List<TireOrderDetailModel> model){
		if(orderListShop == null || model == null){
			return;
		}
		for(int i = 0;i < model.size();i++){
			if(!orderListShop.contains(model.get(i))){
				orderListShop.add(model.get(i));
			}
		}
		if(productAdapter != null){
			productAdapter.notifyDataSetChanged();
		}
	}

	public static TireOrderDetailProductInfoFragment newInstance( String orderForShop, String orderListForShop) {
		TireOrderDetailProductInfoFragment fragment = new TireOrderDetailProductInfoFragment();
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
		View view = f.inflate(R.layout.order_list_new, null);
		ViewUtils.inject(this,view);
		String orderForShop = getArguments().getString("orderForShop");
		String orderListForShop = getArguments().getString("orderListForShop");
		// Gives the adapter an empty list before it is attached, so getCount works even though
		// bindData replaces this list right after.
		orderListShop = new ArrayList<TireOrderDetailModel>();
		// productAdapter is a field initializer, created with the fragment instance, so it already
		// exists here.
		productListView.setAdapter(productAdapter);
		bindData(orderForShop , orderListForShop);
		return view;
	}

	private void bindData(String orderForShop , String orderListForShop) {
		orderModel = JSON.parseObject(orderForShop, TireOrderDetailModel.class);
		// Replaces the list built above rather than filling it; the adapter still sees it because
		// it reads the field, not a stored reference.
		orderListShop = JSON.parseArray(orderListForShop, TireOrderDetailModel.class);
		productAdapter.notifyDataSetChanged();
		couponText.setText(FormatUtil.formatPrice(orderModel.getPromotionMoney()));
		totalText.setText(FormatUtil.formatPrice(orderModel.getSumMoney()));
	}

	@Override
	public void userDoInUI(int requestCode, Object result, HttpTask task,
			ResponseResult responseResult) {
	}
	/**
	 * Caches the three text views of one row so recycled rows skip findViewById.
	 */
	class ProductViewHolder{
		TextView nameText;
		TextView numText;
		TextView totalPriceText;
	}
	/**
	 * 商品列表适配器
	 */
	private BaseAdapter productAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProductViewHolder holder;
			// A null convertView means no row is being reused, so one is inflated and its views
			// cached in the tag; otherwise the cached holder is taken back.
			if (convertView == null) {
				holder = new ProductViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.product_item_new, null);				
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_product_name);
				holder.numText = (TextView) convertView.findViewById(R.id.tv_product_num);
				holder.totalPriceText = (TextView) convertView.findViewById(R.id.tv_product_total_price);
				convertView.setTag(holder);
			} else {
				holder = (ProductViewHolder) convertView.getTag();
			}
			
			holder.nameText.setText(orderListShop.get(position).getName());
			// Rows whose name matches this fixed product name get the price color and fake bold.
			// Other rows reset both, because a recycled row keeps the styling of whatever row it
			// showed before.
			if("免费全车检测服务".equals(orderListShop.get(position).getName())){
				holder.nameText.setTextColor(getResources().getColor(R.color.text_price_color));
				holder.nameText.getPaint().setFakeBoldText(true);
			}else{
				holder.nameText.setTextColor(getResources().getColor(R.color.order_detail_normal_text_color));
				holder.nameText.getPaint().setFakeBoldText(false);
			}
			// Unit price is the total divided by the count: total "400" and num "4" give 100,
			// shown as formatPrice(100) followed by "*4=". A non-numeric string leaves 0. A zero
			// count gives an infinite or NaN value, since double division does not throw.
			double oneProductPrice = 0;
			try {
				oneProductPrice = Double.parseDouble(orderListShop.get(position).getTotalPrice())
						/ Double.parseDouble(orderListShop.get(position).getNum());// num是产品数量
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			holder.numText.setText(FormatUtil.formatPrice(oneProductPrice) + "*" + orderListShop.get(position).getNum() + "=");
				// Canceled items show a fixed canceled label in red in place of the line total.
				if(orderListShop.get(position).isCanceled()){
					holder.totalPriceText.setText("已取消");
					holder.totalPriceText.setTextColor(getResources().getColor(R.color.text_red_color));
				}else{
					holder.totalPriceText.setText(FormatUtil.formatPrice(orderListShop.get(position).getTotalPrice()));
					holder.totalPriceText.setTextColor(getResources().getColor(R.color.text_price_color));
				}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return orderListShop.get(position);
		}

		@Override
		public int getCount() {
			return orderListShop.size();
		}
	};

}
