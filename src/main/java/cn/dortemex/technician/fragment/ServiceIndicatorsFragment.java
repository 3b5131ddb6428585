/*
 * Shows a technician's service indicators for one month under two tabs, swapping a star-rating
 * child fragment and a service-count child fragment into R.id.ll_fragment. initViews creates both
 * children and hands them the same Bundle, filled with the month and the employee id, then shows
 * the rating child first. Tab clicks swap the child, and currentTab records which one is showing.
 * Choosing a different month in the bottom dialog writes the month into the shared Bundle and
 * calls refresh on the visible child. onCreate must run before onCreateView, because initViews
 * writes into the Bundle that onCreate creates.
 */
package cn.dortemex.technician.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.dialog.MonthPickerDialog;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.Logger;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Calendar;

/**
 * 美容指标fragment，设置评星和美容项目次数两个fragment的参数，然后替换掉主体的fragment即可
 */
public class ServiceIndicatorsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read from this fragment's own arguments in onCreate; it is "" when the key is absent, and it
     * is passed on to the children unless test mode replaces it.
     */
    private String employeeId;// 工位Id

    @ViewInject(R.id.tv_select_month)
    private TextView monthView;// 被选中的日期
    @ViewInject(R.id.tv_comment_num)
    private TextView commentNumView;// “评星”tab按钮
    @ViewInject(R.id.tv_service_num)
    private TextView serviceNumView;// “美容项目”tab按钮

    /**
     * Built on the first tap of the month label and reused afterwards, so the picker keeps its
     * last values between openings.
     */
    private MonthPickerDialog timeDialog;// 选择月份的dialog
    /**
     * Compared as a plain string with the "year-MM" text that the dialog builds, so it only counts
     * as unchanged when DateUtils gives the same format.
     */
    private String selectedMonth; // 被选中的月份
    /**
     * Both child fragments receive this same instance through setArguments, so it holds
     * "selectMonth" and "employeeID" for each of them.
     */
    Bundle arguments;// 传入参数的bundle
    /******** 以下是fragment ********/
    ServiceIndicatorsCommentFragment commentFragment;// 评星fragment
    /**
     * Assigned in initViews; onClick only builds a new one if this is null.
     */
    ServiceIndicatorsServiceCountFragment serviceCountFragment;// 美容项目次数fragment

    FragmentManager childFragmentManager; // fragment管理器
    /**
     * Set when the dialog is built, so the year range stays tied to the year at first opening.
     */
    private Calendar calendar;// 日历对象
    /**
     * 1 means the rating child is showing and 2 means the service-count child is; it starts at 1
     * because initViews puts the rating child in first.
     */
    private int currentTab = 1;// 当前选中的tab

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        employeeId = getArguments().getString("employeeID", "");
        // Created here, before onCreateView, because initViews writes into it.
        arguments = new Bundle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tuhu_kpi_service_indicators_fragment, null);
        // Fills the @ViewInject fields from the inflated view; it has to run before initViews,
        // which uses monthView and both tab views.
        ViewUtils.inject(this, view);
        initViews();
        return view;
    }

    /**
     * 功能描述: 初始化界面和Fragment
     */
    private void initViews() {
        // The screen opens on the current month.
        selectedMonth = DateUtils.getTodayDateFormatWithoutDay();
        monthView.setText(selectedMonth);
        monthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog();
            }
        });

        // Both children exist from the start, but only the rating child is added now; the other is
        // added on its first tab click.
        commentFragment = new ServiceIndicatorsCommentFragment();
        serviceCountFragment = new ServiceIndicatorsServiceCountFragment();
        // 传值
        arguments.putString("selectMonth", selectedMonth);
        // In test mode a fixed employee id is sent in place of the one this fragment received.
        if (ApiConfig.testMode) {
            arguments.putString("employeeID", "98");
        } else {
            arguments.putString("employeeID", employeeId);
        }

        commentFragment.setArguments(arguments);
        serviceCountFragment.setArguments(arguments);

        // 获取fragment管理器
        childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.replace(R.id.ll_fragment, commentFragment);// 替换fragment
        transaction.commit();// 提交事务

        // tab按钮颜色
        commentNumView.setTextColor(getResources().getColor(R.color.text_star_color));
        serviceNumView.setTextColor(getResources().getColor(R.color.text_about_color));

        commentNumView.setOnClickListener(this);
        serviceNumView.setOnClickListener(this);
    }

    // 网络请求返回处理
    @Override
    public void userDoInUI(int requestCode, Object callbackObj, HttpTask task, ResponseResult result) {

    }

    // 按钮点击事件
    @Override
    public void onClick(View v) {
        // Tapping the tab that is already showing does nothing except the null check, so a child
        // is never replaced by itself.
        switch (v.getId()) {
        // 点击“评星”tab
        case R.id.tv_comment_num:
            if (commentFragment == null) {
                commentFragment = new ServiceIndicatorsCommentFragment();
                commentFragment.setArguments(arguments);
            }
            // 已经在显示的就不要切换了
            if (currentTab == 2) {
                currentTab = 1;
                FragmentTransaction transaction = childFragmentManager.beginTransaction();
                commentNumView.setTextColor(getResources().getColor(R.color.text_star_color));
                serviceNumView.setTextColor(getResources().getColor(R.color.text_about_color));
                transaction.replace(R.id.ll_fragment, commentFragment);
                transaction.commit();
            }
            break;
        case R.id.tv_service_num:
            if (serviceCountFragment == null) {
                serviceCountFragment = new ServiceIndicatorsServiceCountFragment();
                serviceCountFragment.setArguments(arguments);
            }
            // The swap happens only from tab 1; the color and currentTab change together with the
            // replace, so the tab colors always match the child in ll_fragment.
            if (currentTab == 1) {
                currentTab = 2;
                FragmentTransaction transaction = childFragmentManager.beginTransaction();
                commentNumView.setTextColor(getResources().getColor(R.color.text_about_color));
                serviceNumView.setTextColor(getResources().getColor(R.color.text_star_color));
                transaction.replace(R.id.ll_fragment, serviceCountFragment);
                transaction.commit();
            }
            break;
        }
    }

    /**
     * 显示选择月份的dialog
     */
    public void showTimeDialog() {
        // Any failure while building or showing the dialog is printed and dropped, so the tap then
        // has no visible effect.
        try {
            if (null == timeDialog) {
                initTimeDialog();
            }
            // Gravity is set on every show, so the dialog always opens at the bottom of the
            // window.
            timeDialog.getWindow().setGravity(Gravity.BOTTOM);
            timeDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTimeDialog() {
        calendar = Calendar.getInstance();
        int myYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives the 1 to 12 range used by the month
        // picker.
        int myMonth = calendar.get(Calendar.MONTH) + 1;

        try {
            timeDialog = new MonthPickerDialog(getActivity(), R.style.AlertDialogStyle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (timeDialog != null) {
            // The year can be chosen from one year before to one year after the current year: for
            // year Y the picker runs from Y-1 to Y+1 and starts on Y.
            timeDialog.getYearPicker().setMaxValue(myYear + 1);
            timeDialog.getYearPicker().setMinValue(myYear - 1);
            timeDialog.getYearPicker().setValue(myYear);

            timeDialog.getMonthPicker().setMaxValue(12);
            timeDialog.getMonthPicker().setMinValue(1);
            timeDialog.getMonthPicker().setValue(myMonth);
            timeDialog.setOncompleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (timeDialog != null) {
                        Logger.i("time", timeDialog.getYear() + "-" + timeDialog.getMonth());
                        // 转换成"2015-09"的格式
                        int month = timeDialog.getMonth();
                        // Months below 10 get a leading zero, so 3 becomes "03" and 11 stays "11";
                        // this keeps the string comparable with selectedMonth.
                        String monthStr = timeDialog.getYear() + "-" + (month < 10 ? ("0" + month) : month);
                        // 判断选择的时间是否与原来的一样
                        if (monthStr.equals(selectedMonth)) {
                            // 不需要更新
                            monthView.setText(selectedMonth);
                        } else {
                            // 需要更新
                            selectedMonth = monthStr;
                            // 切换tab时子fragment会重新读取参数
                            arguments.putString("selectMonth", selectedMonth);
                            monthView.setText(selectedMonth);
                            Logger.i("月份改变了，需要刷新");
                            // 刷新内部的界面
                            if (currentTab == 1) {// 刷新评星部分
                                // Only the child of the current tab is refreshed, and only while
                                // it is attached; the other child is not reloaded here.
                                if (commentFragment.isAdded()) {
                                    commentFragment.refresh(selectedMonth);
                                }
                            } else {// 刷新美容项目部分
                                if (serviceCountFragment.isAdded()) {
                                    serviceCountFragment.refresh(selectedMonth);
                                }
                            }
                        }
                        // The dialog closes after either branch.
                        timeDialog.dismiss();
                    }
                }
            });
            // Cancel closes the dialog and leaves the month and the children unchanged.
            timeDialog.setOnCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != timeDialog) {
                        timeDialog.dismiss();
                    }
                }
            });
        } else {
            // Reached only when the MonthPickerDialog constructor threw; timeDialog stays null, so
            // the next tap tries to build it again.
            Logger.i("time", "创建失败");
        }

    }
}
