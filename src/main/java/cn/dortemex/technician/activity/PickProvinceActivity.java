/*
 * First step of a region picker. It requests regions with parent id "0" and lists them. Tapping
 * one stores its name in selectedProvinceName and opens PickCityActivity for request code 2,
 * passing the province's PKID as the parent id. When the city name comes back, it combines the two
 * names as "province-city", sets that as its own result with code 1, and finishes.
 * selectedProvinceName is the only state linking the tap to the later result, so it holds
 * whichever province was tapped last.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.ProvinceAdapter;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.ProvinceModel;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

public class PickProvinceActivity extends BaseActivity {
	TitleBarHolder titleBar;
	ListView provinceListView;
	ProvinceAdapter provinceAdapter;
	List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
	/**
	 * Set on each tap and read in onActivityResult. For example, tapping province "A" and then
	 * choosing city "B" yields "A-B".
	 */
	String selectedProvinceName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pickprovince);
		initTitleBar();

		provinceListView = (ListView) findViewById(R.id.list_province);
		provinceAdapter = new ProvinceAdapter(PickProvinceActivity.this,
				provinces);
		provinceListView.setAdapter(provinceAdapter);
		provinceListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PickProvinceActivity.this,
						PickCityActivity.class);
				// The province's PKID becomes the parentID that PickCityActivity sends, so the
				// city list holds that province's children.
				intent.putExtra("parentID",
						"" + provinces.get(position).getPKID());
				selectedProvinceName = provinces.get(position).getRegionName();
				// Request code 2 is the value onActivityResult matches.
				startActivityForResult(intent, 2);
				UiHelper.openTransparent(PickProvinceActivity.this);
			}
		});
		loadProvinces();
	}

	private void initTitleBar() {
		View rView = findViewById(R.id.view_title_bar_ref);
		titleBar = new TitleBarHolder(rView);
		titleBar.titleText.setText("选择省份");
		titleBar.backButton.setVisibility(View.VISIBLE);
		titleBar.backLayout.setVisibility(View.VISIBLE);
		titleBar.backLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PickProvinceActivity.this.finish();
				UiHelper.finishTransparent(PickProvinceActivity.this);
			}
		});
		titleBar.titleIcon.setVisibility(View.INVISIBLE);
		setTitleBarColor(titleBar.statusBar, R.color.title_colors);
	}

	/**
	 * 获取省份
	 */
	private void loadProvinces() {
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("Id", "" + GlobalState.userId);
		// This first list is requested with the fixed parent id "0", while the city list uses a
		// province PKID.
		params.addQueryStringParameter("parentID", "0");
		loadData(1000, HttpMethod.GET, ApiConfig.getHost() + "/DevelopApi/SelectRegion",
				params, true, true);
	}

	@Override
	public void userDoInUI(int apiCode, Object obj, HttpTask task,
			ApiResponse response) {
		if (apiCode == 1000) {
			if (task.isSuccess() && response.code.equals("10000")) {
				List<ProvinceModel> tmp = JSON
						.parseArray(response.json.optString("Data"),
								ProvinceModel.class);
				// Appended to the list the adapter shares; the list is never cleared, so a
				// repeated reply would duplicate rows.
				this.provinces.addAll(tmp);
				Logger.i("province:" + provinces.size());
				this.provinceAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Data is null when the city picker was left with back, so this screen stays open for
		// another choice.
		if (requestCode == 2 && data != null) {
			String selectedCityName = data.getStringExtra("city");
			Intent intent = new Intent();
			intent.putExtra("city", selectedProvinceName + "-"
					+ selectedCityName);
			// Both pickers finish here, so one completed pick returns a single combined string to
			// whatever started this screen.
			setResult(1, intent);
			PickProvinceActivity.this.finish();
			UiHelper.finishTransparent(PickProvinceActivity.this);
		}
	}

	@Override
	public void onBackPressed() {
		// Back from this screen sets no result; only the transparent exit transition is added to
		// the default handling.
		super.onBackPressed();
		UiHelper.finishTransparent(this);
	}
}
