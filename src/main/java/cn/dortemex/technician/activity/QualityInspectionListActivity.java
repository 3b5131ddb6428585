/*
 * Runs the quality-inspection form for one vehicle reception: a grid of photos, a result remark
 * and an "all passed" checkbox, saved once per related order. On start it asks the server (request
 * 1000) whether an inspection already exists; if it does, the server's photos, remarks and status
 * are shown and the form is locked read-only. Otherwise the user takes watermarked photos and
 * edits the remark on a separate input screen. On save, ImageUploader uploads the photos, their
 * network URLs are written back into imgList, and submitInspection posts one JSON record per
 * related order (request 1002). imgList is shared by the adapter, uploader, photo callback and
 * picture viewer, and userDoInUI routes server replies by request code.
 */
package cn.dortemex.technician.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.ImageListAdapter;
import cn.dortemex.technician.model.ArriveShopData;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.Img;
import cn.dortemex.technician.model.RelatedOrder;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.ImageUploader;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PermissionUtils;
import cn.dortemex.technician.util.PhotoUtil;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.view.MGridView;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;

/**
 * 质检单：拍照、填写结果备注并提交质检结果
 */
public class QualityInspectionListActivity extends BaseActivity {
    /**
     * The fields below are assigned in onCreate and the methods it calls; initListeners
     * creates imgList, so it must run before initAdapter hands that list to the adapter.
     */
    CheckBox checkAllBox;
    LinearLayout qualityLayout;
    private TextView remarksView;
    Button saveButton;
    MGridView gridView;
    TitleBarHolder titleBar;
    public ImageListAdapter adapter;
    /**
     * Shared list: the photo callback prepends to it, the request 1000 reply appends server
     * images, the viewer result replaces the reference, and onDestroy walks it to delete local
     * files.
     */
    public ArrayList<Img> imgList;
    public PhotoUtil takePhotoHelper;

