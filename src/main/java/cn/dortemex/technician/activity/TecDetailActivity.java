/*
 * Shows and edits a technician's profile, fills it from the technician model held in GlobalState,
 * and lists the technician's certificates, which are fetched by ID number. onCreate binds the
 * views, fills them and posts a certificate query. Both server answers arrive in userDoInUI, keyed
 * 1000 for a save and 1002 for a certificate query. Tapping a row opens an input screen whose tag
 * is also the request code, and onActivityResult writes the returned "value" into the matching
 * view and sets dataChanged. onResume then turns the title bar's info text into a save button, and
 * a successful save re-queries or redraws the certificate list.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import cn.dortemex.technician.model.TechnicianInfoModel;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.ApiConfig;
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
 * 个人资料Activity
 */
public class TecDetailActivity extends BaseActivity {

    // 头部名字
    @ViewInject(R.id.tv_name)
    TextView nameView;

    // 头部性别
    @ViewInject(R.id.tv_sex)
    TextView sexView;

    // 头部身份证
    @ViewInject(R.id.tv_idnumber)
    TextView idNumberView;
    /**
     * Made visible by showTechInfo when the stored ID number is null or empty, and hidden after a
     * successful save once the model has an ID number.
     */
    @ViewInject(R.id.iv_idnumber)
    ImageView idNumberIcon;
    /**
     * Set non-clickable after a successful save when the model holds an ID number.
     */
    @ViewInject(R.id.ll_idnumber)
    LinearLayout idNumberLayout;

    // 头部电话
    @ViewInject(R.id.tv_phone)
    TextView phoneView;

    // 头部生日
    @ViewInject(R.id.tv_birth)
    TextView birthView;

    // 头部年龄
    @ViewInject(R.id.tv_age)
    TextView ageView;
    @ViewInject(R.id.tv_weixin)
    TextView weixinView;
    @ViewInject(R.id.tv_qq)
    TextView qqView;
    @ViewInject(R.id.tv_email)
    TextView emailView;
    @ViewInject(R.id.tv_origin)
    TextView originView;
    @ViewInject(R.id.tv_school)
    TextView schoolView;
    @ViewInject(R.id.tv_intime_contact)
    TextView intimeContactView;
    @ViewInject(R.id.tv_contact)
    TextView contactView;

    // 个人资料栏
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
    
    /**
     * Container that showCertificates clears and refills with one inflated row per certificate, or
     * with a single placeholder row.
     */
    @ViewInject(R.id.ll_certificate)
    LinearLayout certificateLayout;
    /**
     * Holds the placeholder row made by the latest addCertificateItem(null) call, and is
     * reassigned each time an empty list is redrawn.
     */
    LinearLayout emptyCertificateLayout;

    private TitleBarHolder titleBar;

    /**
     * Built lazily on the first birthday tap and then reused; the three change listeners below
     * read it, so they only fire once it exists.
     */
    private DateSelectDialog datePicker;

    /**
     * Set by any RESULT_OK in onActivityResult and never reset here, so once true, every later
     * onResume wires the save button again.
     */
    boolean dataChanged = false;
    /**
     * Read once, when the activity object is constructed. It feeds showTechInfo, the ID number in
     * the certificate query and the post-save check, and edits made in the views are never copied
     * back into it.
     */
    TechnicianInfoModel technician = (TechnicianInfoModel) GlobalState.tecHolder
            .getTec();
    /**
     * Starts at 0 and becomes 2 when the user taps the "enter ID number first" placeholder; after
     * that an empty list shows "无" instead of the prompt.
     */
    int certificateStatus = 0;
    
    /**
     * Replaced by the parsed Data of each successful 1002 answer; showCertificates treats null the
     * same as an empty list.
     */
    List<CertificateModel> certificates = new ArrayList<CertificateModel>();
    

