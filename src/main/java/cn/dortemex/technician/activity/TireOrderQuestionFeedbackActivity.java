/*
 * Collects problem feedback for a tire order: it loads the problem types and result options from
 * the server, lets the user attach photos under each problem type, then uploads the photos and
 * posts one JSON object per image. Response 1000 fills the QuestionTypeAdapter rows and the
 * single-choice result list. Each row keeps its own image list, and the camera callback, the
 * preview screen result and the upload callback all edit that list in place. Submitting checks for
 * a photo and a description, flattens every row's images in row order, and uploads them with up to
 * three retries. It then puts the uploaded images back into their rows by count and sends request
 * 1003. In onDestroy, the file behind each image's getUrl is deleted through StorageUtils.
 */
package cn.dortemex.technician.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.TuHuApplication;
import cn.dortemex.technician.adapter.BaseListAdapter2;
import cn.dortemex.technician.dialog.PicSelectDialog;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.Img;
import cn.dortemex.technician.model.QuestionFeedback;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DensityUtil;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.ImageUploader;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PermissionUtils;
import cn.dortemex.technician.util.PhotoUtil;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.ScreenUtils;
import cn.dortemex.technician.util.StorageUtils;
import cn.dortemex.technician.util.ToastUtil;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.view.MGridView;
import cn.dortemex.technician.view.MListView;
import cn.dortemex.technician.view.ReboundScrollView;
import cn.dortemex.technician.view.TitleBarHolder;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题反馈
 */
public class TireOrderQuestionFeedbackActivity extends BaseActivity {

    private TitleBarHolder titleBar;

    /**
     * Count of attached photos; submitFeedback stops while it is 0. The camera callback adds one
     * per photo, and the preview result recounts it from every row's list.
     */
    private int photoCount;
    @ViewInject(R.id.fListView)
    MListView questionListView;

    @ViewInject(R.id.et_detail)
    EditText detailEditText;

    @ViewInject(R.id.tv_order_num)
    TextView orderNumView;

    @ViewInject(R.id.tv_office_tel)
    TextView officeTelView;

    @ViewInject(R.id.scrollView)
    ReboundScrollView scrollView;

    @ViewInject(R.id.rlistView)
    MListView resultListView;

    /**
     * Labels from OrderFieldResult in response 1000, in the same order as the resultListView rows.
     * It stays null when the response has none, and then the upload sends an empty
     * OrderFieldResult.
     */
    String[] resultTypes;
    private String remark;
    /**
     * Holds one QuestionFeedback per problem type. Each one's getMlist() is the image list that
     * photo capture, preview edits, upload and onDestroy all work on.
     */
    TireOrderQuestionFeedbackActivity.QuestionTypeAdapter questionAdapter;
    /**
     * Row whose image grid opened the preview screen; it is read back when result 8004 returns, so
     * the edited list goes to the same row.
     */
    private int clickedGroupPosition;
    /**
     * Rebuilt on each successful upload with one object per uploaded image, and sent as JsonData
     * in request 1003.
     */
    JSONArray feedbackJsonArray;
    private String orderNo;

    /**
     * Created on the first add-button tap and reused after that.
     */
    PicSelectDialog photoDialog;
    /**
     * Intent extra "where"; when present it prefixes the event names passed to onEvent after the
     * upload and the save.
     */
    private String source;

    protected PhotoUtil photoHelper;
    private BitmapUtils bitmapUtils;
    /**
     * Thumbnail side in pixels, set in onCreate and used by every ImageAdapter cell.
     */
    private int imageSize;

