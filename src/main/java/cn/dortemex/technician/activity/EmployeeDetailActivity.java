/*
 * Shows one shop employee's profile, lets the user edit it, and sends the changes to the server.
 * onCreate asks for the details with request key 1000. userDoInUI fills the views from that reply
 * and, when an ID number is present, queries registration status (key 1005) and certificates (key
 * 1006). Each editable field opens a child screen, and onActivityResult writes the returned text
 * back and switches the title-bar right text to "保存". Tapping that text calls saveEmployee, which
 * either uploads a new avatar first (1002, then submitEmployee) or submits straight away (1003).
 * Request results reach userDoInUI under the integer key passed to loadData, and the fields
 * employee, registerStatus, certificateState and idNumberFromRegister carry state between those
 * callbacks.
 */
package cn.dortemex.technician.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.dialog.PhotoChooserDialog;
import cn.dortemex.technician.dialog.RegisterWarnDialog;
import cn.dortemex.technician.listener.BlueTouchListener;
import cn.dortemex.technician.model.CertificateModel;
import cn.dortemex.technician.model.Employee;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig.ApiUrls;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.ImageUtils;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PermissionUtils;
import cn.dortemex.technician.util.PhotoUtil;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.view.RoundImageView;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑/查看员工详细信息
 */
public class EmployeeDetailActivity extends BaseActivity {

    /**
     * Hidden by initViews and not shown again anywhere in this class.
     */
    @ViewInject(R.id.ll_bottom)
    private LinearLayout bottomLayout;
    @ViewInject(R.id.ll_shop)
    LinearLayout shopLayout;
    @ViewInject(R.id.tv_shop)
    TextView shopText;
    /**
     * 编辑员工/查看员工页面的标题栏
     */
    private TitleBarHolder titleBar;

    /**
     * Reused holder for the Intent of the most recent child-screen launch; each click branch
     * overwrites it before starting the next screen.
     */
    private Intent pendingIntent;

    /**
     * Assigned in onCreate only after the photo callback is registered; the callback reads it
     * later, when a picture comes back, so it is set by then.
     */
    private BitmapUtils bitmapUtils;

    /**
     * Read from the launching Intent's "employeeKeyId" extra (0 if absent); sent as keyId in the
     * detail request and passed to the ID-number and skill screens.
     */
    private int employeeKeyId;

    // 门店名称
    private String shopName;

    /**
     * 员工头像
     */
    @ViewInject(R.id.iv_icon)
    RoundImageView iconImage;
    @ViewInject(R.id.iv_employee_no)
    ImageView employeeNoIcon;

    /**
     * 姓名
     */
    @ViewInject(R.id.tv_name)
    TextView nameText;

    /**
     * 员工编号
     */
    @ViewInject(R.id.tv_employee_no)
    TextView employeeNoText;
    @ViewInject(R.id.ll_month_num)
    LinearLayout monthNumLayout;
    @ViewInject(R.id.tv_month_num)
    TextView monthNumText;

    @ViewInject(R.id.iv_card_no)
    ImageView cardNoIcon;
    /**
     * 手机号
     */
    @ViewInject(R.id.tv_phone)
    TextView phoneText;
    @ViewInject(R.id.tv_card_no)
    TextView cardNoText;

    /**
     * 微信号
     */
    @ViewInject(R.id.tv_weixin)
    TextView weixinText;

    /**
     * QQ号
     */
    @ViewInject(R.id.tv_qq)
    TextView qqText;

    /**
     * 技能标签
     */
    @ViewInject(R.id.tv_signature)
    TextView signatureText;

    @ViewInject(R.id.ll_day_num)
    LinearLayout dayNumLayout;
    @ViewInject(R.id.tv_day_num)
    TextView dayNumText;
    @ViewInject(R.id.ll_certificate)
    LinearLayout certificateLayout;

    // 注册合格技师布局
    @ViewInject(R.id.ll_registertec)
    LinearLayout registerTecLayout;
    @ViewInject(R.id._1)
    TextView tipText1;
    @ViewInject(R.id._2)
    TextView tipText2;
    @ViewInject(R.id._3)
    TextView tipText3;
    @ViewInject(R.id._4)
    TextView tipText4;
    // 注册合格技师文本
    @ViewInject(R.id.tv_registertec)
    TextView registerTecText;

    /**
     * Created lazily on the first avatar tap and then reused; its three button listeners are
     * re-bound on every tap.
     */
    PhotoChooserDialog photoDialog;
    /**
     * Points at the row of the most recently added placeholder certificate view; each call that
     * adds a placeholder overwrites it.
     */
    LinearLayout emptyCertificateLayout;

    /**
     * Performs picking, taking and cropping of photos; onActivityResult forwards request codes
     * 8001–8003 to it, and it reports the final file path through onTakePhotoSuccess.
     */
    protected PhotoUtil takePhotoHelper;
    /**
     * 是否成功修改了头像
     */
    private boolean avatarChanged = false;
    /**
     * Stays null until detail request 1000 succeeds; the avatar click and handleBack check for
     * null, while saveEmployee, uploadAvatar and submitEmployee read it directly.
     */
    private Employee employee;
    /**
     * Filled from the current view texts in submitEmployee; after a successful 1003 reply its
     * values are copied into the global technician holder.
     */
    Employee updatedEmployee = new Employee();
    /**
     * Avatar URL sent with the submission: saveEmployee sets it to the existing server URL, or
     * reply 1002 sets it to the uploaded image's URL.
     */
    private String employeeImgUrl;

