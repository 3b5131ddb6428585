/*
 * Shows an employee's star-rating breakdown for a month, with a row per rating from 5 to 1 for the
 * month and for history, plus three totals. onCreate reads the employee and month from the
 * arguments, onCreateView binds the views and sends request 1000, and refresh lets a caller reload
 * with another month. userDoInUI files each returned entry under its rating, fills or clears each
 * rating row, and takes the totals from the entries present. Each response resets all shared
 * fields and the total views first, so nothing from an earlier month stays on screen.
 */
package cn.dortemex.technician.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.EmployeeService;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.FormatUtil;
import cn.dortemex.technician.util.GlobalState;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONArray;

import java.util.List;

/**
 * 功能描述：服务指标之--评论
 */
public class ServiceIndicatorsCommentFragment extends BaseFragment {

    /**
     * These fields persist between responses. Each response clears them before its entries
     * are read.
     */
    String totalRate;
    String totalCount;
    String totalCommentAll;
    EmployeeService fiveStarService;
    EmployeeService fourStarService;
    EmployeeService threeStarService;
    EmployeeService twoStarService;
    EmployeeService oneStarService;
    /**
     * Taken from the "selectMonth" argument, or "" if absent, and replaced by refresh. Sent as
     * checkTime.
     */
    String selectMonth;
    /**
     * Read once in onCreate, defaulting to "", and sent with every request.
     */
    private String employeeId;

    @ViewInject(R.id.tv_order_total)
    private TextView orderTotalView;
    @ViewInject(R.id.tv_total_profit)
    private TextView totalProfitView;

    @ViewInject(R.id.tv_proportion_5)
    private TextView rateView5;
    @ViewInject(R.id.tv_comment_5)
    private TextView commentCountView5;
    @ViewInject(R.id.tv_proportion_4)
    private TextView rateView4;
    @ViewInject(R.id.tv_comment_4)
    private TextView commentCountView4;
    @ViewInject(R.id.tv_proportion_3)
    private TextView rateView3;
    @ViewInject(R.id.tv_comment_3)
    private TextView commentCountView3;
    @ViewInject(R.id.tv_proportion_2)
    private TextView rateView2;
    @ViewInject(R.id.tv_comment_2)
    private TextView commentCountView2;
    @ViewInject(R.id.tv_proportion_1)
    private TextView rateView1;
    @ViewInject(R.id.tv_comment_1)
    private TextView commentCountView1;

    @ViewInject(R.id.tv_comment_history)
    private TextView historyCommentTotalView;

    @ViewInject(R.id.tv_proportion_5_2)
    private TextView historyRateView5;
    @ViewInject(R.id.tv_comment_5_2)
    private TextView historyCommentView5;
    @ViewInject(R.id.tv_proportion_4_2)
    private TextView historyRateView4;
    @ViewInject(R.id.tv_comment_4_2)
    private TextView historyCommentView4;
    @ViewInject(R.id.tv_proportion_3_2)
    private TextView historyRateView3;
    @ViewInject(R.id.tv_comment_3_2)
    private TextView historyCommentView3;
    @ViewInject(R.id.tv_proportion_2_2)
    private TextView historyRateView2;
    @ViewInject(R.id.tv_comment_2_2)
    private TextView historyCommentView2;
    @ViewInject(R.id.tv_proportion_1_2)
    private TextView historyRateView1;
    @ViewInject(R.id.tv_comment_1_2)
    private TextView historyCommentView1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null here. Missing keys fall back to "".
        employeeId = getArguments().getString("employeeID", "");
        selectMonth = getArguments().getString("selectMonth", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tuhu_kpi_service_indicators_comment_fragment, null);
        ViewUtils.inject(this, view);

