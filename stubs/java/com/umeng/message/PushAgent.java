// Stand-in for Umeng push (com.umeng.message.PushAgent). There is no push service here: this is a
// plain stand-in written from this app's callers. Registering, enabling and alias calls report
// failure; the notification click handler is kept, as the SDK keeps it to call on a tap; the rest
// are no-ops.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static final String NO_SERVICE = "no push service";
    private static PushAgent instance;
    private UmengNotificationClickHandler notificationClickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setDebugMode(boolean debug) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", NO_SERVICE);
    }

    public void enable(IUmengCallback callback) {
        callback.onFailure("-1", NO_SERVICE);
    }

    public void onAppStart() {
    }

    public void addExclusiveAlias(String alias, String type, UTrack.ICallBack callBack) {
        callBack.onMessage(false, NO_SERVICE);
    }

    public void removeAlias(String alias, String type, UTrack.ICallBack callBack) {
        callBack.onMessage(false, NO_SERVICE);
    }
}