    // 员工证书
    List<CertificateModel> certificates = new ArrayList<CertificateModel>();
    // 证书添加情况：2 表示已进入身份证号录入
    int certificateState = 0;

    // 技师注册情况标识
    private int registerStatus = -1;

    // 当前输入的身份证号是否来自技师注册输入
    private boolean idNumberFromRegister = false;

    /**
     * The order matters here: ViewUtils.inject has to run after setContentView and before
     * initTitleBar or initViews touch the injected fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_employee_detail);
        GlobalState.addActivity(this);
        ViewUtils.inject(this);

        initTitleBar();

        // On success the callback shows the new picture, stores the local path on employee, sets
        // avatarChanged and shows "保存" so the title-bar text becomes an active save button.
        takePhotoHelper = new PhotoUtil(this);
        takePhotoHelper.setTakePhotoCallBack(new PhotoUtil.TakePhotoCallBack() {

            @Override
            public void onTakePhotoSuccess(String picurl) {
                // TextUtils.isEmpty already covers both null and "", so the "拍照失败" toast appears
                // for either value.
                if (picurl != null && !TextUtils.isEmpty(picurl)) {
                    if (picurl.length() > 0) {
                        bitmapUtils.display(iconImage, picurl);
                        Logger.logError("添加成功了一张图片");
                        // employee is set at this point because the avatar dialog that starts a
                        // photo opens only after the detail load has filled it; uploadAvatar later
                        // reads this local path back to encode the file.
                        employee.setUrl(picurl);
                        // Makes saveEmployee upload the picture before submitting, and makes
                        // handleBack ask before leaving.
                        avatarChanged = true;
                        titleBar.infoText.setText("保存");
                    } else {
                        Logger.logError("picurl.length()==0");
                    }
                } else {
                    Logger.logError("picurl==null");
                    showToast("拍照失败");
                }
            }
        });
        bitmapUtils = GlobalState.getGlobalBannerBitmapUtils();

        // getExtras() is assumed non-null here; the activity has to be started with at least one
        // extra.
        employeeKeyId = getIntent().getExtras().getInt("employeeKeyId", 0);

        // Bundle.getString(key, default) exists from API level 12 on; on older devices shopName
        // stays null and the shop row shows empty text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            shopName = getIntent().getExtras().getString("shopName", "");
        }
        // The request is asynchronous, so initViews runs before the reply arrives and its resets
        // don't overwrite the loaded data.
        loadEmployeeDetail();
        initViews();

        initTouchListeners();

    }

    /**
     * 显示证书信息
     */
    private void showCertificates() {
        // Rebuilds the certificate area from scratch. Each certificate gets one row; a null or
        // empty list gets one placeholder row. For example, two certificates give two clickable
        // rows and zero give a single placeholder.
        Logger.logInfo("证书信息");

        // 清除原来显示的证书信息
        certificateLayout.removeAllViews();
        if (certificates != null) {
            if (certificates.size() == 0) {
                // 门店员工没有证书
                addCertificateView((CertificateModel) null);
            } else {
                for (int i = 0; i < certificates.size(); i++) {
                    addCertificateView(certificates.get(i));
                }
            }
        } else {
            // 门店员工没有证书
            addCertificateView((CertificateModel) null);
        }
    }

    /**
     * Sets the screen's starting visibility: the shop row and the registration row are shown,
     * while the four tip texts and the bottom bar are hidden.
     */
    private void initViews() {

        shopLayout.setVisibility(View.VISIBLE);
        /**
         * 重置可能被显示的图标
         */
        employeeNoIcon.setVisibility(View.INVISIBLE);
        shopText.setText(shopName);
        tipText1.setVisibility(View.GONE);
        tipText2.setVisibility(View.GONE);
        tipText3.setVisibility(View.GONE);
        tipText4.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        registerTecLayout.setVisibility(View.VISIBLE);

    }

    /**
     * 加载该员工信息
     */
    private void loadEmployeeDetail() {
        // 访问网络，获取当前员工信息
        RequestParams requestParams = new RequestParams();
        // The reply comes back to userDoInUI under key 1000. It is also called again from the
        // registration row when both the ID number and the phone are still blank.
        requestParams.addQueryStringParameter("shopId", GlobalState.shopId);
        requestParams.addQueryStringParameter("keyId", employeeKeyId + "");

        loadData(1000, HttpMethod.POST, ApiUrls.shopEmployeeDetails, requestParams, true,
            true);
    }

