/*
 * Lists provinces for a list view, one text row per ProvinceModel showing its region name, reusing
 * recycled rows through a holder stored in each row's tag.
 */
package cn.dortemex.technician.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

public class ProvinceAdapter extends BaseAdapter{

	private List<ProvinceModel> provinces = new ArrayList<>();
	private Context context;

	public ProvinceAdapter(Context context, List<ProvinceModel> data) {
		this.context = context;
		// The argument must not be null, since getCount calls size on it directly.
		this.provinces = data;
	}

	@Override
	public int getCount() {
		return provinces.size();
	}

	@Override
	public Object getItem(int position) {
		return provinces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProvinceViewHolder viewHolder;
		if (convertView == null) {
			// A row is built only when the list offers no recycled view; later calls just rebind
			// the text through the tag holder.
			convertView = LayoutInflater.from(context).inflate(R.layout.provinceitem, null);
			viewHolder = new ProvinceViewHolder();
			viewHolder.provinceName = (TextView)convertView.findViewById(R.id.txt_province);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ProvinceViewHolder)convertView.getTag();
		}
		
		viewHolder.provinceName.setText(provinces.get(position).getRegionName());
		return convertView;
	}
	
	class ProvinceViewHolder{
		
		TextView provinceName;
	}

}
