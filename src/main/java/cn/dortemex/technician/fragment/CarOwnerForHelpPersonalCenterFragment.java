/*
 * Shows a technician's personal center: nickname, praise count, today's sign-in state, experience
 * points, level, percentile rank among technicians and the chosen good-at car brands. onCreate
 * requests the praise count and sign-in state once, while onResume requests experience, level and
 * rank every time the page returns to the front and refreshes the brand red dot. Each request is
 * sent through loadData with a numeric task id, and userDoInUI branches on that id to update the
 * matching views. Tapping a row opens the related activity; tapping the sign-in row posts a
 * sign-in and, on code 10000, refetches experience. A level reply is compared with the level saved
 * in preferences for the same username so a congratulation dialog appears only when it rises.
 */
package cn.dortemex.technician.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.activity.CarOwnerForHelpMyPraiseActivity;
import cn.dortemex.technician.activity.CarOwnerForHelpMyReplysActivity;
import cn.dortemex.technician.activity.CarOwnerSelectGoodAtCarBrandActivity;
import cn.dortemex.technician.activity.CarOwnerTechLevelActivity;
import cn.dortemex.technician.dialog.CongratulationDialog;
import cn.dortemex.technician.listener.AlphaTouchListener;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.FormatUtil;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.UiHelper;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 车主求助 个人中心页面
 **/
public class CarOwnerForHelpPersonalCenterFragment extends BaseFragment {

    @ViewInject(R.id.tv_sign)
    TextView signText;

    @ViewInject(R.id.tv_percent)
    TextView percentText;
    @ViewInject(R.id.tv_red_dot)
    TextView redDotText;

    @ViewInject(R.id.iv_loading)
    ImageView loadingImage;

    /**
     * Created only in the 1005 reply, when the new level is above the one saved for the same user.
     */
    CongratulationDialog levelDialog;

    @ViewInject(R.id.rl_answer_num)
    private RelativeLayout answerNumLayout;
    @ViewInject(R.id.rl_thanks_num)
    private RelativeLayout thanksNumLayout;
    @ViewInject(R.id.rl_level)
    private RelativeLayout levelLayout;
    @ViewInject(R.id.rl_brand)
    private RelativeLayout brandLayout;

    @ViewInject(R.id.tv_empirical) private TextView empiricalText;
    /**
     * Parsed from the 1004 reply and passed to the level activity under the key "EmpiricalValue";
     * it stays 0 until that reply arrives.
     */
    private int empiricalValue;

    /**
     * Shared by every click branch and overwritten on each tap.
     */
    private Intent intent;

    @ViewInject(R.id.tv_level) TextView levelText;
    @ViewInject(R.id.tv_my_level_name) TextView levelNameText;
    @ViewInject(R.id.tv_my_praise_count) TextView praiseCountText;
    @ViewInject(R.id.tv_my_vehicle) TextView vehicleText;

