/*
 * Uploads the local images in a shared Img list as signed, Base64-encoded POST requests and writes
 * each returned network address back into that list. start() runs the object on a new thread, but
 * run() only posts message 100, so uploadImages() runs on the thread whose Looper the handler
 * captured. Each upload goes through uploadImage(), which picks the endpoint, signs with
 * signParams() and counts results in its callbacks. When every local image has a result, the
 * dialog is dismissed and the listener gets the list and the failure count, or -1 if nothing was
 * uploaded.
 */
package cn.dortemex.technician.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import cn.dortemex.technician.model.Img;
import cn.dortemex.technician.widget.ProgressHudDialog;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class ImageUploader2 implements Runnable {

    private Activity activity;
    public ArrayList<Img> getImglist() {
        return imglist;
    }

    public void setImglist(ArrayList<Img> imglist) {
        this.imglist = imglist;
    }

    /**
     * Shared with the caller: successful uploads update entries in place by their index, so the
     * list must not be reordered or shrunk while uploads run.
     */
    private ArrayList<Img> imglist;
    // 上传图片的操作类型
    private int uploadType = 0;

    private ProgressHudDialog progressDialog;

    /**
     * The handler field is initialised with the object, so every constructor must run on a thread
     * that has a Looper, usually the UI thread.
     */
    public ImageUploader2(Activity activity, int type,UploadListener listener) {
        this.uploadType = type;
        this.activity = activity;
        this.listener = listener;
        this.imglist = new ArrayList<Img>();
        httpUtils = GlobalState.getGlobalHttpUtils();
    }

    public ImageUploader2(Activity activity,int type, ArrayList<Img> imglist, UploadListener listener) {
        this.activity = activity;
        this.uploadType = type;
        this.listener = listener;
        this.imglist = imglist;
        httpUtils = GlobalState.getGlobalHttpUtils();
    }

    /**
     * Leaves uploadType at 0, so uploadImages() takes the note branch, while the endpoint in
     * signParams() and uploadImage() depends on whether 0 equals GlobalState.noteUploadType.
     */
    public ImageUploader2(Activity activity, ArrayList<Img> imglist, UploadListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.imglist = imglist;
        httpUtils = GlobalState.getGlobalHttpUtils();
    }

    /**
     * 开始上传照片
     *
     * @param runnable
     */
    public static void start(ImageUploader2 runnable) {
        new Thread(runnable).start();
    }

    /**
     * @param img
     * @param i
     */
    public void GetImageUrl(Img img, final int i) {
        // Sends the user id as "Id", the type as "i" and the file contents as Base64; these are
        // added as query parameters, but signParams() moves them into the POST body.
        ImageRequestParams requestParams = new ImageRequestParams(img);
        requestParams
                .addQueryStringParameter("Id", "" + GlobalState.userId);

        requestParams.addQueryStringParameter("i", "" + i);

        String baseImageString = ImageUtils.picFileToBase64(img.getUrl());

        requestParams.addQueryStringParameter("base64ImgString",
                baseImageString);

        uploadImage(requestParams);
    }

    /**
     * @param img
     * @param i
     */
    public void GetImageUrlNew(Img img, final int i) {
        ImageRequestParams requestParams = new ImageRequestParams(img);

        requestParams.addQueryStringParameter("userId",
                "" + GlobalState.userId);

        String baseImageString = ImageUtils.picFileToBase64(img.getUrl());

        requestParams.addQueryStringParameter("base64ImgString",
                baseImageString);

        requestParams.addQueryStringParameter("i", "" + i);

        uploadImage(requestParams);
    }

    /**
     * @param img
     *
     * 备注图片上传
     */
    public void GetNoteImageUrlNew(Img img) {
        // Note-image variant: it has no "i" type tag but adds the owner's phone number.
        ImageRequestParams requestParams = new ImageRequestParams(img);
        requestParams
                .addQueryStringParameter("Id", "" + GlobalState.userId);
        requestParams.addQueryStringParameter("owner", GlobalState.phoneNo);

        String baseImageString = ImageUtils.picFileToBase64(img.getUrl());

        requestParams.addQueryStringParameter("base64ImgString",
                baseImageString);

        uploadImage(requestParams);
    }

    /**
     * 上传图片集合中尚未上传的图片
     */
    private void uploadImages() {

        // With no network the method returns before the counters are reset or the listener is
        // called, so onUploadCompleted is not reached in this case.
        if (!NetworkUtils.checkNet(activity)) {
            showToast("您的网络已断开");
            return;
        }

        showProgress("照片上传中...");
        // Reset on each run so a reused uploader counts from zero; the completion check compares
        // finishedCount with this map's size.
        imgIndexMap = new HashMap<Img, Integer>();
        uploadedCount = 0;
        finishedCount = 0;

        if (imglist != null) {
            if (imglist.size() > 0) {
                for (int i = 0; i < imglist.size(); i++) {
                    // 只处理本地文件
                    if (!imglist.get(i).isNetUrl()) {
                        // Records each local image's position in imglist so the callback can
                        // update the right entry; Img keys that compare equal collapse into one
                        // and keep the later index.
                        imgIndexMap.put(imglist.get(i), i);
                    }
                }
                if (imgIndexMap.size() > 0) {
                    // Uploads start in HashMap key order, not list order, and their responses may
                    // arrive in any order.
                    for (Img img : imgIndexMap.keySet()) {
                        // Types 1 to 5 are passed on as the "i" parameter; any other value,
                        // including 0, uploads as a note image.
                        if (uploadType == 1) {
                            GetImageUrl(img, 1);
                        }
                        else
                            if (uploadType == 2) {
                            GetImageUrl(img, 2);
                        }
                        else
                            if (uploadType == 3) {
                            GetImageUrl(img, 3);
                        }
                        else
                            if (uploadType == 4) {
                            GetImageUrl(img, 4);
                        }
                        else
                            if (uploadType == 5) {
                            GetImageUrl(img, 5);
                        }
                        else {
                            // 备注图片上传
                            GetNoteImageUrlNew(img);
                        }
                    }
                }
                else {
                    // No local images: message 400 reports completion with a failure count of -1
                    // and leaves the list unchanged.
                    handler.sendEmptyMessage(400);
                }
            }
            else
                if (imglist.size() == 0) {
                handler.sendEmptyMessage(400);
            }
        }
        else {
            // A null list also ends in message 400, so the listener receives null as the list.
            handler.sendEmptyMessage(400);
        }
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(100);
    }


    /**
     * Keeps the Img with its request so the callback can find the image's index, even though
     * signParams() sends a fresh RequestParams.
     */
    private class ImageRequestParams extends RequestParams {
        Img img;

        public ImageRequestParams(Img img) {
            this.img = img;
        }

        public Img getImg() {
            return img;
        }
    }

    /**
     * Receives progress text for each image, then one final call with the list and the failed
     * count, or -1 when there was nothing to upload.
     */
    public interface UploadListener {
        public void onUploadCompleted(ArrayList<Img> uploadedImages,
                int faildCount);

        public void onUploadProgress(String text);
    }

    private UploadListener listener;

    HashMap<Img, Integer> imgIndexMap; // 用于记录上传中的图片序号

    /**
     * uploadedCount counts responses with Code 10000, and finishedCount counts every response or
     * failure, so their difference is the number of failures.
     */
    public int uploadedCount; // 已经上传成功的
    private int finishedCount; // 已经处理完的
    /**
     * Message codes: 100 starts the uploads, 200 hides the dialog, 400 hides it and reports -1,
     * and 500 shows msg.obj as a toast.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100: {
                    uploadImages();
                    break;
                }
                case 200: {
                    dismissProgress();
                    break;
                }
                case 400: {
                    dismissProgress();
                    if (listener != null) {
                        listener.onUploadCompleted(imglist, -1);
                    }
                    break;
                }
                case 500:
                    showToast((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * 显示进度条
     *
     * @param msg
     */
    private void showProgress(String msg) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressHudDialog(activity, msg, false,
                        false, null, false);
            }
            else {
                progressDialog.setMessage(msg);
            }

            // Showing a dialog on a finishing Activity fails, so that step is skipped, though the
            // message text is still updated.
            if (!activity.isFinishing())
                progressDialog.show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏进度条
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private HttpUtils httpUtils;

    /**
     * Adds the time and channel, plus the stamp and mobile when logged in. It then copies each
     * non-null query parameter into a new RequestParams as a body parameter and adds a "token"
     * signed over those values and the endpoint URL. The new object is returned and the original
     * is not sent.
     */
    private RequestParams signParams(RequestParams requestParams) {
        requestParams.addQueryStringParameter("requesttime",
                System.currentTimeMillis() + "");
        requestParams.addQueryStringParameter("Channel", "android");
        if (GlobalState.isLogin) {
            requestParams.addQueryStringParameter("stamp",
                    GlobalState.getTechnician().getUserGuid() + "");
            requestParams.addQueryStringParameter("mobile",
                    GlobalState.phoneNo + "");
        }

        List<NameValuePair> queryStringParams = requestParams
                .getQueryStringParams();

        RequestParams signedParams = new RequestParams();
        HashMap<String, String> params = new HashMap<String, String>();
        if (uploadType == GlobalState.noteUploadType) {
            params.put("url", ApiConfig.ApiUrls.uploadNoteImage
                    .replace("https://", "http://"));
        }
        else
            if (uploadType > 0) {
            params.put("url", ApiConfig.ApiUrls.uploadImage
                    .replace("https://", "http://"));
        }
        else {
            params.put("url",
                    ApiConfig.ApiUrls.imageUrl.replace(
                            "https://", "http://"));
        }
        if (queryStringParams != null) {
            for (NameValuePair param : queryStringParams) {
                if (param.getName() != null && param.getValue() != null) {
                    // Names are lowercased only in the signature map, so "Id" is signed as "id"
                    // while the body keeps "Id"; a later duplicate name overwrites the earlier
                    // value.
                    params.put(param.getName().toLowerCase(), param.getValue());
                    if (signedParams != null) {
                        signedParams.addBodyParameter(param.getName(),
                                param.getValue());
                    }
                }
            }
        }
        try {
            String sign = "";
            if (GlobalState.isLogin) {
                Logger.i("Login");
                sign = SignUtils.getSignature(params, GlobalState.sign);
            }
            else {
                Logger.i("changeword");
                sign = SignUtils.getSignature(params,
                        "YOUR_SIGNATURE_KEY");
            }
            if (signedParams != null) {
                signedParams.addBodyParameter("token", sign);
            }
            else {
                requestParams.addQueryStringParameter("token", sign);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return signedParams;
    }

    /**
     * @param request
     *           调用图片上传接口
     */
    private void uploadImage(final ImageRequestParams request) {
        // The note type picks the note endpoint, any other positive type the image upload
        // endpoint, and 0 or a negative type the general image URL.
        String imgUrl = "";
        if (uploadType == GlobalState.noteUploadType) {
            imgUrl = ApiConfig.ApiUrls.uploadNoteImage;
        }
        else
            if (uploadType > 0) {
            imgUrl = ApiConfig.ApiUrls.uploadImage;
        }
        else {
            imgUrl = ApiConfig.ApiUrls.imageUrl;
        }
        final String url = imgUrl;
        httpUtils.send(HttpRequest.HttpMethod.POST, imgUrl, signParams(request),
                new RequestCallBack<Object>() {

                    @Override
                    public void onSuccess(
                            ResponseInfo<Object> responseInfo) {
                        // Counted before parsing so that an unparsable response still moves the
                        // batch toward completion in the catch block.
                        finishedCount++;
                        try {
                            JSONObject response = new JSONObject(responseInfo.result
                                    .toString());
                            // Only Code 10000 counts as success; in that case Data holds the
                            // address written back to the list.
                            if (response.optInt("Code") == 10000) {
                                uploadedCount++;
                                int imgIndex = imgIndexMap.get(request
                                        .getImg());
                                Logger
                                        .i("上传成功 "
                                                + request.getImg().getUrl() + ", 网络地址："
                                                + response.optString("Data"));
                                // Writes the returned Data into the entry at the image's original
                                // index, using both setNetUrl overloads.
                                imglist.get(imgIndex).setNetUrl(response.optString("Data"));
                                imglist.get(imgIndex).setNetUrl(true);
                                listener.onUploadProgress("图片上传成功"
                                        + uploadedCount + "张");
                            }
                            else {
                                Logger.i("上传失败 "
                                        + request.getImg().getUrl() + ", 失败原因"
                                        + response.optString("Msg"));
                                listener.onUploadProgress("图片上传失败" + 1 + "张");
                            }
                            Message msg = Message.obtain();
                            msg.what = 500;
                            // For example, after 3 responses with 2 successes, the toast reports 2
                            // uploaded and 1 failed.
                            msg.obj = "图片上传成功" + uploadedCount + "张,失败"
                                    + (finishedCount - uploadedCount) + "张";
                            handler.sendMessage(msg);

                            // Whichever response arrives last ends the batch: with 3 local images
                            // and 1 failure, the listener gets the list and 1.
                            if (finishedCount == imgIndexMap.size()) {
                                Logger.i("全部上传成功 ");
                                handler.sendEmptyMessage(200);
                                listener.onUploadCompleted(imglist,
                                        finishedCount - uploadedCount);
                            }
                        }
                        catch (Exception e) {
                            // A parse or lookup error still counts as finished but not as
                            // uploaded, so it is reported as a failure.
                            e.printStackTrace();
                            if (finishedCount == imgIndexMap.size()) {
                                handler.sendEmptyMessage(200);
                                listener.onUploadCompleted(imglist,
                                        finishedCount - uploadedCount);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Logger.i("上传失败 " + request.getImg().getUrl()
                                + ", 失败原因 " + error.getCause() + ", " + msg+","+url);
                        finishedCount++;

                        try {
                            // Maps the transport cause to a user message: unknown host, connect
                            // timeout and socket timeout each have their own text, and anything
                            // else gets a general network error.
                            if (error.getCause() instanceof UnknownHostException) {
                                showToast("您连接的不是有效的网络");
                            }
                            else
                                if (error.getCause() instanceof ConnectTimeoutException) {
                                showToast("网络连接超时");
                            }
                            else
                                if (error.getCause() instanceof SocketTimeoutException) {
                                showToast("服务器繁忙，请重试");
                            }
                            else {
                                showToast("网络异常");
                            }
                        }
                        catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        if (finishedCount == imgIndexMap.size()) {
                            handler.sendEmptyMessage(200);
                            listener.onUploadCompleted(imglist,
                                    finishedCount - uploadedCount);
                        }
                    }
                });
    }

    private Toast toast;

    /**
     * Reuses one Toast, so later messages replace the text of the same toast; nothing is shown
     * while the Activity is finishing.
     */
    public void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        }
        else {
            toast.setText(text);
        }
        toast.setGravity(Gravity.CENTER, 0, 10);
        if (!activity.isFinishing()) {
            toast.show();
        }
    }
}