    /**
     * setContentView must run before ViewUtils.inject, because injection finds the annotated ids
     * in the inflated layout. Injection must in turn come before the init and show calls that use
     * those fields, and the certificate query goes last, with its answer handled as 1002.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tecdetail);
        GlobalState.addActivity(this);
        ViewUtils.inject(this);
        initTitleBar();
        initTouchEffects();
        showTechInfo();
        queryIdCardInfo();
    }

    /**
     * Wraps the included title bar. Back closes the screen with the transparent exit transition,
     * and the info text stays hidden until an edit comes back or onResume shows it as the save
     * button.
     */
    private void initTitleBar() {
        View statusBar = this.findViewById(R.id.view_title_bar_ref);
        titleBar = new TitleBarHolder(statusBar);
        titleBar.titleText.setText("个人资料");
        titleBar.titleText.setVisibility(View.VISIBLE);
        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backButton.setImageResource(R.drawable.back);
        titleBar.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                UiHelper.finishTransparent(TecDetailActivity.this);
            }
        });
        titleBar.infoText.setVisibility(View.GONE);
        setTitleBarColor(titleBar.statusBar, R.color.title_colors);
    }

    /**
     * Only the seven free-text profile rows get the gray press effect; the name, sex, ID and
     * birthday rows are not given one here.
     */
    private void initTouchEffects() {
        weixinLayout.setOnTouchListener(new GrayTouchListener());

        qqLayout.setOnTouchListener(new GrayTouchListener());

        emailLayout.setOnTouchListener(new GrayTouchListener());

        originLayout.setOnTouchListener(new GrayTouchListener());

        schoolLayout.setOnTouchListener(new GrayTouchListener());

        contactLayout.setOnTouchListener(new GrayTouchListener());

        intimeLayout.setOnTouchListener(new GrayTouchListener());
    }

    /**
     * 
     * @Title: showTechInfo
     * @Description: 展示技师信息
     * @return: void
     */
    private void showTechInfo() {
        // For non-technician users the views keep their layout text.
        if (!GlobalState.isTec) {
            return;
        }
        // Null model fields are skipped, so the layout's default text stays in place.
        if (technician.getName() != null) {
            nameView.setText(technician.getName());
        }

        if (technician.getSex() != null) {
            sexView.setText(technician.getSex());
        }

        if (technician.getIDNumber() != null) {
            idNumberView.setText(technician.getIDNumber());
        }

        if (technician.getPhoneNo() != null) {
            phoneView.setText(technician.getPhoneNo());
        }

        if (technician.getBirthday() != null) {
            birthView.setText(technician.getBirthday());
        }

        // Age is numeric and is always written; appending "" turns it into text.
        ageView.setText(technician.getAge() + "");

        if (technician.getWeChatNo() != null) {
            weixinView.setText(technician.getWeChatNo());
        }

        if (technician.getQQ() != null) {
            qqView.setText(technician.getQQ());
        }

        if (technician.getEmail() != null) {
            emailView.setText(technician.getEmail());
        }

        if (technician.getHomePlace() != null) {
            originView.setText(technician.getHomePlace());
        }

        if (technician.getSchool() != null) {
            schoolView.setText(technician.getSchool());
        }

        if (technician.getContactPerson() != null) {
            intimeContactView.setText(technician.getContactPerson());
        }

        if (technician.getContactTel() != null) {
            contactView.setText(technician.getContactTel());
        }

        // The icon marks the ID row as still editable while no ID number is stored.
        if (technician == null || technician.getIDNumber() == null
                || technician.getIDNumber().equals("")) {
            idNumberIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each text row opens EmployeeRegisterTecInputActivity, passing "tag" equal to the request
     * code and the current text as "value", and onActivityResult maps the same code back to the
     * view. Codes: 3002 name, 3005 WeChat, 3006 QQ, 3010 ID, and 4004–4008 email, origin, school,
     * contact person and contact phone. Sex and birthday are chosen in place: they change only
     * their own views and do not set dataChanged.
     */
    @OnClick({ R.id.ll_weixin, R.id.ll_name, R.id.ll_sex, R.id.ll_idnumber,
            R.id.ll_birth, R.id.ll_qq, R.id.ll_email, R.id.ll_origin,
            R.id.ll_school, R.id.ll_intime, R.id.ll_contact })
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        case R.id.ll_weixin: {
            intent = new Intent(TecDetailActivity.this,
                    EmployeeRegisterTecInputActivity.class);
            intent.putExtra("tag", 3005);
            intent.putExtra("value", weixinView.getText().toString());
            startActivityForResult(intent, 3005);
            UiHelper.openTransparent(this);
        }
            break;
        case R.id.ll_name: {
            showToast("请填写正确的姓名，保存后不能修改！");
            intent = new Intent(this, EmployeeRegisterTecInputActivity.class);
            intent.putExtra("tag", 3002);
            intent.putExtra("value", nameView.getText().toString());
            startActivityForResult(intent, 3002);
            UiHelper.openTransparent(this);
        }

            break;
        // The dialog's negative button picks "女" and its positive button picks "男".
        case R.id.ll_sex:
            showToast("请选择正确的性别，保存后不能修改！");
            new AlertDialogBuilder(this).builder().setTitle("请选择性别")
            .setNegativeButton("女", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sexView.setText("女");
                }
            }).setPositiveButton("男", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sexView.setText("男");
                }
            }).show();
            break;
        case R.id.ll_idnumber: {
            intent = new Intent(this, EmployeeRegisterTecInputActivity.class);
            intent.putExtra("tag", 3010);
            intent.putExtra("value", idNumberView.getText().toString());
            startActivityForResult(intent, 3010);
            UiHelper.openTransparent(this);

        }
            break;
        // The birthday is picked in a bottom date dialog, and the age is recomputed on confirm.
        case R.id.ll_birth:
            showToast("请选择正确的生日年龄，保存后不能修改！");
            showDatePicker();
            break;
        case R.id.ll_qq:
            intent = new Intent(TecDetailActivity.this,
                    EmployeeRegisterTecInputActivity.class);
            intent.putExtra("tag", 3006);
            intent.putExtra("value", qqView.getText().toString());
            startActivityForResult(intent, 3006);
            UiHelper.openTransparent(this);
            break;
        case R.id.ll_email:
            intent = new Intent(TecDetailActivity.this,
                    EmployeeRegisterTecInputActivity.class);
            intent.putExtra("tag", 4004);
            intent.putExtra("value", emailView.getText().toString());
            startActivityForResult(intent, 4004);
            UiHelper.openTransparent(this);
            break;
        case R.id.ll_origin:
            intent = new Intent(TecDetailActivity.this,
                    EmployeeRegisterTecInputActivity.class);
            intent.putExtra("tag", 4005);
            intent.putExtra("value", originView.getText().toString());
            startActivityForResult(intent, 4005);
            UiHelper.openTransparent(this);
            break;
        case R.id.ll_school:
            intent = new Intent(TecDetailActivity.this,
                    EmployeeRegisterTecInputActivity.class);
            intent.putExtra("tag", 4006);
            intent.putExtra("value", schoolView.getText().toString());
            startActivityForResult(intent, 4006);
            UiHelper.openTransparent(this);
            break;
        case R.id.ll_intime:
            intent = new Intent(TecDetailActivity.this,
                    EmployeeRegisterTecInputActivity.class);
            intent.putExtra("tag", 4007);
            intent.putExtra("value", intimeContactView.getText().toString());
            startActivityForResult(intent, 4007);
            UiHelper.openTransparent(this);
            break;
        case R.id.ll_contact:
            intent = new Intent(TecDetailActivity.this,
                    EmployeeRegisterTecInputActivity.class);
            intent.putExtra("tag", 4008);
            intent.putExtra("value", contactView.getText().toString());
            startActivityForResult(intent, 4008);
            UiHelper.openTransparent(this);
            break;
        }

    }

    // 显示日期选择框
    private void showDatePicker() {
        try {
            // The dialog is created only once, so createDatePicker reads birthView only on the
            // first open; later opens show the values last chosen.
            if (datePicker == null) {
                createDatePicker();
            }
            datePicker.getWindow().setGravity(Gravity.BOTTOM);
            datePicker.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each of the three listeners passes the full date to updateDate: the changed value plus the
     * picker's current values for the other two fields.
     */
    NumberPicker.OnValueChangeListener yearChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal,
                EditText editText) {
            updateDate(newVal, datePicker.getMonth(), datePicker.getDay());
        }
    };

    NumberPicker.OnValueChangeListener monthChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal,
                EditText editText) {
            updateDate(datePicker.getYear(), newVal, datePicker.getDay());
        }
    };

    NumberPicker.OnValueChangeListener dayChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal,
                EditText editText) {
            updateDate(datePicker.getYear(), datePicker.getMonth(), newVal);
        }
    };

    // 创建日期选择框
    private void createDatePicker() {

        // The current date is the default when no birthday is shown yet.
        Calendar c = Calendar.getInstance();// 获取系统此刻的时间

        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives 1–12, the range the month picker uses.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        // A shown birthday is split on "-" into year, month and day; for example "1990-05-03"
        // gives 1990, 5 and 3, because parseInt drops the leading zeros.
        if (!birthView.getText().toString().equals("")) {
            String[] date = birthView.getText().toString().trim().split("-");
            year = Integer.parseInt(date[0]);
            month = Integer.parseInt(date[1]);
            day = Integer.parseInt(date[2]);
        }
        // Number of days in the starting month, taken from DateUtils and used as the day picker's
        // maximum.
        int max = DateUtils.getDaysByYearMonth(year, month);

        try {
            datePicker = new DateSelectDialog(this, R.style.AlertDialogStyle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (datePicker != null) {
            datePicker.setOnYearChangedListener(yearChangeListener);
            datePicker.setOnMonthChangedListener(monthChangeListener);
            datePicker.setOnDayChangedListener(dayChangeListener);
            // The week label comes from DateUtils for the starting date. The pickers below allow
            // years from 100 years before the current year up to the current year, months 1–12,
            // and days 1 to max.
            datePicker.setWeek(DateUtils.getWeek(year + "-" + month + "-"
                    + day));
            // 设置最大值
            datePicker.getYearPicker().setMaxValue(c.get(Calendar.YEAR));
            // 设置最小值
            datePicker.getYearPicker().setMinValue(c.get(Calendar.YEAR) - 100);
            // 设置初始值
            datePicker.getYearPicker().setValue(year);
            // 设置最大值
            datePicker.getMonthPicker().setMaxValue(12);
            // 设置最小值
            datePicker.getMonthPicker().setMinValue(1);
            // 设置初始值
            datePicker.getMonthPicker().setValue(month);
            // 设置最大值
            datePicker.getDayPicker().setMaxValue(max);
            // 设置最小值
            datePicker.getDayPicker().setMinValue(1);
            // 设置初始值
            datePicker.getDayPicker().setValue(day);
            // 设置确定按钮的监听
            datePicker.setOncompleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (datePicker != null) {
                        Logger.i("time",
                                datePicker.getYear() + "-"
                                        + datePicker.getMonth() + "-"
                                        + datePicker.getDay() + "");
                        // Month and day are padded to two digits, so 1990, 5 and 3 become
                        // "1990-05-03", the same shape createDatePicker parses back; the age is
                        // then derived from that string by DateUtils.getAge.
                        int month = datePicker.getMonth();
                        int day = datePicker.getDay();
                        String timeString = datePicker.getYear()
                                + "-"
                                + (month < 10 ? ("0" + month) : month)
                                + "-"
                                + (day < 10 ? ("0" + day) : day);
                        birthView.setText(timeString);
                        ageView.setText(DateUtils.getAge(timeString) + "");
                        datePicker.dismiss();
                    }
                }
            });
            // 设置取消按钮的监听
            datePicker.setOnCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (datePicker != null) {
                        // dialog dismiss
                        datePicker.dismiss();
                    }
                }
            });
        } else {
            // If the dialog could not be built, datePicker stays null and only this log line is
            // written.
            Logger.e("time", "创建失败");
        }
    }

    /**
     * Resets the day picker's maximum to the length of the chosen month and refreshes the week
     * label; the day value itself is not changed here.
     */
    protected void updateDate(int year, int month, int day) {
        // 设置最大值
        datePicker.getDayPicker().setMaxValue(
                DateUtils.getDaysByYearMonth(year, month));
        // 更新周次
        datePicker.setWeek(DateUtils.getWeek(year + "-" + month + "-" + day
                + "-"));
    }

    /**
     * When returning from an input screen, onActivityResult runs before onResume, so the save
     * button is wired as soon as the first edit comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (dataChanged) {
            titleBar.infoText.setVisibility(View.VISIBLE);
            titleBar.infoText.setText("保存");
            titleBar.infoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveTechInfo();
                }
            });
        }
    }

    /**
     * Rebuilds the whole section each time, and a null or empty list yields one placeholder row,
     * so the section is never blank.
     */
    private void showCertificates() {
        Logger.i("证书信息");
        certificateLayout.removeAllViews();
        
        if (certificates!=null) {
            if (certificates.size() == 0) {
                addCertificateItem(null);
            } else {
                for (int i = 0; i < certificates.size(); i++) {
                    addCertificateItem(certificates.get(i)); 
                }
            }
        } else {
            addCertificateItem(null);
        }
    }

    /**
     * Inflates one row and appends it. A real certificate shows "name-level" and an arrow icon and
     * opens CertificateInfoActivity with the model under "certificatemodel"; a null argument
     * builds the placeholder row instead.
     */
    private void addCertificateItem(final CertificateModel certificate) {
        View certificateItem = LayoutInflater.from(this).inflate(
                R.layout.certificate_item, null);
        certificateLayout.addView(certificateItem);
        if (certificate != null) {
            // This local variable shadows the container field; it is the row's clickable area, not
            // the list container.
            LinearLayout certificateLayout = (LinearLayout) certificateItem
                    .findViewById(R.id.ll_certificate_item);
            TextView certificateView = (TextView) certificateItem
                    .findViewById(R.id.tv_certificate);
            ImageView certificateIcon = (ImageView) certificateItem
                    .findViewById(R.id.iv_certificate);
            certificateIcon.setVisibility(View.VISIBLE);
            certificateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.i("certificate=" + certificate.getCerName());
                    Intent intent = new Intent(TecDetailActivity.this,
                            CertificateInfoActivity.class);
                    intent.putExtra("certificatemodel",
                            certificate);
                    startActivity(intent);
                    UiHelper.openTransparent(TecDetailActivity.this);
                }
            });
            String content = certificate.getCerName() + "-"
                    + certificate.getLevelName();
            certificateView.setText(content);
        } else {
            emptyCertificateLayout = (LinearLayout) certificateItem
                    .findViewById(R.id.ll_certificate_item);
            TextView certificateView = (TextView) certificateItem
                    .findViewById(R.id.tv_certificate);
            ImageView certificateIcon = (ImageView) certificateItem
                    .findViewById(R.id.iv_certificate);
            // Placeholder text: status 2 shows "无"; an empty ID view shows a prompt that opens ID
            // entry; any other case shows "无".
            if (certificateStatus == 2) {
                certificateView.setText("无");
                certificateIcon.setVisibility(View.INVISIBLE);
            } else if (idNumberView.getText().toString().trim().length() == 0) {
                certificateView.setText("请先填写身份证号");
                certificateIcon.setVisibility(View.VISIBLE);
                emptyCertificateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TecDetailActivity.this,
                                EmployeeInputIDNumberActivity.class);
                        // The status is set before launching, so the next redraw of an empty list
                        // shows "无" rather than the prompt again.
                        certificateStatus = 2;
                        intent.putExtra("value", "");
                        // The ID entry screen gets "needSave" and the technician's PKID. Its
                        // result comes back under 3010, the same request code as the ID row, and
                        // so lands in idNumberView.
                        intent.putExtra("needSave",
                                true);// 是否需要保存
                        intent.putExtra("keyId",
                                technician.getPKID());
                        startActivityForResult(intent, 3010);
                        UiHelper.openTransparent(TecDetailActivity.this);
                    }
                });
            } else {
                certificateView.setText("无");
                certificateIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Only the seven profile-row fields and the PKID are serialized into technicianJson; the name,
     * sex, ID number and birthday views are not sent. The answer is handled as 1000 in userDoInUI.
     */
    private void saveTechInfo() {
        RequestParams params = new RequestParams();
        TechModel tech = new TechModel();
        // The technician key is filled from GlobalState.technicianId, the same value sent as "id".
        tech.setPKID(GlobalState.technicianId);
        tech.setWeChatNo(weixinView.getText().toString().trim());
        tech.setEmail(emailView.getText().toString().trim());
        tech.setQQ(qqView.getText().toString().trim());
        tech.setHomePlace(originView.getText().toString().trim());
        tech.setSchool(schoolView.getText().toString().trim());
        tech.setContactTel(contactView.getText().toString().trim());
        tech.setContactPerson(intimeContactView.getText().toString().trim());
        // The JSON travels as a query-string parameter even though the method is POST.
        params.addQueryStringParameter("technicianJson", JSON.toJSONString(tech));
        params.addQueryStringParameter("id", GlobalState.technicianId);
        loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.Urls.updateTechnicianAllInfo, params,
                true, true);
    }
    
    /**
     * Builds a one-element array, [{"IDNumber": ...}], from the model's ID number rather than from
     * the view, and sends it with the technician id; the answer is handled as 1002.
     */
    private void queryIdCardInfo() {
        JSONArray identityCards = new JSONArray();
        JSONObject card = new JSONObject();
        card.put("IDNumber", technician.getIDNumber());
        identityCards.add(card);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", GlobalState.technicianId);
        params.addQueryStringParameter("identityCards", identityCards.toString());
        loadData(1002, HttpRequest.HttpMethod.POST, ApiConfig.Urls.certificateByIdentityCard, params, true, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled input leaves the views unchanged. Any OK
        // result, even one with an unlisted request code, sets dataChanged and reveals the info
        // text.
        if (resultCode == RESULT_OK) {
            dataChanged = true;
            switch (requestCode) {
            case 3002:
                nameView.setText(data.getExtras().getString("value"));
                break;
            case 3010:
                idNumberView.setText(data.getExtras().getString("value"));
                break;
            /**个人资料**/
            case 3005:
                weixinView.setText(data.getExtras().getString("value"));
                break;
            case 3006:
                qqView.setText(data.getExtras().getString("value"));
                break;
            case 4004:
                emailView.setText(data.getExtras().getString("value"));
                break;
            case 4005:
                originView.setText(data.getExtras().getString("value"));
                break;
            case 4006:
                schoolView.setText(data.getExtras().getString("value"));
                break;
            case 4007:
                intimeContactView.setText(data.getExtras().getString("value"));
                break;
            case 4008:
                contactView.setText(data.getExtras().getString("value"));
                break;
            }
            // The info text is shown here, but its "保存" label and click listener are set in
            // onResume.
            titleBar.infoText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Routes server answers by asyncNumber, and for both requests treats only a successful task
     * whose code is "10000" as success.
     */
    @Override
    public void userDoInUI(int asyncNumber, Object obj, HttpTask task, ApiResponse result) {
        if (asyncNumber == 1000) {
            if (task.isSuccess()) {
                if (result.code.equals("10000")) {
                    // This checks the model's ID number, not the view, so an ID typed only into
                    // the view leads to showCertificates instead of a new query.
                    if (!TextUtils.isEmpty(technician.getIDNumber())) {
                        idNumberIcon.setVisibility(View.GONE);
                        idNumberLayout.setClickable(false);
                        showToast(result.msg);
                        queryIdCardInfo();
                    } else {
                        showCertificates();
                    }
                } else {
                    showToast(result.msg);
                }
            }
        } else if (asyncNumber == 1002) {
            if (task.isSuccess()) {
                if (result.code.equals("10000")) {
                    // The Data field is parsed into CertificateModel objects and replaces the
                    // previous list.
                    certificates = JSON.parseArray(result.json.optString("Data"), CertificateModel.class);
                    showCertificates();
                }
            }
        }
    }

    /**
     * Uses the same transparent exit transition as the title bar's back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        UiHelper.finishTransparent(this);
    }
}
