/*
 * Takes an ID number, checks it with the server, and returns it to the caller with a certificate
 * list. Tapping Save calls validateIdNumber (1002). If the server reports the number legal and
 * needSave is true, addEmployee (1003) runs first and then saveIdentityCards (1000); if needSave
 * is false, saveIdentityCards runs directly. The 1000 response sets RESULT_OK with the number and
 * the certificates, then finishes. Every request and the result use the input trimmed and
 * uppercased.
 */
package cn.dortemex.technician.activity;

import android.app.Activity;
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

public class EmployeeInputIDNumberActivity extends BaseActivity {

    @ViewInject(R.id.et_id_number)
    ClearEditText idNumberInput;
    InputMethodManager inputMethodManager;
    /**
     * Read from the "needSave" extra. It decides whether an employee record is added before the
     * identity cards are submitted.
     */
    private boolean needSave = true;
    /**
     * Read from the "keyId" extra and sent unchanged by addEmployee. It defaults to -1.
     */
    private int keyId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_input_id_number);
        GlobalState.addActivity(this);
        // Fills idNumberInput from its @ViewInject annotation, so it must run before the field is
        // used below.
        ViewUtils.inject(this);

        initTitleBar();

        // The caller must supply extras, since getExtras() is dereferenced directly. "value"
        // pre-fills the field.
        String idNumber = getIntent().getExtras().getString("value", "");
        needSave = getIntent().getExtras().getBoolean("needSave", true);
        keyId = getIntent().getExtras().getInt("keyId", -1);
        Logger.logError("员工id：" + keyId +"-----是否需要保存：" + needSave);
        idNumberInput.setText(idNumber);
        // Places the cursor after the pre-filled text.
        idNumberInput.setSelection(idNumber.length());
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(idNumberInput, 2);
    }

    private void initTitleBar() {

        View barView = findViewById(R.id.view_title_bar_ref);
        TitleBarHolder titleBar = new TitleBarHolder(barView);

        titleBar.titleText.setText("填写身份证");

        titleBar.infoText.setText("保存");
        titleBar.infoText.setVisibility(View.VISIBLE);

        titleBar.infoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that is blank after trimming never reaches the server.
                if (idNumberInput.getText().toString().trim().equals("")) {
                    showToast("请填写您的身份证！");
                } else {
                    validateIdNumber();
                }
            }
        });

        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmployeeInputIDNumberActivity.this.finish();
                UiHelper.finishTransparent(EmployeeInputIDNumberActivity.this);
            }
        });
        setTitleBarColor(titleBar.statusBar, R.color.title_colors);
    }

    private void validateIdNumber() {
        RequestParams params = new RequestParams();
        // Trimmed and uppercased, the same form used in addEmployee, saveIdentityCards and the
        // returned "value" extra.
        params.addQueryStringParameter("idNumber", idNumberInput.getText().toString().trim().toUpperCase());
        params.addQueryStringParameter("id", GlobalState.shopId);
        loadData(1002, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.checkIdNumber, params, false, false);
    }

    private void addEmployee() {

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.shopId);
        params.addQueryStringParameter("keyId", keyId + "");
        params.addQueryStringParameter("IdNumber", idNumberInput.getText().toString().trim().toUpperCase());

        loadData(1003, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.addShopEmployee, params, true, true);
    }

    /**
     * Takes a JSON array string such as [{"IDNumber":"..."}]. Its response is handled under code
     * 1000, which ends the screen.
     */
    private void saveIdentityCards(String identityCards) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", GlobalState.shopId);
        params.addQueryStringParameter("identityCards", identityCards);
        loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.certificateByIdentityCard, params, true, false);
    }

    @Override
    public void userDoInUI(int reqCode, Object data, HttpTask httpTask, BaseActivity.ApiResponse response) {

        switch (reqCode) {

            case 1000:
                if (httpTask.isSuccess()) {
                    if (response.json.optInt("Code") == 10000) {
                        // The parsed list is passed back to the caller as the "certificate" extra,
                        // next to the number under "value".
                        ArrayList<CertificateModel> list = (ArrayList<CertificateModel>) JSON.parseArray(response.json.optString("Data"), CertificateModel.class);
                        Logger.logInfo("msg=" + list.size());

                        Intent intent = new Intent();
                        intent.putExtra("value", idNumberInput.getText().toString().trim().toUpperCase());
                        intent.putExtra("certificate", list);
                        EmployeeInputIDNumberActivity.this.setResult(Activity.RESULT_OK, intent);

                        EmployeeInputIDNumberActivity.this.finish();
                        UiHelper.finishTransparent(EmployeeInputIDNumberActivity.this);
                    }
                }
                break;
            case 1002:
                // This branch checks only response.code, not httpTask.isSuccess(). The "Legality" flag
                // in Data decides whether the number is accepted.
                if (response.code.equals("10000")) {
                    // needSave chooses the next step: add the employee first, or submit the number
                    // directly.
                    if (response.json.optJSONObject("Data").optBoolean("Legality")) {
                        if (needSave) {
                            addEmployee();
                        } else {
                            // Builds a one-element array holding the number under "IDNumber", the
                            // body that saveIdentityCards expects.
                            JSONArray array = new JSONArray();
                            JSONObject obj = new JSONObject();
                            obj.put("IDNumber",idNumberInput.getText().toString().trim().toUpperCase());
                            array.add(obj);
                            saveIdentityCards(array.toString());
                        }
                    } else {
                        showToast("请输入正确的身份证号码！");
                    }
                } else {
                    showToast(response.msg);
                }

                break;
            case 1003:

                if (httpTask.isSuccess()) {
                    if (response.json.optInt("Code") == 10000) {
                        // Once the employee is added, the same one-element identity-card array is
                        // submitted, so both paths end in the 1000 response.
                        JSONArray array = new JSONArray();
                        JSONObject obj = new JSONObject();
                        obj.put("IDNumber",idNumberInput.getText().toString().trim().toUpperCase());
                        array.add(obj);
                        saveIdentityCards(array.toString());
                    } else {
                        showToast(response.msg);
                    }
                } else {
                    showToast("添加员工失败，请重新上传！");
                }

                break;
        }
    }

    @Override
    public void onPause() {
        // Hides the keyboard that onCreate opened, but only while some view holds focus.
        if (inputMethodManager.isActive() && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes with the transparent exit and sets no result, so the caller receives no
        // number.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            UiHelper.finishTransparent(this);
        }
        return super.onKeyDown(keyCode, event);
    }
}
