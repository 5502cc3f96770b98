// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): no payment can be made here, so every
// payment answers "6001" (not paid) unless a test itself called setPaidForTest(true).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** For tests only: makes the following payments answer "9000" (paid). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Answers {"resultStatus": "6001", "memo": "未支付"}, or "9000" after setPaidForTest(true). */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (paidForTest) {
            result.put("resultStatus", "9000");
            result.put("memo", "支付成功");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "未支付");
        }
        return result;
    }
}