    /**
     * The daily-count row gets its own listener: one background color on press and another on
     * release or cancel, so the row shows a pressed state.
     */
    private void initTouchListeners() {
        monthNumLayout.setOnTouchListener(new BlueTouchListener());
        dayNumLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                    v.setBackgroundColor(Color.parseColor("#1A54A1"));

                } else if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                    v.setBackgroundColor(Color.parseColor("#709EDB"));
                } else if (event.getAction() == android.view.MotionEvent.ACTION_CANCEL) {
                    v.setBackgroundColor(Color.parseColor("#709EDB"));
                }
                // Returning false leaves the event unconsumed, so normal click handling on the row
                // still happens.
                return false;
            }
        });
    }

    /**
     * The right-hand info text starts empty, and its click only saves when the text reads "保存".
     * That text therefore also works as the "there are unsaved edits" flag, set by the photo
     * callback and by onActivityResult.
     */
    private void initTitleBar() {    
        View statusBar = findViewById(R.id.view_title_bar_ref);
        titleBar = new TitleBarHolder(statusBar);
        
        titleBar.titleText.setText("个人信息");
        titleBar.titleText.setVisibility(View.VISIBLE);

        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backButton.setImageResource(R.drawable.back);

        titleBar.backLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        titleBar.infoText.setVisibility(View.VISIBLE);
        titleBar.infoText.setText("");
        titleBar.infoText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleBar.infoText.getText().toString().trim().equals("保存")) {
                    saveEmployee();
                }
            }
        });
        setTitleBarColor(titleBar.statusBar, R.color.title_colors);
    }

    /**
     * Inflates one row and appends it. A real certificate gives a clickable row that opens
     * CertificateInfoActivity with the model under "certificatemodel". A null certificate gives a
     * placeholder whose text and clickability depend on certificateState and on whether an ID
     * number is shown.
     */
    private void addCertificateView(final CertificateModel certificate) {

        View convertView = LayoutInflater.from(this).inflate(R.layout.certificate_item, null);

        certificateLayout.addView(convertView);

        if (certificate != null) {
            // 添加了证书
            LinearLayout ll_certificate_item = (LinearLayout)convertView
                .findViewById(R.id.ll_certificate_item);
            TextView certText = (TextView)convertView.findViewById(R.id.tv_certificate);
            // This local shadows the avatar field of the same name; inside this method iconImage
            // is the row's own image.
            ImageView iconImage = (ImageView)convertView.findViewById(R.id.iv_certificate);

            iconImage.setVisibility(View.VISIBLE);
                ll_certificate_item.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Logger.logInfo("certificate=" + certificate.getCerName());
                        Intent intent = new Intent(EmployeeDetailActivity.this,
                            CertificateInfoActivity.class);
                        intent.putExtra("certificatemodel", certificate);
                        startActivity(intent);
                        UiHelper.openTransparent(EmployeeDetailActivity.this);
                    }
                });
            // Row text joins the two names with a dash, e.g. certificate name "A" and level "B"
            // show as "A-B".
            certText.setText(certificate.getCerName() + "-" + certificate.getLevelName());
        } else {
            // 门店员工没有证书
            emptyCertificateLayout = (LinearLayout)convertView
                .findViewById(R.id.ll_certificate_item);
            TextView certText = (TextView)convertView.findViewById(R.id.tv_certificate);
            ImageView iconImage = (ImageView)convertView.findViewById(R.id.iv_certificate);

            // The placeholder can be tapped only when ID entry has not started and no ID number is
            // shown. In the other two cases it reads "无" and its image is hidden.
            if (certificateState == 2) {// 已进入身份证号录入，非可选项
                certText.setText("无");
                iconImage.setVisibility(View.INVISIBLE);
            } else {
                if (cardNoText.getText().toString().trim().length() != 0) {// 有身份证号，但无证书，非可选项
                    certText.setText("无");
                    iconImage.setVisibility(View.INVISIBLE);
                } else {// 无身份证号，提示可添加
                    certText.setText("请先填写身份证号");
                    iconImage.setVisibility(View.VISIBLE);
                    emptyCertificateLayout.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            pendingIntent = new Intent(EmployeeDetailActivity.this,
                                EmployeeInputIDNumberActivity.class);
                            // Set before the ID screen opens, so a later redraw shows "无" rather
                            // than another prompt, even if that screen returns no ID.
                            certificateState = 2;
                            pendingIntent.putExtra("value", "");
                            pendingIntent.putExtra("needSave", true);
                            pendingIntent.putExtra("keyId", employeeKeyId);
                            // The result is handled in onActivityResult case 3010, which shows the
                            // ID, queries registration and reloads certificates from the returned
                            // extra.
                            startActivityForResult(pendingIntent, 3010);
                            UiHelper.openTransparent(EmployeeDetailActivity.this);
                        }
                    });
                }
            }
        }
    }

    /**
     * Leaves directly only if the avatar is unchanged and name, number, phone, WeChat and QQ still
     * equal the loaded values; otherwise it asks first. Skill text and ID number are not compared.
     * A null field on employee does not equal the shown text (a TextView shows null as ""), so it
     * also leads to the dialog.
     */
    private void handleBack() {

        if (avatarChanged) {
            Logger.logError("改了头像");
            showExitDialog("");
        } else {
            if (employee != null) {
                // 判断其它的信息是否有改动
                if (!(nameText.getText().toString().equals(employee.getEmployeeName())
                        && employeeNoText.getText().toString().equals(employee.getEmployeeNo())
                        && phoneText.getText().toString().equals(employee.getPhoneNo())
                        && weixinText.getText().toString().equals(employee.getWeChatNo())
                        && qqText.getText().toString().equals(employee.getQQ()))) {
                    Logger.logError("除了头像，其他的有改动");
                    showExitDialog("");
                } else {
                    // 什么都没改,直接关闭
                    finish();
                    UiHelper.finishTransparent(this);
                }
            } else {
                // Data has not loaded yet, so there is nothing to compare and the screen closes at
                // once.
                finish();
                UiHelper.finishTransparent(this);
            }

        }
    }

    /**
     * 修改状态下退出的提示框
     * 
     * @param tag
     */
    protected void showExitDialog(String tag) {
        // Both callers pass "", which gives the generic message; a tag such as "X" would give
        // "X未保存，确定退出此次编辑吗？".
        String msg = tag.equals("") ? "数据未保存，确定退出此次编辑吗？" : tag + "未保存，确定退出此次编辑吗？";
        new AlertDialogBuilder(this)
            .builder()
            .setTitle(msg)
            .setNegativeButton("取消")
            .setPositiveButton("退出", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the positive button closes the screen; the negative button dismisses
                    // the dialog and leaves all edits in place.
                    finish();
                    UiHelper.finishTransparent(EmployeeDetailActivity.this);
                }
            }).show();
    }

    /**
     * Checks name, employee number and phone in that order and reports only the first blank one.
     * After that, a changed avatar goes through the upload (1002), which then submits. Otherwise
     * untrimmed texts are compared with the loaded employee: no change closes the screen with no
     * request, and any change submits with IsNeedCheck "0".
     */
    protected void saveEmployee() {
        if (nameText.getText().toString().trim().equals("")) {
            this.showToast("请输入姓名！");
        }
        // 员工编号
        else if (employeeNoText.getText().toString().trim().equals("")) {
            this.showToast("请输入员工编号！");
        }
        // 手机号
        else if (phoneText.getText().toString().trim().equals("")) {
            this.showToast("请输入手机号！");
        } else {

            if (avatarChanged) {
                uploadAvatar();
                Logger.logError("改了头像");
            } else {
                // Keeps the current server avatar URL so that the submission does not blank it
                // out.
                employeeImgUrl = employee.getUrl();
                // 判断其它的信息是否有改动
                if (nameText.getText().toString().equals(employee.getEmployeeName())
                        && employeeNoText.getText().toString().equals(employee.getEmployeeNo())
                        && phoneText.getText().toString().equals(employee.getPhoneNo())
                        && weixinText.getText().toString().equals(employee.getWeChatNo())
                        && qqText.getText().toString().equals(employee.getQQ())) {
                    Logger.logError(" 什么都没改,直接关闭");
                    finish();
                    UiHelper.finishTransparent(this);
                } else {
                    Logger.logError("除了头像，其他的有改动");
                    submitEmployee("0");
                }
            }

        }

    }

    // 上传头像
    private void uploadAvatar() {

        // Sends the local picture as a base64 string in a query parameter. Reply 1002 returns the
        // stored image URL, which is then used for the submission.
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("shopId", GlobalState.shopId);
        // employee's URL holds the local file path here, because the photo callback replaced it
        // before avatarChanged could be set.
        String picurlbase64 = ImageUtils.picFileToBase64(employee.getUrl());
        requestParams.addQueryStringParameter("base64ImgString", picurlbase64);

        loadData(1002, HttpMethod.POST, ApiUrls.shopImageUrl, requestParams, true, true);

    }

    /**
     * 提交更新后的员工信息
     **/
    private void submitEmployee(String IsNeedCheck) {
        // 将控件中的当前值上传至服务器
        updatedEmployee.setUrl(employeeImgUrl);
        updatedEmployee.setEmployeeName(nameText.getText().toString().trim());
        updatedEmployee.setEmployeeNo(employeeNoText.getText().toString().trim());
        updatedEmployee.setPhoneNo(phoneText.getText().toString().trim());
        updatedEmployee.setWeChatNo(weixinText.getText().toString().trim());
        updatedEmployee.setQQ(qqText.getText().toString().trim());
        // For example, shopId "1234" gives "dm1234(android)".
        updatedEmployee.setUpdatePerson("dm" + GlobalState.shopId + "(android)");
        String jsonData = JSON.toJSONString(updatedEmployee);
        Logger.logError(jsonData);

        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("shopId", GlobalState.shopId);
        // The key sent here comes from the loaded employee's PKID, not from the employeeKeyId
        // extra used to load it.
        requestParams.addQueryStringParameter("keyId", employee.getPKID() + "");
        requestParams
            .addQueryStringParameter("JsonData", jsonData);
        requestParams.addQueryStringParameter("IsNeedCheck", IsNeedCheck);
        // EditType is fixed at "0"; the reply is handled under key 1003.
        requestParams.addQueryStringParameter("EditType", "0");

        // 发起更新服务
        loadData(1003, HttpMethod.POST, ApiUrls.addShopEmployee, requestParams, true, true);

    }

    /**
     * xUtils binds this handler only to the raw ids in the annotation, while the switch dispatches
     * on R.id constants. A view whose id is missing from that list does not reach this method.
     */
    @OnClick({2131689775, 2131689903, 2131689889, 2131689892, 2131690538, 2131690623, 2131690629,
        2131690631, 2131690616, 2131690626})
    public void onClick(View v) {
        switch (v.getId()) {
        // 员工头像
            case R.id.iv_icon:
                // Avatar taps do nothing until detail request 1000 has set employee.
                if (employee == null) {
                    break;
                }
                if (photoDialog == null) {
                    photoDialog = new PhotoChooserDialog(this, R.style.AlertDialogStyle);
                }
                // 如果路径为空或空字符串表示当前还没有头像，则不显示“查看”按钮
                if (employee.getUrl() != null && employee.getUrl().length() > 0) {
                    photoDialog.setView(View.VISIBLE);
                } else {
                    photoDialog.setView(View.GONE);
                }
                // "Select" picks from the gallery and "redo" takes a new photo; both go through
                // takePhotoHelper, and the chosen path arrives in onTakePhotoSuccess.
                photoDialog.setSelectPicListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        takePhotoHelper.pickPhoto();
                        photoDialog.dismiss();
                    }
                });
                photoDialog.setRedoListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        takePhotoHelper.takePhoto();
                        photoDialog.dismiss();
                    }
                });
                // The view button opens ShopEmployeeIconViewActivity with the current URL, which
                // may be a server URL or the local path of a new photo.
                photoDialog.setViewListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (employee != null) {
                            if (employee.getUrl() != null && employee.getUrl().length() > 0) {
                                pendingIntent = new Intent(EmployeeDetailActivity.this,
                                    ShopEmployeeIconViewActivity.class);
                                pendingIntent.putExtra("url",
                                    employee.getUrl());
                                startActivity(pendingIntent);
                                UiHelper.openTransparent(EmployeeDetailActivity.this);
                            } else {
                                showToast("请先拍照");
                            }
                        }
                        photoDialog.dismiss();
                    }
                });
                photoDialog.show();
                break;
            // 姓名
            case R.id.ll_name:
                // Each text field uses the same pattern: open ShopEmployeeInputActivity with "tag"
                // equal to the request code and the current text as "value". The matching
                // onActivityResult case writes the reply back. Name uses 3002, phone 3004, WeChat
                // 3005 and QQ 3006.
                pendingIntent = new Intent(this, ShopEmployeeInputActivity.class);
                pendingIntent
                    .putExtra("tag", 3002);
                pendingIntent.putExtra("value", nameText.getText()
                    .toString());
                this.startActivityForResult(pendingIntent, 3002);
                UiHelper.openTransparent(this);
                break;
            // 手机号
            case R.id.ll_phone:
                pendingIntent = new Intent(this, ShopEmployeeInputActivity.class);

                pendingIntent
                    .putExtra("tag", 3004);
                pendingIntent.putExtra("value", phoneText.getText()
                    .toString());
                this.startActivityForResult(pendingIntent, 3004);
                UiHelper.openTransparent(this);
                break;
            // 微信号
            case R.id.ll_weixin:
                pendingIntent = new Intent(this, ShopEmployeeInputActivity.class);
                pendingIntent.putExtra("tag",
                    3005);
                pendingIntent.putExtra("value", weixinText.getText()
                    .toString());
                this.startActivityForResult(pendingIntent, 3005);
                UiHelper.openTransparent(this);
                break;
            // QQ
            case R.id.ll_qq:
                pendingIntent = new Intent(this, ShopEmployeeInputActivity.class);
                pendingIntent.putExtra("tag",
                    3006);
                pendingIntent.putExtra("value", qqText.getText()
                    .toString());
                this.startActivityForResult(pendingIntent, 3006);
                UiHelper.openTransparent(this);
                break;
            // 身份证号
            case R.id.ll_card_no:
                // 在弹窗中让员工输入身份证号
                if (cardNoIcon.getVisibility() == View.VISIBLE) {
                    pendingIntent = new Intent(this, EmployeeInputIDNumberActivity.class);
                    pendingIntent.putExtra("value", cardNoText.getText()
                        .toString());
                    pendingIntent.putExtra("needSave", true);
                    pendingIntent.putExtra("keyId", employeeKeyId);
                    startActivityForResult(pendingIntent, 3010);
                    UiHelper.openTransparent(this);
                }
                break;
            case R.id.ll_signature:
                // Skill edits use request 3007, whose result updates the text without turning on
                // "保存".
                pendingIntent = new Intent(this, EmployeeSkillListActivity.class);
                pendingIntent.putExtra("tag",
                    3007);
                pendingIntent.putExtra("employeeId", employeeKeyId);
                pendingIntent.putExtra("value", signatureText.getText()
                    .toString());
                this.startActivityForResult(pendingIntent, 3007);
                UiHelper.openTransparent(this);
                break;
            // 注册合格技师
            case R.id.ll_registertec:
                // registerStatus is -1 until reply 1005 succeeds, and after that holds its Data
                // value. 0 means unregistered and 1 registered; any other value makes this tap do
                // nothing.
                switch (registerStatus) {
                    // 找不到
                    case -1:
                        // 身份证号非空时重新查询注册情况
                        if (!cardNoText.getText().toString().equals("")) {

                            showToast("请稍后再试！");
                            queryRegisterStatus(cardNoText.getText().toString());

                        } else {
                            if (phoneText.getText().toString().trim().equals("")) {
                                showToast("请稍后再试！");
                                // 重新查询员工信息

                                loadEmployeeDetail();
                            } else {
                                // 请输入身份证号
                                Intent intent = new Intent(this,
                                    EmployeeInputIDNumberActivity.class);
                                // Set before launch so that the placeholder certificate redraws as
                                // "无" after the ID screen returns.
                                certificateState = 2;
                                intent.putExtra("value", "");
                                intent.putExtra("needSave", true);
                                intent.putExtra("keyId", employeeKeyId);
                                startActivityForResult(intent, 3011);
                                UiHelper.openTransparent(this);

                            }
                        }
                        break;
                    // 未注册，需弹窗提醒后才能跳转到下一界面
                    case 0:
                        // An unregistered employee first sees a warning; confirming opens the
                        // registration screen for result 3008, and RESULT_OK from it marks the
                        // employee as registered.
                        new RegisterWarnDialog(this, R.style.AlertDialogStyle,
                            new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(EmployeeDetailActivity.this,
                                        EmployeeRegisterTecActivity.class);
                                    intent.putExtra("status", 0);
                                    intent.putExtra("idNumber", cardNoText.getText().toString()
                                        .trim());
                                    intent.putExtra("employee", employee);
                                    startActivityForResult(intent,
                                        3008);
                                    UiHelper.openFromBottomTransparent(EmployeeDetailActivity.this);
                                }
                            }).show();

                        break;
                    // 已注册
                    case 1:
                        // Already registered employees open the same screen for viewing only; no
                        // result is requested.
                        Intent intent = new Intent(this, EmployeeRegisterTecActivity.class);
                        intent.putExtra("status", registerStatus);
                        intent.putExtra("employee", employee);
                        intent.putExtra("idNumber", cardNoText.getText().toString().trim());
                        startActivity(intent);
                        UiHelper.openFromBottomTransparent(this);
                        break;
                }

                break;
        }
    }

    /**
     * For each text field, the trimmed current text is compared with the returned value, and "保存"
     * is shown if they differ; e.g. current "Li" and returned "Lee" turn it on. Any exception in
     * here, such as from a result Intent without extras, is printed and otherwise ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent value) {
        super.onActivityResult(requestCode, resultCode, value);
        try {
            switch (requestCode) {
            // 姓名
                case 3002:

                    if (value != null) {
                        if (value.getExtras().containsKey("value")) {
                            String text = nameText.getText().toString().trim();
                            String temp = value.getExtras().getString("value");

                            if (!text.equals(temp)) {
                                titleBar.infoText.setText("保存");
                            }
                            nameText.setText(value.getExtras().getString(
                                "value"));
                        }
                    }
                    break;
                // 员工编号
                case 3003:
                    if (value != null) {
                        if (value.getExtras().containsKey("value")) {
                            String text = employeeNoText.getText().toString().trim();
                            String temp = value.getExtras().getString("value");
                            if (!text.equals(temp)) {
                                titleBar.infoText.setText("保存");
                            }
                            employeeNoText.setText(value.getExtras().getString(
                                "value"));
                        }
                    }
                    break;
                // 手机号
                case 3004:
                    if (value != null) {
                        if (value.getExtras().containsKey("value")) {
                            String text = phoneText.getText().toString().trim();
                            String temp = value.getExtras().getString("value");
                            if (!text.equals(temp)) {
                                titleBar.infoText.setText("保存");
                            }
                            phoneText.setText(value.getExtras().getString(
                                "value"));
                        }
                    }

                    break;
                // 微信号
                case 3005:
                    if (value != null) {
                        if (value.getExtras().containsKey("value")) {
                            String text = weixinText.getText().toString().trim();
                            String temp = value.getExtras().getString("value");
                            if (!text.equals(temp)) {
                                titleBar.infoText.setText("保存");
                            }
                            weixinText.setText(value.getExtras().getString(
                                "value"));
                        }
                    }
                    break;
                // QQ号
                case 3006:
                    if (value != null) {
                        if (value.getExtras().containsKey("value")) {
                            String text = qqText.getText().toString().trim();
                            String temp = value.getExtras().getString("value");
                            if (!text.equals(temp)) {
                                titleBar.infoText.setText("保存");
                            }
                            qqText.setText(value.getExtras().getString(
                                "value"));
                        }
                    }
                    break;

                // 技能/特长
                case 3007:
                    if (value != null) {
                        if (value.getExtras().containsKey("value")) {
                            // 技能标签的修改不设置“保存”显示
                            signatureText.setText(value.getExtras().getString(
                                "value"));
                        }
                    }
                    break;
                // 无摄像头权限跳转到设置
                case 8005:
                    // Reached after returning from the app settings page; on API 23+ it checks the
                    // camera permission again and closes the photo dialog once the permission is
                    // granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        boolean aa = checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                        Logger.logInfo("permission" + aa);
                        if (aa) {
                            showToast("你已经获取了权限");
                            photoDialog.dismiss();
                        }
                    }
                    break;
                // 拍照、裁剪、选择图片
                case 8001:
                case 8002:
                case 8003:
                    // Gallery, camera and crop results are passed to PhotoUtil unchanged, which
                    // reports the final picture through the callback registered in onCreate.
                    if (takePhotoHelper != null) {
                        takePhotoHelper.onActivityResult(requestCode, resultCode, value);
                    }
                    break;
                // 技师注册情况回调
                case 3008:
                    // Only a RESULT_OK return from registration changes the local state, to status
                    // 1 with the label "已注册".
                    if (resultCode == RESULT_OK) {
                        registerStatus = 1;
                        registerTecText.setText("已注册");
                    }
                    break;
                // 身份证号录入
                case 3010:
                    // Shows the entered ID and hides the ID icon so the row can't be reopened. It
                    // then queries registration with idNumberFromRegister cleared, so the result
                    // only updates the label. After that, certificates are reloaded from the
                    // returned Intent.
                    if (value != null) {
                        if (value.getExtras().containsKey("value")) {
                            idNumberFromRegister = false;
                            cardNoIcon.setVisibility(View.INVISIBLE);

                            cardNoText
                                .setText((value.getExtras().getString("value")));
                            queryRegisterStatus(value.getExtras().getString(
                                "value"));
                        }
                    }
                    loadCertificatesFromIntent(value);
                    break;
                // 技师注册时录入身份证号，查询到注册情况后自动进入下一页
                case 3011:
                    if (value != null) {
                        if (value.getExtras().containsKey("value")) {
                            idNumberFromRegister = true;
                            cardNoIcon.setVisibility(View.INVISIBLE);

                            cardNoText
                                .setText((value.getExtras().getString("value")));
                            queryRegisterStatus(value.getExtras().getString(
                                "value"));
                        }
                    }
                    loadCertificatesFromIntent(value);
                    break;
                // 确认后以 IsNeedCheck=1 重新提交
                case 3009:
                    if (resultCode == RESULT_OK) {
                        submitEmployee("1");
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the certificate list with the "certificate" extra and redraws it; a missing extra
     * leaves the list null, which gives the placeholder row.
     */
    private void loadCertificatesFromIntent(Intent value) {
        certificates = (ArrayList<CertificateModel>)value.getSerializableExtra("certificate");
        showCertificates();
    }

    /**
     * 网络回调
     */
    @Override
    public void userDoInUI(int key, Object object, HttpTask task, ApiResponse response) {
        switch (key) {
        // 获取详情
            case 1000:
                if (task.isSuccess()) {
                    if (response.json.optInt("Code") == 10000) {
                        String jsonResult = response.json.optString("Data");
                        // Data holds the employee as a JSON string, parsed by fastjson. The avatar
                        // loads through Picasso only for a non-empty URL, and the default head
                        // image is used if loading fails.
                        employee = JSON.parseObject(jsonResult, Employee.class);
                        if (employee.getUrl() != null && employee.getUrl().length() > 0) {
                            Picasso
                                .with(this)
                                .load(employee.getUrl())
                                .error(R.drawable.default_head_shot)
                                .into(iconImage);
                        }
                        nameText.setText(employee.getEmployeeName());
                        employeeNoText.setText(employee.getEmployeeNo());
                        phoneText.setText(employee.getPhoneNo());
                        weixinText.setText(employee.getWeChatNo());
                        qqText.setText(employee.getQQ());
                        cardNoText.setText(employee.getIDNumber());
                        // 根据身份证号查询是否注册
                        if (!TextUtils.isEmpty(cardNoText.getText().toString())) {
                            cardNoIcon.setVisibility(View.INVISIBLE);
                            queryRegisterStatus(employee.getIDNumber());
                            queryCertificates();
                        } else {
                            cardNoIcon.setVisibility(View.VISIBLE);
                            registerTecText.setText("请先填写身份证号");
                            // 显示证书信息
                            showCertificates();
                        }
                        signatureText.setText(employee.getSignature());
                        dayNumText.setText(employee.getDaliyCount());
                        monthNumText.setText(employee.getMonthCount());
                    }
                }
                break;
            case 1002:
                if (task.isSuccess()) {
                    if (response.json.optInt("Code") == 10000) {
                        // Data carries the stored image's URL; it becomes employeeImgUrl and the
                        // submission starts straight away with IsNeedCheck "0".
                        employeeImgUrl = response.json.optString("Data");
                        submitEmployee("0");
                    } else {
                        showToast(response.msg);
                    }
                } else {
                    showToast("头像上传失败，请重新上传！");
                }
                break;
            // 更新员工信息
            case 1003:
                if (task.isSuccess()) {
                    // On success the global technician object takes the submitted values,
                    // technicianNameId is rebuilt, and the caller receives the skill, name and
                    // avatar URL with RESULT_OK before the screen closes.
                    if (response.json.optInt("Code") == 10000) {
                        {
                            // 更新GlobalState类的当前所被操作员工的信息
                            ((Employee) GlobalState.tecHolder.getTec()).setUrl(updatedEmployee.getUrl());
                            ((Employee) GlobalState.tecHolder.getTec()).setEmployeeName(
                                updatedEmployee.getEmployeeName());
                            ((Employee) GlobalState.tecHolder.getTec()).setPhoneNo(
                                updatedEmployee.getPhoneNo());
                            ((Employee) GlobalState.tecHolder.getTec()).setWeChatNo(
                                updatedEmployee.getWeChatNo());
                            ((Employee) GlobalState.tecHolder.getTec()).setQQ(updatedEmployee.getQQ());
                            ((Employee) GlobalState.tecHolder.getTec()).setIDNumber(
                                updatedEmployee.getIDNumber());
                            ((Employee) GlobalState.tecHolder.getTec()).setSignature(
                                updatedEmployee.getSignature());
                            ((Employee) GlobalState.tecHolder.getTec()).setUpdatePerson(
                                updatedEmployee.getUpdatePerson());

                            // For example, name "Li" and key id 42 give "-Li-42".
                            GlobalState.technicianNameId = "-" + nameText.getText().toString().trim()
                                    + "-" + employeeKeyId;

                            // 返回员工当前的相关信息
                            Intent intent = new Intent();
                            intent.putExtra("skill", signatureText.getText().toString().trim());
                            intent.putExtra("employeeName", nameText.getText().toString()
                                .trim());
                            intent.putExtra("employeeImgUrl", employeeImgUrl);
                            this.setResult(RESULT_OK, intent);
                            this.finish();
                            UiHelper.alphaFinishTransparent(EmployeeDetailActivity.this);

                        }
                    } else if (response.json.optInt("Code") == 10006) {
                        handleCodeConflict();
                    } else {
                        showToast(response.msg);
                    }
                } else {
                    showToast("添加员工失败，请重新上传！");
                }
                break;
            case 1004:
                if (task.isSuccess()) {
                    if (response.json.optInt("Code") == 10000) {
                        Intent intent = new Intent();
                        intent.putExtra("skill", signatureText.getText().toString().trim());
                        intent.putExtra("employeeName", nameText.getText().toString().trim());
                        intent.putExtra("employeeImgUrl", employeeImgUrl);
                        this.setResult(RESULT_OK, intent);
                        this.finish();
                        UiHelper.alphaFinishTransparent(EmployeeDetailActivity.this);
                    } else {
                        showToast(response.msg);
                    }
                } else {
                    showToast("添加员工失败，请重新上传！");
                }
                break;
            // 查询员工注册合格技师
            case 1005:
                if (task.isSuccess()) {
                    if (response.json.optInt("Code") == 10000) {
                        // Data is read as an int: 0 shows "未注册" and any other value shows "已注册".
                        // The flag is not cleared here, so later successful 1005 replies keep
                        // auto-tapping the row until a 3010 result resets it.
                        registerStatus = response.json.optInt("Data");
                        registerTecText.setText((registerStatus == 0) ? "未注册" : "已注册");
                        if (idNumberFromRegister) {
                            registerTecLayout.performClick();
                        }

                    }
                }
                break;
            // 根据身份证号查询技师证书
            case 1006:
                if (task.isSuccess()) {
                    if (response.json.optInt("Code") == 10000) {
                        // Replaces the whole list with the parsed Data array and redraws the
                        // certificate area.
                        certificates = JSON.parseArray(response.json.optString("Data"),
                            CertificateModel.class);
                        Logger.logInfo("msg=" + certificates.size());
                        // 显示证书信息
                        showCertificates();
                    }
                }
                break;
        }
    }

    /**
     * Sends one ID as a one-element JSON array; e.g. ID "X" is sent as [{"IDNumber":"X"}] under
     * "identityCards", with the shop id as "id". The reply comes back under key 1006.
     */
    private void queryCertificates() {
        JSONArray jsonArr = new JSONArray();
        JSONObject jsonobj = new JSONObject();
        jsonobj.put("IDNumber", employee.getIDNumber());
        jsonArr.add(jsonobj);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", GlobalState.shopId);
        params.addQueryStringParameter("identityCards", jsonArr.toString());
        loadData(1006, HttpMethod.POST, ApiUrls.certificateByIdentityCard, params, true, false);

    }

    /**
     * 查询员工注册合格技师
     * 
     * @param idNumber
     */
    private void queryRegisterStatus(String idNumber) {

        // Looks up whether the given ID number is a registered technician for this shop; the reply
        // arrives under key 1005 and updates registerStatus.
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("idNumber", idNumber);
        requestParams.addQueryStringParameter("id", GlobalState.shopId);

        loadData(1005, HttpMethod.POST, ApiUrls.technicianExist, requestParams, false, false);
    }

    /**
     * 编码冲突（Code 10006）时的处理，暂未实现
     */
    private void handleCodeConflict() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // handleBack runs on key down. The event is consumed here, so the superclass does not finish the activity.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                handleBack();
            }
            return true;
        }
        // All other keys keep the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 5 is the camera permission request. When it is granted the photo starts at
        // once; when it is denied, a dialog offers the app settings page and a toast explains the
        // permission.
        switch (requestCode) {
            // 申请照相机的回调
            case 5:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//允许权限，开始拍照
                    takePhotoHelper.takePhoto();
                } else {//拒绝权限，弹出提示框，可打开应用设置页面
                    PermissionUtils.ToCamear(this,new OnClickListener() {
                        //跳到应用详情
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A "package:" URI with this app's package name opens the system
                            // settings page for this app.
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                          }
                    });
                    showToast(getResources().getString(R.string.camerapermission));
                    Logger.logInfo("权限已经禁止了 "+Manifest.permission.CAMERA);
                }
                break;
        }
    }

}
