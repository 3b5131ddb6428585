// Stand-in for Umeng push's enable callback (com.umeng.message.IUmengCallback): a plain stand-in
// written from this app's callers.
package com.umeng.message;

public interface IUmengCallback {

    void onSuccess();

    void onFailure(String code, String message);
}
