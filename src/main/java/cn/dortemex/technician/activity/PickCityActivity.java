/*
 * Second step of a region picker. It receives a parent region id in the "parentID" extra and
 * requests that region's children from SelectRegion with api code 1000. It lists the reply through
 * a ProvinceAdapter that shares the cities list. Tapping a row returns that region's name under
 * "city" with result code 1. PickProvinceActivity launches it for this result.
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

public class PickCityActivity extends BaseActivity {
	TitleBarHolder titleBar;
	ListView cityListView;
	ProvinceAdapter cityAdapter;
	/**
	 * The adapter holds this same list instance. userDoInUI appends to it and then notifies the
	 * adapter, so the field must be mutated, never reassigned.
	 */
	List<ProvinceModel> cities = new ArrayList<ProvinceModel>();
	String parentId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pickprovince);
		initTitleBar();
		if (getIntent() != null) {
			try {
				parentId = getIntent().getStringExtra("parentID");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cityListView = (ListView) findViewById(R.id.list_province);
		cityAdapter = new ProvinceAdapter(PickCityActivity.this, cities);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Only the region name is returned. The caller checks its request code and whether
				// data is non-null, not this result code.
				intent.putExtra("city", cities.get(position).getRegionName());
				setResult(1, intent);
				PickCityActivity.this.finish();
				UiHelper.finishTransparent(PickCityActivity.this);
			}
		});
		loadCities();
	}

	private void initTitleBar() {
		View rView = findViewById(R.id.view_title_bar_ref);
		titleBar = new TitleBarHolder(rView);
		titleBar.titleText.setText("选择城市");
		titleBar.backButton.setVisibility(View.VISIBLE);
		titleBar.backLayout.setVisibility(View.VISIBLE);
		titleBar.backLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PickCityActivity.this.finish();
				UiHelper.finishTransparent(PickCityActivity.this);
			}
		});
		titleBar.titleIcon.setVisibility(View.INVISIBLE);
		setTitleBarColor(titleBar.statusBar, R.color.title_colors);
	}

	private void loadCities() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("Id", "" + GlobalState.userId);
		params.addQueryStringParameter("parentID", "" + parentId);
		// Api code 1000 is the tag userDoInUI matches.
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
				// Entries are appended and the list is never cleared, so a repeated reply would
				// list regions twice.
				this.cities.addAll(tmp);
				Logger.i("city:" + cities.size());
				this.cityAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Leaving by back sets no result, so the caller's onActivityResult receives null data and
		// ignores it.
		UiHelper.finishTransparent(this);
	}
}
