/*
 * Lets the technician edit an ID card number, checks it on the server, then fetches the
 * certificates linked to it and hands both back to the calling screen. The field is pre-filled
 * from the "value" extra and the keyboard opens at once. Save runs submitIdNumber (reply key
 * 1002); if userDoInUI sees the number is legal it calls verifyIdentity (reply key 1000), and that
 * reply sets RESULT_OK with the upper-cased number and the certificate list, then closes. The
 * keyboard is hidden again in onPause.
 */
package cn.dortemex.technician.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.CertificateModel;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;
import cn.dortemex.technician.widget.ClearEditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class TecInputIDNumberActivity extends BaseActivity {
    @ViewInject(R.id.et_id_number)
    ClearEditText etIdNumber;

    InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_input_id_number);
        GlobalState.addActivity(this);
        ViewUtils.inject(this);
        initTitleBar();

        // getExtras() returns null when the starting intent has no extras, so callers must put at
        // least one extra; a missing "value" only leaves the field empty.
        String idNumber = getIntent().getExtras().getString("value", "");
        etIdNumber.setText(idNumber);
        // Puts the cursor after the last character, so a 15-character value puts it at index 15,
        // ready for appending or deleting.
        etIdNumber.setSelection(idNumber.length());

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(etIdNumber, InputMethodManager.SHOW_FORCED);
    }

    private void initTitleBar() {
        TitleBarHolder titleBar = new TitleBarHolder(findViewById(R.id.view_title_bar_ref));
        titleBar.titleText.setText("填写身份证");
        titleBar.infoText.setText("保存");
        titleBar.infoText.setVisibility(View.VISIBLE);
        titleBar.infoText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The check is on trimmed text, so input of only spaces counts as empty and no
                // request is sent.
                if (etIdNumber.getText().toString().trim().equals("")) {
                    showToast("请填写您的身份证！");
                } else {
                    submitIdNumber();
                }
            }
        });
        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every exit from this screen calls finish() and then UiHelper.finishTransparent,
                // in that order.
                finish();
                UiHelper.finishTransparent(TecInputIDNumberActivity.this);
            }
        });
        setTitleBarColor(titleBar.statusBar, R.color.title_colors);
    }

    // Validates the ID number on the server before fetching certificates
    private void submitIdNumber() {
        RequestParams rp = new RequestParams();
        // The number is sent trimmed and upper-cased, so " 12ab " goes out as "12AB".
        rp.addQueryStringParameter("idNumber", etIdNumber.getText().toString().trim().toUpperCase());
        rp.addQueryStringParameter("id", GlobalState.technicianId);
        // Key 1002 routes the reply to the second branch of userDoInUI.
        loadData(1002, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.checkIdNumber, rp, false, false);
    }

    /**
     * identityCard is the JSON array text built in userDoInUI, not the bare number.
     */
    private void verifyIdentity(String identityCard) {
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("id", GlobalState.technicianId);
        rp.addQueryStringParameter("identityCards", identityCard);
        loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.certificateByIdentityCard, rp, true, false);
    }

    @Override
    public void userDoInUI(int key, Object object, HttpTask task, ApiResponse response) {
        if (key == 1000) {
            // If the request fails or the code is not 10000, nothing happens and the screen stays
            // open.
            if (task.isSuccess() && response.json.optInt("Code") == 10000) {
                // The parsed list is cast to ArrayList so that it can go into the intent as a
                // Serializable extra.
                ArrayList<CertificateModel> certificateList = (ArrayList<CertificateModel>) JSON.parseArray(response.json.optString("Data"), CertificateModel.class);
                Logger.logInfo("msg=" + certificateList.size());
                Intent i = new Intent();
                // This value is upper-cased from the field text without trim(), unlike the text
                // sent in both requests.
                i.putExtra("value", etIdNumber.getText().toString().toUpperCase());
                i.putExtra("certificate", certificateList);
                setResult(RESULT_OK, i);
                finish();
                UiHelper.finishTransparent(TecInputIDNumberActivity.this);
            }
        } else if (key == 1002) {
            // A code other than 10000 shows the server's msg in the else branch.
            if (response.code.equals("10000")) {
                org.json.JSONObject jsonObject = response.json.optJSONObject("Data");
                // Only a legal number moves on to the certificate lookup; the body sent is
                // [{"IDNumber":"<trimmed, upper-cased field text>"}].
                if (jsonObject.optBoolean("Legality")) {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject json = new JSONObject();
                    json.put("IDNumber", etIdNumber.getText().toString().trim().toUpperCase());
                    jsonArray.add(json);
                    verifyIdentity(jsonArray.toString());
                } else {
                    showToast("请输入正确的身份证号码！");
                }
            } else {
                showToast(response.msg);
            }
        }
    }

    @Override
    public void onPause() {
        // isActive() reports whether an input method is currently in use; getCurrentFocus() is
        // checked because it can be null and its window token is needed to hide the keyboard.
        if (inputMethodManager.isActive() && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        super.onPause();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key closes the screen the same way as the title-bar back button,
        // without setting a result.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            UiHelper.finishTransparent(TecInputIDNumberActivity.this);
        }

        return super.onKeyDown(keyCode, event);
    }

}