        // The request is sent only after injection, since the response handler writes to the
        // injected views.
        loadComments();
        return view;
    }

    private void loadComments() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        params.addQueryStringParameter("checkTime", selectMonth);
        params.addQueryStringParameter("employeeID", employeeId);

        loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.shopEmployeeService, params, true, true);
    }

    /**
     * Replaces the month and resends the request. The views must already be created by the time
     * the response arrives, because userDoInUI writes to them.
     */
    public void refresh(String month) {
        this.selectMonth = month;
        loadComments();
    }

    /**
     * Empties all four cells of one rating row, so a rating missing from the response shows blanks
     * instead of the previous month's values.
     */
    private void clearRow(TextView rate, TextView count, TextView historyRate, TextView historyCount) {
        rate.setText("");
        count.setText("");
        historyRate.setText("");
        historyCount.setText("");
    }

    @Override
    public void userDoInUI(int what, Object responseInfo, HttpTask task, ResponseResult result) {
        if (what == 1000) {
            //获取数据
            if (task.isSuccess()) {
                if (result.json.optInt("Code") == 10000) {
                    JSONArray dataArray = result.json.optJSONArray("Data");
                    List<EmployeeService> datas = JSON.parseArray(dataArray == null ? "[]" : dataArray.toString(), EmployeeService.class);
                    // Resets the per-rating entries and the totals before reading, so ratings and
                    // totals absent from this response end up cleared.
                    fiveStarService = fourStarService = threeStarService = twoStarService = oneStarService = null;
                    totalRate = totalCount = totalCommentAll = null;
                    orderTotalView.setText("");
                    totalProfitView.setText("");
                    historyCommentTotalView.setText("");
                    // Files each entry under its rating. If a rating appears twice, the later
                    // entry wins. Ratings outside 1 to 5 are ignored.
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).getReviewRating() == 5) {
                            fiveStarService = datas.get(i);
                        } else if (datas.get(i).getReviewRating() == 4) {
                            fourStarService = datas.get(i);
                        } else if (datas.get(i).getReviewRating() == 3) {
                            threeStarService = datas.get(i);
                        } else if (datas.get(i).getReviewRating() == 2) {
                            twoStarService = datas.get(i);
                        } else if (datas.get(i).getReviewRating() == 1) {
                            oneStarService = datas.get(i);
                        }
                    }
                    if (null != fiveStarService) {
                        rateView5.setText(FormatUtil.formatPresent(fiveStarService.getRate()));
                        commentCountView5.setText("" + fiveStarService.getCommentNum());
                        historyRateView5.setText(FormatUtil.formatPresent(fiveStarService.getHistoryRate()));
                        historyCommentView5.setText("" + fiveStarService.getHistoryCommentNum());

                        // Each present rating overwrites the three totals, and the checks run from
                        // 5 down to 1. The lowest rating present therefore supplies them; with
                        // entries for 5 and 3 only, the totals come from the 3-star entry.
                        totalRate = FormatUtil.formatPresent(fiveStarService.getTotalRate());
                        totalCount = "" + fiveStarService.getTotalCount();
                        totalCommentAll = "" + fiveStarService.getTotalCommentAllNum();
                    } else {
                        clearRow(rateView5, commentCountView5, historyRateView5, historyCommentView5);
                    }
                    if (null != fourStarService) {
                        rateView4.setText(FormatUtil.formatPresent(fourStarService.getRate()));
                        commentCountView4.setText("" + fourStarService.getCommentNum());
                        historyRateView4.setText(FormatUtil.formatPresent(fourStarService.getHistoryRate()));
                        historyCommentView4.setText("" + fourStarService.getHistoryCommentNum());

                        totalRate = FormatUtil.formatPresent(fourStarService.getTotalRate());
                        totalCount = "" + fourStarService.getTotalCount();
                        totalCommentAll = "" + fourStarService.getTotalCommentAllNum();
                    } else {
                        clearRow(rateView4, commentCountView4, historyRateView4, historyCommentView4);
                    }
                    if (null != threeStarService) {
                        rateView3.setText(FormatUtil.formatPresent(threeStarService.getRate()));
                        commentCountView3.setText("" + threeStarService.getCommentNum());
                        historyRateView3.setText(FormatUtil.formatPresent(threeStarService.getHistoryRate()));
                        historyCommentView3.setText("" + threeStarService.getHistoryCommentNum());

                        totalRate = FormatUtil.formatPresent(threeStarService.getTotalRate());
                        totalCount = "" + threeStarService.getTotalCount();
                        totalCommentAll = "" + threeStarService.getTotalCommentAllNum();
                    } else {
                        clearRow(rateView3, commentCountView3, historyRateView3, historyCommentView3);
                    }
                    if (null != twoStarService) {
                        rateView2.setText(FormatUtil.formatPresent(twoStarService.getRate()));
                        commentCountView2.setText("" + twoStarService.getCommentNum());
                        historyRateView2.setText(FormatUtil.formatPresent(twoStarService.getHistoryRate()));
                        historyCommentView2.setText("" + twoStarService.getHistoryCommentNum());

                        totalRate = FormatUtil.formatPresent(twoStarService.getTotalRate());
                        totalCount = "" + twoStarService.getTotalCount();
                        totalCommentAll = "" + twoStarService.getTotalCommentAllNum();
                    } else {
                        clearRow(rateView2, commentCountView2, historyRateView2, historyCommentView2);
                    }
                    if (null != oneStarService) {
                        rateView1.setText(FormatUtil.formatPresent(oneStarService.getRate()));
                        commentCountView1.setText("" + oneStarService.getCommentNum());
                        historyRateView1.setText(FormatUtil.formatPresent(oneStarService.getHistoryRate()));
                        historyCommentView1.setText("" + oneStarService.getHistoryCommentNum());

                        totalRate = FormatUtil.formatPresent(oneStarService.getTotalRate());
                        totalCount = "" + oneStarService.getTotalCount();
                        totalCommentAll = "" + oneStarService.getTotalCommentAllNum();
                    } else {
                        clearRow(rateView1, commentCountView1, historyRateView1, historyCommentView1);
                    }
                    // A total is only written once some entry has set it. Otherwise the view stays
                    // cleared.
                    if (!TextUtils.isEmpty(totalCount)) {
                        orderTotalView.setText(totalCount);
                    }
                    if (!TextUtils.isEmpty(totalRate)) {
                        totalProfitView.setText(totalRate);
                    }
                    if (!TextUtils.isEmpty(totalCommentAll)) {
                        historyCommentTotalView.setText(totalCommentAll);
                    }
                } else {
                    // On a server error code the previous rows stay as they were, and the server's
                    // Msg is toasted.
                    showToast(result.json.optString("Msg"));
                }
            } else {
                showToast("请检查您的网络！");
            }

        }
    }
}
