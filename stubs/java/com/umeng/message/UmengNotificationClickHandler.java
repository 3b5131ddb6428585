// Stand-in for Umeng push's notification click handler
// (com.umeng.message.UmengNotificationClickHandler): a plain stand-in written from this app's
// callers. With no push service nothing calls it; the default action does nothing.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
