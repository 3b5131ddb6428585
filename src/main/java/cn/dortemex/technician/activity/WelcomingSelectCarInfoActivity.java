/*
 * Lists car entries passed in as JSON under "brands" and returns one field of the tapped entry as
 * the activity result. The "type" extra (default 3) picks which field the rows show and which is
 * returned: 1 PaiLiang, 2 ManufactureYear, 3 Tire, 4 SalesName. When attached, the window becomes
 * a right-aligned panel at 70% of screen width.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.CarBrandModel;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ScreenUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class WelcomingSelectCarInfoActivity extends BaseActivity {
	/**
	 * Replaced as a whole in onCreate. The adapter reads this field on every call, so it sees the
	 * new list after notifyDataSetChanged.
	 */
	List<CarBrandModel> carBrands = new ArrayList<CarBrandModel>();
	private int type = -1;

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
			final int index = position;

			final CarBrandModel model = carBrands.get(index);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(WelcomingSelectCarInfoActivity.this)
						.inflate(R.layout.activity_group_member_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.catalog.setVisibility(View.GONE);
			holder.title.setVisibility(View.VISIBLE);
			// A type outside 1 to 4 sets no text on the row.
			switch (type) {
			case 1:
				holder.title.setText(model.getPaiLiang());
				break;
			case 2:
				holder.title.setText(model.getManufactureYear());
				break;
			case 3:
				holder.title.setText(model.getTire());
				break;
			case 4:
				holder.title.setText(model.getSalesName());
				break;
			default:
				break;

			}
			// The listener is set again on every getView, so a recycled row returns its current
			// model rather than the one it first showed.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (type) {
					case 1:
						selectText = model.getPaiLiang();
						break;
					case 2:
						selectText = model.getManufactureYear();
						break;
					case 3:
						selectText = model.getTire();
						break;
					case 4:
						selectText = model.getSalesName();
						// Only type 4 also records the LiYang id, which the result carries as
						// "carId".
						carId = model.getLiYangID();
						break;
					default:
						break;

					}
					Intent intent = new Intent();
					// The result carries the field text and, for type 4, the LiYang id.
					// getSelectText() prefixes the type, so type 2 with "2015" gives "2&2015".
					intent.putExtra("selectText", selectText);
					intent.putExtra("carId", carId);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			return convertView;
		}

	};
	private String selectText = "";
	private String carId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcoming_select_car_info);
		((ListView) findViewById(R.id.lv_car_type)).setAdapter(adapter);
		type = getIntent().getExtras().getInt("type", 3);
		// A missing "brands" extra parses "[]" into an empty list.
		carBrands = JSON.parseArray(getIntent().getExtras().getString("brands", "[]"), CarBrandModel.class);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void userDoInUI(int asyncNumber, Object object, HttpTask task, ApiResponse res) {
	}

	class ViewHolder {
		TextView catalog;
		TextView title;
	}

	public String getSelectText() {
		return type + "&" + selectText;
	}

	public String getId() {
		return carId;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// 获得该Window对应的LayoutParams对象
		View root = this.getWindow().getDecorView();
		WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) root.getLayoutParams();
		layoutParams.gravity = Gravity.RIGHT;
		// For example, a 1080-pixel-wide screen gives a 756-pixel panel; the height leaves out the
		// status bar.
		layoutParams.width = (int) (ScreenUtils.screenWidth * 0.7);
		layoutParams.height = ScreenUtils.screenHeight - ScreenUtils.statusBarHeight;
		this.getWindowManager().updateViewLayout(root, layoutParams);
	}
}
