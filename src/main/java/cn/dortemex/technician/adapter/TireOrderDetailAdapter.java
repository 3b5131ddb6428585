/*
 * Binds tire order settlement lines, each showing a product name, a unit price times quantity, and
 * the line total; the unit price is not stored but derived from the total and quantity strings.
 */
package cn.dortemex.technician.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.TireOrderDetailModel;
import cn.dortemex.technician.util.FormatUtil;

import java.util.List;

public class TireOrderDetailAdapter extends BaseAdapter {

	private Context context;
	private List<TireOrderDetailModel> details;
	
	public TireOrderDetailAdapter(Context context,
			List<TireOrderDetailModel> details) {
		super();
		this.context = context;
		this.details = details;
	}

	@Override
	public int getCount() {
		return details.size();
	}

	@Override
	public Object getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TireOrderDetailViewHolder holder ;
		
		if(convertView == null){
			holder = new TireOrderDetailViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.row_tire_order_setlement, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_product_name);
			holder.num = (TextView) convertView.findViewById(R.id.tv_product_num);
			holder.totalPrice = (TextView) convertView.findViewById(R.id.tv_product_total_price);
			convertView.setTag(holder);
		}else{
			holder = (TireOrderDetailViewHolder) convertView.getTag();
		}
		
		holder.name.setText(details.get(position).getName());
		
		
		// Stays 0 when either string is null or not a number, since those parse errors are caught
		// below. Example: total "200" and num "4" give 50, shown before "*4=". A num of "0" does
		// not throw: double division gives Infinity, or NaN for "0" over "0".
		double unitPrice = 0;
		try {
			unitPrice = Double.parseDouble(
					details.get(position).getTotalPrice()) / Double.parseDouble(details.get(position).getNum()) ;
			
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		holder.num.setText(FormatUtil.formatPrice(unitPrice) + "*" + details.get(position).getNum() + "=");
		// The total is formatted from its original string, not from the product of the parsed
		// values.
		holder.totalPrice.setText(FormatUtil.formatPrice(details.get(position).getTotalPrice()));
		
		return convertView;
	}
	
	class TireOrderDetailViewHolder{
		TextView name;
		TextView num;
		TextView totalPrice;
	}
}
