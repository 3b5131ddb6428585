/*
 * Shows one or more certificates in a swipeable pager. onCreate sets up the title bar and views,
 * reads the ID number from the launching intent, then posts it to the certificate lookup API under
 * action id 1000. userDoInUI receives that response, inflates one page per returned certificate
 * into itemViews and hands them to an inline PagerAdapter. With no certificates, the pager is
 * hidden and a no-certificate message is shown instead.
 */
package cn.dortemex.technician.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.CertificateModel;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class CertificateInfoActivity extends BaseActivity {
	
	/**
	 * These view fields are reassigned for every inflated page, so after loading they point at the
	 * widgets of the last certificate only.
	 */
	private TextView statusText,endDateText,nameText,beginDateText,certNameText,certNoText,
	idNumberText,descriptionText;
	private TextView noCertificateView;
	List<CertificateModel> certificates = new ArrayList<CertificateModel>();
	private ViewPager viewPager;  
	PagerAdapter pagerAdapter;
	/**
	 * Holds one inflated page per certificate; the pager adapter reads pages from here by
	 * position.
	 */
	private List<View> itemViews = new ArrayList<View>();
	String idNumber = "";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certificate_info);
		GlobalState.addActivity(this);
		initTitleBar();
		initViews();
		// Reads the IdNumber extra, or the passed certificate's ID number, and must run before
		// loadCertificates, which sends it; with neither, the "" default is replaced with null.
		readIdNumber();
		loadCertificates();
	}

	/**
	 * When both the IdNumber extra and a certificatemodel extra are present, the certificate's ID
	 * number wins because it is read second.
	 */
	private void readIdNumber() {
		if(getIntent() != null){
			this.idNumber = getIntent().getStringExtra("IdNumber");
			// A tapped certificate row passes the certificate itself; its ID number is queried.
			CertificateModel certificate = (CertificateModel) getIntent().getSerializableExtra("certificatemodel");
			if (certificate != null) {
				this.idNumber = certificate.getIDNumber();
			}
		}
	}

	private void loadCertificates() {
		RequestParams params = new RequestParams();
		// The user id goes in as "id"; the ID number is wrapped as a one-element JSON array, e.g.
		// [{"IDNumber":"..."}].
		params.addQueryStringParameter("id", GlobalState.userId);
		JSONArray jArray = new JSONArray();
		JSONObject jsonobj = new JSONObject();
		jsonobj.put("IDNumber", this.idNumber);
		jArray.add(jsonobj);
		params.addQueryStringParameter("identityCards", jArray.toString());
		// Action id 1000 routes the response to the matching case in userDoInUI.
		loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.certificateByIdentityCard, params, true,
				true);
	}

	private void initTitleBar() {
		View titleBarView = findViewById(R.id.view_title_bar_ref);
		TitleBarHolder titleBar = new TitleBarHolder(titleBarView);
		titleBar.titleText.setVisibility(View.VISIBLE);
		titleBar.titleText.setText("证书信息");
		titleBar.backLayout.setVisibility(View.VISIBLE);
		titleBar.backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				UiHelper.finishTransparent(CertificateInfoActivity.this);
			}
		});
		setTitleBarColor(titleBar.statusBar, R.color.title_colors);
	}

	private void initViews() {
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		noCertificateView = (TextView)findViewById(R.id.txt_nocertificate);
	}

	/**
	 * 按了手机硬件返回键时
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down half of a back press finishes the screen, and the event is still
		// passed to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			UiHelper.finishTransparent(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void userDoInUI(int actionId, Object callbackObj, HttpTask task, ApiResponse apiResponse) {
		switch (actionId) {
		case 1000:// 加载数据
			// Pages are built only when the task succeeded and the response code is "10000"; on
			// any other outcome the screen is left unchanged.
			if (task.isSuccess() && apiResponse.code.equals("10000")) {
				certificates = (ArrayList<CertificateModel>) JSON.parseArray(apiResponse.json.optString("Data"), CertificateModel.class);
				Logger.i("size="+(certificates == null ? 0 : certificates.size()));
				// A null or empty Data array takes the else branch and swaps the pager for the
				// no-certificate text.
				if(certificates!=null&&certificates.size() > 0){
					for(int i = 0;i < certificates.size();i++){
						Logger.i("size="+certificates.size());
						// Each certificate gets a fresh inflation of certificateinfoitem with no
						// parent, so every page has its own widgets to fill.
						View itemView = LayoutInflater.from(this).inflate(R.layout.certificateinfoitem, null);
						nameText = (TextView) itemView.findViewById(R.id.txt_certificateinfo_name);
						nameText.setText(certificates.get(i).getUserName());
						beginDateText = (TextView)itemView.findViewById(R.id.txt_certificateinfo_begindate);
						// Begin and end dates are both formatted through DateUtils.getTimes before
						// display.
						beginDateText.setText(DateUtils.getTimes(certificates.get(i).getBeginDate()));
						certNameText = (TextView)itemView.findViewById(R.id.txt_certificateinfo_cername);
						certNameText.setText(certificates.get(i).getCerName());
						certNoText = (TextView)itemView.findViewById(R.id.txt_certificateinfo_cerno);
						certNoText.setText(certificates.get(i).getCertificateNo());
						descriptionText = (TextView)itemView.findViewById(R.id.txt_certificateinfo_description);
						descriptionText.setText(certificates.get(i).getDescription());
						endDateText= (TextView)itemView.findViewById(R.id.txt_certificateinfo_enddate);
						endDateText.setText(DateUtils.getTimes(certificates.get(i).getEndDate()));
						idNumberText = (TextView)itemView.findViewById(R.id.txt_certificateinfo_id);
						// The ID number is wrapped for display, so for example 123 shows as "(身份证
						// :123)".
						idNumberText.setText("(身份证 :"+certificates.get(i).getIDNumber()+")");
						statusText = (TextView)itemView.findViewById(R.id.txt_certificateinfo_status);
						statusText.setText(certificates.get(i).getStatus());
						this.itemViews.add(itemView);
					}
					
					
					// The pager keeps no views of its own. instantiateItem attaches the stored
					// page for a position and returns that same View as the page key,
					// isViewFromObject matches by identity, and destroyItem detaches the page
					// again. A page swiped away and back therefore reuses its already filled view.
					pagerAdapter = new PagerAdapter() {  
				           
			            @Override  
			            public int getCount() {  
			                return itemViews.size();
			            }  
			  
			            @Override  
			            public boolean isViewFromObject(View arg0, Object arg1) {  
			               return arg0==arg1;  
			            }  
			  
			            @Override  
			            public void destroyItem(ViewGroup container, int position,  
			                    Object object) {  
			                   container.removeView(itemViews.get(position)); 
			            }  
			  
			            @Override  
			            public Object instantiateItem(ViewGroup container, int position) {  
			                    container.addView(itemViews.get(position));  
			                     
			                return itemViews.get(position);  
			            }  
			  
			        };  
			        
			        viewPager.setAdapter(pagerAdapter);
				}else{
					viewPager.setVisibility(View.GONE);
					noCertificateView.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
	}
	

}
