/*
 * Shows orders that need returning, each row with an order number, a check mark mirroring the
 * model's selected flag, and an inner list of that order's items. Rows hold no state of their own:
 * checked state and contents are read from the model on every bind.
 */
package cn.dortemex.technician.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.TireOrderNeedBackListModel;
import cn.dortemex.technician.view.InertCheckBox;
import cn.dortemex.technician.view.MListView;

public class TireOrderNeedBackListAdapter extends BaseListAdapter2<TireOrderNeedBackListModel> {

	/** 弹窗与页面读这份列表用的名字，同 getMlist() */
	public final java.util.List<TireOrderNeedBackListModel> dataList = getMlist(), modelList = dataList;
	
	
	public TireOrderNeedBackListAdapter(Activity context) {
		super(context);
	}

	

	@Override
	public View getItemView(final int position, View convertView, ViewGroup parent) {
		TireOrderNeedBackListViewHolder holder ;
		
		if(convertView == null ){
			holder = new TireOrderNeedBackListViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.tire_order_need_back_ischeck_item, null);
			holder.orderList = (MListView) convertView.findViewById(R.id.orderList);
			holder.checkBox = (InertCheckBox) convertView.findViewById(R.id.cb_select);
			holder.orderNo = (TextView) convertView.findViewById(R.id.tv_orderNo);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
			convertView.setTag(holder);
		}else{
			holder = (TireOrderNeedBackListViewHolder) convertView.getTag();
		}
		
		TireOrderNeedBackListModel model = items.get(position);
		holder.orderNo.setText(model.getOrderNo());
		// Set on every bind so a recycled row never keeps the check state of the order it showed
		// before.
		holder.checkBox.setChecked(model.isSelected());
		// A fresh inner adapter is built on each bind, pointing at this order's item list.
		holder.orderList.setAdapter(new TireOrderNeedBackOrderAdapter(context, model.getOrderList()));
		
		return convertView;
	}

	class TireOrderNeedBackListViewHolder{
		MListView orderList;
		InertCheckBox checkBox;
		TextView orderNo;
		LinearLayout layout;
	}
}
