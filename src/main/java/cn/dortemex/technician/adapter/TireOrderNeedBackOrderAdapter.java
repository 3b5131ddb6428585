/*
 * Lists the items of one return order as name and quantity lines, serving as the inner list inside
 * each row of the need-back list.
 */
package cn.dortemex.technician.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.TireOrderNeedBackOrderModel;

import java.util.ArrayList;

public class TireOrderNeedBackOrderAdapter extends BaseListAdapter2<TireOrderNeedBackOrderModel> {



	public TireOrderNeedBackOrderAdapter(Activity context,
			ArrayList<TireOrderNeedBackOrderModel> items) {
		super(context, items);
	}



	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		TireOrderNeedBackOrderViewHolder holder ;
		if(convertView == null){
			holder = new TireOrderNeedBackOrderViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.tire_order_need_back_order_in_order_item, null);
			holder.orderNo = (TextView) convertView.findViewById(R.id.tv_orderNo);
			holder.num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		}else{
			holder = (TireOrderNeedBackOrderViewHolder) convertView.getTag();
		}
		TireOrderNeedBackOrderModel model = items.get(position);
		holder.orderNo.setText(model.getName());
		// Example: a num of 2 shows as "*2".
		holder.num.setText("*" + model.getNum());
		return convertView;
	}
	
	/**
	 * With isEnabled false for every position and areAllItemsEnabled false, the list treats no row
	 * as selectable, so taps fire no item click and draw no selection highlight here.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	class TireOrderNeedBackOrderViewHolder{
		TextView orderNo;
		TextView num;
	}

}
