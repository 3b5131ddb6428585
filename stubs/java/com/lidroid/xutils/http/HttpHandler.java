// Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves; written here from its callers.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs one request on a background thread and posts its outcome to the main looper.
 * After cancel() the callback is not told.
 */
public class HttpHandler<T> implements Runnable {

    /** Requests sent whose outcome has not reached the main looper's callback yet. */
    public static final AtomicInteger PENDING = new AtomicInteger();

    private final Callable<ResponseInfo<T>> request;
    private final RequestCallBack<T> callBack;
    private volatile boolean cancelled;

    public HttpHandler(Callable<ResponseInfo<T>> request, RequestCallBack<T> callBack) {
        this.request = request;
        this.callBack = callBack;
        PENDING.incrementAndGet();
    }

    @Override
    public void run() {
        ResponseInfo<T> info = null;
        HttpException error = null;
        try {
            info = request.call();
        } catch (HttpException e) {
            error = e;
        } catch (Exception e) {
            error = new HttpException(e);
        }
        final ResponseInfo<T> result = info;
        final HttpException failure = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            PENDING.decrementAndGet();
            if (cancelled || callBack == null) {
                return;
            }
            if (failure == null) {
                callBack.onSuccess(result);
            } else {
                callBack.onFailure(failure, failure.getMessage());
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }
}
