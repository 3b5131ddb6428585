// Stand-in for Umeng feedback (com.umeng.fb.FeedbackAgent). There is no feedback service here: this
// is a plain stand-in written from this app's callers. It keeps the user info it is given, and
// opening the feedback screen is a no-op.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {

    private static UserInfo userInfo;

    public FeedbackAgent(Context context) {
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    public void startFeedbackActivity() {
    }
}
