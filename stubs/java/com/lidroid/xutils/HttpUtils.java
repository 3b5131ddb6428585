// Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves; written here from its callers.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ContentType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP over HttpURLConnection. send and download run on a background thread and tell their
 * callback on the main looper; sendSync runs on the calling thread. GET answers are kept for
 * the configured cache expiry.
 */
public class HttpUtils {

    /**
     * An unbounded pool runs every request at once, while xUtils 2 queues requests on a pool of
     * three threads by default.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "HttpUtils");
        thread.setDaemon(true);
        return thread;
    });

    private final Map<String, Object[]> getCache = new ConcurrentHashMap<String, Object[]>();
    private final int connTimeout;
    private int soTimeout;
    /**
     * This starts at zero, so no GET answer is cached until configCurrentHttpCacheExpiry sets a
     * positive time; xUtils 2 caches GET answers for a minute by default.
     */
    private long cacheExpiry;

    public HttpUtils(int connTimeout) {
        this.connTimeout = connTimeout;
        this.soTimeout = connTimeout;
    }

    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        cacheExpiry = expiry;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        soTimeout = timeout;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<T>(() -> (ResponseInfo<T>) request(method, url, params), callBack);
        EXECUTOR.execute(handler);
        return handler;
    }

    public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
        try {
            return new ResponseStream(request(method, url, params).result);
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>(() -> fetch(url, new File(target), autoResume, autoRename), callBack);
        EXECUTOR.execute(handler);
        return handler;
    }

    private ResponseInfo<String> request(HttpMethod method, String url, RequestParams params) throws IOException, HttpException {
        List<NameValuePair> query = params == null ? null : params.getQueryStringParams();
        if (query != null && !query.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(query, StandardCharsets.UTF_8);
        }
        Object[] cached = method == HttpMethod.GET ? getCache.get(url) : null;
        if (cached != null && (Long) cached[0] > System.currentTimeMillis()) {
            return new ResponseInfo<String>((String) cached[1], 200);
        }
        // A failed connection or read goes straight to the caller without a retry, while xUtils 2
        // retries a request up to three times by default.
        HttpURLConnection conn = open(method, url, params == null ? null : params.getEntity(), 0);
        int code = check(conn);
        Charset charset = conn.getContentType() == null ? null : ContentType.parse(conn.getContentType()).getCharset();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            copy(in, body);
        }
        String result = new String(body.toByteArray(), charset == null ? StandardCharsets.UTF_8 : charset);
        if (method == HttpMethod.GET && cacheExpiry > 0) {
            getCache.put(url, new Object[]{System.currentTimeMillis() + cacheExpiry, result});
        }
        return new ResponseInfo<String>(result, code);
    }

    /** Writes the answer to target; resumes a partial file, and takes the server's file name when asked. */
    private ResponseInfo<File> fetch(String url, File target, boolean autoResume, boolean autoRename) throws IOException, HttpException {
        long have = autoResume && target.isFile() ? target.length() : 0;
        HttpURLConnection conn = open(HttpMethod.GET, url, null, have);
        int code = check(conn);
        File dir = target.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target, code == HttpURLConnection.HTTP_PARTIAL)) {
            copy(in, out);
        }
        String disposition = conn.getHeaderField("Content-Disposition");
        int at = disposition == null ? -1 : disposition.indexOf("filename=");
        if (autoRename && at >= 0) {
            File renamed = new File(dir, new File(disposition.substring(at + 9).replace("\"", "").trim()).getName());
            if (target.renameTo(renamed)) {
                target = renamed;
            }
        }
        return new ResponseInfo<File>(target, code);
    }

    private HttpURLConnection open(HttpMethod method, String url, HttpEntity body, long resumeFrom) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(connTimeout);
        conn.setReadTimeout(soTimeout);
        conn.setRequestMethod(method.name());
        if (resumeFrom > 0) {
            conn.setRequestProperty("Range", "bytes=" + resumeFrom + "-");
        }
        if (method == HttpMethod.POST) {
            conn.setDoOutput(true);
            if (body != null) {
                conn.setRequestProperty("Content-Type", body.getContentType().getValue());
            }
        }
        try {
            conn.connect();
        } catch (SocketTimeoutException e) {
            ConnectTimeoutException timeout = new ConnectTimeoutException(e.getMessage());
            timeout.initCause(e);
            throw timeout;
        }
        if (method == HttpMethod.POST) {
            try (OutputStream out = conn.getOutputStream()) {
                if (body != null) {
                    body.writeTo(out);
                }
            }
        }
        return conn;
    }

    private static int check(HttpURLConnection conn) throws IOException, HttpException {
        int code = conn.getResponseCode();
        if (code >= 300) {
            throw new HttpException(code, conn.getResponseMessage());
        }
        return code;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
