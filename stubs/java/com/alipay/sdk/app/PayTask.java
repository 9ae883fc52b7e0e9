// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, a closed payment SDK): no payment can be made
// here, so every payment answers unpaid, with Alipay's result status 4000 (order payment failed) unless a test sets
// another, and nothing is charged.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Alipay's result status for an order whose payment failed. */
    private static final String RESULT_STATUS_FAILED = "4000";

    /** The result status each payment answers; only a test sets another (6001 the user cancelled, 6004 unknown). */
    public static String resultStatus = RESULT_STATUS_FAILED;

    public PayTask(Activity activity) {
    }

    /**
     * Answers at once, as an unpaid order: the map holds resultStatus, result and memo like the SDK's.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "Alipay is not available here");
        return result;
    }
}
