// Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves; written here from its callers.
package com.lidroid.xutils.http;

/** The answer to HttpUtils.sendSync; its callers read the body with readString() and close it. */
public class ResponseStream {

    private final String body;

    public ResponseStream(String body) {
        this.body = body;
    }

    public String readString() {
        return body;
    }

    public void close() {
    }
}