    private String servicePhone;
    /**
     * Retries used by the current submit; submitFeedback resets it to 0.
     */
    private int retryCount;
    /**
     * Bound to the looper of the thread that constructs the activity, so the delayed scroll runs
     * on that thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tire_order_question_feedback);
        try {
            // Injection must run before any @ViewInject field is used, because initTitleBar below
            // already touches detailEditText.
            ViewUtils.inject(this);//xutils框架解决findView()太烦恼的办法
            initTitleBar();
            orderNo = getIntent().getStringExtra("orderNo");
            source = getIntent().getStringExtra("where");
            // For example, a 1080 px wide screen where the 50dp margin converts to 150 px gives
            // (1080 - 150) / 3 = 310 px per square cell.
            imageSize = (ScreenUtils.getScreenWidth(this) - DensityUtil.dp2px(this, 50.0F)) / 3;//计算每个小图片的大小，不然太大
            bitmapUtils = GlobalState.getGlobalBannerBitmapUtils();
            feedbackJsonArray = new JSONArray();
            orderNumView.setText(orderNo);
            // Single choice makes getCheckedItemPosition return one row, which indexes resultTypes
            // when the feedback is built.
            resultListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            // The resource string is passed as the default value for the officialCustomerService
            // preference.
            servicePhone = PreferenceUtils.getInstance(this).getString("officialCustomerService",getResources().getString(R.string.officialCustomerService) );
            officeTelView.setText(servicePhone);

            officeTelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When setPermisssion returns true the dialog opens at once. Request code 8 is
                    // the one onRequestPermissionsResult handles to open the same dialog once
                    // CALL_PHONE is granted.
                    if (PermissionUtils.setPermisssion(TireOrderQuestionFeedbackActivity.this, Manifest.permission.CALL_PHONE, 8)) {
                        showServicePhoneDialog();
                    }
                }
            });
            // The adapter must exist before GetFeedBackType, because response 1000 adds rows to
            // it.
            questionAdapter = new TireOrderQuestionFeedbackActivity.QuestionTypeAdapter(this);
            GetFeedBackType();
            photoHelper = new PhotoUtil(this);

            photoHelper.setTakePhotoCallBack(new PhotoUtil.TakePhotoCallBack() {
                @Override
                public void onTakePhotoSuccess(String picurl) {
                    if (!TextUtils.isEmpty(picurl)) {
                        // The photo goes to the row whose add button was tapped last
                        // (currentPosition) and is tagged with that row's type name.
                        questionAdapter.getMlist().get(questionAdapter.currentPosition).getMlist().add(new Img(picurl, questionAdapter.getMlist().get(questionAdapter.currentPosition).getTypename()));
                        photoCount = photoCount + 1;
                        questionAdapter.notifyDataSetChanged();
                        Logger.logError("添加成功了一张图片");
                    } else {
                        Logger.logError("picurl==null");
                        showToast("拍照失败");
                    }
                }
            });
        } catch (Resources.NotFoundException e) {
            // Only a missing resource is caught here; any other exception during setup propagates.
            e.printStackTrace();
        }
        System.gc();
    }

    private void showServicePhoneDialog() {
        // The positive button tries a direct call first; the negative button only closes the
        // dialog.
        new AlertDialogBuilder(this).builder().setTitle("示例客服电话").setMsg(servicePhone).setPositiveButton("拨打", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + servicePhone));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                } catch (Exception e) {
                    // On failure the error is reported through zhuiZong and the code falls back to
                    // ACTION_DIAL, which opens the dialer with the number filled in instead of
                    // calling. A second failure is only printed.
                    TuHuApplication.getInstance().zhuiZong("拨号异常", "轮胎订单问题反馈拨打官方客服异常" + e.toString());
                    e.printStackTrace();
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + servicePhone));
                        startActivity(intent);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        }).setNegativeButton("取消").show();
    }

    private void initTitleBar() {
        View titleBarRef = findViewById(R.id.view_title_bar_ref);
        titleBar = new TitleBarHolder(titleBarRef);
        titleBar.titleText.setVisibility(View.VISIBLE);
        titleBar.titleText.setText("问题反馈");
        titleBar.infoText.setVisibility(View.VISIBLE);
        // The info text is the submit button. Its enabled state is switched off during submit and
        // upload so that repeated taps cannot start a second upload.
        titleBar.infoText.setText("提交");
        titleBar.infoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                UiHelper.finishTransparent(TireOrderQuestionFeedbackActivity.this);
            }
        });

        // Returning false leaves the touch to the EditText itself, so it still takes focus and
        // shows the keyboard while the scroll is queued.
        detailEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollToBottom();
                return false;
            }
        });
        setTitleBarColor(titleBar.statusBar, R.color.head_colors);
    }

    /***
     * 主要用用户点击editText弹出键盘的时候，使获得焦点的EditText上滚到顶部
     */
    private void scrollToBottom() {
        // The 200 ms delay runs the scroll after the touch has been handled. The target y,
        // measured height plus 500, aims past the end of the content.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollView.getMeasuredHeight() + 500);
            }
        }, 200);
    }

    /**
     * 请求问题类型，请求号 1000
     */
    public void GetFeedBackType() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.ShopInfo.shopId);
        // rkey is the current time in milliseconds, so each request carries a different query
        // value.
        params.addQueryStringParameter("rkey", "" + System.currentTimeMillis());
        // The response comes back to userDoInUI with requestId 1000.
        loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.Urls.feedBackType, params,
                true, true);
    }

    /**
     * 提交反馈数据，请求号 1003
     */
    public void doUpQuestionJsonList() {
        // A null or empty order number aborts: the activity closes instead of sending.
        if (orderNo != null && orderNo.length() > 0) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("shopId", GlobalState.ShopInfo.shopId);
            // Only onUploadCompleted calls this, after it has rebuilt feedbackJsonArray from the
            // uploaded images.
            params.addQueryStringParameter("JsonData", feedbackJsonArray.toString());
            loadData(1003, HttpRequest.HttpMethod.POST, ApiConfig.Urls.upQuestionJsonList, params,
                    true, true);
        } else {
            showToast("订单号错误");
            finish();
        }
    }

    private void submitFeedback() {
        // Checks run in order: at least one photo, then a non-empty description. Only after both
        // pass does the upload start.
        if (photoCount == 0) {
            showToast("请至少选择一张照片");
        } else {
            remark = detailEditText.getText().toString();
            if (remark.length() == 0) {
                showToast("请输入不适配的描述");
            } else {
                ArrayList<Img> list = getUploadList();
                // Disabled after getUploadList returns, because getUploadList re-enables the
                // button. It stays off until the retries run out or request 1003 returns null.
                titleBar.infoText.setEnabled(false);
                // Each submit starts with a fresh retry budget.
                retryCount = 0;
                upload(list);
            }
        }
    }

    /**
     * Flattens every row's images into one list in row order, skipping empty rows.
     * onUploadCompleted depends on this order to hand the uploaded images back to their rows. On
     * return the submit button is enabled, whatever its state before.
     */
    public ArrayList<Img> getUploadList() {
        // The log needs resultTypes from request 1000 and a checked row. resultTypes is filled only
        // when the response has a non-empty OrderFieldResult.
        if (resultTypes != null)
            Logger.logInfo("选中位置", resultTypes[resultListView.getCheckedItemPosition()]);
        titleBar.infoText.setEnabled(false);
        ArrayList<Img> upList = new ArrayList<>();
        for (int i = 0; i < questionAdapter.getMlist().size(); i++) {
            if (questionAdapter.getMlist().get(i).getMlist() != null && questionAdapter.getMlist().get(i).getMlist().size() > 0) {
                upList.addAll(questionAdapter.getMlist().get(i).getMlist());
            }
        }
        titleBar.infoText.setEnabled(true);
        return upList;
    }

    @Override
    public void userDoInUI(int requestId, Object obj, HttpTask task, BaseActivity.ApiResponse response) {
        // Two requests arrive here: 1003 posts the feedback and 1000 loads the problem types and
        // result options.
        if (requestId == 1003) {
            if (response != null) {
                JSONObject jsonObject = response.json;
                // Code 10000 counts as success. Any other code shows the server message and still
                // closes the screen, so only a null response keeps the user here to try again.
                if (jsonObject.optInt("Code") == 10000) {
                    if (source != null) {
                        TuHuApplication.getInstance().onEvent("tireorderfeedback", source + "保存成功");
                    }
                    finish();
                    UiHelper.finishTransparent(this);
                } else {
                    if (source != null) {
                        TuHuApplication.getInstance().onEvent("tireorderfeedback", source + "保存失败");
                    }
                    ToastUtil.showCenterToast(getApplicationContext(),response.msg);
                    finish();
                    UiHelper.finishTransparent(this);
                }
            } else {
                showToast("请重试");
                titleBar.infoText.setEnabled(true);
            }
        } else if (requestId == 1000) {
            if (response != null) {
                JSONObject jsonObject = response.json;
                // Row labels come from each OrderFeedBack item's DicValue. optString yields an
                // empty string, not null, for a missing key, so a row is skipped only when
                // getJSONObject throws.
                if (jsonObject.optInt("Code") == 10000) {
                    JSONObject dataObj = jsonObject.optJSONObject("Data");
                    if (dataObj != null) {
                        JSONArray feedbackArray = dataObj.optJSONArray("OrderFeedBack");
                        if (feedbackArray != null && feedbackArray.length() > 0) {
                            for (int i = 0; i < feedbackArray.length(); i++) {
                                String questionType = null;
                                try {
                                    questionType = feedbackArray.getJSONObject(i).optString("DicValue");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (questionType != null)
                                    questionAdapter.getMlist().add(new QuestionFeedback(questionType));
                            }
                        }
                        // The adapter is attached even when no rows were added, as long as Data is
                        // present.
                        questionListView.setAdapter(questionAdapter);//第一次请求数据完毕，刷新UI，问题列表
                        JSONArray resultArray = dataObj.optJSONArray("OrderFieldResult");
                        if (resultArray != null && resultArray.length() > 0) {
                            // The array is sized before the loop, so an item whose getJSONObject
                            // throws leaves a null label at its index.
                            resultTypes = new String[resultArray.length()];
                            for (int i = 0; i < resultArray.length(); i++) {
                                try {
                                    resultTypes[i] = resultArray.getJSONObject(i).optString("DicValue");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            resultListView.setAdapter(new ArrayAdapter<String>(this, R.layout.tireorder_question_feedback_result_type, resultTypes));
                            if (resultTypes != null && resultTypes.length > 0) {
                                // The last option starts checked, so a checked position exists
                                // from the start. With three options, index 2 is checked.
                                resultListView.setItemChecked(resultTypes.length - 1, true);
                            }
                        }
                    }
                } else {
                    showToast(jsonObject.optString("Msg"));
                }
            } else {
                showToast("请重试");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 5 and 8 are the request codes for the camera and the call dialog. Code 5 resumes
        // takePhoto, code 8 reopens the call dialog, and an empty grantResults counts as denied.
        switch (requestCode) {
            case 5:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    photoHelper.takePhoto();
                } else {
                    showToast("相机权限仍未打开");
                }
                break;
            case 8:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showServicePhoneDialog();
                } else {
                    showToast("拨号权限仍未打开");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Camera and picker results (8001 to 8003 and 8006) go to photoHelper; exceptions there
        // are printed and swallowed.
        switch (requestCode) {
            case 8001:
            case 8002:
            case 8003:
            case 8006:
                try {
                    if (photoHelper != null)
                        photoHelper.onActivityResult(requestCode, resultCode, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8004:
                // 8004 is the preview screen. The returned list replaces the row's images only
                // when it is shorter; an equal or longer list is ignored. For example, a row with
                // 3 images and a returned list of 2 ends with those 2.
                if (Activity.RESULT_OK == resultCode) {
                    Bundle bundle = data.getExtras();
                    ArrayList<Img> list = (ArrayList<Img>) bundle.get("imglist");
                    if (list != null) {
                        if (clickedGroupPosition < questionAdapter.getMlist().size() && list.size() < questionAdapter.getMlist().get(clickedGroupPosition).getMlist().size()) {
                            //此处集合中的图片数量进行了删除
                            questionAdapter.getMlist().get(clickedGroupPosition).getMlist().clear();
                            questionAdapter.getMlist().get(clickedGroupPosition).getMlist().addAll(list);
                            questionAdapter.notifyDataSetChanged();
                        }
                    }
                    // photoCount is recounted from all rows, not adjusted, so it matches the lists
                    // after a removal. This call also re-enables the submit button.
                    photoCount = getUploadList().size();
                }
                break;
        }
        // super runs after the local handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the PicSelectDialog buttons. Both choices set edit type 2 before capture or picking
     * starts; any other id only closes the dialog.
     */
    private View.OnClickListener photoOptionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the dialog before acting on any button; the take-photo branch then calls
            // dismiss a second time.
            if (photoDialog != null && photoDialog.isShowing()) {
                photoDialog.dismiss();
            }
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    photoDialog.dismiss();
                    photoHelper.setEditType(2);
                    photoHelper.takePhoto();
                    break;
                case R.id.btn_pick_photo:
                    photoHelper.setEditType(2);
                    photoHelper.pickPhoto();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 图片适配器
     */
    class ImageAdapter extends BaseListAdapter2<Img> {
        /**
         * Keeps the row's list itself, not a copy, so changes to the row show here after
         * notifyDataSetChanged.
         */
        public ImageAdapter(Activity context, ArrayList<Img> list) {
            super(context);
            mlist = list;
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ImageHolder holder = null;
            // A recycled cell reuses the holder stored in its tag instead of inflating again.
            if (convertView == null) {
                holder = new ImageHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.tire_order_question_feedback_second_item, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_img);
                convertView.setTag(holder);
            } else {
                holder = (ImageHolder) convertView.getTag();
            }
            if (mlist != null && mlist.size() > 0) {
                try {
                    convertView.setLayoutParams(new AbsListView.LayoutParams
                            (imageSize, imageSize));
                    // A non-empty local url is shown first. The network url is used only when the
                    // local one is empty and isNetUrl is true. Display errors are printed and the
                    // cell is still returned.
                    if (!TextUtils.isEmpty(mlist.get(position).getUrl()))
                        bitmapUtils.display(holder.imageView, mlist.get(position).getUrl());
                    else if (mlist.get(position).isNetUrl()) {
                        bitmapUtils.display(holder.imageView, mlist.get(position).getNetUrl());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return convertView;
        }

        class ImageHolder {
            ImageView imageView;
        }
    }

    /**
     * 问题反馈适配器
     */
    class QuestionTypeAdapter extends BaseListAdapter2<QuestionFeedback> {
        /**
         * Every ImageAdapter created while binding rows is kept here so notifyDataSetChanged can
         * refresh all grids. A new one is added on each bind of a row with images, so the list
         * grows as rows are redrawn.
         */
        ArrayList<ImageAdapter> gridAdapters = new ArrayList<>();
        /**
         * Row whose add button was tapped last; the photo callback in onCreate adds the new image
         * to this row.
         */
        protected int currentPosition;

        public QuestionTypeAdapter(Activity context) {
            super(context);
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            QuestionTypeHolder holder = null;
            if (convertView == null) {
                holder = new QuestionTypeHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.tire_order_question_feedback_first_item, null);
                holder.typeNameView = (TextView) convertView.findViewById(R.id.tv_question_type);
                holder.addImageButton = (ImageView) convertView.findViewById(R.id.iv_add);
                holder.imageGridView = (MGridView) convertView.findViewById(R.id.sGridView);
                convertView.setTag(holder);
            } else {
                holder = (QuestionTypeHolder) convertView.getTag();
            }
            if (mlist != null && mlist.size() > 0) {
                holder.typeNameView.setText(mlist.get(position).getTypename());
                holder.addImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured per bind, so the listener always targets the row
                        // this view currently shows.
                        currentPosition = position;
                        //添加图片，同时弹出对话框
                        if (photoDialog == null)
                            photoDialog = new PicSelectDialog(TireOrderQuestionFeedbackActivity.this, R.style.AlertDialogStyle, photoOptionListener);
                        // The dialog is built once with photoOptionListener; each tap only changes
                        // its title to the tapped row's type name.
                        photoDialog.setDialogTitle(mlist.get(position).getTypename());
                        photoDialog.show();
                    }
                });
                // Rows without images hide the grid.
                if (mlist.get(position).getMlist().size() > 0) {
                    Logger.logInfo("feedback", "" + mlist.get(position).getMlist().size());
                    holder.imageGridView.setVisibility(View.VISIBLE);
                    ImageAdapter mAdapter = null;
                    try {
                        mAdapter = new ImageAdapter(context, mlist.get(position).getMlist());
                        holder.imageGridView.setAdapter(mAdapter);
                        gridAdapters.add(mAdapter);
                        holder.imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int imagePosition, long id) {
                                Intent intent = new Intent(TireOrderQuestionFeedbackActivity.this, TireOrderQuestionFeedbackPreviewActivity.class);
                                // Saved so result 8004 can be matched to this row. The preview
                                // receives the tapped image index and this row's whole image list.
                                clickedGroupPosition = position;
                                intent.putExtra("position", imagePosition);
                                intent.putExtra("imglist", mlist.get(position).getMlist());

                                startActivityForResult(intent, 8004);
                                UiHelper.openTransparent(TireOrderQuestionFeedbackActivity.this);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    holder.imageGridView.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * 同时刷新各分组的图片适配器
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // The row list is refreshed first, then every stored grid adapter.
            if (gridAdapters != null) {
                for (int i = 0; i < gridAdapters.size(); i++) {
                    gridAdapters.get(i).notifyDataSetChanged();
                }
            }
        }

        class QuestionTypeHolder {
            ImageView addImageButton;
            TextView typeNameView;
            MGridView imageGridView;
        }
    }

    @Override
    protected void onDestroy() {
        // Deletes the file behind each image's getUrl for every row. Any exception stops the loop
        // and is printed, and super.onDestroy still runs.
        try {
            if (questionAdapter != null) {
                for (int i = 0; i < questionAdapter.getMlist().size(); i++) {
                    for (int j = 0; j < questionAdapter.getMlist().get(i).getMlist().size(); j++) {
                        StorageUtils.delFileWithNoPath(questionAdapter.getMlist().get(i).getMlist().get(j).getUrl());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Starts an ImageUploader over the given list; onUploadCompleted receives a list and the
     * number of failures. Retries call this method again with the same list.
     */
    public void upload(ArrayList<Img> arrayList) {
        ImageUploader.start(new ImageUploader(this, 2, arrayList, new ImageUploader.UploadCallback() {
            @Override
            public void onUploadProgress(String key) {
            }

            @Override
            public void onUploadCompleted(ArrayList<Img> arrayList, int errorCount) {
                // Running total of images already handed back to rows, used as the end index of
                // each slice.
                int k = 0;
                Logger.logInfo("全部上传完毕", "全部上传完毕");
                if (errorCount == 0) {//当错误的个数为0才提交订单去重写服务器
                    feedbackJsonArray = new JSONArray();

                    try {
                        //重写之前先根据分组把之前的集合全部清除，否则刚添加的图片或是重复的图片添加刚之前的数据
                        for (int j = 0; j < questionAdapter.getMlist().size(); j++) {
                            // Rows are refilled by cumulative count, in the same row order
                            // getUploadList used. With row sizes 2, 0 and 3, the first row gets
                            // subList(0, 2), the empty row is skipped, and the third gets
                            // subList(2, 5). This relies on arrayList keeping the count and order
                            // of the list passed in.
                            int size = questionAdapter.getMlist().get(j).getMlist().size();
                            if (size > 0) {
                                k += size;
                                questionAdapter.getMlist().get(j).getMlist().clear();
                                questionAdapter.getMlist().get(j).getMlist().addAll(arrayList.subList(k - size, k));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    for (int i = 0; i < arrayList.size(); i++) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // Only images with a network url get fields. Any other image still
                            // adds an empty object, so the array has one entry per image in
                            // arrayList.
                            if (arrayList.get(i).isNetUrl()) {
                                // String.replace removes every "TH" in orderNo; for example,
                                // "TH123" becomes "123".
                                jsonObject.put("OrderID", orderNo.replace("TH", ""));
                                jsonObject.put("ImgType", arrayList.get(i).getType());
                                jsonObject.put("ImgURL", arrayList.get(i).getNetUrl());
                                jsonObject.put("Operator", GlobalState.email);
                                // The checked option is read when the upload finishes, so a change
                                // made during the upload is what gets sent.
                                jsonObject.put("OrderFieldResult", resultTypes == null ? "" : resultTypes[resultListView.getCheckedItemPosition()]);
                                jsonObject.put("Remark", remark);
                            }
                            feedbackJsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Logger.logInfo("全部上传完毕", "=============全部上传成功, 开始回写服务器==============");
                    Logger.logError("qiniuarray", feedbackJsonArray.toString());
                    if (source != null) {
                        TuHuApplication.getInstance().onEvent("tireorderfeedback", source + "上传图片成功");
                    }
                    doUpQuestionJsonList();//上传图片成功 回写最新的订单数据
                } else {//上传失败
                    // retryCount is reset on each submit, so a submit gets at most three retries,
                    // and four upload attempts in all. Each retry sends the full list again, not
                    // only the images that failed.
                    if (retryCount < 3) {
                        retryCount++;
                        showToast("正在重试上传失败的" + errorCount + "张");
                        upload(arrayList);
                    } else {
                        // After the third retry fails, the submit button is re-enabled so the user
                        // can submit again.
                        showToast("上传失败次数超过3次");
                        titleBar.infoText.setEnabled(true);
                    }
                }
            }
        }));
    }
}
