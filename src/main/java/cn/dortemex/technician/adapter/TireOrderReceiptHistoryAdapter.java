/*
 * Shows receipt history rows with time, order number, progress and an express number, each text
 * taken straight from the model on every bind.
 */
package cn.dortemex.technician.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.TireOrderReceiptHistory;

import java.util.List;

public class TireOrderReceiptHistoryAdapter extends BaseAdapter {
	
	private Context context;
	private List<TireOrderReceiptHistory> histories;
	
	public TireOrderReceiptHistoryAdapter(Context context,
			List<TireOrderReceiptHistory> histories) {
		super();
		this.context = context;
		this.histories = histories;
	}

	@Override
	public int getCount() {
		
		// A null list counts as empty, so the list view asks for no rows and getView is never
		// reached with a null list.
		return histories == null ? 0 : histories.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns null instead of throwing when there is no list; a position past the end still
		// throws from the list itself.
		return histories == null ? null : histories.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TireOrderReceiptHistoryViewHolder holder;
		
		// The holder caches the four text views so recycled rows skip findViewById.
		if(convertView == null){
			holder = new TireOrderReceiptHistoryViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.tire_order_receipt_history_item, null);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.orderNo = (TextView) convertView.findViewById(R.id.tv_orderNo);
			holder.progress = (TextView) convertView.findViewById(R.id.tv_progress);
			holder.expressNo = (TextView) convertView.findViewById(R.id.tv_yundanhao);
			convertView.setTag(holder);
		}else{
			holder = (TireOrderReceiptHistoryViewHolder) convertView.getTag();
		}
		// All four fields are rewritten on each bind, so no text from a recycled row is left over.
		holder.time.setText(histories.get(position).getReceiptTime());
		holder.orderNo.setText(histories.get(position).getOrderNo());
		holder.progress.setText(histories.get(position).getProgress());
		holder.expressNo.setText(histories.get(position).getYundanhao());
		return convertView;
	}
	
	class TireOrderReceiptHistoryViewHolder{
		TextView time;
		TextView orderNo;
		TextView progress;
		TextView expressNo;
	}

}
