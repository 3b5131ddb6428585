/*
 * Bundles everything about one HTTP call made through xUtils. Before sending, callers fill in a
 * numeric tag for the request, the method, the URL, the parameters, and whether a loading dialog
 * is shown and can be cancelled. After the call finishes, they record the outcome: the success
 * flag and either the response or the exception. getLogString reads both sets of fields to build a
 * multi-line text dump framed by start and end markers. Its output depends on isSuccess matching
 * whichever of responseInfo or httpException was stored.
 */
package cn.dortemex.technician.model;

import android.app.Dialog;

import cn.dortemex.technician.util.ApiConfig;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

/**
 * 封装一次完整的http请求任务信息
 */
public class HttpTask {
    /** http请求的标志 */
    private Integer asyncNum;
    /** http请求的方法 */
    private HttpRequest.HttpMethod httpMethod;
    /** 是否显示加载的对话框 */
    private boolean showDialog;
    /** 请求参数 */
    private RequestParams reqeustParams;
    /** 返回信息 */
    private ResponseInfo<Object> responseInfo;
    /** 请求的接口 */
    private String url;
    /** 请求是否成功 */
    private boolean isSuccess;
    /** 请求异常 */
    private HttpException httpException;
    /** 是否可以取消 */
    private boolean reqeustCancelable;
    /** 请求所使用的dialog */
    private Dialog loadingDialog;

    public Integer getAsyncNum() {
        return asyncNum;
    }

    public void setAsyncNum(Integer asyncNum) {
        this.asyncNum = asyncNum;
    }

    public HttpRequest.HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(HttpRequest.HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public RequestParams getReqeustParams() {
        return reqeustParams;
    }

    public void setReqeustParams(RequestParams reqeustParams) {
        this.reqeustParams = reqeustParams;
    }

    public ResponseInfo<Object> getResponseInfo() {
        return responseInfo;
    }

    public void setResponseInfo(ResponseInfo<Object> responseInfo) {
        this.responseInfo = responseInfo;
    }

    /**
     * Writes the same responseInfo field as setResponseInfo, so either name gives the same result.
     */
    public void setResopnseInfo(ResponseInfo<Object> responseInfo) {
        this.responseInfo = responseInfo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public HttpException getHttpException() {
        return httpException;
    }

    public void setHttpException(HttpException httpException) {
        this.httpException = httpException;
    }

    public boolean isReqeustCancelable() {
        return reqeustCancelable;
    }

    public void setReqeustCancelable(boolean reqeustCancelable) {
        this.reqeustCancelable = reqeustCancelable;
    }

    public Dialog getLoadingDialog() {
        return loadingDialog;
    }

    public void setLoadingDialog(Dialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    /**
     * Builds the log text in this order: URL, method, request parameters, then the response or the
     * error. The start and end markers frame the text even when a step throws.
     */
    public String getLogString() {
        StringBuilder builder = new StringBuilder();
        builder.append("-----------------------start-----------------------").append("\n");
        // Any exception thrown while collecting details is caught below. The text gathered so far
        // is kept, and the end marker is still appended.
        try {
            builder.append(getUrl()).append("\n");
            builder.append(getHttpMethod()).append("\n");
            RequestParams reqeustParams = getReqeustParams();
            if (reqeustParams != null) {
                // GET parameters are read from the query string. Every other method is logged from
                // the request body entity.
                if (HttpRequest.HttpMethod.GET == getHttpMethod()) {
                    List<NameValuePair> queryStringParams = reqeustParams.getQueryStringParams();
                    if (queryStringParams != null) {
                        for (NameValuePair nameValuePair : queryStringParams) {
                            // Each pair is followed by a comma, including the last one. For
                            // example, page=1 and size=20 print as "page=1,size=20,".
                            builder.append(nameValuePair.getName()).append("=")
                                    .append(nameValuePair.getValue()).append(",");
                        }
                    }
                } else {
                    HttpEntity entity = reqeustParams.getEntity();
                    if (entity != null) {
                        long contentLength = entity.getContentLength();
                        // The body length is printed only in test mode. The body itself is printed
                        // in both modes.
                        if (ApiConfig.testMode) {
                            builder.append("len = ").append(contentLength + "\n");
                        }
                        // HttpEntity reports -1 when the length is unknown. Bodies of known length
                        // under 2048 bytes take this branch, and any read error here goes to the
                        // outer catch.
                        if (contentLength != -1 && contentLength < 2048) {
                            // Makes a form-encoded body easier to read. For example,
                            // "name=a%3Db&id=7" becomes "name=a=b, id=7".
                            String s = EntityUtils.toString(entity).replace("&", ", ").replace("%3D", "=");
                            builder.append(s);
                        } else {
                            // Bodies that are larger or of unknown length are still read in full.
                            // Their read and parse errors are caught right here, so the response
                            // part of the log is still written.
                            try {
                                builder.append(EntityUtils.toString(entity).replace("&", ", ").replace("%3D", "="));
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                builder.append("无请求参数").append("\n");
            }
            // The flag set by setSuccess decides which branch runs, not whether responseInfo or
            // httpException holds a value.
            if (isSuccess) {// 获取正常
                // 判断返回的结果是否为空
                if (responseInfo != null) {
                    builder.append("\n").append("statusCode=").append(responseInfo.statusCode).append("\n");
                    if (responseInfo.result != null) {
                        builder.append(responseInfo.result.toString()).append("\n");
                    } else {
                        builder.append("null").append("\n");
                    }
                } else {
                    builder.append("result is null").append("\n");
                }
            } else { // 获取失败
                builder.append("\n").append("请求接口出错").append("\n");
                // Calls getHttpException directly. If no exception was stored, the resulting
                // NullPointerException is caught by the outer handler and the failure lines stop
                // after the error heading.
                builder.append("exception code:").append(getHttpException().getExceptionCode()).append("\n");
                builder.append("exception message is:").append(getHttpException().toString()).append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Appended after the try block, so every returned string ends with this marker whether or
        // not an exception occurred.
        builder.append("------------------------end------------------------");
        return builder.toString();
    }
}
