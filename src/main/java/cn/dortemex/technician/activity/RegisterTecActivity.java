/*
 * Shows a technician registration form, fills it from intent extras, global state and server
 * replies, and posts it as JSON when the user saves. onCreate reads the status, technician and
 * ID-number extras, then starts an ID-number check and a phone check. When status is 1 it also
 * loads the stored technician, and that technician's ID number triggers a certificate lookup.
 * Every network call goes through loadData with a request code and comes back in userDoInUI, which
 * branches on that code; each text row is edited in a child activity started with its own request
 * code, and onActivityResult writes the value back. The phone-check reply sets idDuplicate, which
 * picks the submit method when 保存 is tapped, and the visibility of 保存 tells handleBack whether
 * edits may be unsaved.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.dialog.DateSelectDialog;
import cn.dortemex.technician.listener.GrayTouchListener;
import cn.dortemex.technician.model.CertificateModel;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.TechModel;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.view.NumberPicker;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Two families of integer codes are used: 1000 to 1006 tag server requests and must match the
 * branches in userDoInUI, while 3002, 3005, 3006, 3010 and 4004 to 4008 are request codes for
 * child input screens and must match the cases in onActivityResult.
 */
public class RegisterTecActivity extends BaseActivity {
    /************* 控件区 *****************/
    // 标题栏
    private TitleBarHolder titleBar;
    /**
     * Hint text shown in edit mode (status 0) and removed in view mode (status 1) by
     * setTranslucentStatus.
     */
    @ViewInject(R.id.text)
    TextView hint;
    // 姓名
    @ViewInject(R.id.tv_name)
    TextView name;
    /**
     * The arrow icons on the name, sex and birthday rows are visible only while those rows are
     * editable.
     */
    @ViewInject(R.id.iv_name)
    ImageView nameIcon;
    // 性别
    @ViewInject(R.id.tv_sex)
    TextView sex;
    @ViewInject(R.id.iv_sex)
    ImageView sexIcon;
    // 身份证号
    @ViewInject(R.id.tv_idnumber)
    TextView idNumberText;
    // 手机号
    @ViewInject(R.id.tv_phone)
    TextView phone;
    // 生日
    @ViewInject(R.id.tv_birth)
    TextView birthday;
    @ViewInject(R.id.iv_birth)
    ImageView birthIcon;
    // 年龄
    @ViewInject(R.id.tv_age)
    TextView age;
    // 微信号
    @ViewInject(R.id.tv_weixin)
    TextView weixin;
    // QQ
    @ViewInject(R.id.tv_qq)
    TextView qq;
    // email
    @ViewInject(R.id.tv_email)
    TextView email;
    // 老家
    @ViewInject(R.id.tv_origin)
    TextView origin;
    // 毕业学校
    @ViewInject(R.id.tv_school)
    TextView school;
    // 紧急联系人
    @ViewInject(R.id.tv_intime_contact)
    TextView contactPerson;
    // 紧急联系方式
    @ViewInject(R.id.tv_contact)
    TextView contactTel;
    // 布局
    @ViewInject(R.id.ll_name)
    LinearLayout nameLayout;
    @ViewInject(R.id.ll_sex)
    LinearLayout sexLayout;
    @ViewInject(R.id.ll_birth)
    LinearLayout birthLayout;
    @ViewInject(R.id.ll_weixin)
    LinearLayout weixinLayout;
    @ViewInject(R.id.ll_qq)
    LinearLayout qqLayout;
    @ViewInject(R.id.ll_email)
    LinearLayout emailLayout;
    @ViewInject(R.id.ll_origin)
    LinearLayout originLayout;
    @ViewInject(R.id.ll_school)
    LinearLayout schoolLayout;
    @ViewInject(R.id.ll_intime)
    LinearLayout intimeLayout;
    @ViewInject(R.id.ll_contact)
    LinearLayout contactLayout;
    @ViewInject(R.id.ll_certificate)
    LinearLayout certificateLayout;
    @ViewInject(R.id.iv_idnumber)
    ImageView idNumberIcon;
    /**
     * Made unclickable once a loaded technician already has an ID number, so that number cannot be
     * entered again from this row.
     */
    @ViewInject(R.id.ll_idnumber)
    LinearLayout idNumberLayout;
    /**
     * Not injected; addCertificateView assigns it only when it builds a placeholder row, so it
     * refers to the latest placeholder, while rows for real certificates use a local variable of
     * the same name.
     */
    LinearLayout certificateItemLayout;
    /************** 其它区 **********************/
    private String pkId; // PKID
    private String idNumber; // 身份证号
    /**
     * Read from the status extra with a default of 0, and set to 1 after a successful 1002 save;
     * setTranslucentStatus changes the UI only for 0 and 1.
     */
    private int status; // 标识状态，0为修改，1为查看
    /**
     * Supplies the initial phone, WeChat and QQ values and the PKID that is passed when the
     * ID-number screen opens from the certificate placeholder.
     */
    private TechModel originalTech; // 传递过来的技师对象
    /**
     * Created on the first birthday tap and reused afterwards, so reopening keeps the last picker
     * values instead of reading the birthday text again.
     */
    private DateSelectDialog datePicker; // 日期选择器
    // 证书显示模式，2为已去填写身份证号，显示用，不传给后台
    int certificateMode = 0;
    // 证书
    List<CertificateModel> certificates = new ArrayList<>();
    // 手机号校验结果，决定保存时更新还是注册
    boolean idDuplicate = false;
    // 提交的技师
    TechModel newTech = new TechModel();

