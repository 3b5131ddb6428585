/*
 * Shows the technician's profile (masked phone, QQ, WeChat, email, signature, avatar) and lets it
 * be edited and saved. onCreate requests the profile (reply key 1002), caches the returned Data in
 * preferences, and fills the fields from GlobalState.getTechnician(). Text edits and a new photo
 * call markChanged, which recolours the save button. On save, a pending photo is first uploaded by
 * ImageUploader2, and its completion callback calls submitInfo with the uploaded URL; with no
 * photo, submitInfo("") runs at once. A successful save reply (key 1000) copies the non-empty
 * field values into the shared technician object and closes the screen.
 */
package cn.dortemex.technician.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.Img;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.ImageUploader2;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PermissionUtils;
import cn.dortemex.technician.util.PhotoUtil;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.SoftKeyboardResizer;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.CameraPopup;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class TechnicianInfoActivity extends BaseActivity {
    TitleBarHolder titleBar;
    ImageView avatarView;
    TextView phoneView;
    EditText weChatEdit;
    EditText qqEdit;
    EditText emailEdit;
    EditText signEdit;
    RelativeLayout headLayout;
    CameraPopup photoPopup;
    protected PhotoUtil photoHelper;
    ImageUploader2 uploadHelper;
    /**
     * Holds at most one pending photo, because each new photo clears the list before it is added.
     */
    ArrayList<Img> imgList = new ArrayList<>();
    boolean infoChanged = false;
    /**
     * Set from the upload result and copied into the shared technician object when the save
     * succeeds.
     */
    String avatarUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.technicianinfo_detail);
        SoftKeyboardResizer.assistActivity(this);
        initTitleBar();
        initViews();
        loadTechnicianInfo();

    }

    private void initTitleBar() {
        titleBar = new TitleBarHolder(findViewById(R.id.view_title_bar_ref));
        titleBar.titleText.setText("基本信息修改");

        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                UiHelper.finishTransparent(TechnicianInfoActivity.this);
            }
        });

        titleBar.infoText.setVisibility(View.VISIBLE);
        titleBar.infoText.setText("保存");
        // Save starts light gray and changes colour only in markChanged.
        titleBar.infoText.setTextColor(getResources().getColor(R.color.light_gray));
        titleBar.infoText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Email is required: with the field empty, save only shows a toast, and neither
                // upload nor submit runs.
                if (emailEdit.getText().toString()==null||emailEdit.getText().toString().equals("")){
                    showToast("请填写邮箱");
                }else {
                    // A new avatar is uploaded first; the info is submitted once the upload completes
                    if (imgList.size() > 0) {
                        uploadHelper.setImglist(imgList);
                        ImageUploader2.start(uploadHelper);
                    } else {
                        submitInfo("");
                    }
                }
            }
        });

        setTitleBarColor(titleBar.statusBar, R.color.title_colors);
    }

    /**
     * Looks up the views, then wires the photo popup, the four change watchers, the photo callback
     * and the upload listener; onClick handlers elsewhere use these fields.
     */
    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.iv_icon);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        weChatEdit = (EditText) findViewById(R.id.tv_weixin);
        emailEdit = (EditText) findViewById(R.id.tv_email);
        qqEdit = (EditText) findViewById(R.id.tv_qq);
        weChatEdit = (EditText) findViewById(R.id.tv_weixin);
        signEdit = (EditText) findViewById(R.id.edit_sign);
        headLayout = (RelativeLayout) findViewById(R.id.rl_head);

        headLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A new popup is built on each tap, and photoPopup keeps only the latest one so
                // that onStop and onDestroy can dismiss it.
                photoPopup = new CameraPopup(TechnicianInfoActivity.this, new PhotoClickListener());
                photoPopup.setDismissListener(new CameraPopup.CameraDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
                // The keyboard is hidden before the popup is shown, so it does not cover the
                // bottom-aligned popup.
                hideKeyboard(TechnicianInfoActivity.this, view);
                photoPopup.showAtLocation((View) findViewById(R.id.technicianinfo), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        signEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                // A change counts only when the text length differs from the stored value. For
                // example, a stored signature "abc" edited to "abd" does not call markChanged,
                // while "abcd" does. With no stored value, any non-empty text counts. Because of
                // this, showTechnicianInfo's setText with the stored values marks nothing.
                if (GlobalState.getTechnician() != null && GlobalState.getTechnician().getSignature() != null
                        && !GlobalState.getTechnician().getSignature().equals("")) {
                    if (signEdit.getText().toString().length() != GlobalState.getTechnician().getSignature().length()) {
                        markChanged();
                    }
                } else if (signEdit.getText().toString().length() > 0) {
                    markChanged();
                }
                // Going over 125 characters only shows a toast; this code does not cut the text.
                if (arg0.toString().length() > 125) {
                    showToast("字数最多为125个");
                }


            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable edit) {
            }
        });

        emailEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Same length-based rule as the signature watcher, applied to the email.
                if (GlobalState.getTechnician() != null && GlobalState.getTechnician().getEmail() != null
                        && !GlobalState.getTechnician().getEmail().equals("")) {
                    if (emailEdit.getText().toString().length() != GlobalState.getTechnician().getEmail().length()) {
                        markChanged();
                    }
                } else if (emailEdit.getText().toString().length() > 0) {
                    markChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable edit) {

            }
        });

        weChatEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Same length-based rule, applied to the WeChat field.
                if (GlobalState.getTechnician() != null && GlobalState.getTechnician().getWeChatNo() != null
                        && !GlobalState.getTechnician().getWeChatNo().equals("")) {
                    if (weChatEdit.getText().toString().length() != GlobalState.getTechnician().getWeChatNo().length()) {
                        markChanged();
                    }
                } else if (weChatEdit.getText().toString().length() > 0) {
                    markChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable edit) {

            }
        });


        qqEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Same length-based rule, applied to the QQ field.
                if (GlobalState.getTechnician() != null && GlobalState.getTechnician().getQQ() != null
                        && !GlobalState.getTechnician().getQQ().equals("")) {
                    if (qqEdit.getText().toString().length() != GlobalState.getTechnician().getQQ().length()) {
                        markChanged();
                    }
                } else if (qqEdit.getText().toString().length() > 0) {
                    markChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable edit) {

            }
        });
        photoHelper = new PhotoUtil(this);
        // onActivityResult forwards the camera or gallery result to photoHelper, which delivers
        // the chosen file path here.
        photoHelper.setTakePhotoCallBack(new PhotoUtil.TakePhotoCallBack() {
            @Override
            public void onTakePhotoSuccess(String picturePath) {
                // Each accepted photo is previewed at once and replaces the one held in imgList, so
                // the latest photo is the one uploaded and submitted.
                if (!TextUtils.isEmpty(picturePath)) {
                    // The photo is previewed at once from the local file, and it is uploaded only
                    // when save is pressed.
                    avatarView.setImageBitmap(BitmapFactory.decodeFile(picturePath));
                    imgList.clear();
                    imgList.add(new Img(picturePath, false));
                    markChanged();
                }


            }
        });

        uploadHelper = new ImageUploader2(this, 1, new ImageUploader2.UploadListener() {
            @Override
            public void onUploadCompleted(ArrayList<Img> netUrlList, int error) {
                // Error 0 means success and the first uploaded URL is submitted. Error -1 is
                // silent, and any other value shows a failure toast. When the upload does not
                // succeed, submitInfo is not called.
                if (error == 0) {
                    Logger.logError("size", netUrlList.size() + "");
                    submitInfo(netUrlList.get(0).getNetUrl());
                    // avatarUrl is read back in userDoInUI when the save reply arrives, to update
                    // the shared avatar.
                    avatarUrl = netUrlList.get(0).getNetUrl();
                } else {
                    if (error != -1) {
                        showToast("上传失败");
                    }
                }
            }

            @Override
            public void onUploadProgress(String progress) {

            }


        });

    }

    private void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Fills the views from the shared technician object, not from the reply JSON, and does nothing
     * when that object is null.
     */
    private void showTechnicianInfo() {
        if (GlobalState.getTechnician() != null) {
            // Mask the middle digits of the phone number
            String phone =
                    GlobalState.getTechnician().getPhoneNo().substring(0, 3) + "****"
                            + GlobalState.getTechnician().getPhoneNo().substring(7, 11);
            Logger.logInfo("phone=" + phone);
            phoneView.setText(phone);
            qqEdit.setText(GlobalState.getTechnician().getQQ());
            weChatEdit.setText(GlobalState.getTechnician().getWeChatNo());
            emailEdit.setText(GlobalState.getTechnician().getEmail());
            signEdit.setText(GlobalState.getTechnician().getSignature());
            GlobalState.getGlobalHeadBitmapUtils().display(avatarView, GlobalState.getTechnician().getAvatar());
        }

    }


    /**
     * Sends the JSON built by buildInfoJson under "tech", and the reply comes back under key 1000.
     */
    private void submitInfo(String netUrl) {
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("Id", "" + GlobalState.userId);
        rp.addQueryStringParameter("tech", buildInfoJson(netUrl));
        Logger.logInfo("json=" + buildInfoJson(netUrl));
        loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.updateTechnicianById, rp, true, true);

    }

    /**
     * The reply comes back under key 1002 and fills the views on success.
     */
    private void loadTechnicianInfo() {
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("Id", "" + GlobalState.userId);
        rp.addQueryStringParameter("techId", GlobalState.userId);
        loadData(1002, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.technicianInfoById, rp, true, true);

    }

    /**
     * Empty fields are left out of the JSON entirely, while UpdatedBy is always present. For
     * example, with only QQ "12345" filled and netUrl "", the result is
     * {"QQ":"12345","UpdatedBy":<phoneNo>}.
     */
    private String buildInfoJson(String netUrl) {
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(emailEdit.getText().toString())) {
            json.put("Email", emailEdit.getText().toString());
        }

        if (!TextUtils.isEmpty(weChatEdit.getText().toString())) {
            json.put("WeChatNo", weChatEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(qqEdit.getText().toString())) {
            json.put("QQ", qqEdit.getText().toString());
        }
        // UpdatedBy is always included, so the JSON is never empty even when every field is blank.
        json.put("UpdatedBy", GlobalState.phoneNo);
        if (!TextUtils.isEmpty(signEdit.getText().toString())) {
            json.put("Signature", signEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(netUrl)) {
            json.put("Avatar", "" + netUrl);
        }
        return json.toString();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The popup is dismissed here and in onDestroy so that it does not stay open after the
        // activity's window goes away.
        if (photoPopup != null && photoPopup.isShowing()) {
            photoPopup.dismiss();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (photoPopup != null && photoPopup.isShowing()) {
            photoPopup.dismiss();
        }

    }




    @Override
    public void userDoInUI(int key, Object object, HttpTask task, ApiResponse response) {
        if (key == 1000) {
            if (task.isSuccess()) {
                if (response.code.equals("10000")) {
                    showToast("修改成功");
                    infoChanged = false;
                    titleBar.infoText.setTextColor(getResources().getColor(R.color.light_gray));
                    // Only non-empty fields are copied, matching buildInfoJson, which leaves empty
                    // fields out. A field that was cleared therefore keeps its old value in the
                    // shared object.
                    if (!TextUtils.isEmpty(emailEdit.getText().toString())) {
                        GlobalState.getTechnician().setEmail(emailEdit.getText().toString());
                    }
                    if (!TextUtils.isEmpty(weChatEdit.getText().toString())) {
                        GlobalState.getTechnician().setWeChatNo(weChatEdit.getText().toString());
                    }
                    if (!TextUtils.isEmpty(qqEdit.getText().toString())) {
                        GlobalState.getTechnician().setQQ(qqEdit.getText().toString());
                    }

                    if (!TextUtils.isEmpty(signEdit.getText().toString())) {
                        GlobalState.getTechnician().setSignature(signEdit.getText().toString());
                    }

                    if (!TextUtils.isEmpty(avatarUrl)) {
                        GlobalState.getTechnician().setAvatar(avatarUrl);
                    }

                    finish();
                    UiHelper.finishTransparent(TechnicianInfoActivity.this);
                } else {
                    // On a rejected save, the server's message is shown and save stays
                    // highlighted, so the user can retry.
                    showToast(response.msg);
                    markChanged();
                }
            }
        } else if (key == 1002) {
            if (task.isSuccess()) {
                if (response.code.equals("10000")) {
                    Logger.logInfo("technicianinfo", response.json.optString("Data"));
                    // The raw Data string is cached under "technicianinfo" before the fields are
                    // filled.
                    PreferenceUtils.getInstance(this).saveString("technicianinfo", response.json.optString("Data"));
                    showTechnicianInfo();
                } else {
                    // A non-10000 load reply highlights save without filling the fields.
                    markChanged();
                }
            }
        }
    }

    // Highlights the save button once the info has been edited
    private void markChanged() {
        infoChanged = true;
        titleBar.infoText.setTextColor(getResources().getColor(R.color.seltextColor));
    }

    private class PhotoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // btn_camera takes a new photo and btn_bullet picks an existing one; both results
            // reach onTakePhotoSuccess through onActivityResult.
            switch (v.getId()) {
                case R.id.btn_camera:
                    photoHelper.takePhoto();
                    break;
                case R.id.btn_bullet:
                    photoHelper.pickPhoto();
                    break;

                default:
                    break;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 8001:
            case 8002:
            case 8003:
                // Exceptions thrown by photoHelper while handling the result are printed and
                // swallowed, so a bad photo result does not close the screen.
                try {
                    if (photoHelper != null)
                        photoHelper.onActivityResult(requestCode, resultCode, data);
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Every exit from this screen calls finish() and then UiHelper.finishTransparent.
        finish();
        UiHelper.finishTransparent(TechnicianInfoActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 5:
                // Android delivers an empty grantResults when the request is interrupted, and that
                // case is treated as a denial. On a grant, the photo is taken right away.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    photoHelper.takePhoto();
                } else {
                    // The listener passed in opens this app's details page in system Settings,
                    // where the permission can be turned back on.
                    PermissionUtils.ToCamear(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                        }
                    });
                    showToast(getResources().getString(R.string.camerapermission));
                    Logger.logInfo("权限已经禁止了 " + android.Manifest.permission.CAMERA);
                }
                break;
            default:
                break;
        }

    }
}
