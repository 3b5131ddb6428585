// Stand-in for Alibaba feedback's error callback, under the name this app uses
// (com.alibaba.sdk.android.feedback.util.a_2): a plain stand-in written from this app's callers.
package com.alibaba.sdk.android.feedback.util;

import android.content.Context;

public interface a_2 {

    void onError(Context context, String errMsg, ErrorCode code);
}
