/*
 * Lists shop services as single-choice rows, each a name and an InertCheckBox. The selection lives
 * only in selectedPosition, and getView checks the box of the row whose index equals it. Tapping a
 * row moves the selection and redraws all rows. When the context is a
 * TireOrderDetailInstallActivityNew or TireOrderServiceCodeActivty, the tap also reports the
 * service's PID, index and name to the host through setScore.
 */
package cn.dortemex.technician.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.activity.TireOrderDetailInstallActivityNew;
import cn.dortemex.technician.activity.TireOrderServiceCodeActivty;
import cn.dortemex.technician.model.ShopServiceModel;
import cn.dortemex.technician.view.InertCheckBox;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 服务单详情 选择服务列表  <br>
 */
public class ShopServiceAdapter extends BaseAdapter {
	private Context context;
	/**
	 * -1 means nothing is selected; otherwise it is an index into list, not an ID.
	 */
	private int selectedPosition = -1;// 选中的位置
	private List<ShopServiceModel> list = new ArrayList<ShopServiceModel>();


	public ShopServiceAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ShopServiceViewHolder holder;
		if (convertView == null) {
			holder = new ShopServiceViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.employee_item, null);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.checkBox = (InertCheckBox) convertView
					.findViewById(R.id.cb_select);

			convertView.setTag(holder);
		} else {
			holder = (ShopServiceViewHolder) convertView.getTag();
		}

		holder.nameText.setText(list.get(position).getProductName());
		holder.checkBox.setChecked(selectedPosition == position);// 选中状态。
		holder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedPosition = position;
				// notifyDataSetChanged rebinds every visible row, which clears the box of the
				// previously chosen row.
				notifyDataSetChanged();
				// Any other context gets the visual change only.
				if( context instanceof TireOrderDetailInstallActivityNew){
					((TireOrderDetailInstallActivityNew)context).setScore(list.get(position).getPID(),
							position, true,list.get(position).getProductName());
				} else if(context instanceof TireOrderServiceCodeActivty){
					((TireOrderServiceCodeActivty)context).setScore(list.get(position).getPID(),
							position, true,list.get(position).getProductName());
				}

			}
		});
		return convertView;
	}

	class ShopServiceViewHolder {
		TextView nameText;
		InertCheckBox checkBox;
		LinearLayout layout;
	}

	public List<ShopServiceModel> getList() {
		return list;
	}

	/**
	 * Replaces the list by reference without notifying or clearing selectedPosition; call restList
	 * afterwards to reset the selection and redraw.
	 */
	public void setList(List<ShopServiceModel> list) {
		this.list = list;
	}
	public void restList() {
		selectedPosition=-1;
		notifyDataSetChanged();
	}

}
