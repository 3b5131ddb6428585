/*
 * Shows the outcome of technician registration, read from the technicianinfo JSON stored in
 * preferences. onCreate sets up the title bar, binds the text views and then fills in the result,
 * in that order, because showResult writes into resultText, which bindViews looks up. Nothing is
 * requested from the network, so userDoInUI is empty.
 */
package cn.dortemex.technician.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.TechnicianInfoModel;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSON;

public class RegisterResultActivity extends BaseActivity {

	TextView qqGroupText, resultText,inGroupText,qqGroupContentText;
	TechnicianInfoModel technicianInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.registerresult);
		initTitleBar();
		bindViews();
		showResult();
	}
	TitleBarHolder titleBar;

	private void initTitleBar() {
		View v = findViewById(R.id.view_title_bar_ref);
		titleBar = new TitleBarHolder(v);
		titleBar.titleText.setText("技师书童注册结果");
		titleBar.backLayout.setVisibility(View.VISIBLE);
		titleBar.backButton.setVisibility(View.VISIBLE);
		titleBar.backButton.setImageResource(R.drawable.cancel2);
		titleBar.backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				UiHelper.finishTransparent(RegisterResultActivity.this);
			}
		});
		setTitleBarColor(titleBar.statusBar, R.color.title_colors);
	}
	
	
	private void bindViews() {
		qqGroupText = (TextView) findViewById(R.id.txt_qqgroup);
		inGroupText = (TextView) findViewById(R.id.txt_ingroup);
		resultText = (TextView) findViewById(R.id.txt_registerresult);
		qqGroupContentText = (TextView) findViewById(R.id.txt_qqgroupcontent);

		// The QQ group rows and the joining hint appear only when GlobalState.imei holds the
		// string "true"; the content row then shows GlobalState.cachedUrl.
		if(null!=GlobalState.imei&&GlobalState.imei.equals("true")){
			qqGroupText.setVisibility(View.VISIBLE);
			qqGroupContentText.setVisibility(View.VISIBLE);
			qqGroupContentText.setText(GlobalState.cachedUrl);
			inGroupText.setVisibility(View.VISIBLE);
		}
	}

	private void showResult() {
		String technicianInfoStr = PreferenceUtils.getInstance(this).getString(
				"technicianinfo", "");
		// An absent or empty stored value leaves resultText with its layout text; a parse
		// exception is caught and only printed, with the same effect.
		if (null != technicianInfoStr && !technicianInfoStr.equals("")) {
			try {
				technicianInfo = JSON.parseObject(technicianInfoStr,
						TechnicianInfoModel.class);

				if (null != technicianInfo) {
					// 注册成功
					if (technicianInfo.getStatus().equals("Checked")) {
						resultText.setText("注册成功");
					} else {
						resultText.setText( " 提交注册完毕，等待审核中...");
					}
				} else {
					resultText.setText("注册成功");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void userDoInUI(int reqType, Object object, HttpTask task,
			ApiResponse apiResponse) {
		
	}
}
