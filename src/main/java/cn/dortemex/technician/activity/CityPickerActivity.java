/*
 * Lets the user pick a city and returns its name to the caller. Cities come from a CityDatabase:
 * the full list fills an alphabetical ListView that a side letter bar scrolls, and typed keywords
 * query the same database and fill a separate result list. Picking from either list goes through
 * returnCity, which sets result code 2 with the name under the city extra and then finishes.
 * initCityList must run before initViews, because initViews attaches the adapters that
 * initCityList creates.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.CityAdapter;
import cn.dortemex.technician.adapter.CityListAdapter;
import cn.dortemex.technician.database.CityDatabase;
import cn.dortemex.technician.model.City;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.SideLetterBar;
import cn.dortemex.technician.view.TitleBarHolder;

import java.util.List;

/**
 * 选择城市
 * 
 * @file CityPickerActivity.java
 */
public class CityPickerActivity extends BaseActivity implements View.OnClickListener {

	private SideLetterBar sideLetterBar;

	private EditText searchEditText;
	private ImageView clearButton , backButton;
	private ViewGroup emptyView;

	private ListView searchResultList , cityListView;
	private CityListAdapter cityAdapter;
	private CityAdapter searchAdapter;
	private List<City> cities;
	private CityDatabase cityDatabase;
	TitleBarHolder titleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);
		GlobalState.addActivity(this);
		initCityList();
		
    	initViews();
    	initTitleBar();
	}

	private void initCityList() {
		cityDatabase = new CityDatabase(this);
		// copyDBFile is called before the first query on cityDatabase. The database then serves
		// both the full list here and the keyword searches later.
		cityDatabase.copyDBFile();
		cities = cityDatabase.getAllCities();
		cityAdapter = new CityListAdapter(this, cities);
		cityAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
			@Override
			public void onCityClick(String name) {
				returnCity(name);
			}
		});
		// The search adapter starts with no data, and afterTextChanged fills it through
		// changeData.
		searchAdapter = new CityAdapter(this, null);
	}

    private void initViews() {        
        cityListView = (ListView) findViewById(R.id.listview_all_city);
        cityListView.setAdapter(cityAdapter);
        
        TextView overlay = (TextView) findViewById(R.id.tv_letter_overlay);
        sideLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
        sideLetterBar.setOverlay(overlay);
        sideLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Maps the touched letter to a list position through the adapter and jumps the
                // list there.
                int position = cityAdapter.getLetterPosition(letter);
                cityListView.setSelection(position);
            }
        });

        searchEditText = (EditText) findViewById(R.id.et_search);
        // The watcher uses clearButton, emptyView and searchResultList, which are looked up
        // further down this method. All three are set before onCreate returns, and so before any
        // typing can reach the watcher.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                // Clearing the text, for example by deleting the last letter, hides the clear
                // button, the empty view and the result list; this code never hides the full city
                // list.
                if (TextUtils.isEmpty(keyword)) {
                    clearButton.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    searchResultList.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    searchResultList.setVisibility(View.VISIBLE);
                    List<City> result = cityDatabase.searchCity(keyword);
                    // A null or empty result shows the empty view; any matches hide it and replace
                    // the search adapter's data.
                    if (result == null || result.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        searchAdapter.changeData(result);
                    }
                }
            }
        });

        emptyView = (ViewGroup) findViewById(R.id.empty_view);
        searchResultList = (ListView) findViewById(R.id.listview_search_result);
        searchResultList.setAdapter(searchAdapter);
        searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The tapped position indexes the search adapter's current data, and only the city
            	// name is returned.
            	City city = searchAdapter.getItem(position);
            	
                returnCity(city.getName());
            }
        });

        clearButton = (ImageView) findViewById(R.id.iv_search_clear);
        backButton = (ImageView) findViewById(R.id.back);
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }
    
	/**
	 * 初始化title的布局
	 */
	private void initTitleBar() {
		View titleBarView = findViewById(R.id.view_title_bar_ref);
		titleBar = new TitleBarHolder(titleBarView);
		titleBar.titleText.setText("选择城市");
		
		titleBar.backLayout.setVisibility(View.VISIBLE);
		titleBar.backButton.setVisibility(View.VISIBLE);
		titleBar.backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				UiHelper.finishTransparent(CityPickerActivity.this);
			}
		});
		titleBar.infoText.setVisibility(View.INVISIBLE);
		setTitleBarColor(titleBar.statusBar, R.color.title_colors);
	}
	
	private void returnCity(String name) {
		Intent intent = new Intent();
		intent.putExtra("city", name);
		// Result code 2 and the city extra are what the calling screen receives; the transparent
		// transition plays after finish.
		setResult(2, intent);
		finish();
		UiHelper.finishTransparent(CityPickerActivity.this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The back image finishes without the transparent transition that the title bar and the
		// hardware back key use.
		case R.id.back:
		    finish();
			break;
		case R.id.iv_search_clear:
			// Setting empty text also triggers afterTextChanged, which hides the same three views;
			// the lines below repeat that hiding directly.
			searchEditText.setText("");
			clearButton.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			searchResultList.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void userDoInUI(int actionId, Object callbackObj, HttpTask task,
			ApiResponse apiResponse) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 按了手机硬件返回键时
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		UiHelper.finishTransparent(this);
	}
	
}
