// Stand-in for Alibaba feedback's error codes (com.alibaba.sdk.android.feedback.util.ErrorCode): a
// plain stand-in written from this app's callers.
package com.alibaba.sdk.android.feedback.util;

public enum ErrorCode {
    NOT_INITIALIZED
}
