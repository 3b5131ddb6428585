/*
 * Lets a technician view and edit profile fields: skill tags, job title, entry month, brands they
 * are good at and city of residence. onCreate injects the views and requests the technician record
 * under tag 1002. userDoInUI then stores that record globally, caches its JSON, fills the rows and
 * builds the two brand summary strings. Tapping a row opens a bottom sheet of job buttons, a
 * year-month picker or another activity for a result; a job, month or city change sets modified
 * and recolours the save text. Save posts the id, entry date, job title and residence under tag
 * 1000, and on success copies them into the global technician and closes.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.dialog.YearMonthPickerDialog;
import cn.dortemex.technician.listener.DarkOverlayTouchListener;
import cn.dortemex.technician.listener.WhiteOverlayTouchListener;
import cn.dortemex.technician.model.Brand;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.SkillModel;
import cn.dortemex.technician.model.TechnicianInfoModel;
import cn.dortemex.technician.util.ApiConfig.ApiUrls;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.NumberPicker;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Calendar;

/**
 * Implements OnClickListener so a single onClick handles both the five row layouts and the six
 * buttons inside the job dialog, told apart by view id.
 */
public class KillDataActivity extends BaseActivity implements
        OnClickListener {

    /**
     * Built in initTitleBar; its infoText is the save control, and its colour shows whether
     * modified is set.
     */
    TitleBarHolder titleBar;
    @ViewInject(R.id.rl_killtag)
    private RelativeLayout killTagLayout;
    @ViewInject(R.id.rl_job)
    private RelativeLayout jobLayout;
    @ViewInject(R.id.rl_jointime)
    private RelativeLayout joinTimeLayout;
    @ViewInject(R.id.rl_goodat)
    private RelativeLayout goodAtLayout;
    @ViewInject(R.id.rl_livecity)
    private RelativeLayout liveCityLayout;
    @ViewInject(R.id.txt_jointime)
    private TextView joinTimeText;
    @ViewInject(R.id.txt_goodat)
    private TextView goodAtText;
    @ViewInject(R.id.txt_city)
    private TextView cityText;
    @ViewInject(R.id.txt_skilltag)
    private TextView skillTagText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.killdata);
        GlobalState.addActivity(this);
        // Must run before initListeners and before any response fills the rows, because the
        // @ViewInject fields stay null until injection.
        ViewUtils.inject(this);
        initTitleBar();
        initListeners();
        // Asynchronous: the rows are filled later in userDoInUI under tag 1002, not here.
        loadTechnicianInfo();
        initWorkstationDialog();
        // Must follow initWorkstationDialog, because it looks up the bottom-sheet view inside that
        // dialog.
        initBottomSheet();

    }

    /**
     * Sets up the title bar. Back closes the screen. The save text
     * starts grey and sends a request only once modified is true.
     */
    private void initTitleBar() {
        View view = findViewById(R.id.view_title_bar_ref);
        titleBar = new TitleBarHolder(view);
        titleBar.titleText.setText("完善技能信息");
        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backButton.setVisibility(View.VISIBLE);
        titleBar.backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                UiHelper.finishTransparent(KillDataActivity.this);
            }
        });
        titleBar.infoText.setVisibility(View.VISIBLE);
        titleBar.infoText.setText("保存");
        titleBar.infoText.setTextColor(getResources().getColor(R.color.light_gray));
        titleBar.infoText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no change nothing is sent, so tapping save on an untouched form does
                // nothing visible.
                if (modified) {
                    saveTechnicianInfo();
                }
            }
        });
        setTitleBarColor(titleBar.statusBar, R.color.title_colors);
    }

    /**
     * Each row gets the shared onClick and its own WhiteOverlayTouchListener instance.
     */
    private void initListeners() {
        killTagLayout.setOnClickListener(this);
        killTagLayout.setOnTouchListener(new WhiteOverlayTouchListener());
        jobLayout.setOnClickListener(this);
        jobLayout.setOnTouchListener(new WhiteOverlayTouchListener());
        joinTimeLayout.setOnClickListener(this);
        joinTimeLayout.setOnTouchListener(new WhiteOverlayTouchListener());
        goodAtLayout.setOnClickListener(this);
        goodAtLayout.setOnTouchListener(new WhiteOverlayTouchListener());
        liveCityLayout.setOnClickListener(this);
        liveCityLayout.setOnTouchListener(new WhiteOverlayTouchListener());
    }

    /**
     * Copies the global technician into the row texts and does nothing if no technician is set;
     * userDoInUI calls it right after setTechnician, so it shows the freshly parsed record.
     */
    private void fillTechnicianInfo() {
        if (GlobalState.getTechnician() != null) {
            cityText.setText(GlobalState.getTechnician().getResidence());

            // A ten-character result is cut to its first seven characters, so a yyyy-MM-dd form
            // shows as yyyy-MM, the same year-month form that initDatePicker splits on '-'; any
            // other length is shown whole.
            if (DateUtils.getTimes(GlobalState.getTechnician().getEntryDate())
                    .length() == 10) {
                joinTimeText.setText(DateUtils.getTimes(
                        GlobalState.getTechnician().getEntryDate()).substring(0,
                        7));
            } else {
                joinTimeText.setText(DateUtils.getTimes(GlobalState.getTechnician()
                        .getEntryDate()));
            }

            jobTitleText.setText(GlobalState.getTechnician().getJobTitle());
            if (GlobalState.getTechnician().getBrand() != null
                    && GlobalState.getTechnician().getBrand().size() > 0) {
                // Each brand string must contain ' - ', and only the part after the first ' - ' is
                // kept, each followed by a space: 'A - B' and 'C - D' give 'B D '.
                String brand = "";
                for (int i = 0; i < GlobalState.getTechnician().getBrand()
                        .size(); i++) {
                    brand = brand
                            + ((Brand) GlobalState.getTechnician().getBrand().get(i))
                            .getBrand().split(" - ")[1] + " ";
                }
                goodAtText.setText(brand);
            }
            // With no skills the skill tag row keeps whatever text it already had.
            if (GlobalState.getTechnician().getSkill() != null
                    && GlobalState.getTechnician().getSkill().size() > 0) {
                // Skill names are joined with a trailing space after each one, as the brands are
                // above.
                String skill = "";
                for (int i = 0; i < GlobalState.getTechnician().getSkill()
                        .size(); i++) {
                    skill = skill
                            + ((SkillModel) GlobalState.getTechnician().getSkill().get(i)).SkillName
                            + " ";
                }
                skillTagText.setText(skill);

            }
        }
    }

    /**
     * Filled by ViewUtils.inject like the other injected fields, even though it is declared below
     * the methods that use it.
     */
    @ViewInject(R.id.txt_workstation)
    private TextView jobTitleText;

    /**
     * Set to true by a job button, a month choice or a city result, and never set back to false
     * here, since a successful save closes the screen.
     */
    boolean modified = false;

    /**
     * Sends the user id and the JSON from buildSaveJson as query parameters; the reply comes back
     * to userDoInUI under tag 1000.
     */
    private void saveTechnicianInfo() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Id", GlobalState.userId + "");
        params.addQueryStringParameter("tech", buildSaveJson());
        loadData(1000, HttpMethod.POST, ApiUrls.updateTechSkillPart1ById,
                params, true, true);
    }

    /**
     * 加载技师信息
     */
    private void loadTechnicianInfo() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Id", GlobalState.userId + "");
        // techId carries the same user id as Id.
        params.addQueryStringParameter("techId", GlobalState.userId);
        loadData(1002, HttpMethod.POST, ApiUrls.technicianInfoById, params,
                true, true);
    }

    /**
     * Builds the save payload from what the rows currently show, not from the global technician,
     * so unsaved edits are sent; the brand and skill tag rows are not part of it. The empty-string
     * prefix turns each value into a String.
     */
    private String buildSaveJson() {
        JSONObject json = new JSONObject();
        json.put("PKID", "" + GlobalState.userId);
        json.put("EntryDate", "" + joinTimeText.getText().toString());
        json.put("JobTitle", "" + jobTitleText.getText().toString());
        json.put("Residence", "" + cityText.getText().toString());
        return json.toString();
    }

    /**
     * Each button writes its own string resource into jobTitleText in onClick.
     */
    private Button meirongButton, kuaixiuButton, zuzhangButton, zhurenButton,
            jingliButton, zongjianButton;
    /**
     * Created once in initWorkstationDialog and shown or hidden by the job row.
     */
    private BottomSheetDialog workstationDialog;

    private void initWorkstationDialog() {
        workstationDialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this)
                .inflate(R.layout.workstation, null);
        meirongButton = (Button) view.findViewById(R.id.btn_meirong);
        meirongButton.setOnClickListener(this);
        meirongButton.setOnTouchListener(new DarkOverlayTouchListener());
        kuaixiuButton = (Button) view.findViewById(R.id.btn_kuaixiu);
        kuaixiuButton.setOnClickListener(this);
        kuaixiuButton.setOnTouchListener(new DarkOverlayTouchListener());
        zuzhangButton = (Button) view.findViewById(R.id.btn_zuzhang);
        zuzhangButton.setOnClickListener(this);
        zuzhangButton.setOnTouchListener(new DarkOverlayTouchListener());
        zhurenButton = (Button) view.findViewById(R.id.btn_zhuren);
        zhurenButton.setOnClickListener(this);
        zhurenButton.setOnTouchListener(new DarkOverlayTouchListener());
        jingliButton = (Button) view.findViewById(R.id.btn_jingli);
        jingliButton.setOnClickListener(this);
        jingliButton.setOnTouchListener(new DarkOverlayTouchListener());
        zongjianButton = (Button) view.findViewById(R.id.btn_zongjian);
        zongjianButton.setOnClickListener(this);
        zongjianButton.setOnTouchListener(new DarkOverlayTouchListener());
        workstationDialog.setContentView(view);
    }

    /**
     * 底部弹窗被滑动隐藏时关闭对话框，并恢复为折叠状态
     */
    private void initBottomSheet() {
        // The design_bottom_sheet view exists only once the dialog has content, which
        // initWorkstationDialog has already set.
        final BottomSheetBehavior behavior = BottomSheetBehavior.from(workstationDialog.getDelegate().findViewById(R.id.design_bottom_sheet));
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    workstationDialog.dismiss();
                    // Without the reset the behaviour would stay in the hidden state, so a later
                    // show() could open the sheet hidden.
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    /**
     * Handles both requests, told apart by tag: 1000 is the save and 1002 is the load. A failed
     * task changes nothing under either tag.
     */
    @Override
    public void userDoInUI(int tag, Object object, HttpTask httpTask,
                           ApiResponse response) {
        if (tag == 1000) {
            if (httpTask.isSuccess()) {
                if (response.code.equals("10000")) {
                    showToast("修改成功");
                    // The global technician is updated from the rows only after the server
                    // accepts, so a rejected save leaves the stored record and the open screen as
                    // they were.
                    GlobalState.getTechnician().setEntryDate(
                            joinTimeText.getText().toString());
                    GlobalState.getTechnician().setJobTitle(
                            jobTitleText.getText().toString());
                    GlobalState.getTechnician().setResidence(
                            cityText.getText().toString());
                    finish();
                    UiHelper.finishTransparent(KillDataActivity.this);
                }
            }
        } else if (tag == 1002) {
            if (httpTask.isSuccess()) {
                if (response.code.equals("10000")) {
                    Logger.logInfo("technicianinfo",
                            response.json.optString("Data"));
                    // Data is read as a string and parsed into the model; the same string is
                    // logged and cached below.
                    TechnicianInfoModel techInfoModel = JSON.parseObject(
                            response.json.optString("Data"),
                            TechnicianInfoModel.class);
                    // The raw Data JSON is kept in preferences under 'technicianinfo', so the
                    // record persists beyond this screen.
                    PreferenceUtils.getInstance(this).saveString(
                            "technicianinfo", response.json.optString("Data"));
                    GlobalState.setTechnician(techInfoModel);
                    // Must follow setTechnician, because fillTechnicianInfo reads the global
                    // technician rather than techInfoModel.
                    fillTechnicianInfo();

                    // brandAll collects full brand strings joined by commas and brand collects the
                    // short names joined by spaces. For 'A - B' and 'C - D' they become 'A - B,C -
                    // D,' and 'B D '.
                    String brand = "";
                    String brandAll = "";
                    for (int i = 0; i < techInfoModel.getBrand().size(); i++) {
                        brandAll = brandAll
                                + ((Brand) techInfoModel.getBrand().get(i)).getBrand()
                                + ",";
                        brand = brand
                                + ((Brand) techInfoModel.getBrand().get(i)).getBrand()
                                .split(" - ")[1] + " ";
                    }
                    // The last separator is dropped: 'A - B,C - D,' becomes 'A - B,C - D'. An
                    // empty brand list gives an empty string instead of a substring on nothing.
                    if (brandAll.length() > 0) {
                        GlobalState.goodAtBrands = brandAll.substring(0,
                                brandAll.length() - 1);
                    } else {
                        GlobalState.goodAtBrands = "";
                    }
                    if (brand.length() > 0) {
                        GlobalState.goodAtBrandNames = brand.substring(0,
                                brand.length() - 1);
                    } else {
                        GlobalState.goodAtBrandNames = "";
                    }

                    Logger.logError("读取的车牌", GlobalState.goodAtBrands);
                    Logger.logError("读取车牌的简单名", GlobalState.goodAtBrandNames);
                } else {
                    GlobalState.goodAtBrands = "";
                    GlobalState.goodAtBrandNames = "";
                }

            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The same row both opens and closes the job sheet.
            case R.id.rl_job:
                if (workstationDialog.isShowing()) {
                    workstationDialog.dismiss();
                } else {
                    workstationDialog.show();
                }
                break;
            case R.id.rl_jointime:
                showDatePicker();
                break;
            case R.id.rl_livecity:
                // Request codes 1 (brands), 2 (city) and 3 (skill tags) must match the branches in
                // onActivityResult.
                intent = new Intent(this, PickProvinceActivity.class);
                startActivityForResult(intent, 2);
                UiHelper.openTransparent(this);
                break;
            case R.id.rl_killtag: //选择技能
                intent = new Intent(this, SkillTagActivity.class);
                startActivityForResult(intent, 3);
               UiHelper. openTransparent(this);
                break;
            case R.id.rl_goodat:
                intent = new Intent(this, CarOwnerSelectGoodAtCarBrandActivity.class);
                startActivityForResult(intent, 1);
                UiHelper.openTransparent(this);
                break;
            // Each job button writes its label, closes the sheet, marks the form modified and
            // recolours save; the six cases differ only in the string resource.
            case R.id.btn_meirong:
                jobTitleText.setText(R.string.meirong);
                workstationDialog.dismiss();
                modified = true;
                titleBar.infoText.setTextColor(getResources().getColor(R.color.seltextColor));
                break;
            case R.id.btn_kuaixiu:
                jobTitleText.setText(R.string.kuaixiu);
                workstationDialog.dismiss();
                modified = true;
                titleBar.infoText.setTextColor(getResources().getColor(R.color.seltextColor));
                break;
            case R.id.btn_zuzhang:
                jobTitleText.setText(R.string.zuzhang);
                workstationDialog.dismiss();
                modified = true;
                titleBar.infoText.setTextColor(getResources().getColor(R.color.seltextColor));
                break;
            case R.id.btn_zhuren:
                jobTitleText.setText(R.string.zhuren);
                workstationDialog.dismiss();
                modified = true;
                titleBar.infoText.setTextColor(getResources().getColor(R.color.seltextColor));
                break;
            case R.id.btn_jingli:
                jobTitleText.setText(R.string.jingli);
                workstationDialog.dismiss();
                modified = true;
                titleBar.infoText.setTextColor(getResources().getColor(R.color.seltextColor));
                break;
            case R.id.btn_zongjian:
                jobTitleText.setText(R.string.zongjian);
                workstationDialog.dismiss();
                modified = true;
                titleBar.infoText.setTextColor(getResources().getColor(R.color.seltextColor));
                break;

            default:
                break;
        }
    }

    /**
     * Reused by every startActivityForResult call in onClick, so it holds only the last intent
     * built.
     */
    Intent intent;

    /**
     * Branches on the request codes set in onClick, and a null data changes nothing. Only the city
     * result sets modified; the brand and skill tag results update their text rows only.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) { //擅长车型
            if (data != null) {
                String brand = data.getStringExtra("goodat");
                // Commas in the returned list become spaces, so 'x,y' shows as 'x y'.
                goodAtText.setText(brand.replace(",", " "));
            }
        } else if (requestCode == 2) { //所在城市
            if (data != null) {
                String mCurrentCityName = data.getStringExtra("city");
                Logger.logInfo("city=" + mCurrentCityName);
                cityText.setText(mCurrentCityName);
                modified = true;
                titleBar.infoText.setTextColor(getResources().getColor(R.color.seltextColor));
            }
        } else if (requestCode == 3) { //选择技能标签
            if (data != null) {
                String skillstr = data.getStringExtra("skilltag");
                skillTagText.setText(skillstr);
            }
        }
    }

    /**
     * Created lazily on the first tap of the join time row and reused after that.
     */
    private YearMonthPickerDialog datePickerDialog;

    /**
     * 选择日期
     */
    private void showDatePicker() {
        // Built on first use only, so its starting year and month come from the row text at that
        // moment, and later opens keep whatever the picker last held. If construction failed, the
        // dialog stays null, and the exception raised here is only printed.
        try {
            if (datePickerDialog == null) {
                initDatePicker();
            }
            datePickerDialog.getWindow().setGravity(Gravity.BOTTOM);
            datePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化选择日期控件
     */
    private void initDatePicker() {
        // Defaults to the current year and month; Calendar.MONTH counts from zero, hence the +1.
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        // Non-empty row text must have at least two '-'-separated numeric parts: parts [Y, 06] set
        // the year to Y and the month to 6, and any further part is ignored.
        if (!joinTimeText.getText().toString().equals("")) {
            String str = joinTimeText.getText().toString().trim();
            String[] arr = str.split("-");
            year = Integer.parseInt(arr[0]);
            month = Integer.parseInt(arr[1]);

        }

        try {
            datePickerDialog = new YearMonthPickerDialog(this,
                    R.style.AlertDialogStyle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (datePickerDialog != null) {
            datePickerDialog.setOnYearChangedListener(yearListener);
            datePickerDialog.setOnMonthChangedListener(monthListener);

            // Years run from 100 before the current year up to the current year, starting at the
            // parsed or current year.
            datePickerDialog.getYearPicker()
                    .setMaxValue(calendar.get(Calendar.YEAR));
            datePickerDialog.getYearPicker().setMinValue(
                    calendar.get(Calendar.YEAR) - 100);
            datePickerDialog.getYearPicker().setValue(year);

            // Months run from 1 to 12, matching the +1 applied to Calendar.MONTH above.
            datePickerDialog.getMonthPicker().setMaxValue(12);
            datePickerDialog.getMonthPicker().setMinValue(1);
            datePickerDialog.getMonthPicker().setValue(month);

            datePickerDialog
                    .setOncompleteListener(new android.view.View.OnClickListener() {//确定

                        @Override
                        public void onClick(View v) {
                            if (datePickerDialog != null) {
                                Logger.logInfo("time",
                                        datePickerDialog.getYear() + "-"
                                                + datePickerDialog.getMonth());
                                // Months below 10 get a leading zero, so month 3 gives 'Y-03',
                                // which the split in this method reads back as month 3.
                                int month = datePickerDialog.getMonth();
                                String time = datePickerDialog.getYear() + "-"
                                        + (month < 10 ? ("0" + month) : month);
                                joinTimeText.setText(time);
                                datePickerDialog.dismiss();
                                modified = true;
                                titleBar.infoText.setTextColor(getResources().getColor(R.color.seltextColor));
                            }
                        }
                    });

            // Cancel only closes the picker and leaves the row text and modified untouched.
            datePickerDialog
                    .setOnCancelListener(new android.view.View.OnClickListener() {//取消

                        @Override
                        public void onClick(View v) {
                            if (datePickerDialog != null) {
                                datePickerDialog.dismiss();
                            }
                        }
                    });

        } else {
            // Only logs; the next showDatePicker call then fails on the null dialog inside its try
            // block.
            Logger.logError("time", "创建失败");
        }

    }

    /**
     * 年份变化监听
     */
    NumberPicker.OnValueChangeListener yearListener = new NumberPicker.OnValueChangeListener() {

        // Registered in initDatePicker with an empty body, so scrolling alone writes nothing; only
        // the complete button updates the row.
        @Override
        public void onValueChange(NumberPicker picker,
                                  int oldVal, int newVal, EditText text) {

        }
    };
    /**
     * 月份变化监听
     */
    NumberPicker.OnValueChangeListener monthListener = new NumberPicker.OnValueChangeListener() {

        // Same as yearListener: month changes reach the row only through the complete button.
        @Override
        public void onValueChange(NumberPicker picker,
                                  int oldVal, int newVal, EditText text) {

        }
    };

    /**
     * Leaves without saving, whatever modified holds, and then calls UiHelper.finishTransparent
     * just as the back row does.
     */
    @Override
    public void onBackPressed() {//修改系统返回键
        super.onBackPressed();

        finish();
        UiHelper.finishTransparent(this);
    }
}
