/*
 * Lists one attribute of each car model in a side popup and records the one the user taps.
 * setTv_title switches the list to a new category, title and model list. The category number picks
 * which getter fills each row and which value a tap stores. After the tap dismisses the window,
 * getSelectText and getId report the choice.
 */
package cn.dortemex.technician.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.CarBrandModel;

import java.util.ArrayList;
import java.util.List;

public class CarBrandPopup extends PopupWindow {
	Activity activity;
	private TextView titleView;
	List<CarBrandModel> carBrands = new ArrayList<CarBrandModel>();
	/**
	 * Stays -1 until setTv_title runs; only values 1 to 4 fill a row's text or record a tap, and
	 * any other value leaves both untouched.
	 */
	private int category = -1;
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return carBrands.size();
		}

		@Override
		public Object getItem(int position) {
			return carBrands.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CarBrandModel model = carBrands.get(position);

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.activity_group_member_item, null);

				holder.titleText = (TextView) convertView.findViewById(R.id.title);
				holder.catalogText = (TextView) convertView.findViewById(R.id.catalog);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reuses the shared item layout, showing only the title view.
			holder.catalogText.setVisibility(View.GONE);
			holder.titleText.setVisibility(View.VISIBLE);

			// 1 uses getPaiLiang, 2 getManufactureYear, 3 getTire and 4 getSalesName, the same
			// getters the click handler stores from.
			switch (category) {
			case 1:
				holder.titleText.setText(model.getPaiLiang());
				break;
			case 2:
				holder.titleText.setText(model.getManufactureYear());
				break;
			case 3:
				holder.titleText.setText(model.getTire());
				break;
			case 4:
				holder.titleText.setText(model.getSalesName());
				break;
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (category) {
					case 1:
						selectedValue = model.getPaiLiang();
						break;
					case 2:
						selectedValue = model.getManufactureYear();
						break;
					case 3:
						selectedValue = model.getTire();
						break;
					case 4:
						selectedValue = model.getSalesName();
						// Only category 4 also stores an id, taken from getLiYangID.
						selectedId = model.getLiYangID();
						break;
					}
					dismiss();
				}
			});
			return convertView;
		}
	};
	private String selectedValue = "";
	private String selectedId = "";

	public CarBrandPopup(Activity activity, View parent) {
		super(parent);
		this.activity = activity;

		titleView = (TextView) parent.findViewById(R.id.tv_title);
		ListView listView = (ListView) parent.findViewById(R.id.lv_car_type);

		listView.setAdapter(adapter);
		initWindow();
	}

	private void initWindow() {
		setAnimationStyle(R.style.popup_left_anim_style);
		WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

		// Three quarters of the display width, e.g. 1080 px gives 810.
		int width = (int) (manager.getDefaultDisplay().getWidth() * 0.75);
		setWidth(width);

		int height = ViewGroup.LayoutParams.MATCH_PARENT;
		setHeight(height);
		setFocusable(true);
		ColorDrawable cd = new ColorDrawable(0x000000);
		setBackgroundDrawable(cd);
	}

	public void setTv_title(int category, String title, List<CarBrandModel> t) {
		// Clearing the text means a popup closed without a tap yields an empty value; selectedId
		// is left as it was, so getId keeps the last category-4 id.
		selectedValue = "";
		titleView.setText(title);
		this.category = category;
		// The adapter reads carBrands on each call, so swapping the reference and notifying is
		// enough to redraw the list.
		carBrands = t;
		adapter.notifyDataSetChanged();
	}

	public String getSelectText() {
		// Joins category and value with '&', e.g. category 3 and value "R16" gives "3&R16"; with
		// no tap it gives "3&".
		return category + "&" + selectedValue;
	}

	/* 获取liyangid */
	public String getId() {
		return selectedId;
	}

	class ViewHolder {
		TextView titleText;
		TextView catalogText;
	}
}