    private ImageUploader uploadHelper;
    /**
     * Counts automatic re-uploads after a failed pass; it is reset to 0 each time the user
     * confirms a save.
     */
    private int uploadRetryCount;
    /**
     * These three come from the launching intent and stay null if it has no extras; they feed the
     * request parameters and buildInspectionJson.
     */
    private String receiveId;
    private ArrayList<RelatedOrder> relatedOrders;
    private ArriveShopData arriveShopData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_quality_inspection_list);
        gridView = (MGridView) findViewById(R.id.mGridView);
        remarksView = (TextView) findViewById(R.id.tv_remarks);
        saveButton = (Button) findViewById(R.id.btn_save);
        qualityLayout = (LinearLayout) findViewById(R.id.quality);
        checkAllBox = (CheckBox) findViewById(R.id.cb_all);
        if (getIntent() != null) {
            relatedOrders =
                    (ArrayList<RelatedOrder>) getIntent().getSerializableExtra("orders");
            arriveShopData =
                    (ArriveShopData) getIntent().getSerializableExtra("arriveShopData");
            receiveId = getIntent().getStringExtra("receiveId");
        }
        // Order matters: initListeners builds imgList and the uploader, initAdapter binds
        // the list and asks for an existing inspection (request 1000), then request 1003 is sent.
        initTitleBar();
        initListeners();
        initAdapter();
        loadInspectionImages();
    }

    private void initListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving needs at least one photo; the dialog warns that a saved form can't be
                // changed or added to.
                if (imgList.size() > 0) {
                    new AlertDialogBuilder(QualityInspectionListActivity.this).builder().setTitle("确认保存吗？")
                            .setCancelable(true).setMsg("保存后不能再修改，也不能再追加")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    uploadRetryCount = 0;
                                    uploadHelper.setImglist(imgList);
                                    uploadHelper.start(uploadHelper);
                                }
                            }).setNegativeButton("取消").show();
                } else {
                    showToast("你还未添加照片");
                }
            }
        });
        remarksView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(QualityInspectionListActivity.this, TuhuCommonInputActivity.class);
                mIntent.putExtra("title", "结果备注");
                mIntent.putExtra("value", remarksView.getText().toString().trim());
                // The entered text comes back through onActivityResult under request 10003 and
                // replaces the remark.
                startActivityForResult(mIntent, 10003);
                UiHelper.openTransparent(QualityInspectionListActivity.this);
            }
        });
        imgList = new ArrayList<>();
        uploadHelper = new ImageUploader(this, 2, new ImageUploader.UploadCallback() {
            @Override
            public void onUploadProgress(String progress) {
            }

            @Override
            public void onUploadCompleted(ArrayList<Img> mlist, int failedCount) {
                Logger.logInfo("上传完毕，回写服务器");
                // A failedCount of 0 is taken as success; any other value triggers a retry.
                if (failedCount == 0) {
                    // 把上传后的网络地址写回本地图片列表
                    for (int i = 0; i < imgList.size(); i++) {
                        Logger.logInfo("url", i + "  " + imgList.get(i).getUrl());
                        Logger.logInfo("url", i + "  " + imgList.get(i).getNetUrl());
                        for (int j = 0; j < mlist.size(); j++) {
                            if (imgList.get(i).getUrl().equals(mlist.get(j).getUrl()) && !imgList.get(i).isNetUrl()) {
                                imgList.get(i).setNetUrl(true);
                                imgList.get(i).setNetUrl(mlist.get(j).getNetUrl());
                                Logger.logInfo("url", i + "  " + imgList.get(i).getNetUrl());
                            }
                        }
                    }
                    submitInspection();
                } else {
                    // Retries at most three times: failures with counts 0, 1 and 2 each trigger
                    // another upload, so the fourth failed pass (count 3) ends with the toast,
                    // four attempts in all.
                    if (uploadRetryCount < 3) {
                        uploadRetryCount = uploadRetryCount + 1;
                        uploadHelper.setImglist(imgList);
                        uploadHelper.start(uploadHelper);
                    } else {
                        showToast("上传失败次数超过3次");
                    }
                }
            }
        });
        takePhotoHelper = new PhotoUtil(this);
        takePhotoHelper.setTakePhotoCallBack(new PhotoUtil.TakePhotoCallBack() {
            @Override
            public void onTakePhotoSuccess(String picPath) {
                if (!TextUtils.isEmpty(picPath)) {
                    try {
                        // The photo is watermarked with the current date-time and put at index 0,
                        // so the newest photo comes first and the add tile at position
                        // imgList.size() stays last.
                        String photoPath = PhotoUtil.getWateredPicUrl(picPath, DateUtils.getDateTime(new Date()));
                        imgList.add(0, new Img(photoPath));
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast("拍照失败");
                }
            }
        });
    }

    private void initTitleBar() {
        View rootView = findViewById(R.id.view_title_bar_ref);
        titleBar = new TitleBarHolder(rootView);
        titleBar.titleText.setText("质检单");
        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkQuit();
            }
        });
        setTitleBarColor(titleBar.statusBar, R.color.head_colors);
    }

    /**
     * Asks for confirmation only when the form is editable and holds photos; a confirmed discard
     * returns RESULT_CANCELED, a read-only exit returns RESULT_OK, and an editable form with no
     * photos closes without setting a result.
     */
    public void checkQuit() {
        boolean showAlertQuitDialog = false;
        String msg = "";
        try {
            if (!adapter.isOnlyRead() && imgList.size() > 0) {
                showAlertQuitDialog = true;
                msg = "质检单还没有保存";
            } else {
                showAlertQuitDialog = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (showAlertQuitDialog) {
            new AlertDialogBuilder(this).builder().setTitle("确认要退出吗？").setCancelable(true).setMsg(msg)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setResult(RESULT_CANCELED);
                            finish();
                            UiHelper.finishTransparent(QualityInspectionListActivity.this);
                        }
                    }).setNegativeButton("取消").show();
        } else {
            // Closes the soft keyboard using the form layout's window token before finishing.
            hideInput(this, qualityLayout);
            if (adapter.isOnlyRead()) {
                setResult(RESULT_OK);
            }
            finish();
            UiHelper.finishTransparent(this);
        }
    }

    public void hideInput(Context context, View inputView) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder binder = inputView.getWindowToken();
        imm.hideSoftInputFromWindow(binder, 0);
    }

    /**
     * 要传给服务器的json格式
     */
    private String buildInspectionJson() {
        StringBuilder completeUrl = null;
        JSONArray mArray = new JSONArray();
        JSONObject mJSONObject = null;

        // 所有图片
        completeUrl = new StringBuilder();
        Logger.logInfo("size=" + imgList.size() + "==" + relatedOrders.size());
        // Only images that have a network URL and are not flagged isUploadSuceess go into
        // PhotoPath, joined by commas; for example, three such images a, b and c give "a,b,c".
        for (int i = 0; i < imgList.size(); i++) {
            if (imgList.get(i).isNetUrl() && !imgList.get(i).isUploadSuceess()) {
                completeUrl.append(imgList.get(i).getNetUrl());
                if (i < imgList.size() - 1) {
                    completeUrl.append(",");
                }
            }
        }
        // One JSON object per related order with isHasRelated set; orders without it are skipped,
        // and if none qualify the result is "[]".
        for (int j = 0; j < relatedOrders.size(); j++) {
            Logger.logInfo(relatedOrders.get(j).isHasRelated() + "==");
            if (relatedOrders.get(j).isHasRelated()) {
                mJSONObject = new JSONObject();
                mJSONObject.put("ShopID", GlobalState.PrefKeys.shopId);
                mJSONObject.put("RecID", receiveId);
                // Every "TH" is removed from the order number, so "TH123" is sent as "123".
                mJSONObject.put("OrderID", relatedOrders.get(j).getOrderNo().replace("TH", ""));
                mJSONObject.put("CarPlate", arriveShopData.getCarPlate());
                mJSONObject.put("CarID", arriveShopData.getCarID());
                mJSONObject.put("UserName", arriveShopData.getUserName());
                mJSONObject.put("UserID", arriveShopData.getUserID());
                mJSONObject.put("UserTel", arriveShopData.getUserTel());
                if (GlobalState.isShopEmployee) {
                    mJSONObject.put("PersonID", GlobalState.PrefKeys.employeeId);
                    // The person name is the part of employeeNameId after the first "-", so it must
                    // contain a "-".
                    mJSONObject.put("PersonName", GlobalState.PrefKeys.employeeNameId.split("-")[1]);
                } else {
                    // When the user is not a shop employee, the person is sent as ID -1 with an
                    // empty name.
                    mJSONObject.put("PersonID", -1);
                    mJSONObject.put("PersonName", "");
                }
                // Remark gets the trimmed text and Explain gets the raw text.
                mJSONObject.put("Remark", remarksView.getText().toString().trim());
                mJSONObject.put("Explain", remarksView.getText().toString());
                mJSONObject.put("PhotoPath", completeUrl.toString());
                mJSONObject.put("CheckID", -1);
                mJSONObject.put("CheckName", "常规");
                // CheckStatus is 1 when the all-passed box is checked, otherwise 0.
                if (checkAllBox.isChecked()) {
                    mJSONObject.put("CheckStatus", 1);
                } else {
                    mJSONObject.put("CheckStatus", 0);
                }
                mArray.add(mJSONObject);
            }
        }
        return mArray.toJSONString();
    }

    /**
     * 询问接口 如果已经生成过质检单，直接把质检单的信息展示出来
     */
    private void loadInspectionInfo() {
        // Its reply, under request code 1000, decides whether the form opens read-only in
        // userDoInUI.
        RequestParams para = new RequestParams();
        para.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        para.addQueryStringParameter("recId", receiveId);
        para.addQueryStringParameter("type", "0");
        loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.Urls.shopReceiveCheckThird, para, true, false);
    }

    /**
     * 提交质检单
     */
    private void submitInspection() {
        RequestParams para = new RequestParams();
        para.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        // The JSON is built once for the log and again for the request; nothing changes in
        // between, so both strings are the same.
        Logger.logInfo("ss = " + buildInspectionJson());

        para.addQueryStringParameter("strThirdCheck", buildInspectionJson());
        // Its reply is handled under request code 1002 in userDoInUI.
        loadData(1002, HttpRequest.HttpMethod.POST, ApiConfig.Urls.addShopReceiveCheckThird, para, true, false);
    }

    private void loadInspectionImages() {
        // Sends the same shop, reception and type parameters as loadInspectionInfo, to a different
        // endpoint under request code 1003.
        RequestParams para = new RequestParams();
        para.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        para.addQueryStringParameter("recId", receiveId);
        para.addQueryStringParameter("type", "0");
        loadData(1003, HttpRequest.HttpMethod.POST, ApiConfig.Urls.shopReceiveCheckSecond, para, true, false);
    }

    private void initAdapter() {
        // The adapter draws imgList plus a trailing add tile, which is why a click at position
        // imgList.size() means "take a photo".
        adapter = new ImageListAdapter(this, imgList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                /**
                 * 点击最后的添加项时拍照
                 */
                if (position == imgList.size()) {
                    takePhotoHelper.takePhoto();
                } else {
                    /**
                     * 如果选择的是网络图片或者本地图片，点击弹出照片
                     */
                    Intent mIntent = new Intent(QualityInspectionListActivity.this, WatchPictureActivity.class);
                    // The viewer gets the full list and the tapped index; its result under request
                    // 203 may return an edited list.
                    mIntent.putExtra("position", position);
                    mIntent.putExtra("imglist", imgList);
                    startActivityForResult(mIntent, 203);
                    UiHelper.openTransparent(QualityInspectionListActivity.this);
                }
            }
        });
        // Runs after the adapter is bound, so server images from the reply can be added to imgList
        // and shown at once.
        loadInspectionInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void userDoInUI(int requestCode, Object result, HttpTask task, ApiResponse resp) {
        //询问之前上传的质检单信息
        if (1000 == requestCode) {
            if (task.isSuccess()) {
                org.json.JSONArray dataArray = resp.json.optJSONArray("Data");
                // No earlier inspection exists, so the form stays editable and the save button
                // stays visible.
                if (dataArray == null || dataArray.length() <= 0) {
                    return;
                }
                saveButton.setVisibility(View.GONE);
                try {
                    String mRemark = "";
                    boolean checkResult = true;
                    ArrayList<String> mUrlList = new ArrayList<>();
                    ArrayList<String> mRemarkList = new ArrayList<>();
                    // PhotoPath can hold one URL or a comma-separated list; URLs are de-duplicated
                    // across all records, so records "a,b" and "b,c" add a, b and c once each, as
                    // network images.
                    for (int i = 0; i < dataArray.length(); i++) {
                        String url = dataArray.getJSONObject(i).optString("PhotoPath");
                        if (!TextUtils.isEmpty(url)) {
                            if (url.contains(",")) {
                                String[] urls = url.split(",");
                                for (String mUrl : urls) {
                                    if (!mUrlList.contains(mUrl)) {
                                        mUrlList.add(mUrl);
                                        imgList.add(new Img(mUrl, true, true));
                                    }
                                }
                            } else {
                                if (!mUrlList.contains(url)) {
                                    mUrlList.add(url);
                                    imgList.add(new Img(url, true, true));
                                }
                            }
                        }
                        // Non-empty remarks are de-duplicated and joined with CRLF, so records
                        // "ok", "ok" and "dent" show "ok\r\ndent".
                        if (!TextUtils.isEmpty(dataArray.getJSONObject(i).optString("Remark")) && !mRemarkList.contains(dataArray.getJSONObject(i).optString("Remark"))) {
                            mRemarkList.add(dataArray.getJSONObject(i).optString("Remark"));
                            if (mRemark.length() > 0) {
                                mRemark += "\r\n";
                            }
                            mRemark += dataArray.getJSONObject(i).optString("Remark");
                        }
                        // The overall result is true only if every record's CheckStatus is true; a
                        // missing value counts as false.
                        checkResult = checkResult && dataArray.getJSONObject(i).optBoolean("CheckStatus");
                    }
                    if (mRemark.length() == 0) {
                        // With no remark in any record, a placeholder text is shown instead.
                        remarksView.setText("无备注~~~");
                    } else {
                        remarksView.setText(mRemark);
                    }
                    remarksView.setEnabled(false);
                    adapter.setOnlyRead(true);
                    if (checkResult) {
                        checkAllBox.setChecked(true);
                    } else {
                        checkAllBox.setChecked(false);
                    }
                    checkAllBox.setEnabled(false);
                    saveButton.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (1002 == requestCode) {
            //提交质检单
            if (task.isSuccess()) {
                // Only Code 10000 counts as saved; the form is then locked the same way as a
                // loaded inspection, otherwise the server's Msg is shown.
                if (resp.json.optInt("Code") == 10000) {
                    showToast("保存成功");
                    adapter.setOnlyRead(true);
                    checkAllBox.setEnabled(false);
                    remarksView.setEnabled(false);
                    saveButton.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(resp.json.optString("Msg"));
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 203:
                    //查看照片后更新图片列表
                    if (data != null && data.getExtras().containsKey("imglist")) {
                        // The viewer's list replaces imgList itself and the adapter is pointed at
                        // it; the uploader picks up the new reference because setImglist is called
                        // on each upload start.
                        imgList = (ArrayList<Img>) data.getExtras().get("imglist");
                        adapter.setMlist(imgList);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 8001:
                case 8002:
                case 8003:
                    // Camera and picture results are handed to PhotoUtil, which reports a finished
                    // photo through onTakePhotoSuccess.
                    takePhotoHelper.onActivityResult(requestCode, resultCode, data);
                    break;
                case 10003://结果备注
                    // Reads the text returned by the common input screen; an empty string is used
                    // if the key is missing.
                    remarksView.setText(data.getExtras().getString("content", ""));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Consumes the back key so that back always goes through checkQuit; other keys get the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            checkQuit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the file at each image's url once the screen is destroyed; entries whose url is
        // not an existing file are skipped, and an exception on one entry does not stop the rest.
        if (imgList != null) {
            for (int i = 0; i < imgList.size(); i++) {
                try {
                    File mFile = new File(imgList.get(i).getUrl());
                    if (mFile.exists()) {
                        mFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 5:
                // With the permission granted, the photo is taken at once; otherwise a dialog
                // offers to open this app's system settings page and a toast explains why.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhotoHelper.takePhoto();
                } else {
                    PermissionUtils.ToCamear(QualityInspectionListActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            mIntent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(mIntent);
                        }
                    });
                    showToast(getResources().getString(R.string.camerapermission));
                    Logger.logInfo("权限已经禁止了 android.permission.CAMERA");
                }
                break;
            default:
                break;
        }
    }
}
