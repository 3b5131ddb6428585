/*
 * Shows a fixed list of skill tags as toggle buttons in a flow layout, pre-selects the tags the
 * current technician already has, and saves the choice to the server. Tapping a tag updates both
 * tagChecked and selectedSkills. The save text in the title bar either posts selectedSkills as a
 * JSON array under request code 1000 or, when nothing is selected, returns result code 2 at once.
 * When userDoInUI receives a successful reply for code 1000, it rebuilds the technician's skill
 * list in GlobalState and returns the chosen names to the caller under the "skilltag" extra.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.SkillModel;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DensityUtil;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.FlowLayout;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkillTagActivity extends BaseActivity{

	FlowLayout skillFlowLayout;
	TitleBarHolder titleBar;
	/**
	 * Maps each shown tag name to whether it is currently selected. addSkillButton sets every
	 * entry to false before any click can happen, so the click handler's get never returns null
	 * for a shown tag.
	 */
	private Map<String , Boolean> tagChecked = new HashMap<String , Boolean>();
	/**
	 * Selected tag names in the order they were chosen. They are sent on save and used to build
	 * the result.
	 */
	private List<String> selectedSkills = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skilltag);
		initTitleBar();
		// This must be assigned before initSkillTags runs, because each addSkillButton call adds
		// its button to this layout.
		skillFlowLayout = (FlowLayout) findViewById(R.id.flow_skilltag);
		initSkillTags();
		
	}
	
	private void initTitleBar() {

        View titleView = findViewById(R.id.view_title_bar_ref);
        titleBar = new TitleBarHolder(titleView);
        titleBar.titleText.setText("技能标签");
        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backLayout.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
				SkillTagActivity.this.finish();
				UiHelper.finishTransparent(SkillTagActivity.this);
			}
        });
        
        titleBar.backButton.setImageResource(R.drawable.back);
        titleBar.infoText.setVisibility(View.VISIBLE);
        titleBar.infoText.setTextColor(getResources().getColor(R.color.light_gray));
        titleBar.infoText.setText("保存");
        titleBar.infoText.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0) {
				// Saving with nothing selected sends no request. It returns result code 2 with an
				// empty intent, so the caller gets no "skilltag" extra.
				if(selectedSkills.size()>0)
				{
					saveSkills(selectedSkills);
				}
				else
				{
					Intent intent = new Intent();
					setResult(2,intent);	
		        	finish();
				}

			}
        });
        
        setTitleBarColor(titleBar.statusBar,R.color.title_colors);
    }
	
	private void initSkillTags()
	{
		List<String> skills  = new ArrayList<String>();
		skills.add("洗车");
		skills.add("打蜡");
		skills.add("轮胎及轮毂安装");
		skills.add("内饰清洁");
		skills.add("贴膜");
		skills.add("保养");
		skills.add("美容");
		skills.add("轮胎");
		skills.add("机修");
		for(int i=0;i<skills.size();i++)
		{
			addSkillButton(skills.get(i));
		}
	}
	
	private void saveSkills(List<String> skills)
	{
		RequestParams params = new RequestParams();
		 params.addQueryStringParameter("Id", ""+GlobalState.userId);
		// Builds the array text by concatenation, with a comma after every element except the
		// last. Two skills give "[{...},{...}]" and none give "[]". The text is parsed and
		// serialized again before being sent as the "skills" query parameter.
		String json = "[";
		if(skills.size()>0)
		{
			for(int i=0;i< skills.size() ; i++)
				if(i==skills.size()-1)
					json+=buildSkillJson(skills.get(i));
				else
					json+=buildSkillJson(skills.get(i))+",";
		}
		json+="]";
		Logger.logInfo("json="+json);
		JSONArray jsonArray = JSONArray.parseArray(json);
		Logger.logInfo("jsonArray="+jsonArray.toString());
		params.addQueryStringParameter("skills", jsonArray.toString());
		// Request code 1000 links this call to the success branch in userDoInUI.
		loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.updateTechSkillPart2ById,
                params, true, true);
	}
	
	/**
	 * Produces one object text holding the user id as "TechID" and the name as "SkillName", for
	 * use by saveSkills.
	 */
	private String buildSkillJson(String skillname)
	{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("TechID", GlobalState.userId);
		jsonObject.put("SkillName", skillname);
		return jsonObject.toString();
	}
	
	private void addSkillButton(final String s)
	{
		final Button button = new Button(this);
		ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				DensityUtil.dp2px(this, 40)
				);
		mlp.bottomMargin = DensityUtil.dp2px(this, 10);
		mlp.leftMargin = DensityUtil.dp2px(this, 10);
		mlp.topMargin = DensityUtil.dp2px(this, 10) ;
		button.setLayoutParams(mlp);
		button.setPadding(DensityUtil.dp2px(this, 10), 0,  DensityUtil.dp2px(this, 10), 0);
        button.setText(s);
        button.setTextColor(getResources().getColor(R.color.unseltextColor));
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        button.setBackground(getResources().getDrawable(R.drawable.barback));
        // The tag starts unselected and switches to selected only if a stored skill's name equals
        // s. The break stops at the first match, so each tag enters selectedSkills at most once
        // here.
        tagChecked.put(s, false);
        // Pre-select tags the technician already has
        if(GlobalState.getTechnician()!=null && GlobalState.getTechnician().getSkill()!=null && GlobalState.getTechnician().getSkill().size()>0 )
        for(int i=0;i<GlobalState.getTechnician().getSkill().size();i++)
        {
        	Logger.logInfo("skillname="+s+"==="+GlobalState.getTechnician().getSkill().get(i).SkillName);
        	if(s.equals(GlobalState.getTechnician().getSkill().get(i).SkillName))
        	{
        		 button.setBackground(getResources().getDrawable(R.drawable.skilltag_on));
        		 button.setTextColor(getResources().getColor(R.color.white));
        		 tagChecked.put(s, true);
        		 selectedSkills.add(s);
        		 break;
        	}
        }
        button.setOnClickListener(new View.OnClickListener()
        {
 
            @Override
            public void onClick(View v)
            {
            	// Any tap recolours the save text, which marks the selection as changed.
            	titleBar.infoText.setTextColor(getResources().getColor(R.color.seltextColor));
            	if(tagChecked.get(s))
            	{
            		 button.setBackground(getResources().getDrawable(R.drawable.barback));
           		 	 button.setTextColor(getResources().getColor(R.color.unseltextColor));
           		 	 tagChecked.put(s, false);
           		 	 if(selectedSkills.size()>0)
           		 	 {
           		 		 // Removes every entry equal to s. The i-- after a removal checks again
           		 		 // the index that now holds the next element.
           		 		 for(int i=0;i<selectedSkills.size();i++)
           		 		 {
           		 			 if(s.equals(selectedSkills.get(i)))
		            		    {
		            			  selectedSkills.remove(i);
		            			  i--;
		            		    }
           		 		 }
           		 		 
           		 	 }
            	}
            	else
            	{
            		 button.setBackground(getResources().getDrawable(R.drawable.skilltag_on));
            		 button.setTextColor(getResources().getColor(R.color.white));
            		 tagChecked.put(s, true);
            		 selectedSkills.add(s);
            	}
            	
            }
        });
        
        skillFlowLayout.addView(button);
	}

	@Override
	public void userDoInUI(int requestCode, Object data, HttpTask task,
			ApiResponse response) {
		// Only request 1000 with a successful task and response code "10000" closes the screen.
		// Any other outcome leaves it open with the selection unchanged.
		if(requestCode==1000&&task.isSuccess()&&response.code.equals("10000"))
		{
			Intent intent = new Intent();	
			List<SkillModel> skills = new ArrayList<SkillModel>();  
			String text = "";
			for(int i=0;i<selectedSkills.size();i++)
			{
				// Each name is followed by a space, so tags A and B give "A B " with a trailing
				// space.
				text+=selectedSkills.get(i)+" ";
				SkillModel skillModel  = new SkillModel();
				try
				{
					// If userId is not an integer, parseInt throws before either field is set. The
					// stack trace is printed and the model is still added with neither field set.
					skillModel.PKID = Integer.parseInt(GlobalState.userId);
					skillModel.SkillName = selectedSkills.get(i);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				skills.add(skillModel);
			}
			// Replaces the technician's stored skills, so the next time this screen opens these
			// tags are pre-selected.
			GlobalState.getTechnician().setSkill(skills);
			intent.putExtra("skilltag",text);
			
			setResult(2,intent);	
			finish();
			
		}
	}
	
	@Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        UiHelper.finishTransparent(this);
    }
	
}
