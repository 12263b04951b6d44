/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (a payment service that cannot run here).
 * Only the members the SDK calls. payV2 always answers as if the user left the Alipay cashier unpaid:
 * resultStatus "6001" (user cancelled), in the result map's keys resultStatus / result / memo.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
