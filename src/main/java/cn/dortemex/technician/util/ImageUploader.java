/*
 * Uploads the local images in a list to the server as base64 strings, one POST per image, and
 * writes each returned network address back into the list. start runs the uploader on a new thread
 * whose only job is to post message 100 to the handler. The upload loop, the loading dialog and
 * the no-work completion therefore all run on the thread that created the uploader, which needs a
 * Looper. Each response bumps finishedCount, and the response that brings it up to the number of
 * queued images hides the dialog and calls onUploadCompleted with the failure count.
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

public class ImageUploader implements Runnable {
    private Activity activity;
    private ArrayList<Img> imgList;
    private HttpUtils httpUtils;
    private ProgressHudDialog loadingDialog;
    /**
     * Responses with Code 10000 in the current run; reset to 0 by uploadImages.
     */
    private int successCount;
    /**
     * Responses of any outcome in the current run: success, error body, unparsable body or HTTP
     * failure.
     */
    private int finishedCount;
    /**
     * Maps each image still needing upload to its index in imgList, so a response can find the
     * list entry to update. Its size is the number of responses to wait for.
     */
    HashMap<Img, Integer> imageIndexMap;
    private UploadCallback callback;
    private Toast toast;
    public ArrayList<Img> getImglist() {
        return imgList;
    }
    public void setImglist(ArrayList<Img> imglist) {
        this.imgList = imglist;
    }
    /**
     * Selects the endpoint: -1 uses imageUrl, and 0 to 3 use shopFileUpload with i set to the
     * value. The constructor without this argument leaves it at 0.
     */
    private int uploadType;

    public ImageUploader(Activity activity, ArrayList<Img> imgList, UploadCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.imgList = imgList;
        httpUtils = GlobalState.getGlobalHttpUtils();
    }


    public ImageUploader(Activity activity, int uploadType, ArrayList<Img> imgList, UploadCallback callback) {
        this.activity = activity;
        this.uploadType = uploadType;
        this.callback = callback;
        this.imgList = imgList;
        httpUtils = GlobalState.getGlobalHttpUtils();
    }

    /**
     * Starts with an empty list, so setImglist must supply images before start; otherwise the run
     * completes at once with zero errors.
     */
    public ImageUploader(Activity activity, int uploadType, UploadCallback callback) {
        this.uploadType = uploadType;
        this.activity = activity;
        this.callback = callback;
        imgList = new ArrayList<Img>();
        httpUtils = GlobalState.getGlobalHttpUtils();
    }
    public static void start(ImageUploader uploader) {
        new Thread(uploader).start();
    }

    /**
     * Reads the file at img.getUrl() as a local path and base64-encodes it. It then posts the
     * result to imageUrl with the shop id and a millisecond timestamp as rkey.
     */
    public void GetImageUrl(Img img) {
        ImgRequestParams imgParmater = new ImgRequestParams(img);
        imgParmater.addQueryStringParameter("shopId", GlobalState.currentShop.shopId);
        imgParmater.addQueryStringParameter("rkey", System.currentTimeMillis() + "");
        String base64ImgString = ImageUtils.picFileToBase64(img.getUrl());
        imgParmater.addQueryStringParameter("base64ImgString",
                base64ImgString);
        String url = ApiConfig.ApiUrls.imageUrl;

        uploadImage(imgParmater, url);
    }


    /**
     * Same as GetImageUrl, but posts to shopFileUpload without rkey and sends the upload type as
     * parameter i.
     */
    public void GetImageUrlNew(Img img, int type) {
        ImgRequestParams imgParmater = new ImgRequestParams(img);
        imgParmater.addQueryStringParameter("shopId", GlobalState.currentShop.shopId);
        String base64ImgString = ImageUtils.picFileToBase64(img.getUrl());

        imgParmater.addQueryStringParameter("base64ImgString",
                base64ImgString);

        imgParmater.addQueryStringParameter("i", type + "");

        String url = ApiConfig.API + "shopFileUpload";

        uploadImage(imgParmater, url);
    }

    /**
     * With no network it only shows a toast; no callback fires and no dialog appears. Otherwise it
     * resets the counters, queues every entry whose isNetUrl is false, and sends one request per
     * queued image. A null list, an empty list, or a list holding only network images sends
     * message 400 instead.
     */
    private void uploadImages() {
        if (!NetworkUtils.checkNet(activity)) {
            showToast("您的网络已断开");
        } else {
            showLoading("照片上传中...");

            imageIndexMap = new HashMap<Img, Integer>();

            successCount = 0;
            finishedCount = 0;

            if (null != imgList) {
                if (imgList.size() > 0) {
                    for (int i = 0; i < imgList.size(); i++) {
                        if (!imgList.get(i).isNetUrl()) {
                            // Entries that are equal as map keys collapse into one, keeping the
                            // later index, so only one request is sent for them.
                            imageIndexMap.put(imgList.get(i), i);
                        }
                    }


                    if (imageIndexMap.size() > 0) {
                        // HashMap order, not list order, so requests and responses can come in any
                        // order. Values outside -1..3 send nothing.
                        for (Img keyImg : imageIndexMap.keySet()) {
                            if (uploadType == -1) {
                                GetImageUrl(keyImg);

                            } else if (uploadType == 0) {

                                GetImageUrlNew(keyImg, 0);

                            } else if (uploadType == 1) {
                                GetImageUrlNew(keyImg, 1);
                            } else if (uploadType == 2) {
                                GetImageUrlNew(keyImg, 2);
                            } else if (uploadType == 3) {
                                GetImageUrlNew(keyImg, 3);
                            }
                        }
                    } else {
                        handler.sendEmptyMessage(400);
                    }
                } else if (imgList.size() == 0) {

                    handler.sendEmptyMessage(400);
                }

            } else {
                handler.sendEmptyMessage(400);
            }
        }

    }

    @Override
    public void run() {
        handler.sendEmptyMessage(100);
    }

    /**
     * Creates the dialog once and later reuses it with the new message. It is not shown while the
     * activity is finishing, and any exception is swallowed.
     */
    private void showLoading(String message) {
        try {
            if (loadingDialog == null) {
                loadingDialog = new ProgressHudDialog(activity, message,
                        false, false, null, false);
            } else {
                loadingDialog.setMessage(message);
            }
            if (!activity.isFinishing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {

                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to the Looper of the thread that constructs the uploader. 100 starts the upload, 200
     * hides the dialog, 400 hides it and reports completion with zero errors, and 500 shows
     * msg.obj as a toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    uploadImages();
                    break;
                case 200:
                    hideLoading();
                    break;
                case 400:
                    hideLoading();
                    if (callback != null) {
                        callback.onUploadCompleted(imgList, 0);
                    }
                    break;
                case 500:
                    String str = (String) msg.obj;
                    showToast(str);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the parameters actually sent. The query parameters gathered on params, plus
     * requesttime and Channel, become body parameters of a new RequestParams, so nothing goes in
     * the URL's query string. The same pairs, with lower-cased names and a url entry, go into a
     * map that SignUtils signs with the shop's sign key into the token field.
     */
    private RequestParams buildRequestParams(RequestParams params) {
        params.addQueryStringParameter("requesttime", "" + System.currentTimeMillis());
        params.addQueryStringParameter("Channel", "android");
        List<NameValuePair> temp = params.getQueryStringParams();
        RequestParams info = new RequestParams();
        HashMap<String, String> map = new HashMap<String, String>();
        if (uploadType > 0) {
            map.put("url", ApiConfig.API
                    .replace("https://", "http://")
                    +"shopFileUpload");
        } else if (uploadType == 3) {
            map.put("url", ApiConfig.API
                    .replace("https://", "http://")
                    +"shopFileUpload");
        } else {
            map.put("url",
                    ApiConfig.ApiUrls.imageUrl.replace("https://",
                            "http://"));
        }
        if (temp != null) {
            for (NameValuePair t : temp) {
                if (t.getName() != null && t.getValue() != null) {
                    map.put(t.getName().toLowerCase(), t.getValue());
                    if (info != null) {
                        info.addBodyParameter(t.getName(), t.getValue());

                    }
                }
            }
        }
        // The token is added only while GlobalState.isLogin is true. An IOException from
        // signing sends the request without it.
        if (GlobalState.isLogin) {
            try {
                String sign = SignUtils.getSignature(map,
                        GlobalState.currentShop.sign);

                info.addBodyParameter("token", sign);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * The callbacks close over params, so each response knows which Img it belongs to.
     */
    private void uploadImage(final ImgRequestParams params, String url) {
        Logger.logInfo("正在上传 " + params.getImg().getUrl() + "   接口：" + url);

        httpUtils.send(HttpRequest.HttpMethod.POST, url, buildRequestParams(params),
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        // Counted before parsing, so a response that is not JSON still counts as
                        // finished. It then skips the progress toast, but completion still fires
                        // if it was the last one.
                        finishedCount++;

                        try {
                            JSONObject returnData = new JSONObject(responseInfo.result.toString());

                            Logger.logInfo("上传返回结果 " + responseInfo.result.toString());

                            // Code 10000 counts as success: the list entry gets the Data field as
                            // its network address and is marked as uploaded. uploadType 3 is the
                            // exception and only counts the success. Any other code is a failure,
                            // logged with its Msg.
                            if (returnData.optInt("Code") == 10000) {
                                successCount++;
                                int index = imageIndexMap.get(params.getImg());
                                if (uploadType != 3) {
                                    Logger.logInfo("上传成功 " + params.getImg().getUrl()
                                            + ", 网络地址：" + returnData.optString("Data"));
                                    imgList.get(index).setNetUrl(
                                            returnData.optString("Data"));
                                    imgList.get(index).setNetUrl(true);
                                }
                                ImageUploader.this.callback
                                        .onUploadProgress("图片上传成功" + successCount
                                                + "张");
                            } else {
                                Logger.logInfo("上传失败 " + params.getImg().getUrl()
                                        + ", 失败原因" + returnData.optString("Msg"));

                                ImageUploader.this.callback
                                        .onUploadProgress("图片上传失败" + 1 + "张");
                            }
                            Message msg = Message.obtain();
                            msg.what = 500;
                            msg.obj = ("图片上传成功" + successCount + "张,失败"
                                    + (finishedCount - successCount) + "张");
                            handler.sendMessage(msg);
                            // Example: with 3 queued images, after two successes, a third response
                            // with an error code makes finishedCount 3, equal to the map size. The
                            // dialog then hides and onUploadCompleted gets 3 - 2 = 1 error.
                            if (finishedCount == imageIndexMap.size()) {
                                Logger.logInfo("全部上传成功 ");
                                handler.sendEmptyMessage(200);
                                callback.onUploadCompleted(imgList, finishedCount
                                        - successCount);

                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                            if (finishedCount == imageIndexMap.size()) {
                                handler.sendEmptyMessage(200);
                                if (callback != null) {
                                    callback.onUploadCompleted(imgList, finishedCount
                                            - successCount);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Logger.logInfo("上传失败 " + params.getImg().getUrl() + ", 失败原因 "
                                + error.getCause() + ", " + msg);
                        // The response is counted before the toast so the completion check below
                        // always sees it. The toast text depends on the cause: unknown host,
                        // connect timeout, socket timeout, or anything else.
                        finishedCount++;
                        try {
                            if (error.getCause() instanceof UnknownHostException) {
                                showToast("您连接的不是有效的网络");
                            } else if (error.getCause() instanceof ConnectTimeoutException) {
                                showToast("网络连接超时");
                            } else if (error.getCause() instanceof SocketTimeoutException) {
                                showToast("服务器繁忙，请重试");
                            } else {
                                showToast("网络异常");
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        if (finishedCount == imageIndexMap.size()) {
                            handler.sendEmptyMessage(200);
                            callback.onUploadCompleted(imgList, finishedCount - successCount);
                        }
                    }

                });
    }

    /**
     * Reuses one Toast, so each new message replaces the previous text instead of queueing. It is
     * centred and skipped while the activity is finishing.
     */
    public void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.setGravity(Gravity.CENTER, 0, 10);
        if (!activity.isFinishing()) {
            toast.show();
        }
    }

    /**
     * onUploadCompleted receives the same imgList, with uploaded entries updated in place, and the
     * number of queued images that did not succeed. onUploadProgress gets one text per parsed
     * response.
     */
    public interface UploadCallback {
        public void onUploadCompleted(ArrayList<Img> data, int errCount);
        public void onUploadProgress(String info);
    }

    /**
     * RequestParams that carries its Img, letting each response callback look up the entry's index
     * in imageIndexMap.
     */
    private class ImgRequestParams extends RequestParams {
        Img img;

        public ImgRequestParams(Img i) {
            img = i;
        }

        public Img getImg() {
            return img;
        }
    }
}
