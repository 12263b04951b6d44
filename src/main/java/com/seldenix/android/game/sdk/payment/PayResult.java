/*
 * Copies two entries of the result map once, at construction. A missing key leaves that field
 * null, and a null map throws NullPointerException.
 */
package com.seldenix.android.game.sdk.payment;

import java.util.Map;

/**
 * 说明：支付宝支付结果，包装 PayTask.payV2 返回的结果表
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    // 结果码："9000" 成功，"8000" 处理中，"6001" 用户取消，其他为失败
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
