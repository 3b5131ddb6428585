/*
 * Lists a technician's certificates as tappable rows. onCreate sets up the title bar and row
 * container, takes the ID number from the IdNumber extra and posts it to the certificate lookup
 * API under action id 1000. userDoInUI parses the Data array, and refreshCertificates rebuilds the
 * rows from it. Tapping a row opens CertificateInfoActivity with that certificate as its
 * certificatemodel extra.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.CertificateModel;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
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

/**
 * 证书信息
 */
public class CertificateInfoActivity2 extends BaseActivity {
	TitleBarHolder titleBar;
	LinearLayout certificateContainer;
	TextView noCertificateView;
	List<CertificateModel> certificates = new ArrayList<CertificateModel>();
    /**
     * Replaced by the IdNumber extra, which is null when the intent carries none; the value is
     * sent as it is inside the identityCards JSON array.
     */
    String idNumber = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certificateinfolist);
		initTitleBar();
		certificateContainer = (LinearLayout) findViewById(R.id.ll_certificate);
		noCertificateView = (TextView) findViewById(R.id.txt_nocertificate);
		if(getIntent() != null){
			this.idNumber = getIntent().getStringExtra("IdNumber");
		}
		
		loadCertificates();
	}

	private void initTitleBar() {
		View titleBarView = findViewById(R.id.view_title_bar_ref);
		titleBar = new TitleBarHolder(titleBarView);
		titleBar.titleText.setText("证书信息");
		titleBar.backLayout.setVisibility(View.VISIBLE);
		titleBar.backButton.setVisibility(View.VISIBLE);
		titleBar.backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				UiHelper.finishTransparent(CertificateInfoActivity2.this);
			}
		});
		
		setTitleBarColor(titleBar.statusBar, R.color.title_colors);
	}

	/**
	 * A null certificate means there is no data: the inflated row is still added, but the whole
	 * container is hidden and the no-certificate text is shown.
	 */
	private void addCertificateItem(final CertificateModel certificate) {
		View certificateItemView = LayoutInflater.from(CertificateInfoActivity2.this).inflate(R.layout.certificate_item, null);
		certificateContainer.addView(certificateItemView);
		if (certificate != null) {
			LinearLayout certificateItemContainer = (LinearLayout) certificateItemView.findViewById(R.id.ll_certificate_item);
			TextView certificateText = (TextView)certificateItemView.findViewById(R.id.tv_certificate);
			ImageView certificateImageView = (ImageView)certificateItemView.findViewById(R.id.iv_certificate);
			certificateImageView.setVisibility(View.VISIBLE);
			certificateItemContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.i("certificate="+certificate.getCerName());
					// The certificate itself is passed as a Serializable extra, and the detail
					// screen reads its ID number for a new lookup.
					Intent i = new Intent(CertificateInfoActivity2.this,CertificateInfoActivity.class);
					i.putExtra("certificatemodel", certificate);
					startActivity(i);
					UiHelper.openTransparent(CertificateInfoActivity2.this);
				}
			});
			// Row text joins the name and level with a hyphen, so a certificate named A at level B
			// reads "A-B".
			certificateText.setText(certificate.getCerName()+"-"+certificate.getLevelName());
		} else {
			certificateContainer.setVisibility(View.GONE);
			noCertificateView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears the old rows first so that a repeated load does not stack duplicates. A null or empty
	 * list yields a single call with null; any other list yields one row per certificate, in
	 * order.
	 */
	private void refreshCertificates() {
		Logger.i("证书信息");
		certificateContainer.removeAllViews();
		if (certificates != null) {
			if (certificates.size() == 0) {
				addCertificateItem(null);
			} else {
				for (int j = 0; j < certificates.size(); j++) {
					addCertificateItem(certificates.get(j));
				}
			}
		} else {
			addCertificateItem(null);
		}
	}

	private void loadCertificates() {
		RequestParams params = new RequestParams();
		// The user id is sent as id, and the ID number goes inside a JSON array holding one
		// object, under identityCards.
		params.addQueryStringParameter("id", GlobalState.userId);
		JSONArray jArray = new JSONArray();
		JSONObject jsonobj = new JSONObject();
		jsonobj.put("IDNumber", this.idNumber);
		jArray.add(jsonobj);
		params.addQueryStringParameter("identityCards", jArray.toString());
		loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.certificateByIdentityCard, params, true,
				true);
	}
	

	@Override
	public void userDoInUI(int actionId, Object callbackObj, HttpTask task, ApiResponse apiResponse) {
		switch (actionId) {
		case 1000:// 加载数据
			// Rows are refreshed only on a successful task with code "10000"; otherwise the
			// previous rows stay.
			if (task.isSuccess() && apiResponse.code.equals("10000")) {
				certificates = (ArrayList<CertificateModel>) JSON.parseArray(apiResponse.json.optString("Data"), CertificateModel.class);
				Logger.i("msg="+(certificates == null ? 0 : certificates.size()));
				refreshCertificates();
			}
			break;
		}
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
