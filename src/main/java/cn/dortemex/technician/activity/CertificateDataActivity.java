/*
 * Lets a technician fill in real name, ID number, front and back ID card photos, one certificate
 * photo and up to four career certificate photos, then saves them to the server. onCreate fetches
 * the technician record (task 1003), stores it in GlobalState and preferences, and
 * fillTechnicianInfo copies it into the form. Saving runs in a fixed order: field checks, an ID
 * number check (task 1002), then up to three ImageUploader2 runs for local photos, and finally
 * submitCertificate (task 1000) once the shared uploadedCount reaches the expected total. The
 * picking flags tell the single PhotoUtil callback which slot a new photo fills.
 * PreviewPictureActivity returns edited lists through onActivityResult.
 */
package cn.dortemex.technician.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.ImageGridAdapter;
import cn.dortemex.technician.listener.WhiteOverlayTouchListener;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.Img;
import cn.dortemex.technician.model.PictureModel;
import cn.dortemex.technician.model.TechnicianInfoModel;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DensityUtil;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.ImageUploader2;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PermissionUtils;
import cn.dortemex.technician.util.PhotoUtil;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.ScreenUtils;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.CameraPopup;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 完善证件资料页面
 */
public class CertificateDataActivity extends BaseActivity
{

    /**
     * 标题栏
     */
    TitleBarHolder titleBar;

    /**
     * 真实姓名
     */
    private EditText realNameEdit;

    /**
     * 身份证号码
     */
    private EditText idNumberEdit;

    /**
     * 选择照片
     */
    protected PhotoUtil photoPicker;

    /**
     * 上传图片辅助类
     */
    ImageUploader2 idUploader;
    /**
     * Uploads the career certificate list with careerUploadType. When it completes it adds
     * localCareerCount, not the returned size, to uploadedCount, so that its share matches the
     * term it adds to the expected total.
     */
    ImageUploader2 careerUploader;

    /**
     * Uploads quaImages with quaUploadType. Its completion callback is the only place that copies
     * an uploaded certificate photo URL into quaUrl.
     */
    ImageUploader2 quaUploader;

    /**
     * 适配器
     */
    ImageGridAdapter pictureAdapter;

    /**
     * 拍照Popup
     */
    CameraPopup photoPopup;

    /**
     * 职业证书照片
     */
    ArrayList<Img> careerImages = new ArrayList<Img>();
    ArrayList<Img> pendingImages = new ArrayList<Img>();
    /**
     * 身份证照片
     */
    ArrayList<Img> idImages = new ArrayList<Img>();

    /**
     * Locally chosen certificate photo entries, keyed "Qua". A new photo is appended, and a
     * preview result replaces the whole list.
     */
    ArrayList<Img> quaImages = new ArrayList<Img>();

    /**
     * At most one of these flags is true. Each photo button sets exactly one of them before the
     * picker returns. onTakePhotoSuccess checks them in the order ID front, ID back, qua. With
     * none set (the initial state) a photo goes to the career grid. Closing the popup clears
     * nothing, so a later photo goes to the last chosen slot until another button is tapped.
     */
    boolean pickingCareer = false;
    boolean pickingIdNumber = false;
    boolean pickingUnIdNumber = false;
    boolean pickingQua = false;


    /**
     * Each single-image slot has a take-photo button and a preview image, and the code shows
     * exactly one of the two. Once a slot holds an image the button is hidden. It comes back when
     * the preview result leaves the slot empty.
     */
    private ImageView takePhotoCareer, takePhotoIdNumber, idNumberImage, unIdNumberImage, quaImage, takePhotoQua,
            takePhotoUnIdNumber;

    /**
     * Sized by adjustGridLayout as one row whose width grows with the number of career images. It
     * must be recalculated after every change to careerImages.
     */
    private GridView careerGrid;

    /**
     * Tapping this row opens CertificateInfoActivity only when the loaded technician already has a
     * non-empty ID number.
     */
    private RelativeLayout verifyLayout;

    /**
     * 图片上传类型
     */
    private int idUploadType = 2, careerUploadType = 3, quaUploadType = 5;
    /**
     * Request codes for PreviewPictureActivity. They are final fields initialised with constants,
     * so they can serve as case labels in onActivityResult. They must stay distinct from each
     * other and from 8001–8003, which go to the photo picker.
     */
    private final int idNumberRequestCode = 1;
    private final int unIdNumberRequestCode = 2;
    private final int quaRequestCode = 3;
    private final int careerRequestCode = 4;

    /**
     * 已经上传的图片数
     */
    int uploadedCount = 0;
    /**
     * 需要上传的本地图片 （职业证书）
     */
    int localCareerCount = 0;

    /**
     * Remote URL of the ID card front. It is filled from the server record or after an upload.
     * Empty means no remote image, and the preview click then falls back to the local entries in
     * idImages.
     */
    String idNumberUrl = "";

    /**
     * Remote URL of the ID card back. It follows the same rules as idNumberUrl, with the
     * "UnIdNumber" entries.
     */
    String unIdNumberUrl = "";

    /**
     * Remote URL of the certificate photo. The server record sets it, the qua uploader's
     * completion sets it, and an empty preview result clears it.
     */
    String quaUrl = "";


    /**
     * 是否有修改
     */
    boolean modified = false;

