// Stand-in for com.alipay.sdk.app.PayTask of the Alipay app payment SDK (not served by the
// registry). Only the member the app calls. It is a billing stand-in: no payment is ever made.
// payV2 answers at once, without any network, with resultStatus "4000" (order payment failed);
// only a test may set paidForTest, to stand for a user who paid in the Alipay app ("9000").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Set by tests alone; nothing in the app or its settings touches it. */
    public static boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /**
     * Answers the same keys as the SDK: resultStatus, result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (paidForTest) {
            result.put("resultStatus", "9000");
            result.put("result", "");
            result.put("memo", "paid (set by a test)");
            return result;
        }
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "Alipay is not available: the order was not paid");
        return result;
    }
}
