// Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves; written here from its callers.
package com.lidroid.xutils.http;

/** The answer to HttpUtils.sendSync; its callers read the body through toString(). */
public class ResponseStream {

    private final String body;

    public ResponseStream(String body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return body;
    }
}