    /**
     * The views and the grid adapter must exist before loadTechnicianInfo, because its response
     * handler calls fillTechnicianInfo, which writes into them.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.certificatedata);
        initTitleBar();
        initViews();
        loadTechnicianInfo();

    }

    /**
     * Sets up the title bar with a back action and a "保存" (save) action. The save action stays
     * gray and does nothing until markModified runs.
     */
    private void initTitleBar () {
        View title = findViewById(R.id.view_title_bar_ref);
        titleBar = new TitleBarHolder(title);

        titleBar.titleText.setText("完善证件资料");

        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backButton.setVisibility(View.VISIBLE);

        // Back closes the page with the transparent exit transition and does not ask about unsaved
        // changes.
        titleBar.backLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick (View v) {
                finish();
                UiHelper.finishTransparent(CertificateDataActivity.this);
            }
        });

        titleBar.infoText.setVisibility(View.VISIBLE);
        titleBar.infoText.setText("保存");
        // Gray marks "nothing to save". markModified switches to seltextColor, and a successful
        // submit in userDoInUI switches back.
        titleBar.infoText.setTextColor(getResources().getColor(R.color.light_gray));

        titleBar.infoText.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick (View arg0) {

                // Without a modification a tap is ignored. Otherwise the name is checked first,
                // then the ID number, and only then does verifyIdNumber start the server-side
                // flow.
                if (modified) {
                    //提交修改
                    if (null != realNameEdit.getText().toString() && !realNameEdit.getText().toString().equals("")) {
                        // No upload or submit happens here. verifyIdNumber sends task 1002, and
                        // the uploads start only from its response in userDoInUI.
                        if (null != idNumberEdit.getText().toString() && !idNumberEdit.getText().toString().equals(""))
                            verifyIdNumber();
                        else
                            showToast("身份证号不能为空");
                    } else {
                        showToast("真是姓名不能为空");
                    }
                }
            }
        });

        // Colours the status bar area of the title bar with the title colour.
        setTitleBarColor(titleBar.statusBar, R.color.title_colors);
    }

    /**
     * Wires all click listeners, the photo callback and the three uploaders. No network work is
     * started here.
     */
    private void initViews () {

        verifyLayout = (RelativeLayout) findViewById(R.id.rl_tuhucertificate);
        // Gives the row a touch overlay effect in addition to the click action below.
        verifyLayout.setOnTouchListener(new WhiteOverlayTouchListener());
        verifyLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick (View arg0) {

                // The intent carries the current text of the ID field, not the stored value.
                if (null != GlobalState.getTechnician() && null != GlobalState.getTechnician().getIDNumber()
                        && !GlobalState.getTechnician().getIDNumber().equals("")) {
                    Intent intent = new Intent(CertificateDataActivity.this, CertificateInfoActivity.class);
                    intent.putExtra("IdNumber", "" + idNumberEdit.getText().toString());
                    startActivity(intent);
                    UiHelper.openTransparent(CertificateDataActivity.this);
                }
            }
        });

        realNameEdit = (EditText) findViewById(R.id.et_realname);

        idNumberEdit = (EditText) findViewById(R.id.et_idnumber);

        // 职业证书拍照
        takePhotoCareer = (ImageView) findViewById(R.id.take_photo_cercareer);
        // The four photo buttons follow the same pattern: a new popup with
        // PhotoOptionClickListener, the keyboard hidden, the popup shown at the bottom, and then
        // one picking flag set. The flags are read only when the photo result arrives later, so
        // setting them after showing the popup is enough.
        takePhotoCareer.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick (View view) {
                photoPopup = new CameraPopup(CertificateDataActivity.this,
                        new PhotoOptionClickListener());
                // An empty dismiss listener. Closing the popup leaves the picking flags as they
                // are.
                photoPopup.setDismissListener(new CameraPopup.CameraDismissListener()
                {

                    @Override
                    public void onDismiss () {

                    }
                });
                // Hides the keyboard, which the name or ID field may have open, before the popup
                // slides in.
                hideSoftInput(CertificateDataActivity.this, view);
                photoPopup.showAtLocation((View) findViewById(R.id.certificatedata),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                // Routes the next photo to the career grid.
                pickingCareer = true;
                pickingIdNumber = false;
                pickingUnIdNumber = false;
                pickingQua = false;
            }
        });

        // 职业证书列表
        careerGrid = (GridView) findViewById(R.id.grid_cercareer);

        // 身份证正反面拍照
        takePhotoIdNumber = (ImageView) findViewById(R.id.take_photo_idnumber);

        idNumberImage = (ImageView) findViewById(R.id.image_idNumber);

        // ID front button. The photo will fill idNumberImage and be stored under key "IdNumber".
        takePhotoIdNumber.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick (View view) {
                photoPopup = new CameraPopup(CertificateDataActivity.this,
                        new PhotoOptionClickListener());
                photoPopup.setDismissListener(new CameraPopup.CameraDismissListener()
                {

                    @Override
                    public void onDismiss () {

                    }
                });
                hideSoftInput(CertificateDataActivity.this, view);
                photoPopup.showAtLocation((View) findViewById(R.id.certificatedata),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                pickingCareer = false;
                pickingIdNumber = true;
                pickingUnIdNumber = false;
                pickingQua = false;
            }
        });

        takePhotoUnIdNumber = (ImageView) findViewById(R.id.take_photo_unidnumber);

        unIdNumberImage = (ImageView) findViewById(R.id.image_unidNumber);

        // ID back button. The photo will fill unIdNumberImage and be stored in idImages under key
        // "UnIdNumber".
        takePhotoUnIdNumber.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick (View view) {
                photoPopup = new CameraPopup(CertificateDataActivity.this,
                        new PhotoOptionClickListener());
                photoPopup.setDismissListener(new CameraPopup.CameraDismissListener()
                {

                    @Override
                    public void onDismiss () {

                    }
                });
                hideSoftInput(CertificateDataActivity.this, view);
                photoPopup.showAtLocation((View) findViewById(R.id.certificatedata),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                pickingCareer = false;
                pickingIdNumber = false;
                pickingUnIdNumber = true;
                pickingQua = false;
            }
        });


        //个人证件照片

        takePhotoQua = (ImageView) findViewById(R.id.take_photo_qua);

        quaImage = (ImageView) findViewById(R.id.image_qua);

        // Certificate photo button. The photo will fill quaImage and be appended to quaImages.
        takePhotoQua.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick (View view) {
                photoPopup = new CameraPopup(CertificateDataActivity.this,
                        new PhotoOptionClickListener());
                photoPopup.setDismissListener(new CameraPopup.CameraDismissListener()
                {

                    @Override
                    public void onDismiss () {

                    }
                });
                hideSoftInput(CertificateDataActivity.this, view);
                photoPopup.showAtLocation((View) findViewById(R.id.certificatedata),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                pickingCareer = false;
                pickingIdNumber = false;
                pickingUnIdNumber = false;
                pickingQua = true;
            }
        });

        // The adapter is given careerImages itself. Code that adds to or replaces the contents of
        // the list must call notifyDataSetChanged and adjustGridLayout to refresh the grid.
        pictureAdapter = new ImageGridAdapter(careerImages, this);
        careerGrid.setAdapter(pictureAdapter);

        // Receives the file path of every new photo. The picking flags choose the slot. Each
        // branch marks the page modified, so the save action becomes active.
        photoPicker = new PhotoUtil(this);
        photoPicker.setTakePhotoCallBack(new PhotoUtil.TakePhotoCallBack()
        {

            @Override
            public void onTakePhotoSuccess (String path) {

                // Decodes the file at full size into the preview. The entry is created with false,
                // which makes it a local image that the ID uploader will send.
                if (pickingIdNumber) {
                    takePhotoIdNumber.setVisibility(View.GONE);
                    idNumberImage.setVisibility(View.VISIBLE);
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    idNumberImage.setImageBitmap(bitmap);
                    idImages.add(new Img("IdNumber", path, false));
                    markModified();
                } else if (pickingUnIdNumber) {
                    takePhotoUnIdNumber.setVisibility(View.GONE);
                    unIdNumberImage.setVisibility(View.VISIBLE);
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    unIdNumberImage.setImageBitmap(bitmap);
                    idImages.add(new Img("UnIdNumber", path, false));
                    markModified();
                } else if (pickingQua) {
                    takePhotoQua.setVisibility(View.GONE);
                    quaImage.setVisibility(View.VISIBLE);
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    quaImage.setImageBitmap(bitmap);
                    quaImages.add(new Img("Qua", path, false));
                    markModified();
                } else {
                    // 添加图片到集合中
                    careerImages.add(new Img("Career", path, false));

                    // 统计本地图片个数
                    localCareerCount++;

                    // 刷新GridView
                    pictureAdapter.notifyDataSetChanged();

                    // 调整Gridview
                    adjustGridLayout(careerGrid, careerImages);

                    // 4张图片后不能选择
                    if (careerImages.size() == 4) {
                        takePhotoCareer.setVisibility(View.GONE);
                    }

                    markModified();
                }
            }
        });

        // Opens the preview with the remote image when idNumberUrl is set. Otherwise a preview is
        // started for each "IdNumber" entry in idImages. The edited list comes back under
        // idNumberRequestCode.
        idNumberImage.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick (View view) {
                if (null != idNumberUrl && !idNumberUrl.equals("")) {
                    Intent intent = new Intent(CertificateDataActivity.this,
                            PreviewPictureActivity.class);
                    intent.putExtra("position", 0);
                    ArrayList<Img> imgs = new ArrayList<Img>();
                    imgs.add(new Img("IdNumber", idNumberUrl, true));
                    intent.putExtra("imglist", imgs);
                    startActivityForResult(intent, idNumberRequestCode);
                } else if (idImages.size() > 0) {

                    for (int i = 0; i < idImages.size(); i++) {
                        if (idImages.get(i).getKey().equals("IdNumber")) {
                            Intent intent = new Intent(CertificateDataActivity.this,
                                    PreviewPictureActivity.class);
                            intent.putExtra("position", 0);
                            ArrayList<Img> imgs = new ArrayList<Img>();
                            imgs.add(idImages.get(i));
                            intent.putExtra("imglist", imgs);
                            startActivityForResult(intent, idNumberRequestCode);
                        }
                    }
                }
            }
        });

        // Same as the front preview, but for the "UnIdNumber" entry and unIdNumberUrl.
        unIdNumberImage.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick (View view) {
                if (null != unIdNumberUrl && !unIdNumberUrl.equals("")) {
                    Intent intent = new Intent(CertificateDataActivity.this,
                            PreviewPictureActivity.class);
                    intent.putExtra("position", 0);
                    ArrayList<Img> imgs = new ArrayList<Img>();
                    imgs.add(new Img("UnIdNumber", unIdNumberUrl, true));
                    intent.putExtra("imglist", imgs);
                    startActivityForResult(intent, unIdNumberRequestCode);
                } else if (idImages.size() > 0) {
                    for (int i = 0; i < idImages.size(); i++) {
                        if (idImages.get(i).getKey().equals("UnIdNumber")) {
                            Intent intent = new Intent(CertificateDataActivity.this,
                                    PreviewPictureActivity.class);
                            intent.putExtra("position", 0);
                            ArrayList<Img> imgs = new ArrayList<Img>();
                            imgs.add(idImages.get(i));
                            intent.putExtra("imglist", imgs);
                            startActivityForResult(intent, unIdNumberRequestCode);
                        }
                    }
                }
            }
        });


        // Prefers the remote certificate URL. Otherwise it passes the whole quaImages list, which
        // the result then replaces completely.
        quaImage.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick (View view) {
                if (null != quaUrl && !quaUrl.equals("")) {
                    Intent intent = new Intent(CertificateDataActivity.this,
                            PreviewPictureActivity.class);
                    intent.putExtra("position", 0);
                    ArrayList<Img> imgs = new ArrayList<Img>();
                    imgs.add(new Img("Qua", quaUrl, true));
                    intent.putExtra("imglist", imgs);
                    startActivityForResult(intent, quaRequestCode);
                } else if (quaImages.size() > 0) {
                    Intent intent = new Intent(CertificateDataActivity.this,
                            PreviewPictureActivity.class);
                    intent.putExtra("position", 0);
                    intent.putExtra("imglist", quaImages);
                    startActivityForResult(intent, quaRequestCode);
                }
            }
        });

        //职业证书图
        careerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            // Passes the tapped index and the full list, so the preview can page through all
            // career images. The returned list replaces careerImages.
            @Override
            public void onItemClick (AdapterView<?> parent, View view,
                                     int position, long id) {
                if (careerImages.size() > 0) {
                    Intent intent = new Intent(CertificateDataActivity.this,
                            PreviewPictureActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("imglist", careerImages);
                    startActivityForResult(intent, careerRequestCode);
                }
            }
        });


        //图片上传类-身份证
        idUploader = new ImageUploader2(this, idUploadType, new ImageUploader2.UploadListener()
        {

            @Override
            public void onUploadProgress (String msg) {

            }

            @Override
            public void onUploadCompleted (ArrayList<Img> imgs, int failedCount) {
                if (failedCount == 0) {
                    if (imgs.size() > 0) {
                        //上传成功
                        uploadedCount += imgs.size();
                        // Reached only when imgs is non-empty, so get(0) is in range.
                        Logger.logError("size", imgs.size() + "==" + imgs.get(0).getKey());
                        int count = 0;
                        //身份证照片
                        if (null != idImages && idImages.size() > 0) {
                            count += idImages.size();
                        }
                        //职业证书本地照片
                        count += localCareerCount;

                        if (null != quaImages && quaImages.size() > 0) {
                            count += quaImages.size();
                        }
                        // Reads getNetUrl from the entries in idImages by key, so the front and
                        // back URLs come from whatever those entries hold at this point.
                        if (idImages.size() > 0) {
                            for (int i = 0; i < idImages.size(); i++) {
                                if (idImages.get(i).getKey().equals("IdNumber")) {
                                    idNumberUrl = idImages.get(i).getNetUrl();
                                } else if (idImages.get(i).getKey().equals("UnIdNumber")) {
                                    unIdNumberUrl = idImages.get(i).getNetUrl();
                                }
                            }
                        }

                        if (uploadedCount == count) {
                            submitCertificate(careerImages, idNumberUrl, unIdNumberUrl, quaUrl);
                        }
                    } else {
                        Logger.logInfo("没有技师身份证照片");
                    }
                } else if (failedCount != -1) {
                    showToast("上传失败");
                }
            }
        });


        //图片上传类-职业证书
        careerUploader = new ImageUploader2(this, careerUploadType, new ImageUploader2.UploadListener()
        {

            @Override
            public void onUploadProgress (String msg) {

            }

            @Override
            public void onUploadCompleted (ArrayList<Img> imgs, int failedCount) {
                if (failedCount == 0) {
                    if (imgs.size() > 0) {
                        //上传成功
                        uploadedCount += localCareerCount;
                        Logger.logError("size", imgs.size() + "==" + imgs.get(0).getKey());
                        int count = 0;
                        //身份证照片
                        if (null != idImages && idImages.size() > 0) {
                            count += idImages.size();
                        }
                        //职业证书本地照片
                        count += localCareerCount;

                        if (null != quaImages && quaImages.size() > 0) {
                            count += quaImages.size();
                        }
                        if (idImages.size() > 0) {
                            for (int i = 0; i < idImages.size(); i++) {
                                if (idImages.get(i).getKey().equals("IdNumber")) {
                                    idNumberUrl = idImages.get(i).getNetUrl();
                                } else if (idImages.get(i).getKey().equals("UnIdNumber")) {
                                    unIdNumberUrl = idImages.get(i).getNetUrl();
                                }
                            }
                        }

                        if (uploadedCount == count) {
                            submitCertificate(careerImages, idNumberUrl, unIdNumberUrl, quaUrl);
                        }
                    } else {
                        Logger.logInfo("没有职业证书照片");
                    }
                } else if (failedCount != -1) {
                    showToast("上传失败");
                }
            }
        });


        //图片上传类-证件照片
        quaUploader = new ImageUploader2(this, quaUploadType, new ImageUploader2.UploadListener()
        {

            @Override
            public void onUploadProgress (String msg) {

            }

            @Override
            public void onUploadCompleted (ArrayList<Img> imgs, int failedCount) {
                if (failedCount == 0) {
                    if (imgs.size() > 0) {
                        //上传成功
                        uploadedCount += imgs.size();
                        Logger.logError("size", imgs.size() + "==" + imgs.get(0).getKey());
                        int count = 0;
                        //身份证照片
                        if (null != idImages && idImages.size() > 0) {
                            count += idImages.size();
                        }
                        //职业证书本地照片
                        count += localCareerCount;

                        if (null != quaImages && quaImages.size() > 0) {
                            count += quaImages.size();
                        }
                        // Only the first returned image is used. A new certificate photo is
                        // appended to quaImages, and only the first entry's URL is submitted.
                        quaUrl = imgs.get(0).getNetUrl();

                        if (idImages.size() > 0) {
                            for (int i = 0; i < idImages.size(); i++) {
                                if (idImages.get(i).getKey().equals("IdNumber")) {
                                    idNumberUrl = idImages.get(i).getNetUrl();
                                } else if (idImages.get(i).getKey().equals("UnIdNumber")) {
                                    unIdNumberUrl = idImages.get(i).getNetUrl();
                                }
                            }
                        }

                        if (uploadedCount == count) {
                            submitCertificate(careerImages, idNumberUrl, unIdNumberUrl, quaUrl);
                        }
                    } else {
                        Logger.logInfo("没有证件照");
                    }
                } else if (failedCount != -1) {
                    showToast("上传失败");
                }
            }
        });
    }

    /**
     * Asks the input method service to close the soft keyboard attached to the given view's
     * window.
     */
    private void hideSoftInput (Context context, View view) {
        InputMethodManager mInputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 标识有改动
     */
    private void markModified () {
        // This flag is the only gate on the save action. It is cleared only after a successful
        // submit.
        modified = true;
        titleBar.infoText.setTextColor(getResources().getColor(R.color.seltextColor));
    }

    /**
     * 填充从后台获取到的技师数据
     */
    private void fillTechnicianInfo () {

        // Without a loaded technician, all fields stay empty, but the text watchers below are
        // still attached.
        if (null != GlobalState.getTechnician()) {

            // The text is set before the watchers are attached further down, so filling the form
            // does not call markModified.
            idNumberEdit.setText(GlobalState.getTechnician().getIDNumber());
            realNameEdit.setText(GlobalState.getTechnician().getName());

            // A stored name containing "tec" is treated as no name: the field is cleared and stays
            // editable.
            if (null != GlobalState.getTechnician().getName()
                    && GlobalState.getTechnician().getName().contains("tec")) {
                realNameEdit.setText("");
            }

            if (!TextUtils.isEmpty(GlobalState.getTechnician().getName())
                    && !GlobalState.getTechnician().getName().contains("tec")) {
                // A real stored name locks the field. Its watcher below also ignores changes in
                // this case.
                realNameEdit.setFocusable(false);
                realNameEdit.setClickable(false);
            }

            if (null != GlobalState.getTechnician().getIDNumber()
                    && !GlobalState.getTechnician().getIDNumber().equals("")) {

                // A stored ID number locks the field. Its watcher only marks changes when the
                // stored number is missing.
                idNumberEdit.setFocusable(false);
                idNumberEdit.setClickable(false);
            }

            // The stored URL is kept in idNumberUrl, so the preview and submitCertificate use it
            // unless a new photo is uploaded.
            if (null != GlobalState.getTechnician().getIDCardFront() && !GlobalState.getTechnician().getIDCardFront().equals("")) {
                takePhotoIdNumber.setVisibility(View.GONE);
                idNumberImage.setVisibility(View.VISIBLE);
                idNumberUrl = GlobalState.getTechnician().getIDCardFront();
                GlobalState.getGlobalBitmapUtils().display(idNumberImage,
                        GlobalState.getTechnician().getIDCardFront());
            }

            if (null != GlobalState.getTechnician().getIDCardBack() && !GlobalState.getTechnician().getIDCardBack().equals("")) {
                takePhotoUnIdNumber.setVisibility(View.GONE);
                unIdNumberImage.setVisibility(View.VISIBLE);
                unIdNumberUrl = GlobalState.getTechnician().getIDCardBack();
                GlobalState.getGlobalBitmapUtils().display(unIdNumberImage,
                        GlobalState.getTechnician().getIDCardBack());
            }

            if (null != GlobalState.getTechnician().getCertificatePhoto() && !GlobalState.getTechnician().getCertificatePhoto().equals("")) {
                takePhotoQua.setVisibility(View.GONE);
                quaImage.setVisibility(View.VISIBLE);
                quaUrl = GlobalState.getTechnician().getCertificatePhoto();
                GlobalState.getGlobalBitmapUtils().display(quaImage,
                        GlobalState.getTechnician().getCertificatePhoto());
            }


            // Server pictures become remote entries (true). They leave localCareerCount at zero,
            // so they alone never start careerUploader, but they are still submitted through
            // careerImages.
            if (null != GlobalState.getTechnician().getPicture() && GlobalState.getTechnician().getPicture().size() > 0) {
                for (int i = 0; i < GlobalState.getTechnician().getPicture().size(); i++) {
                    Img img = new Img("Career", ((PictureModel) GlobalState.getTechnician().getPicture().get(i)).Url, true);
                    careerImages.add(img);
                }

                Logger.logInfo("picturesize=" + GlobalState.getTechnician().getPicture().size());

                pictureAdapter.notifyDataSetChanged();
                // 调整Gridview
                adjustGridLayout(careerGrid, careerImages);
                // With four or more stored pictures the add button is hidden.
                if (careerImages.size() >= 4) {
                    takePhotoCareer.setVisibility(View.GONE);
                }

            }

        }

        // Marks the page modified on each edit only while the stored name is empty or contains
        // "tec".
        realNameEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {
                if (GlobalState.getTechnician() != null) {
                    if (!TextUtils.isEmpty(GlobalState.getTechnician().getName())
                            && !GlobalState.getTechnician().getName().contains("tec")) {
                        //已有真实姓名,姓名不可修改

                    } else {
                        markModified();
                    }
                }
            }

            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged (Editable s) {

            }
        });

        // Marks the page modified only if the stored technician has no ID number and the field is
        // non-empty after the change. Clearing the field therefore does not mark it.
        idNumberEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {

                if (null != GlobalState.getTechnician() && (GlobalState.getTechnician().getIDNumber() == null || GlobalState.getTechnician().getIDNumber().equals(""))) {
                    if (idNumberEdit.getText().toString().length() > 0) {

                        markModified();
                    }

                }
            }

            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged (Editable s) {

            }
        });

    }

    /**
     * 检查身份证号码是否可用
     */
    private void verifyIdNumber () {
        // Task 1002. The number is trimmed and upper-cased only for this check. buildSubmitJson
        // sends the field text exactly as typed.
        int taskId = 1002;
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("idNumber", idNumberEdit.getText().toString().trim().toUpperCase());

        params.addQueryStringParameter("Id", GlobalState.userId + "");

        // The response is handled in the 1002 branch of userDoInUI, which starts the uploads or
        // the direct submit.
        loadData(taskId, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.checkIdNumber, params, false, false);
    }

    /**
     * 提交修改
     */
    private void submitCertificate (List<Img> imglist, String idcardfront, String idCardBack, String certificatePhoto) {
        // Task 1000. The JSON is built once for the request and once more for the log. Both builds
        // read the same fields and URLs.
        int taskId = 1000;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Id", "" + GlobalState.userId);
        params.addQueryStringParameter("tech", buildSubmitJson(imglist, idcardfront, idCardBack, certificatePhoto));
        Logger.logInfo("json=" + buildSubmitJson(imglist, idcardfront, idCardBack, certificatePhoto));

        // The result comes back in the 1000 branch of userDoInUI, which updates GlobalState and
        // closes the page.
        loadData(taskId, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.updateTechPictureInfoId, params, true,
                true);
    }

    /**
     * 加载数据
     */
    private void loadTechnicianInfo () {
        // Task 1003. Its result fills GlobalState and then the form through fillTechnicianInfo.
        int taskId = 1003;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Id", GlobalState.userId + "");
        params.addQueryStringParameter("techId", GlobalState.userId);

        loadData(taskId, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.technicianInfoById, params,
                true, true);
    }

    /**
     * Builds the "tech" JSON from the form fields, the three photo URLs and the career picture
     * list. The URLs are joined with "" in Java string concatenation, so a null URL is sent as the
     * text "null".
     */
    private String buildSubmitJson (List<Img> imglist, String idcardfront, String idCardBack, String certificatePhoto) {
        JSONObject json = new JSONObject();
        // 身份ID
        json.put("PKID", GlobalState.userId);

        // 身份证号
        json.put("IDNumber", idNumberEdit.getText().toString());

        json.put("Name", realNameEdit.getText().toString());
        //身份证正面
        json.put("IDCardFront", idcardfront + "");

        //身份证反面
        json.put("IDCardBack", idCardBack + "");

        //证件照片
        json.put("CertificatePhoto", certificatePhoto + "");


        // 图片集合
        String picture = "[";
        // Joins the per-picture JSON objects with commas between them and none after the last. Two
        // images give "[{…},{…}]", and none gives "[]". The text is then parsed back into a
        // JSONArray.
        if (imglist != null && imglist.size() > 0) {
            for (int i = 0; i < imglist.size(); i++) {
                if (i == imglist.size() - 1) {
                    picture += buildPictureJson(imglist.get(i));
                } else {
                    picture += buildPictureJson(imglist.get(i)) + ",";
                }
            }
        }
        picture += "]";
        JSONArray p = JSONArray.parseArray(picture);
        Logger.logInfo(p.toString());
        // The parsed array is stored as an Object array under "Picture".
        json.put("Picture", p.toArray());

        return json.toString();
    }

    private String buildPictureJson (Img img) {
        JSONObject json = new JSONObject();
        // Reads the PKID of GlobalState's technician, so a technician must already be loaded when
        // pictures are present.
        json.put("TechID", GlobalState.getTechnician().getPKID());

        //pictype=3
        json.put("PictureType", "3");
        // Uses the network URL of each entry. For a local career image this is only meaningful
        // after careerUploader has finished.
        json.put("Url", "" + img.getNetUrl());
        return json.toString();
    }

    /**
     * 调整Gridview的宽度
     *
     * @param gridview
     * @param list     imgList<Img>
     */
    private void adjustGridLayout (GridView gridview, ArrayList<Img> list) {
        // Sizes the grid as a single row of square cells, one column per image. Example: a screen
        // 1080 px wide at density 3 gives (1080 − 150) / 4 = 232 px per cell. With a 15 px gap,
        // three images make the grid 3 × 247 = 741 px wide and 232 px high. An empty list gives
        // width 0.
        int itemWidth = (ScreenUtils.screenWidth - DensityUtil.dp2px(this,
                50.0F)) / 4; // 求出item的宽度（一行四张），屏幕宽度减去padding再除以4
        int gridviewWidth = list.size()
                * (itemWidth + DensityUtil.dp2px(this, 5.0F)); // 设置GridView组件的总宽度=
        // 每个item宽度*item数量，再加上每个间隔5dp
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, itemWidth);
        gridview.setLayoutParams(params); // 重新设置布局的宽度属性
        gridview.setColumnWidth(itemWidth); // 设置列宽度
        // The column count equals the number of images, so the grid never wraps to a second row.
        gridview.setNumColumns(list.size());
        gridview.setStretchMode(GridView.NO_STRETCH);
    }

    /**
     * Dispatches network results by the task IDs set in the request methods: 1000 for submit, 1002
     * for the ID check and 1003 for loading.
     */
    @Override
    public void userDoInUI (int taskId, Object object, HttpTask task, ApiResponse resp) {
        if (taskId == 1000) {
            // Only the response code checked here counts as a successful save. Any other code
            // leaves the page open and modified, with no message.
            if (resp.code.equals("10000")) {
                showToast("修改成功");
                modified = false;
                titleBar.infoText.setTextColor(getResources().getColor(R.color.light_gray));

                // Copies the saved values into the shared technician record, so other screens see
                // them without reloading.
                GlobalState.getTechnician().setIDNumber(idNumberEdit.getText().toString());
                GlobalState.getTechnician().setName(realNameEdit.getText().toString());
                GlobalState.getTechnician().setIDCardFront(idNumberUrl);
                GlobalState.getTechnician().setIDCardBack(unIdNumberUrl);
                GlobalState.getTechnician().setCertificatePhoto(quaUrl);

                // The picture list is rebuilt from careerImages with their network URLs, which
                // replaces the previous list completely.
                List<PictureModel> pictureList = new ArrayList<PictureModel>();
                if (careerImages.size() > 0) {
                    for (int i = 0; i < careerImages.size(); i++) {
                        PictureModel pictureModel = new PictureModel();
                        pictureModel.PictureType = "3";
                        pictureModel.PKID = GlobalState.getTechnician().getPKID();
                        pictureModel.Url = careerImages.get(i).getNetUrl();
                        pictureList.add(pictureModel);
                    }
                }
                GlobalState.getTechnician().setPicture(pictureList);
                finish();
                UiHelper.finishTransparent(CertificateDataActivity.this);
            }
        } else if (taskId == 1002) {
            if (resp.code.equals("10000")) {
                // Only a Data.Legality of true continues the save. Otherwise the user sees a toast
                // asking for a correct ID number.
                if (resp.json.optJSONObject("Data").optBoolean("Legality")) {
                    boolean needUploadImg = false;
                    // Reset before any uploader starts, so counts from an earlier save attempt do
                    // not reach the completion totals.
                    uploadedCount = 0;
                    if (idImages.size() > 0) {
                        //身份证照
                        idUploader.setImglist(idImages);
                        ImageUploader2.start(idUploader);
                        needUploadImg = true;
                    }
                    // The whole careerImages list goes to the uploader, remote entries included.
                    // The uploader is started only when at least one local entry exists.
                    if (localCareerCount > 0) {
                        //职业证书照片
                        careerUploader.setImglist(careerImages);
                        ImageUploader2.start(careerUploader);
                        needUploadImg = true;
                    }
                    if (quaImages.size() > 0) {
                        quaUploader.setImglist(quaImages);
                        ImageUploader2.start(quaUploader);
                        needUploadImg = true;
                    }
                    Logger.logInfo("cercareer_localnum=" + localCareerCount + "===" + needUploadImg);
                    //没有需要上传的本地图片
                    if (!needUploadImg) {
                        submitCertificate(careerImages, idNumberUrl, unIdNumberUrl, quaUrl);
                    }
                } else {
                    showToast("请输入正确的身份证号码！");
                }
            } else {
                showToast(resp.msg);
            }
        } else if (taskId == 1003) {
            // The transport result and the response code must both indicate success. Otherwise the
            // form stays empty.
            if (task.isSuccess()) {
                if (resp.code.equals("10000")) {

                    Logger.logInfo("technicianinfo", resp.json.optString("Data"));
                    // The raw Data string is stored under "technicianinfo" before it is parsed
                    // into TechnicianInfoModel.
                    PreferenceUtils.getInstance(this).saveString("technicianinfo",
                            resp.json.optString("Data"));
                    GlobalState.setTechnician(JSON.parseObject(resp.json.optString("Data"),
                            TechnicianInfoModel.class));
                    fillTechnicianInfo();
                }
            }

        }

    }

    /**
     * The whole switch runs inside a try block. If data or its extras are null, the cast line
     * throws, the exception is printed, and the lists stay unchanged.
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            switch (requestCode) {
                case idNumberRequestCode:
                    // The list returned by the preview replaces the "IdNumber" entries of
                    // idImages. If no "IdNumber" entry is left, the front slot goes back to its
                    // take-photo button and its URL is cleared.
                    ArrayList<Img> imgListIdNumber = (ArrayList<Img>) data
                            .getExtras().get("imglist");
                    // Iterates backwards so that removing an entry does not shift the indices
                    // still to be visited.
                    for (int i = idImages.size() - 1; i >= 0; i--) {
                        if (idImages.get(i).getKey().equals("IdNumber")) {
                            idImages.remove(i);
                        }
                    }
                    idImages.addAll(imgListIdNumber);
                    boolean idMissing = true;

                    // If idImages is empty, both the else block and the idMissing block run, and
                    // both reset the front slot in the same way.
                    if (idImages.size() > 0) {
                        for (int i = 0; i < idImages.size(); i++) {
                            if (idImages.get(i).getKey().equals("IdNumber")) {
                                idMissing = false;
                            }
                        }
                    } else {
                        idNumberImage.setVisibility(View.GONE);
                        takePhotoIdNumber.setVisibility(View.VISIBLE);
                        idNumberUrl = "";
                        markModified();
                    }

                    if (idMissing) {
                        idNumberImage.setVisibility(View.GONE);
                        takePhotoIdNumber.setVisibility(View.VISIBLE);
                        idNumberUrl = "";
                        markModified();
                    }

                    break;
                case unIdNumberRequestCode:
                    // Same rule for the back side: the returned list replaces the "UnIdNumber"
                    // entries of idImages.
                    ArrayList<Img> imgListunIdNumber = (ArrayList<Img>) data
                            .getExtras().get("imglist");
                    // Backwards removal for the same reason as for the front side. Entries for the
                    // front stay untouched.
                    for (int i = idImages.size() - 1; i >= 0; i--) {
                        if (idImages.get(i).getKey().equals("UnIdNumber")) {
                            idImages.remove(i);
                        }
                    }
                    idImages.addAll(imgListunIdNumber);
                    boolean unIdMissing = true;

                    if (idImages.size() > 0) {
                        for (int i = 0; i < idImages.size(); i++) {
                            if (idImages.get(i).getKey().equals("UnIdNumber")) {
                                unIdMissing = false;
                            }
                        }
                    } else {
                        unIdNumberImage.setVisibility(View.GONE);
                        takePhotoUnIdNumber.setVisibility(View.VISIBLE);
                        unIdNumberUrl = "";
                        markModified();
                    }

                    if (unIdMissing) {
                        unIdNumberImage.setVisibility(View.GONE);
                        takePhotoUnIdNumber.setVisibility(View.VISIBLE);
                        markModified();
                        unIdNumberUrl = "";
                    }
                    break;

                // The returned list replaces quaImages completely. An empty result brings back the
                // button and clears quaUrl. A non-empty result leaves quaUrl as it was.
                case quaRequestCode:
                    ArrayList<Img> imgListqua = (ArrayList<Img>) data
                            .getExtras().get("imglist");
                    quaImages.clear();
                    quaImages.addAll(imgListqua);
                    if (quaImages.size() <= 0) {
                        quaImage.setVisibility(View.GONE);
                        takePhotoQua.setVisibility(View.VISIBLE);
                        quaUrl = "";
                        markModified();
                    }
                    break;

                // The page is marked modified only when the preview returned fewer images than
                // before. Example: four entries (two remote, two local) come back as three with
                // one local entry removed. The page is marked modified, localCareerCount becomes
                // 1, and the add button reappears.
                case careerRequestCode:
                    ArrayList<Img> imgListcareer = (ArrayList<Img>) data.getExtras().get("imglist");
                    if (careerImages.size() > imgListcareer.size()) {
                        markModified();
                    }
                    careerImages.clear();
                    careerImages.addAll(imgListcareer);
                    pictureAdapter.notifyDataSetChanged();
                    // 调整Gridview
                    adjustGridLayout(careerGrid, careerImages);
                    if (careerImages.size() == 4) {
                        takePhotoCareer.setVisibility(View.GONE);
                    }
                    int localnum = 0;
                    if (careerImages.size() > 0) {
                        for (int i = 0; i < careerImages.size(); i++) {
                            //是本地图片
                            if (!careerImages.get(i).isNetUrl())
                                localnum += 1;
                        }
                        //本地图片数
                        localCareerCount = localnum;
                    } else {
                        localCareerCount = 0;
                    }
                    // 刷新GridView
                    pictureAdapter.notifyDataSetChanged();

                    // 调整Gridview
                    adjustGridLayout(careerGrid, careerImages);

                    // 4张图片后不能选择
                    if (careerImages.size() >= 4) {
                        takePhotoCareer.setVisibility(View.GONE);
                    } else {
                        takePhotoCareer.setVisibility(View.VISIBLE);
                    }
                    break;

                // Results under these codes are passed to photoPicker unchanged. The block has no
                // break, so control falls into default, which only breaks.
                case 8001:
                case 8002:
                case 8003: {
                    if (photoPicker != null) {
                        photoPicker.onActivityResult(requestCode, resultCode, data);
                    }
                }

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 返回键监听
     */
    @Override
    public void onBackPressed () {
        // After super handles the press, finish is called as well, followed by the transparent
        // exit transition.
        super.onBackPressed();
        finish();
        // 切换之后的效果
        UiHelper.finishTransparent(CertificateDataActivity.this);
    }

    @Override
    protected void onStop () {
        super.onStop();
        // Dismisses a showing popup whenever the activity leaves the screen, for example when the
        // camera or gallery opens on top of it.
        if (photoPopup != null && photoPopup.isShowing()) {
            photoPopup.dismiss();
        }
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        // Also drops the reference, but only when the popup was still showing at this point.
        if (photoPopup != null && photoPopup.isShowing()) {
            photoPopup.dismiss();
            photoPopup = null;
        }
    }

    /**
     * Shared by every CameraPopup this page creates: btn_camera calls takePhoto and btn_bullet
     * calls pickPhoto. Any other ID is ignored.
     */
    private class PhotoOptionClickListener implements View.OnClickListener
    {
        @Override
        public void onClick (View v) {
            switch (v.getId()) {
                case R.id.btn_camera:
                    photoPicker.takePhoto();
                    break;
                case R.id.btn_bullet:
                    photoPicker.pickPhoto();
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 5 is the one this handler treats as the camera permission request. If
        // granted, the photo is retried. If denied, PermissionUtils shows a prompt whose button
        // opens this app's system settings page, and a toast is also shown.
        switch (requestCode) {
            case 5:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    photoPicker.takePhoto();
                } else {
                    PermissionUtils.ToCamear(this, new View.OnClickListener()
                    {
                        @Override
                        public void onClick (View v) {
                            Intent localIntent = new Intent(
                                    "android.settings.APPLICATION_DETAILS_SETTINGS");
                            // The "package:" URI with this app's package name selects which app's
                            // details page the settings screen opens.
                            localIntent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(localIntent);
                        }
                    });
                    showToast(getResources().getString(R.string.camerapermission));
                    // Permission Denied
                    Logger.logInfo("权限已经禁止了 " + Manifest.permission.CAMERA);
                }
                break;
            default:
                break;
        }
    }
}
