/*
 * Shows a technician's level page. It has a strip of up to five levels centred on the current one,
 * the experience still needed to reach the next level, a level-to-experience table that can be
 * expanded, and the ways to earn experience. Level and experience come from the starting intent's
 * extras, and the fixed experienceRanges table drives both the gap text and the table rows. The
 * earning methods are fetched from the server under request code 1000 and shown once userDoInUI
 * fills experienceStrategies. ViewUtils.inject must run after setContentView and before any
 * injected view is used.
 */
package cn.dortemex.technician.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.ExperStrategyModel;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.MListView;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class CarOwnerTechLevelActivity extends BaseActivity {
	@ViewInject(R.id.view_title_bar_ref) View titleBarView;
	@ViewInject(R.id.tv_level_one) TextView levelOneText;
	@ViewInject(R.id.tv_level_two) TextView levelTwoText;
	@ViewInject(R.id.tv_level_three) TextView levelThreeText;
	@ViewInject(R.id.tv_level_four) TextView levelFourText;
	@ViewInject(R.id.tv_level_five) TextView levelFiveText;
	@ViewInject(R.id.mlv) MListView levelList;
	@ViewInject(R.id.tv_all) TextView viewAllButton;
	@ViewInject(R.id.tv_disparity) TextView disparityText;
	@ViewInject(R.id.tv_current_level) TextView currentLevelText;
	@ViewInject(R.id.mlv_exper) MListView experienceList;
	/**
	 * Number of table rows levelAdapter reports, either 10 or 20. It must stay within the 20
	 * entries of experienceRanges.
	 */
	int visibleCount=10;
	/**
	 * Entry i is the experience range for level i+1, so "20~49" belongs to Lv3. The last entry has
	 * no "~" in it.
	 */
	private String[] experienceRanges = { "3~9", "10~19", "20~49", "50~99",
			"100~199", "200~399", "400~799", "800~1499", "1500~2999",
			"3000~5999", "6000~9999", "10000~14999", "15000~21999",
			"22000~29999", "30000~39999", "40000~51999", "52000~64999",
			"65000~79999", "80000~99999", "100000及以上" };
	List<ExperStrategyModel> experienceStrategies = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tech_level);
		GlobalState.addActivity(this);
		ViewUtils.inject(this);
		initTitleBar();
		populateLevelViews();
		loadGrowthStrategy();
	}

	private void loadGrowthStrategy() {
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("id",GlobalState.technicianId);
        loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.Urls.growthStrategyConfig, params, true, true);
	}

	private void populateLevelViews() {
		// getExtras assumes the intent carries extras. Missing keys fall back to 0.
		int level=getIntent().getExtras().getInt("level",0);
		int experience=getIntent().getExtras().getInt("EmpiricalValue",0);
		levelList.setAdapter(levelAdapter);
		viewAllButton.setOnClickListener(viewAllClickListener);
		// Hides the labels that would show level 0 or below: two labels at level 0 or 1, one at
		// level 2.
		if(level==1||level==0){
			levelOneText.setVisibility(View.GONE);
			levelTwoText.setVisibility(View.GONE);
		}
		if(level==2){
			levelOneText.setVisibility(View.GONE);
		}
		levelOneText.setText("Lv"+(level-2));
		levelTwoText.setText("Lv"+(level-1));
		levelThreeText.setText("Lv"+level);
		levelFourText.setText("Lv"+(level+1));
		levelFiveText.setText("Lv"+(level+2));
		currentLevelText.setText("当前等级: "+level+"级专家");
		try {
			// The gap is the current level's upper bound plus one minus the experience. For
			// example, level 3 with 30 experience gives 49 + 1 - 30 = 20. Level 0 indexes -1, and
			// level 20's entry has no second part; both throw, the catch swallows the error, and
			// the gap text is left as it was.
			disparityText.setText("升级Lv"+(level+1)+"还差"+(Integer.parseInt(experienceRanges[level-1].split("~")[1])+1-experience)+"经验值");
			Logger.logInfo("level="+Integer.parseInt(experienceRanges[level-1].split("~")[1])+"=="+experience);
		}catch (Exception e){
			e.printStackTrace();
		}

		experienceList.setAdapter(strategyAdapter);
	}

	private View.OnClickListener viewAllClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			final int viewId = view.getId();
			switch (viewId) {
				case R.id.tv_all:
					// The expanded state is read from the button's own label, so the label text
					// and visibleCount must be changed together.
					if(viewAllButton.getText().toString().trim().equals("查看全部")){
						visibleCount=20;
						viewAllButton.setText("收起");
					}else{
						visibleCount=10;
						viewAllButton.setText("查看全部");
					}
					levelAdapter.notifyDataSetChanged();
					break;
			}
		}
	};

	private void initTitleBar() {
		TitleBarHolder titleBarHolder = new TitleBarHolder(titleBarView);
		titleBarHolder.titleText.setText("我的等级");
		titleBarHolder.backLayout.setVisibility(View.VISIBLE);
		titleBarHolder.backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CarOwnerTechLevelActivity.this.finish();
				UiHelper.finishTransparent(CarOwnerTechLevelActivity.this);
			}
		});
		setTitleBarColor(titleBarHolder.statusBar, R.color.title_colors);
	}

	/**
	 * Row p shows "Lv(p+1)" and experienceRanges[p]. Rows are recycled through the holder kept in
	 * the view tag.
	 */
	private BaseAdapter levelAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			LevelViewHolder holder;
			if (view == null) {
				holder = new LevelViewHolder();
				view = getLayoutInflater()
						.inflate(R.layout.tech_experience_value_layout, null);
				holder.levelText = (TextView) view.findViewById(R.id.tv_lv);
				holder.experienceText = (TextView) view
						.findViewById(R.id.tv_experience_value);
				view.setTag(holder);
			} else {
				holder = (LevelViewHolder) view.getTag();
			}
			holder.levelText.setText("Lv" + (position+1));
			holder.experienceText.setText(experienceRanges[position]);
			return view;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public int getCount() {
			return visibleCount;
		}
	};

	/**
	 * Inflates a fresh row for every call. Each row shows a method name and its "+N" experience
	 * value from experienceStrategies.
	 */
	private BaseAdapter strategyAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			View root = LayoutInflater.from(CarOwnerTechLevelActivity.this).inflate(
					R.layout.item_how_to_add_exper, null);
			TextView method = (TextView) root.findViewById(R.id.tv_method);
			TextView exper = (TextView) root.findViewById(R.id.tv_exper);
			method.setText(experienceStrategies.get(position)
					.getConfigurationName());
			exper.setText("+" + experienceStrategies.get(position)
					.getEmpiricValue() + "经验值");
			return root;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public Object getItem(int arg0) {
			return experienceStrategies.get(arg0);
		}

		@Override
		public int getCount() {
			return experienceStrategies.size();
		}
	};

	class LevelViewHolder {
		TextView levelText;
		TextView experienceText;
	}

	@Override
	public void userDoInUI(int rc, Object object, HttpTask task, ApiResponse response) {
		if (rc == 1000) {
			if (task.isSuccess()) {
				if (response.code.equals("10000")) {
					List<ExperStrategyModel> parsed = JSON.parseArray(response.json.optString("Data"), ExperStrategyModel.class);
					// A null parse result becomes an empty list, so getCount never meets null. A
					// failed request or a non-success code leaves the earlier list unchanged.
					experienceStrategies = parsed != null ? parsed : new ArrayList<ExperStrategyModel>();
					strategyAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back-key down, the activity finishes with the custom exit transition. The event is
		// still passed to the superclass afterwards.
		if (keyCode == event.KEYCODE_BACK && event.getAction() == event.ACTION_DOWN) {
			finish();
			UiHelper.finishTransparent(CarOwnerTechLevelActivity.this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