    /********************* 启动方法区 **************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registertech);
        GlobalState.addActivity(this);
        // Fills the @ViewInject fields and binds the @OnClick handler; every later step reads
        // those views, so this call must come before initTitleBar and initViews.
        ViewUtils.inject(this);
        // getExtras() is dereferenced for each value, so the launching intent must carry extras;
        // initViews also dereferences originalTech, which makes the tecmodel extra required.
        status = getIntent().getExtras().getInt("status", 0);
        originalTech = (TechModel) getIntent().getExtras().get("tecmodel");
        idNumber = getIntent().getExtras().getString("idNumber", "");
        // initTitleBar must run before initViews, because initViews ends in setTranslucentStatus,
        // which uses titleBar.
        initTitleBar();
        initViews();
        // Starts request 1005; until its reply arrives idDuplicate stays false, so a save made
        // before then goes through submitRegister.
        checkPhoneRegistered();
    }

    /** 获取技师信息 **/
    private void loadTechInfo() {
        // Sends the raw ID number as identityCards, unlike loadCertificates, which wraps it in a
        // JSON array; the reply comes back as request 1000 and fills every field again.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", GlobalState.technicianId);
        params.addQueryStringParameter("identityCards", idNumber);
        loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.technicianByIdNumber, params, true, true);
    }


    /** 初始化标题栏 **/
    private void initTitleBar() {
        View view = findViewById(R.id.view_title_bar_ref);
        titleBar = new TitleBarHolder(view);
        titleBar.titleText.setText("注册技师");
        titleBar.titleText.setVisibility(View.VISIBLE);
        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backButton.setImageResource(R.drawable.back);
        titleBar.backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });

        // The 保存 text is the save button and also the unsaved flag: while it is visible,
        // handleBack asks for confirmation before leaving.
        titleBar.infoText.setVisibility(View.VISIBLE);
        titleBar.infoText.setText("保存");
        titleBar.infoText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // checkInput shows its own toast for the first empty field, and only a full pass
                // reaches the submit branch.
                if (checkInput()) {
                    // idDuplicate is true when the phone check returned Data other than "true",
                    // which sends request 1002 through submitUpdate; when it is false, request
                    // 1004 goes through submitRegister.
                    if (idDuplicate) {
                        submitUpdate();
                    } else {
                        submitRegister();
                    }
                }
            }
        });
        setTitleBarColor(titleBar.statusBar, R.color.title_colors);
    }

    private void applyCertificateResult(Intent data) {
        // The extra is cast straight to a list; if the extra is missing, certificates becomes
        // null, and refreshCertificates then draws one placeholder row.
        certificates = (ArrayList<CertificateModel>) data.getSerializableExtra("certificate");
        refreshCertificates();
    }

    private void refreshCertificates() {
        Logger.logInfo("证书信息");
        // Rows are rebuilt from scratch on each call, so the layout always matches the current
        // certificates list.
        certificateLayout.removeAllViews();
        if (certificates != null) {
            // A null list and an empty list both produce exactly one placeholder row, never zero
            // rows.
            if (certificates.size() == 0) {
                addCertificateView(null);
            } else {
                for (int i = 0; i < certificates.size(); i++) {
                    addCertificateView(certificates.get(i));
                }
            }
        } else {
            addCertificateView(null);
        }
    }

    private void addCertificateView(final CertificateModel certificate) {
        // Inflated without a parent and then added to certificateLayout, so each call appends one
        // row.
        View certificateView = LayoutInflater.from(this).inflate(R.layout.certificate_item, null);
        certificateLayout.addView(certificateView);
        // A real certificate gets a clickable row that opens its detail screen; null builds the
        // placeholder, whose text depends on certificateMode and on the ID field.
        if (certificate != null) {
            LinearLayout certificateItemLayout =
                    (LinearLayout) certificateView.findViewById(R.id.ll_certificate_item);
            TextView certificateText =
                    (TextView) certificateView.findViewById(R.id.tv_certificate);
            ImageView certificateIcon =
                    (ImageView) certificateView.findViewById(R.id.iv_certificate);
            certificateIcon.setVisibility(View.VISIBLE);
            certificateItemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.logInfo("certificate=" + certificate.getCerName());
                    Intent intent =
                            new Intent(RegisterTecActivity.this, CertificateInfoActivity.class);
                    intent.putExtra("certificatemodel", certificate);
                    startActivity(intent);
                    UiHelper.openTransparent(RegisterTecActivity.this);
                }
            });
            // The label joins the certificate name and level with a dash, so a name A with level B
            // reads A-B.
            certificateText.setText(certificate.getCerName() + "-" + certificate.getLevelName());
        } else {
            certificateItemLayout =
                    (LinearLayout) certificateView.findViewById(R.id.ll_certificate_item);
            TextView certificateText =
                    (TextView) certificateView.findViewById(R.id.tv_certificate);
            ImageView certificateIcon =
                    (ImageView) certificateView.findViewById(R.id.iv_certificate);
            // Mode 2 is set once the user has gone to enter an ID number from this placeholder;
            // after that the placeholder just reads 无 and has no tap action.
            if (certificateMode == 2) {
                certificateText.setText("无");
                certificateIcon.setVisibility(View.INVISIBLE);
            } else {
                // When an ID number is present, the empty list means the employee simply has no
                // certificates, so the row is informational only.
                if (idNumberText.getText().toString().trim().length() != 0) {// 正常身份证状态
                    certificateText.setText("无");
                    certificateIcon.setVisibility(View.INVISIBLE);
                } else {
                    // When there is no ID number, the row invites the user to enter one, and a tap
                    // opens the ID input screen with request code 3010, whose result also carries
                    // the certificates.
                    certificateText.setText("请先填写身份证号");
                    certificateIcon.setVisibility(View.VISIBLE);
                    certificateItemLayout.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent =
                                    new Intent(RegisterTecActivity.this,
                                            EmployeeInputIDNumberActivity.class);
                            certificateMode = 2;
                            intent.putExtra("value", "");
                            intent.putExtra("needSave", true);
                            // Passes originalTech's PKID as keyId, so originalTech must be
                            // non-null when this placeholder is tapped.
                            intent.putExtra("keyId", originalTech.getPKID());
                            startActivityForResult(intent, 3010);
                            UiHelper.openTransparent(RegisterTecActivity.this);
                        }
                    });

                }
            }
        }
    }

    /**
     * Checks eight fields in a fixed order and stops at the first empty one, so only one toast
     * appears; origin, school, phone and ID number are not required. Text is compared untrimmed,
     * so a value made only of spaces passes here even though the submit methods trim it.
     */
    private boolean checkInput() {
        if (name.getText().toString().equals("")) {
            showToast("请填写姓名");
        } else if (sex.getText().toString().equals("")) {
            showToast("请选择性别");
        } else if (birthday.getText().toString().equals("")) {
            showToast("请选择出生年月");
        } else if (weixin.getText().toString().equals("")) {
            showToast("请填写微信号");
        } else if (qq.getText().toString().equals("")) {
            showToast("请填写QQ号");
        } else if (email.getText().toString().equals("")) {
            showToast("请填写邮箱");
        } else if (contactPerson.getText().toString().equals("")) {
            showToast("请填写紧急联系人");
        } else if (contactTel.getText().toString().equals("")) {
            showToast("请填写紧急联系方式");
        } else
            return true;
        return false;
    }

    /** 检测手机是否被注册 **/
    private void checkPhoneRegistered() {
        RequestParams params = new RequestParams();
        // The value sent as phoneNo is GlobalState.phoneNo, not the text of the phone field.
        params.addQueryStringParameter("phoneNo", GlobalState.phoneNo);
        params.addQueryStringParameter("id", GlobalState.technicianId);
        // The reply comes back as request 1005 and sets idDuplicate, which decides the next save
        // path.
        loadData(1005, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.technicianExistByPhone, params, true, false);
    }

    /** 获取该员工的证书 **/
    private void loadCertificates() {
        // Builds a one-element array of the form [{"IDNumber":"<current idNumber>"}] and sends its
        // string as identityCards; the reply, request 1006, replaces certificates.
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        json.put("IDNumber", idNumber);
        jsonArray.add(json);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", GlobalState.technicianId);
        params.addQueryStringParameter("identityCards", jsonArray.toString());
        Logger.logInfo("num=" + jsonArray.toString());
        loadData(1006, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.certificateByIdentityCard, params, true,
                false);
    }

    /** 注册，提交数据 **/
    private void submitRegister() {
        RequestParams params = new RequestParams();

        // PKID is taken from GlobalState.userId, and the phone number below from
        // GlobalState.phoneNo, not from the views.
        newTech.setPKID(GlobalState.userId);
        // UserType and Type are fixed values; the remark is copied from the current global
        // technician, so GlobalState.getTechnician() must return a non-null technician here.
        newTech.setUserType("Unauthorized");
        newTech.setName(name.getText().toString().trim());
        newTech.setSex(sex.getText().toString().trim());
        newTech.setWeChatNo(weixin.getText().toString().trim());
        newTech.setEmail(email.getText().toString().trim());
        newTech.setQQ(qq.getText().toString().trim());
        newTech.setBirthday(birthday.getText().toString().trim());
        newTech.setHomePlace(origin.getText().toString().trim());
        newTech.setSchool(school.getText().toString().trim());
        newTech.setContactTel(contactTel.getText().toString().trim());
        newTech.setContactPerson(contactPerson.getText().toString().trim());
        newTech.setIDNumber(idNumberText.getText().toString().trim());
        newTech.setType("External");
        newTech.setRemark(GlobalState.getTechnician().getRemark());
        newTech.setPhoneNo(GlobalState.phoneNo);
        Logger.logInfo(JSON.toJSONString(newTech));
        // Serializing and then reparsing turns newTech into a JSONObject, and that object's string
        // form is what the server receives as technicianJson.
        JSONObject jsonObj = JSONObject.parseObject(JSON.toJSONString(newTech));
        Logger.logInfo("jsonObject=" + jsonObj.toString());
        params.addQueryStringParameter("technicianJson", jsonObj.toString());
        params.addQueryStringParameter("id", GlobalState.technicianId);
        // Posts to the updateTechnicianAllInfo endpoint under request 1004; a success reply hides
        // the save button.
        loadData(1004, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.updateTechnicianAllInfo, params, true, true);
    }

    /** 提交更新数据 **/
    private void submitUpdate() {
        // 构建对象
        newTech.setName(name.getText().toString().trim());
        // newTech is a field reused across saves, so every property is set again here; unlike
        // submitRegister, the phone comes from the phone view and the PKID is not set.
        newTech.setSex(sex.getText().toString().trim());
        newTech.setIDNumber(idNumberText.getText().toString().trim());
        newTech.setPhoneNo(phone.getText().toString().trim());
        newTech.setUserType("Unauthorized");
        newTech.setBirthday(birthday.getText().toString().trim());
        newTech.setWeChatNo(weixin.getText().toString().trim());
        newTech.setEmail(email.getText().toString().trim());
        newTech.setQQ(qq.getText().toString().trim());
        newTech.setHomePlace(origin.getText().toString().trim());
        newTech.setSchool(school.getText().toString().trim());
        newTech.setContactTel(contactTel.getText().toString().trim());
        newTech.setContactPerson(contactPerson.getText().toString().trim());
        // Uses a fixed remark instead of the global technician's remark.
        newTech.setRemark("Android移动端注册");
        newTech.setType("External");
        JSONObject jsonObj = JSONObject.parseObject(JSON.toJSONString(newTech));
        // Going through JSONObject lets a Channel key be added next to the serialized TechModel
        // properties before sending.
        jsonObj.put("Channel", "Android");
        Logger.logInfo("jsonObject=" + jsonObj.toString());
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", GlobalState.technicianId);
        params.addQueryStringParameter("technicianJson", jsonObj.toString());
        // Posts to the technicianRegister endpoint under request 1002; a success reply switches
        // the screen to view mode.
        loadData(1002, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.technicianRegister, params, true, true);
    }

    /********************* 控件事件区 **************************/
    /** 控件点击事件 **/
    @OnClick({R.id.ll_name, R.id.ll_sex, R.id.ll_birth, R.id.ll_weixin, R.id.ll_qq,
            R.id.ll_email, R.id.ll_origin, R.id.ll_school, R.id.ll_intime, R.id.ll_contact,
            R.id.ll_idnumber})
    public void onClick(View v) {
        // Every text row opens the same input screen, passing its request code as tag and the
        // current text as value; the same code then comes back to onActivityResult.
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_weixin:
                intent = new Intent(this, EmployeeRegisterTecInputActivity.class);
                intent.putExtra("tag", 3005);
                intent.putExtra("value", weixin.getText().toString());
                startActivityForResult(intent, 3005);
                UiHelper.openTransparent(this);
                break;
            case R.id.ll_qq:
                intent = new Intent(this, EmployeeRegisterTecInputActivity.class);
                intent.putExtra("tag", 3006);
                intent.putExtra("value", qq.getText().toString());
                startActivityForResult(intent, 3006);
                UiHelper.openTransparent(this);
                break;
            case R.id.ll_email:
                intent = new Intent(this, EmployeeRegisterTecInputActivity.class);
                intent.putExtra("tag", 4004);
                intent.putExtra("value", email.getText().toString());
                startActivityForResult(intent, 4004);
                UiHelper.openTransparent(this);
                break;
            case R.id.ll_origin:
                intent = new Intent(this, EmployeeRegisterTecInputActivity.class);
                intent.putExtra("tag", 4005);
                intent.putExtra("value", origin.getText().toString());
                startActivityForResult(intent, 4005);
                UiHelper.openTransparent(this);
                break;
            case R.id.ll_school:
                intent = new Intent(this, EmployeeRegisterTecInputActivity.class);
                intent.putExtra("tag", 4006);
                intent.putExtra("value", school.getText().toString());
                startActivityForResult(intent, 4006);
                UiHelper.openTransparent(this);
                break;
            case R.id.ll_intime:
                intent = new Intent(this, EmployeeRegisterTecInputActivity.class);
                intent.putExtra("tag", 4007);
                intent.putExtra("value", contactPerson.getText().toString());
                startActivityForResult(intent, 4007);
                UiHelper.openTransparent(this);
                break;
            case R.id.ll_contact:
                intent = new Intent(this, EmployeeRegisterTecInputActivity.class);
                intent.putExtra("tag", 4008);
                intent.putExtra("value", contactTel.getText().toString());
                startActivityForResult(intent, 4008);
                UiHelper.openTransparent(this);
                break;
            // Birthday has no input screen; the date picker writes the birthday and age text
            // directly.
            case R.id.ll_birth:
                showToast("请选择正确的生日年龄，保存后不能修改！");
                showBirthPicker();
                break;
            case R.id.ll_name:
                showToast("请填写正确的姓名，保存后不能修改！");
                intent = new Intent(this, EmployeeRegisterTecInputActivity.class);
                intent.putExtra("tag", 3002);
                intent.putExtra("value", name.getText().toString());
                startActivityForResult(intent, 3002);
                UiHelper.openTransparent(this);
                break;
            // Sex is chosen in a two-button dialog that sets the text directly, so no activity
            // result is involved and 保存 is not re-shown by this choice.
            case R.id.ll_sex:
                showToast("请选择正确的性别，保存后不能修改！");
                new AlertDialogBuilder(this)
                        .builder()
                        .setTitle("请选择性别")
                        .setNegativeButton("女", new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                sex.setText("女");
                            }
                        }).setPositiveButton("男", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sex.setText("男");
                            }
                        }).show();
                break;
            // The ID number uses a different input screen but the same code 3010 as the
            // certificate placeholder, so both paths end in applyCertificateResult.
            case R.id.ll_idnumber:
                intent = new Intent(this, TecInputIDNumberActivity.class);
                intent.putExtra("value", idNumberText.getText().toString());
                startActivityForResult(intent, 3010);
                UiHelper.openTransparent(this);
                break;
            default:
                break;
        }
    }

    /** 子activity回调 **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child screens change nothing, including the visibility of 保存.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3002:
                    // Each code maps to the field whose row started it; value is read from extras,
                    // which must be present on RESULT_OK.
                    name.setText(data.getExtras().getString("value"));
                    break;
                case 3005:
                    weixin.setText(data.getExtras().getString("value"));
                    break;
                case 3006:
                    qq.setText(data.getExtras().getString("value"));
                    break;
                case 4005:
                    origin.setText(data.getExtras().getString("value"));
                    break;
                case 4006:
                    school.setText(data.getExtras().getString("value"));
                    break;
                case 4008:
                    contactTel.setText(data.getExtras().getString("value"));
                    break;
                case 4007:
                    contactPerson.setText(data.getExtras().getString("value"));
                    break;
                case 4004:
                    email.setText(data.getExtras().getString("value"));
                    break;
                case 3010:
                    // The ID text is written first, and then certificates are replaced from the
                    // same result intent.
                    idNumberText.setText(data.getExtras().getString("value"));
                    applyCertificateResult(data);
                    break;
                default:
                    break;
            }
            // Any accepted result shows 保存 again, even after a successful registration hid it, so
            // leaving afterwards prompts again.
            titleBar.infoText.setVisibility(View.VISIBLE);
        }
    }

    /*********************** 选择日期 **************************/
    NumberPicker.OnValueChangeListener yearListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
            // Combines the new year with the dialog's current month and day, so the day count for
            // February follows the chosen year.
            refreshDayPicker(newVal, datePicker.getMonth(), datePicker.getDay());
        }
    };

    NumberPicker.OnValueChangeListener monthListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
            // A month change resizes the day range to that month's day count, taken with the
            // current year.
            refreshDayPicker(datePicker.getYear(), newVal, datePicker.getDay());
        }
    };
    NumberPicker.OnValueChangeListener dayListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
            // A day change cannot alter the day count; it only refreshes the weekday text.
            refreshDayPicker(datePicker.getYear(), datePicker.getMonth(), newVal);
        }
    };

    /** 展示日期选择控件 **/
    private void showBirthPicker() {
        // Exceptions from creating or showing the dialog are printed and swallowed, and no picker
        // appears.
        try {
            if (datePicker == null)
                initDatePicker();
            // Anchors the dialog at the bottom of the window before showing it.
            datePicker.getWindow().setGravity(Gravity.BOTTOM);
            datePicker.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 创建日期选择控件 **/
    private void initDatePicker() {
        // Defaults to today; Calendar.MONTH is zero-based, hence the +1 so that the value fits the
        // month picker's 1 to 12 range.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = 1 + calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        // A non-empty birthday must have the form yyyy-MM-dd; for example 1990-05-07 splits into
        // 1990, 5 and 7. Any other shape throws here, and showBirthPicker catches it, leaving
        // datePicker null.
        if (!birthday.getText().toString().equals("")) {
            String date = birthday.getText().toString().trim();
            String[] times = date.split("-");
            year = Integer.parseInt(times[0]);
            month = Integer.parseInt(times[1]);
            day = Integer.parseInt(times[2]);
        }
        // The day count of the starting month sets the upper bound of the day picker below.
        int daynum = DateUtils.getDaysByYearMonth(year, month);
        try {
            datePicker = new DateSelectDialog(this, R.style.AlertDialogStyle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If construction failed, datePicker stays null, nothing is wired up, and the next
        // birthday tap tries to create it again.
        if (datePicker != null) {
            datePicker.setOnYearChangedListener(yearListener);
            datePicker.setOnMonthChangedListener(monthListener);
            datePicker.setOnDayChangedListener(dayListener);
            // 日期设置
            String weekinfo =
                    DateUtils.getWeek(year + "-" + month + "-" + day);
            datePicker.setWeek(weekinfo);
            // Years run from one hundred years before the current year up to the current year, so
            // a future birth year cannot be picked.
            datePicker.getYearPicker().setMaxValue(calendar.get(Calendar.YEAR));
            datePicker.getYearPicker().setMinValue(calendar.get(Calendar.YEAR) - 100);
            datePicker.getYearPicker().setValue(year);
            datePicker.getMonthPicker().setMaxValue(12);
            datePicker.getMonthPicker().setMinValue(1);
            datePicker.getMonthPicker().setValue(month);
            datePicker.getDayPicker().setMaxValue(daynum);
            datePicker.getDayPicker().setMinValue(1);
            datePicker.getDayPicker().setValue(day);
            datePicker.setOncompleteListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (datePicker != null) {
                        Logger.logInfo(
                                "time", datePicker.getYear() + "-" + datePicker.getMonth() + "-"
                                        + datePicker.getDay());
                        // Month and day are zero-padded so the text matches the yyyy-MM-dd form
                        // that initDatePicker parses: year 1990, month 5 and day 7 become
                        // 1990-05-07.
                        int month = datePicker.getMonth(), day = datePicker.getDay();
                        String date =
                                datePicker.getYear()
                                        + "-"
                                        + (month < 10 ? ("0" + month) : month)
                                        + "-"
                                        + (day < 10 ? ("0" + day) : day);
                        birthday.setText(date);
                        // Age is computed from the same text just written, which keeps the two
                        // fields consistent.
                        age.setText("" + DateUtils.getAge(date));
                        datePicker.dismiss();
                    }
                }
            });
            datePicker.setOnCancelListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (datePicker != null)
                        datePicker.dismiss();
                }
            });
        } else
            Logger.logError("time", "创建失败");
    }

    /** 每天的范围 **/
    protected void refreshDayPicker(int year, int month, int day) {
        // Sets the largest selectable day for the given year and month, then refreshes the weekday
        // label from a dash-joined string of the three values.
        datePicker.getDayPicker().setMaxValue(DateUtils.getDaysByYearMonth(year, month));
        String weekinfo = DateUtils.getWeek(year + "-" + month + "-" + day + "-");
        datePicker.setWeek(weekinfo);
    }

    /********************* 请求处理回调区 **************************/
    @Override
    public void userDoInUI(final int request, Object o, HttpTask task, ApiResponse response) {
        // Each branch handles one request code, and a response code of 10000 counts as success;
        // only the 1002 and 1004 branches show the server message, and they show it whatever the
        // code.
        if (request == 1000) {// 获取技师信息
            if (response.code.equals("10000")) {
                // The Data string is parsed into a TechModel that fills every form field and then
                // becomes the global technician.
                TechModel tec = JSON.parseObject(response.json.optString("Data"), TechModel.class);
                pkId = tec.getPKID();
                name.setText(tec.getName());
                idNumberText.setText(tec.getIDNumber());
                // idNumber is overwritten with the server value, so loadCertificates below queries
                // the stored number.
                idNumber = tec.getIDNumber();
                phone.setText(tec.getPhoneNo());
                sex.setText(tec.getSex());
                // The birthday is passed through DateUtils.getTimes before it is displayed.
                birthday.setText(DateUtils.getTimes(tec.getBirthday()));
                age.setText(tec.getAge());
                weixin.setText(tec.getWeChatNo());
                qq.setText(tec.getQQ());
                email.setText(tec.getEmail());
                origin.setText(tec.getHomePlace());
                school.setText(tec.getSchool());
                contactPerson.setText(tec.getContactPerson());
                contactTel.setText(tec.getContactTel());
                GlobalState.tecHolder.setTec(tec);
                if (response.code.equals("10000")) {
                    // A known ID number locks the ID row and fetches certificates; without one,
                    // placeholders are drawn that ask the user to enter it.
                    if (!TextUtils.isEmpty(tec.getIDNumber())) {
                        idNumberIcon.setVisibility(View.INVISIBLE);
                        idNumberLayout.setClickable(false);
                        if (!TextUtils.isEmpty(idNumber)) {
                            loadCertificates();
                        }
                    } else {
                        refreshCertificates();
                    }
                } else {
                    showToast(response.msg);
                }
            }
        } else if (request == 1002) {// 更新提交结果
            if (response.code.equals("10000")) {
                // Success switches to view mode; passing false skips loadTechInfo, and
                // GlobalState.tecHolder receives newTech, the technician just submitted.
                status = 1;
                GlobalState.tecHolder.setTec(newTech);
                setTranslucentStatus(false);
            }
            showToast(response.msg);

        } else if (request == 1003) {// 校验身份证
            if (response.code.equals("10000")) {
                org.json.JSONObject jsonObject = response.json.optJSONObject("Data");
                // Legality decides whether registration may go on; a legal number supplies the
                // birthday and age, replacing any date picked earlier.
                boolean legality = jsonObject.optBoolean("Legality");
                if (legality) {
                    birthday.setText(response.json.optJSONObject("Data").optString("Birthday"));
                    age.setText(DateUtils.getAge(response.json.optJSONObject("Data").optString(
                            "Birthday"))
                            + "");
                } else {
                    // An illegal number closes the screen at once with the closing transition.
                    showToast("您的身份证不合法，不能注册技师！");
                    finish();
                    UiHelper.finishTransparent(this);
                }
            }

        } else if (request == 1004) {// 注册提交结果
            showToast(response.msg);
            if (response.code.equals("10000")) {
                // Hiding 保存 marks the form as saved, so the back action no longer asks; status is
                // left unchanged, so the screen stays in edit mode.
                titleBar.infoText.setVisibility(View.GONE);
                GlobalState.tecHolder.setTec(newTech);
            }

        } else if (request == 1006) {// 证书个数
            // Both the transport result and the 10000 code must indicate success before the
            // certificate list is replaced and redrawn.
            if (task.isSuccess()) {
                if (response.code.equals("10000")) {
                    certificates =
                            JSON.parseArray(response.json.optString("Data"),
                                    CertificateModel.class);
                    Logger.logInfo("msg=" + certificates.size());
                    refreshCertificates();
                }
            }

        } else if (request == 1005) {// 手机重复性验证
            if (task.isSuccess()) {
                if (response.code.equals("10000")) {
                    Logger.logInfo(response.json.optString("Data") + "===");
                    // Data "true" sets idDuplicate to false, which routes saves to submitRegister;
                    // any other Data string sets it to true, which routes saves to submitUpdate.
                    if (response.json.optString("Data").equals("true")) {
                        idDuplicate = false;
                    } else {
                        idDuplicate = true;
                    }
                }
            }
        }
    }

    /********************* 数据与界面逻辑区 **************************/
    /** 初始化界面 **/
    private void initViews() {
        // Rows that stay editable in both modes get the gray touch feedback once here; the name,
        // sex and birthday rows get theirs in setTranslucentStatus.
        weixinLayout.setOnTouchListener(new GrayTouchListener());
        qqLayout.setOnTouchListener(new GrayTouchListener());
        emailLayout.setOnTouchListener(new GrayTouchListener());
        originLayout.setOnTouchListener(new GrayTouchListener());
        schoolLayout.setOnTouchListener(new GrayTouchListener());
        contactLayout.setOnTouchListener(new GrayTouchListener());
        intimeLayout.setOnTouchListener(new GrayTouchListener());
        idNumberLayout.setOnTouchListener(new GrayTouchListener());
        // Starts request 1003 with the intent's ID number before any field is filled.
        checkIdNumberLegality(); // 校验身份证的合法性

        // The name starts from the global nickname, and phone, WeChat and QQ start from the passed
        // technician; a later 1000 reply overwrites all of them.
        name.setText(GlobalState.nickname);
        idNumberText.setText(idNumber);

        phone.setText(originalTech.getPhoneNo());
        weixin.setText(originalTech.getWeChatNo());
        qq.setText(originalTech.getQQ());

        // Passing true lets view mode load the stored technician; edit mode ignores the flag.
        setTranslucentStatus(true);
    }

    /** 校验身份证的合法性，有错误不允许注册 **/
    private void checkIdNumberLegality() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("idNumber", idNumber);
        params.addQueryStringParameter("id", GlobalState.technicianId);
        // The result arrives as request 1003, where an illegal number closes the screen.
        loadData(1003, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.checkIdNumber, params, false, false);
    }


    /** 按状态切换编辑或查看界面 **/
    private void setTranslucentStatus(boolean refreshTech) {
        // Only status 0 and status 1 change the UI; the two branches set the same views to
        // opposite states.
        switch (status) {
            case 0:
                nameIcon.setVisibility(View.VISIBLE);
                sexIcon.setVisibility(View.VISIBLE);
                birthIcon.setVisibility(View.VISIBLE);
                idNumberIcon.setVisibility(View.VISIBLE);

                // Enabling or disabling the rows controls whether taps reach onClick, which is how
                // view mode locks name, sex and birthday.
                birthLayout.setEnabled(true);
                nameLayout.setEnabled(true);
                sexLayout.setEnabled(true);

                hint.setVisibility(View.VISIBLE);
                // The labels tv1 to tv9 are shown or hidden together with the hint.
                findViewById(R.id.tv1).setVisibility(View.VISIBLE);
                findViewById(R.id.tv2).setVisibility(View.VISIBLE);
                findViewById(R.id.tv3).setVisibility(View.VISIBLE);
                findViewById(R.id.tv4).setVisibility(View.VISIBLE);
                findViewById(R.id.tv5).setVisibility(View.VISIBLE);
                findViewById(R.id.tv6).setVisibility(View.VISIBLE);
                findViewById(R.id.tv8).setVisibility(View.VISIBLE);
                findViewById(R.id.tv9).setVisibility(View.VISIBLE);
                findViewById(R.id.tv7).setVisibility(View.VISIBLE);

                nameLayout.setOnTouchListener(new GrayTouchListener());
                sexLayout.setOnTouchListener(new GrayTouchListener());
                birthLayout.setOnTouchListener(new GrayTouchListener());

                titleBar.titleText.setText("注册技师");
                break;
            case 1:
                nameIcon.setVisibility(View.INVISIBLE);
                sexIcon.setVisibility(View.INVISIBLE);
                birthIcon.setVisibility(View.INVISIBLE);
                idNumberIcon.setVisibility(View.INVISIBLE);

                hint.setVisibility(View.GONE);
                birthLayout.setEnabled(false);
                nameLayout.setEnabled(false);
                sexLayout.setEnabled(false);

                findViewById(R.id.tv1).setVisibility(View.GONE);
                findViewById(R.id.tv2).setVisibility(View.GONE);
                findViewById(R.id.tv3).setVisibility(View.GONE);
                findViewById(R.id.tv4).setVisibility(View.GONE);
                findViewById(R.id.tv5).setVisibility(View.GONE);
                findViewById(R.id.tv6).setVisibility(View.GONE);
                findViewById(R.id.tv8).setVisibility(View.GONE);
                findViewById(R.id.tv9).setVisibility(View.GONE);
                findViewById(R.id.tv7).setVisibility(View.GONE);
                nameLayout.setOnTouchListener(null);
                sexLayout.setOnTouchListener(null);
                birthLayout.setOnTouchListener(null);
                // View mode hides 保存, which also makes the back action leave without a prompt.
                titleBar.infoText.setVisibility(View.GONE);
                // Only the initial call from initViews passes true; after a successful update, the
                // submitted data stays on screen without a reload.
                if (refreshTech)
                    loadTechInfo();
                titleBar.titleText.setText("技师信息");
                break;
            default:
                break;
        }
    }

    /**
     * 按钮监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event of the back key is consumed; other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleBack() {
        // A visible 保存 means edits may be unsaved, so a confirmation is shown; otherwise the
        // screen closes with the transition.
        if (titleBar.infoText.getVisibility() == View.VISIBLE)// 校验是否编辑了
            confirmExit();
        else {
            finish();
            UiHelper.finishTransparent(RegisterTecActivity.this);
        }
    }

    protected void confirmExit() {
        // Only the confirm button finishes the activity, using the same closing transition as
        // handleBack.
        new AlertDialogBuilder(this).builder().setTitle("数据未保存，确定退出此次编辑吗？")
                .setNegativeButton("取消").setPositiveButton("确定", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                        UiHelper.finishTransparent(RegisterTecActivity.this);
                    }
                }).show();
    }
}
