/*
 * Lets the user pick skill tags for one employee and save the choice back to the server. onCreate
 * reads employeeId, builds the title bar, requests the tag list (request code 1000) and attaches
 * the grid adapter; userDoInUI then swaps in the parsed list and refreshes the grid. Tapping a tag
 * flips its status. The Save text gathers the selected names and ids and posts them (request code
 * 1002); on success the joined names go back to the caller as the "value" extra with RESULT_OK.
 * initTitleBar must run before the grid draws, because getView writes to titleBar.infoText.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.EmployeeSkillTag;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class EmployeeSkillListActivity extends BaseActivity{

	@ViewInject(R.id.gv_tag)
	GridView tagGrid;

	private TitleBarHolder titleBar;

	private List<EmployeeSkillTag> skillTags = new ArrayList<>();
	/**
	 * Stays 0 when the caller passes no "employeeId" extra; it is sent as a string parameter with
	 * both requests.
	 */
	int employeeId = 0;

	/**
	 * Filled by submitSelectedTags and read again in the 1002 branch of userDoInUI, so it must
	 * survive until the save response arrives; every name in it ends with "、".
	 */
	private String selectedTagNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_employee_skill);
		GlobalState.addActivity(this);

		ViewUtils.inject(this);

		employeeId = getIntent().getIntExtra("employeeId", 0);

		initTitleBar();

		// The request is asynchronous, so the grid is attached below with an empty list and only
		// filled when the 1000 response arrives.
		loadTags();

		setupGrid();
	}

	private void loadTags() {
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("shopId", GlobalState.shopId);
		requestParams.addQueryStringParameter("employeeId", employeeId+"");

		loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.Urls.tagList, requestParams, true, true);
	}

	private void setupGrid() {
		tagGrid.setAdapter(tagAdapter);
	}

	/**
	 * Reads the skillTags field on every call rather than keeping its own copy, so the new list
	 * assigned in userDoInUI is picked up by notifyDataSetChanged.
	 */
	private BaseAdapter tagAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return skillTags.size();
		}

		@Override
		public Object getItem(int position) {
			return skillTags.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			TagViewHolder vh;
			// Recycled rows reuse the holder stored in the view's tag, so findViewById runs only
			// once per inflated row.
			if (convertView == null) {
				vh = new TagViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.employee_skill_item, null);

				vh.tagName = (TextView) convertView.findViewById(R.id.tv_tag);
				vh.tagLayout = (RelativeLayout) convertView.findViewById(R.id.rl_tag);
				vh.selectIcon = (ImageView) convertView.findViewById(R.id.iv_select);

				convertView.setTag(vh);
			} else {
				vh = (TagViewHolder) convertView.getTag();
			}

			vh.tagName.setText(skillTags.get(position).getTagName());

			if(skillTags.get(position).isStatus()){
				vh.tagLayout.setBackgroundResource(R.drawable.shape_green_border);
				vh.selectIcon.setVisibility(View.VISIBLE);
			}else{
				vh.tagLayout.setBackgroundResource(R.drawable.shape_fafafa_border);
				vh.selectIcon.setVisibility(View.GONE);
			}
			// Recounts selected tags on every bind to hide the Save text when nothing is selected;
			// with an empty list getView never runs, so Save keeps the visibility set in
			// initTitleBar.
			int count = 0;
			for(int i = 0; i < skillTags.size(); i++){
				if(skillTags.get(i).isStatus()){
					count++;
				}
			}
			if(count == 0){
				titleBar.infoText.setVisibility(View.GONE);
			}else{
				titleBar.infoText.setVisibility(View.VISIBLE);
			}

			// The listener is set again on each bind so that a recycled row captures its current
			// position rather than the one it was first built for.
			vh.tagLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					skillTags.get(position).setStatus(!skillTags.get(position).isStatus());
					// Redraws every row, which updates the borders, the tick icons and the Save
					// visibility together.
					notifyDataSetChanged();
				}
			});

			return convertView;
		}
	};

	class TagViewHolder{
		TextView tagName;
		RelativeLayout tagLayout;
		ImageView selectIcon;
	}

	private void initTitleBar() {
		View titleLayout = findViewById(R.id.view_title_bar_ref);
		titleBar = new TitleBarHolder(titleLayout);
		titleBar.titleText.setText("技能标签");
		titleBar.backLayout.setVisibility(View.VISIBLE);
		titleBar.backButton.setImageResource(R.drawable.back);
		titleBar.backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				UiHelper.finishTransparent(EmployeeSkillListActivity.this);
			}
		});
		titleBar.infoText.setText("保存");
		titleBar.infoText.setVisibility(View.VISIBLE);
		titleBar.infoText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitSelectedTags();
			}
		});
		setTitleBarColor(titleBar.statusBar, R.color.title_colors);
	}

	/**
	 * Builds two parallel strings from the selected tags; for tags A (id 3) and B (id 7) the
	 * result is names "A、B、" and ids "3,7,", and the ids keep their trailing comma when sent.
	 */
	private void submitSelectedTags() {
		selectedTagNames = "";
		String tags = "";
		for(int i = 0; i < skillTags.size(); i++){
			if(skillTags.get(i).isStatus()){
				selectedTagNames += skillTags.get(i).getTagName()+"、";
				tags += skillTags.get(i).getTagID() + ",";
			}
		}

		// With nothing selected no request is made and only a toast is shown.
		if(selectedTagNames.length() != 0){
			RequestParams requestParams = new RequestParams();
			requestParams.addQueryStringParameter("shopId", GlobalState.shopId);
			requestParams.addQueryStringParameter("employeeId", employeeId+"");
			requestParams.addQueryStringParameter("tagId", tags);
			requestParams.addQueryStringParameter("tagNames", selectedTagNames);
			requestParams.addQueryStringParameter("submitor","dm"+GlobalState.shopId+"(android)");
			loadData(1002,HttpRequest.HttpMethod.POST,ApiConfig.Urls.employeeTagConfig,requestParams,true,false);
		}else{
			showToast("请选择技能标签！");
		}
	}

	@Override
	public void userDoInUI(int requestCode, Object object, HttpTask task, ApiResponse response) {
		if (requestCode == 1000) {
			if (task.isSuccess()) {
				if (Integer.parseInt(response.code) == 10000) {
					// Replaces the whole list with the TagList array inside Data; each tag's
					// status comes from the server, so tags already assigned appear selected.
					skillTags = JSON.parseArray(response.json.optJSONObject("Data").optString("TagList"), EmployeeSkillTag.class);
					tagAdapter.notifyDataSetChanged();
				} else {
					showToast(response.msg);
				}
			} else {
				showToast("请检查您的网络并重试！");
			}
		}else if(requestCode == 1002){
			if(task.isSuccess()){
				if(Integer.parseInt(response.code) == 10000){
					Intent intent = new Intent();
					// Drops the trailing "、", so "A、B、" becomes "A、B"; the string is never empty
					// here because the save request is only sent when at least one name was added.
					intent.putExtra("value",selectedTagNames.substring(0,selectedTagNames.length()-1));
					setResult(RESULT_OK,intent);
					finish();
					UiHelper.finishTransparent(EmployeeSkillListActivity.this);
				}else {
					showToast(response.msg);
				}
			}else {
				showToast("请检查您的网络并重试！");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with the custom exit transition on the back key, then still passes the event to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			UiHelper.finishTransparent(EmployeeSkillListActivity.this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