    /**
     * Shown as 1 until a 1005 reply replaces it; any reply value of zero or below is stored as 0.
     */
    int level = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These two loads run once per fragment creation, unlike the experience, level and rank
        // loads in onResume, which repeat on every resume.
        loadPraiseCount();
        loadSignStatus();
    }

    /**
     * Posts the same three identifiers as the other loads; the reply is handled under task 1004,
     * and signIn's 1002 reply calls this again so the value is refetched after signing in.
     */
    private void loadExperience() {

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", "" + GlobalState.userId);
        params.addQueryStringParameter("userType", GlobalState.userType);
        params.addQueryStringParameter("id", "" + GlobalState.technicianId);

        loadData(1004, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.userExperiencePointsByUserId, params, false, false);

    }

    // 查询签到状态
    private void loadSignStatus(){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", "" + GlobalState.userId);
        params.addQueryStringParameter("userType", GlobalState.userType);
        params.addQueryStringParameter("id", "" + GlobalState.technicianId);
        loadData(1003, HttpRequest.HttpMethod.POST,
                ApiConfig.ApiUrls.todaySignInByUserId, params, false, false);
    }

    @ViewInject(R.id.ll_sign_in)
    LinearLayout signInLayout;

    @ViewInject(R.id.tv_register_name)
    TextView registerNameText;

    @ViewInject(R.id.iv_icon)
    ImageView iconImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_car_owner_for_help_personal_center, null);
        // Injection must happen before bindListeners and any use of the annotated fields, or those
        // fields are still null.
        ViewUtils.inject(this, view);
        bindListeners();

        showUserName();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 等级显示
        loadExperience();
        // loadPercent starts the loading animation, so it relies on onCreateView having injected
        // loadingImage before onResume runs.
        loadLevel();
        loadPercent();

        // An empty goodAtBrands shows the red dot and hides vehicleText. vehicleText still gets
        // goodAtBrandNames either way.
        if (GlobalState.goodAtBrands.equals("")) {
            redDotText.setVisibility(View.VISIBLE);
            vehicleText.setVisibility(View.GONE);
        } else {
            redDotText.setVisibility(View.GONE);
            vehicleText.setVisibility(View.VISIBLE);
        }
        vehicleText.setText(GlobalState.goodAtBrandNames);
    }

    // 技师占比
    private void loadPercent() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", "" + GlobalState.userId);
        params.addQueryStringParameter("userType", GlobalState.userType);
        params.addQueryStringParameter("id", "" + GlobalState.technicianId);

        // The view's background must be an AnimationDrawable or the cast fails; the animation is
        // hidden again when the 1006 reply arrives.
        loadingImage.setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable = ((AnimationDrawable) loadingImage
                .getBackground());
        animationDrawable.start();

        loadData(1006, HttpRequest.HttpMethod.POST,
                ApiConfig.ApiUrls.userRankByUserId, params, false, false);

    }

    // 等级
    private void loadLevel() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", "" + GlobalState.userId);
        params.addQueryStringParameter("userType", GlobalState.userType);
        params.addQueryStringParameter("id", "" + GlobalState.technicianId);

        loadData(1005, HttpRequest.HttpMethod.POST,
                ApiConfig.ApiUrls.userExperiencePointsRatioByUserId, params, false,
                false);
    }

    private void showUserName() {
        registerNameText.setText(GlobalState.nickname);
    }

    /**
     * The sign-in row gets only the click listener, so it has no pressed highlight.
     */
    private void bindListeners() {
        answerNumLayout.setOnClickListener(clickListener);
        thanksNumLayout.setOnClickListener(clickListener);
        levelLayout.setOnClickListener(clickListener);
        brandLayout.setOnClickListener(clickListener);
        signInLayout.setOnClickListener(clickListener);

        answerNumLayout.setOnTouchListener(touchListener);
        thanksNumLayout.setOnTouchListener(touchListener);
        levelLayout.setOnTouchListener(touchListener);
        brandLayout.setOnTouchListener(touchListener);
    }

    /**
     * Paints a darker shade on press and restores white on release or cancel; returning false
     * leaves the event unconsumed so the click listener still fires.
     */
    private AlphaTouchListener touchListener = new AlphaTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                view.setBackgroundColor(Color.parseColor("#DFDFDF"));
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                view.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                view.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            return false;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_sign_in:
                    signIn();
                    break;
                case R.id.rl_answer_num:
                    intent = new Intent(getActivity(),
                            CarOwnerForHelpMyReplysActivity.class);
                    getActivity().startActivity(intent);
                    UiHelper.openTransparent(getActivity());
                    break;
                case R.id.rl_thanks_num:
                    intent = new Intent(getActivity(),
                            CarOwnerForHelpMyPraiseActivity.class);
                    getActivity().startActivity(intent);
                    UiHelper.openTransparent(getActivity());
                    break;
                case R.id.rl_level:
                    intent = new Intent(getActivity(),
                            CarOwnerTechLevelActivity.class);
                    // These carry the latest replies: level 1 and experience 0 if the level and
                    // experience requests have not answered yet.
                    intent.putExtra("level", level);
                    intent.putExtra("EmpiricalValue", empiricalValue);
                    getActivity().startActivity(intent);
                    UiHelper.openTransparent(getActivity());
                    break;
                case R.id.rl_brand:
                    intent = new Intent(getActivity(),
                            CarOwnerSelectGoodAtCarBrandActivity.class);
                    getActivity().startActivity(intent);
                    UiHelper.openTransparent(getActivity());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Packs UserID, UserName and UserType into a JSON object and sends its text as the signIn
     * query parameter with the technician id; unlike the status loads, it passes true for both
     * loadData flags.
     */
    private void signIn() {

        JSONObject userIn = new JSONObject();
        userIn.put("UserID", GlobalState.userId);
        userIn.put("UserName", GlobalState.nickname);
        userIn.put("UserType", GlobalState.userType);

        Logger.logError("签到:" + userIn.toString());

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", GlobalState.technicianId);
        params.addQueryStringParameter("signIn", userIn.toString());

        loadData(1002, HttpRequest.HttpMethod.POST,
                ApiConfig.ApiUrls.userSignIn, params, true, true);
    }

    /**
     * The only GET request here, keyed by userId alone.
     */
    private void loadPraiseCount() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", GlobalState.userId + "");
        loadData(1000, HttpRequest.HttpMethod.GET, ApiConfig.ApiUrls.myPraiseCount, params,
                false, true);
    }

    @Override
    public void userDoInUI(int taskId, Object response, HttpTask task,
                           ResponseResult result) {

        // This reply is parsed from the raw response string with org.json, and success is the Code
        // "1", not the "10000" result code checked by the other branches.
        if (taskId == 1000) {
            try {
                if (!task.isSuccess())
                    return;
                org.json.JSONObject object = new org.json.JSONObject(response.toString());
                if ("1".equals(object.optString("Code"))) {
                    praiseCountText.setText(object.optInt("PraiseCount") + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (taskId == 1002) { // 签到

            if (task.isSuccess()) {
                // Only 10000 triggers the experience reload, while both 10000 and 10006 switch the
                // row to the signed-in look and disable it so it cannot be tapped again; the
                // server message is shown for every code.
                if (result.code.equals("10000")) {
                    loadExperience();
                }
                if (result.code.equals("10000")||result.code.equals("10006")) {
                    signInLayout.setBackgroundResource(R.drawable.shape_signed_in);
                    iconImage.setVisibility(View.GONE);
                    signText.setText("已签到");
                    signText.setTextColor(getResources().getColor(
                            R.color.unseltextColor));
                    signInLayout.setEnabled(false);
                }
                showToast(result.message);

            } else {
                showToast("请检查的您的网络并重新签到！");
            }

        } else if (taskId == 1003) { // 检查签到状态
            if (task.isSuccess() && result.code.equals("10000")) {
                   // optString turns a JSON null into the text "null", so a null UserName in Data
                   // leaves the row in its not-signed-in state.
                   if(!result.json.optJSONObject("Data").optString("UserName").equals("null")){
                       signInLayout
                               .setBackgroundResource(R.drawable.shape_signed_in);
                       iconImage.setVisibility(View.GONE);
                       signText.setText("已签到");
                       signText.setTextColor(getResources().getColor(
                               R.color.unseltextColor));
                       signInLayout.setEnabled(false);
                   }
                }

        } else if (taskId == 1004) {// 经验
            if (task.isSuccess() && result.code.equals("10000")) {

              // The parsed number feeds the level activity, while the label shows the raw string.
              empiricalValue= Integer.parseInt(result.json.optJSONObject("Data").optString("EmpiricalValue"));

               empiricalText.setText("经验值：" + result.json.optJSONObject("Data").optString("EmpiricalValue"));

            }
        } else if (taskId == 1005) { // 等级
            if (task.isSuccess() && result.code.equals("10000")) {

                // For example, Data 4 gives level 4, while Data -2 or a missing Data gives 0.
                level = result.json.optInt("Data");
                if (result.json.optInt("Data") <= 0) {
                    level = 0;
                }

                String user = PreferenceUtils.getString(getActivity(), "username", "", "TUHU_TECHNICIAN");
                String level_user = PreferenceUtils.getString(getActivity(), "level_user", "", "TUHU_TECHNICIAN");
                Logger.logInfo("level_user=" + level_user + "==" + user);

                // No saved user: record this user and level without a dialog. Same user: save the
                // level if none is stored, otherwise show the dialog and save only when the new
                // level is higher (saved "3", new 4 gives a dialog and saves "4"; new 2 changes
                // nothing). Different user: overwrite both values, no dialog.
                if (level_user == null || level_user.equals("")) {
                    PreferenceUtils.setString(getActivity(), "level_user", user, "TUHU_TECHNICIAN");
                    PreferenceUtils.setString(getActivity(), "level", level + "", "TUHU_TECHNICIAN");
                } else {
                    if (user.equals(level_user)) {
                        if (PreferenceUtils.getString(getActivity(), "level", "", "TUHU_TECHNICIAN") == null
                                || PreferenceUtils.getString(getActivity(), "level", "", "TUHU_TECHNICIAN").equals("")) {
                            PreferenceUtils.setString(getActivity(), "level", level + "", "TUHU_TECHNICIAN");
                        } else {
                            String level1 = PreferenceUtils.getString(getActivity(), "level", "", "TUHU_TECHNICIAN");
                            if (level > Integer.parseInt(level1)) {
                                levelDialog = new CongratulationDialog(getActivity(), R.style.AlertDialogStyle2, level);
                                levelDialog.show();
                                PreferenceUtils.setString(getActivity(), "level", level + "", "TUHU_TECHNICIAN");
                            }
                        }
                    } else {
                        PreferenceUtils.setString(getActivity(), "level_user", user, "TUHU_TECHNICIAN");
                        PreferenceUtils.setString(getActivity(), "level", level + "", "TUHU_TECHNICIAN");
                    }
                }

            }
            // Runs even when the request failed, so the labels then show the previous or default
            // level.
            updateLevelText();
        } else if (taskId == 1006) { // 技师占比
            // The loader is hidden whatever the outcome, and a failed request shows 0 percent.
            loadingImage.setVisibility(View.GONE);

            double percent = 0;
            if (task.isSuccess() && result.code.equals("10000")) {
                percent = result.json.optDouble("Data");
            }

            percentText.setVisibility(View.VISIBLE);
            // Data is a fraction: 0.873 becomes 87.3 before FormatUtil.formatDistance formats it
            // into the label.
            percentText.setText("超过" + FormatUtil.formatDistance(percent * 100)
                    + "%的技师");
        }
    }

    /**
     * For level 3 this shows "Lv3" and "3级专家".
     */
    private void updateLevelText() {
        levelText.setText("Lv" + level);
        levelNameText.setText(level + "级专家");
    }


}
