/*
 * Lets the user write an answer to a car owner's question, optionally attach one photo, and
 * publish it. The 发布 button first uploads a local photo through ImageUploader2. Once no upload has
 * failed, it posts the answer with the question ids from the launching intent and the user's
 * profile fields from GlobalState. A successful post triggers an experience-point request, and
 * that request's completion sets RESULT_OK and closes the screen. imageList is shared by the photo
 * callback, the delete and preview handlers, the submit step and onDestroy; both responses arrive
 * in userDoInUI, keyed by request number 1000 or 1002.
 */
package cn.dortemex.technician.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.dialog.PicSelectDialog;
import cn.dortemex.technician.model.Employee;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.Img;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.ImageUploader2;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PhotoUtil;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.view.TitleBarHolder;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/* 车主求助 回答问题 Activity */
public class CarOwnerForHelpAnswerQuestionsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the intent with a default of 0; submitAnswer maps it to the request's Type field,
     * and only the values 1 and 3 are recognised.
     */
    private int questionType;
    private int questionId;
    /**
     * Taken from the extra "questionPKID" and sent only when questionType is 3.
     */
    private int questionPkId;

    /**
     * Either may be null when the launching intent lacks the extra; submitAnswer then sends an
     * empty string instead.
     */
    private String vehicle;
    private String vehicleId;
    TitleBarHolder titleBar;
    EditText answerEdit;
    ImageView takePhotoView;
    ImageView deletePhotoView;
    /**
     * Holds the attached photo; every add is preceded by a clear, so it carries at most one Img at
     * a time, and the other handlers test size() == 1 to mean a photo is attached.
     */
    ArrayList<Img> imageList;
    PhotoUtil photoPicker;
    ImageUploader2 imageUploader;
    PicSelectDialog photoDialog;
    InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_owner_for_help_answer_questions_activity);
        GlobalState.addActivity(this);

        // Builds the title bar: the back handler with its exit
        // confirmation, and the 发布 button that starts the upload-then-submit flow.
        initTitleBar();

        questionType = this.getIntent().getIntExtra("questionType", 0);
        questionId = this.getIntent().getIntExtra("questionId", 0);
        questionPkId = this.getIntent().getIntExtra("questionPKID", 0);
        vehicle = this.getIntent().getStringExtra("Vehicle");
        vehicleId = this.getIntent().getStringExtra("VehicleId");

        answerEdit = (EditText) findViewById(R.id.edit_answer);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard as the screen opens so the user can type the answer at once.
        inputMethodManager.showSoftInput(answerEdit, InputMethodManager.SHOW_FORCED);

        imageList = new ArrayList<>();
        takePhotoView = (ImageView) findViewById(R.id.iv_take_photo);
        deletePhotoView = (ImageView) findViewById(R.id.iv_del_photo);
        takePhotoView.setOnClickListener(this);
        deletePhotoView.setOnClickListener(this);
        deletePhotoView.setVisibility(View.GONE);
        photoPicker = new PhotoUtil(this);
        // PhotoUtil reaches this callback after a capture or pick, through onActivityResult for
        // request codes 8001 to 8003.
        photoPicker.setTakePhotoCallBack(new PhotoUtil.TakePhotoCallBack() {
            @Override
            public void onTakePhotoSuccess(String photoPath) {
                if (!TextUtils.isEmpty(photoPath)) {
                    if (photoPath.length() > 0) {
                        // Clearing before adding replaces any earlier photo rather than appending,
                        // which keeps the single-photo rule the rest of the class depends on.
                        imageList.clear();
                        imageList.add(new Img(photoPath, false));
                        GlobalState.getGlobalBitmapUtils().display(takePhotoView, imageList.get(0).getUrl());
                        deletePhotoView.setVisibility(View.VISIBLE);
                        Logger.logError("添加成功了一张图片");
                    }
                } else {
                    // A null or empty path counts as a failed capture, and the current photo and
                    // icons are left as they were.
                    showToast("拍照失败");
                }
            }
        });

    }

    private void initTitleBar() { // 初始化UI
        View titleBarRef = this.findViewById(R.id.view_title_bar_ref);
        titleBar = new TitleBarHolder(titleBarRef);
        titleBar.titleText.setText("回答");
        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation appears only when the answer field has text; with an empty
                // field the screen closes at once. Both paths hide the keyboard before finishing.
                if (answerEdit.getText().toString().length() > 0) {
                    new AlertDialogBuilder(CarOwnerForHelpAnswerQuestionsActivity.this).builder()
                            .setTitle("你确定要退出吗？")
                            .setNegativeButton("取消")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    if (inputMethodManager.isActive()) { // 隐藏键盘
                                        // The window token comes from the focused view, so with
                                        // nothing focused there is no window to hide the keyboard
                                        // from and the call is skipped.
                                        if (getCurrentFocus() != null) {
                                            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                        }
                                    }
                                    finish();
                                    UiHelper.finishTransparent(CarOwnerForHelpAnswerQuestionsActivity.this);
                                }
                            }).show();
                } else {
                    if (inputMethodManager.isActive()) { // 隐藏键盘
                        if (getCurrentFocus() != null) {
                            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    finish();
                    UiHelper.finishTransparent(CarOwnerForHelpAnswerQuestionsActivity.this);
                }
            }
        });
        titleBar.infoText.setVisibility(View.VISIBLE);
        titleBar.infoText.setText("发布");
        titleBar.infoText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                uploadPhotoAndSubmit();
            }
        });

        // 设置标题栏颜色
        setTitleBarColor(titleBar.statusBar, R.color.title_colors);
    }

    private void uploadPhotoAndSubmit() {
        // Only a single attached photo whose Img reports no network URL is uploaded first; with no
        // photo, or one already flagged as a network URL, the answer goes straight to
        // submitAnswer.
        if (imageList.size() == 1 && !imageList.get(0).isNetUrl()) {
            imageUploader = new ImageUploader2(this, 4, imageList, new ImageUploader2.UploadListener() {
                @Override
                public void onUploadCompleted(ArrayList<Img> imgList, int failedCount) {
                    // A failed upload stops here with no toast and no submit, so the user must tap
                    // 发布 again.
                    if (failedCount == 0) {
                        showToast("照片上传成功");
                        submitAnswer();
                    }
                }

                @Override public void onUploadProgress(String msg) {
                }
            });
            // The upload runs through the static start call, and its result comes back later
            // through onUploadCompleted above.
            ImageUploader2.start(imageUploader);
        } else {
            submitAnswer();
        }
    }

    // 提交回答
    private void submitAnswer() {
        // The keyboard is hidden before the text check, so it also closes when the empty-answer
        // toast is shown.
        if (inputMethodManager.isActive()) { // 隐藏键盘
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // An empty answer blocks the request even when a photo was just uploaded; only the toast
        // is shown and the screen stays open.
        if (answerEdit.getText().toString().length() > 0) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("CommentContent", answerEdit.getText().toString());
            // Sends the network URL of the attached photo, or an empty string when none is
            // attached.
            params.addQueryStringParameter("CommentImage", imageList.size() == 1 ? imageList.get(0).getNetUrl() : "");
            params.addQueryStringParameter("VehicleId", vehicleId == null ? "" : vehicleId);
            params.addQueryStringParameter("Vehicle", vehicle == null ? "" : vehicle);
            // questionType 1 becomes Type "2" with the question id as ParentId, and 3 becomes Type
            // "3" with PKID; any other value, including the default 0, sends neither field.
            if (questionType == 1) {
                params.addQueryStringParameter("Type", "2");
                params.addQueryStringParameter("ParentId", "" + questionId);
            } else if (questionType == 3) {
                params.addQueryStringParameter("Type", "3");
                params.addQueryStringParameter("PKID", "" + questionPkId);
            }

            params.addQueryStringParameter("UserGrade", "");
            params.addQueryStringParameter("Sex", "");
            params.addQueryStringParameter("UserName", GlobalState.nickname);
            params.addQueryStringParameter("PhoneNum", GlobalState.phoneNo);
            params.addQueryStringParameter("UserID", "" + GlobalState.userId);

            // The avatar source depends on the user kind: technicians use the technician avatar,
            // and everyone else uses the URL of the Employee taken from tecHolder.
            if (GlobalState.isTec) {
                // 技师
                params.addQueryStringParameter("UserHead", GlobalState.getTechnician().getAvatar());
            } else {
                Employee employee = (Employee) GlobalState.tecHolder.getTec();
                params.addQueryStringParameter("UserHead", employee.getUrl());
            }

            params.addQueryStringParameter("RealName", GlobalState.realName);

            params.addQueryStringParameter("UserIdentity", GlobalState.userType);
            // Request number 1000 routes the server's reply to the first branch of userDoInUI.
            loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.UrlGenerator.submitDiscoveryComment, params, true, true);
        } else {
            showToast("请输入要回复的内容后提交");
        }


    }

    @Override
    public void userDoInUI(int asyncNumber, Object result, HttpTask task, ApiResponse response) {
        // A Code of "1" shows the success toast and chains the experience-point request. Any other
        // code shows the server's Message, or a generic failure toast when that is empty. A parse
        // error is only printed and leaves the screen open.
        if (asyncNumber == 1000) { // 提交回复
            try {
                JSONObject json = new JSONObject(result.toString());
                if ("1".equals(json.optString("Code"))) {
                    showToast("回复成功");
                    // 经验值增加接口
                    requestExperienceAward();
                } else {
                    if (TextUtils.isEmpty(json.optString("Message"))) {
                        showToast("回复失败");
                    } else {
                        showToast(json.optString("Message"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (asyncNumber == 1002) { // 获取经验值
            // The "10000" code affects only the log line; whatever the outcome of this request,
            // the screen ends with RESULT_OK because the answer itself was already accepted.
            if (task.isSuccess()) {
                if (response.code.equals("10000")) {
                    Logger.logError("经验值增加了");
                }
            }
            setResult(RESULT_OK);
            finish();
            UiHelper.finishTransparent(CarOwnerForHelpAnswerQuestionsActivity.this);
        }
    }

    // 请求经验奖励
    private void requestExperienceAward() {
        // Runs only after a successful post, and is numbered 1002 so its reply closes the screen
        // in userDoInUI.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", GlobalState.technicianId);
        params.addQueryStringParameter("userId", "" + GlobalState.userId);
        params.addQueryStringParameter("userType", GlobalState.userType);
        params.addQueryStringParameter("userName", GlobalState.nickname);
        params.addQueryStringParameter("configType", "AnswerQuestion"); // 回复问题
        loadData(1002, HttpRequest.HttpMethod.POST, ApiConfig.UrlGenerator.addExperiencePoints, params, true, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Codes 8001 to 8003 belong to PhotoUtil, which turns the result into an
            // onTakePhotoSuccess call; any exception is printed rather than allowed to crash the
            // screen.
            case 8001:
            case 8002:
            case 8003:
                try {
                    if (photoPicker != null) {
                        photoPicker.onActivityResult(requestCode, resultCode, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // WatchPictureActivity returns its list under "imglist". An empty list means the photo
            // was removed there, so the local list and icons are reset. A null or non-empty list
            // leaves everything unchanged.
            case 8004: // 查看大图返回
                if (resultCode == RESULT_OK) {
                    Bundle extras = data.getExtras();
                    @SuppressWarnings("unchecked")
                    ArrayList<Img> list = (ArrayList<Img>) extras.get("imglist");
                    if (list != null && list.size() == 0) {
                        imageList.clear();
                        takePhotoView.setImageResource(R.drawable.take_photo);
                        deletePhotoView.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        try {
            // deleteOnExit only schedules the attached photo's file for removal when the JVM exits
            // normally, unlike the immediate delete in the delete-photo handler.
            if (imageList.size() == 1) {
                File file = new File(imageList.get(0).getUrl());
                if (file.exists()) {
                    file.deleteOnExit();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_take_photo: // 拍照按钮
                // With no photo attached the icon opens the source-selection dialog; with one
                // attached it opens the full-size preview instead.
                if (imageList.size() == 0) { // 添加照片
                    if (photoDialog == null) {
                        // The dialog is built on first use and reused for later taps.
                        photoDialog = new PicSelectDialog(this, R.style.AlertDialogStyle, new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                // Any button in the dialog dismisses it first; the take-photo case
                                // then calls dismiss again before starting the camera.
                                if (photoDialog != null) {
                                    if (photoDialog.isShowing()) {
                                        photoDialog.dismiss();
                                    }
                                }
                                switch (v.getId()) {
                                    case R.id.btn_take_photo:
                                        photoDialog.dismiss();
                                        photoPicker.takePhoto();
                                        break;
                                    case R.id.btn_pick_photo:
                                        photoPicker.pickPhoto();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                    photoDialog.setDialogTitle("请选择");
                    photoDialog.show();

                } else { // 点击查看图片
                    // Request code 8004 brings the preview's possibly changed list back through
                    // onActivityResult, where an emptied list clears the photo.
                    Intent intent = new Intent(this, WatchPictureActivity.class);
                    intent.putExtra("position", 0);
                    intent.putExtra("imglist", imageList);
                    startActivityForResult(intent, 8004);
                }
                break;
            case R.id.iv_del_photo: // 删除照片
                try {
                    if (imageList.size() == 1) {
                        // The photo file is removed from storage at once, then the list and icons
                        // return to the empty state.
                        File file = new File(imageList.get(0).getUrl());
                        if (file.exists()) {
                            file.delete();
                        }
                        imageList.clear();
                        deletePhotoView.setVisibility(View.GONE);
                        takePhotoView.setImageResource(R.drawable.take_photo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key closes the screen directly, without the exit confirmation or the
        // keyboard hiding done by the title-bar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) { // 按下返回按钮
            finish();
            UiHelper.finishTransparent(CarOwnerForHelpAnswerQuestionsActivity.this);
        }
        return super.onKeyDown(keyCode, event);
    }

}
