// Stand-in for Umeng push's message (com.umeng.message.entity.UMessage): a plain stand-in written
// from this app's callers, holding the fields they read.
package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.Map;

public class UMessage {

    public String title;
    public String text;
    public String custom;
    public int builder_id;
    public Map<String, String> extra;

    private final JSONObject raw;

    public UMessage(JSONObject raw) {
        this.raw = raw;
    }

    public JSONObject getRaw() {
        return raw;
    }
}
