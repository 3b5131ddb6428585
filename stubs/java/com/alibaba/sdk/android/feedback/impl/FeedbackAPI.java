// Stand-in for Alibaba feedback (com.alibaba.sdk.android.feedback.impl.FeedbackAPI). There is no
// feedback service here: this is a plain stand-in written from this app's callers. Its fragment is
// a plain page to type feedback and send it; sent messages (with the app's extra info) are kept
// in memory and their texts listed above the input, and leaving the page runs the leave callback.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.util.ErrorCode;
import com.alibaba.sdk.android.feedback.util.a_2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class FeedbackAPI {

    public static Activity activity;

    private static String appKey;
    private static a_2 errorCallback;
    private static Callable leaveCallback;
    private static JSONObject appExtInfo;
    private static Fragment fragment;
    private static final List<JSONObject> sent = new ArrayList<JSONObject>();

    /**
     * The Application argument is ignored in this stub, unlike the real SDK, which sets itself up
     * with it. Only the key is kept, and setFeedbackFragment treats a null key as not initialised.
     */
    public static void init(Application app, String key) {
        appKey = key;
    }

    public static void addErrorCallback(a_2 callback) {
        errorCallback = callback;
    }

    public static void addLeaveCallback(Callable callback) {
        leaveCallback = callback;
    }

    public static void setAppExtInfo(JSONObject info) {
        appExtInfo = info;
    }

    public static Fragment getFeedbackFragment() {
        if (fragment == null) {
            fragment = new FeedbackFragment();
        }
        return fragment;
    }

    /** Reports the fragment ready at once: onSuccess runs, or onFail when feedback is not initialised or onSuccess throws. */
    public static void setFeedbackFragment(Callable onSuccess, Callable onFail) {
        try {
            if (appKey == null) {
                if (errorCallback != null) {
                    errorCallback.onError(activity, "feedback is not initialized", ErrorCode.NOT_INITIALIZED);
                }
                if (onFail != null) {
                    onFail.call();
                }
                return;
            }
            onSuccess.call();
        } catch (Exception e) {
            try {
                if (onFail != null) {
                    onFail.call();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static void cleanFeedbackFragment() {
        fragment = null;
    }

    public static void cleanActivity() {
        activity = null;
    }

    public static class FeedbackFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout page = new LinearLayout(getActivity());
            page.setOrientation(LinearLayout.VERTICAL);
            final TextView history = new TextView(getActivity());
            final EditText input = new EditText(getActivity());
            input.setHint("请输入反馈内容");
            Button send = new Button(getActivity());
            send.setText("发送");
            page.addView(history);
            page.addView(input);
            page.addView(send);
            showSent(history);
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = input.getText().toString().trim();
                    if (text.length() > 0) {
                        JSONObject message = new JSONObject();
                        try {
                            message.put("content", text).put("appExtInfo", appExtInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sent.add(message);
                        showSent(history);
                        input.setText("");
                    }
                }
            });
            return page;
        }

        private void showSent(TextView history) {
            List<String> texts = new ArrayList<String>();
            for (JSONObject message : sent) {
                texts.add(message.optString("content"));
            }
            history.setText(TextUtils.join("\n", texts));
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            try {
                if (leaveCallback != null) {
                    leaveCallback.call();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
