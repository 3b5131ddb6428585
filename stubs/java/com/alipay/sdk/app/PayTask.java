// Stand-in for the Alipay SDK's payment task (com.alipay.sdk.app.PayTask). Billing is not rebuilt
// here: this is a plain stand-in written from this app's callers that always answers unpaid
// (resultStatus 6001, cancelled). Only a test may set another answer, through setTestResult.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String resultStatus = "6001";
    private static volatile String memo = "用户取消";
    private static volatile String result = "";

    public PayTask(Activity activity) {
    }

    /** For tests only: the answer every later payment gets. */
    public static void setTestResult(String status, String memoText, String resultText) {
        resultStatus = status;
        memo = memoText;
        result = resultText;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<String, String>();
        answer.put("resultStatus", resultStatus);
        answer.put("memo", memo);
        answer.put("result", result);
        return answer;
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
