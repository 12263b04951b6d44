/*
 * Carries a payment's order id and amount. Before any setter runs, the getters return an empty
 * string and 0.
 */
package com.seldenix.android.game.sdk.open.response;

/**
 * 支付结果, 随事件 8 (成功) / 9 (取消) / 10 (失败) 交给游戏.
 */
public class PaymentResponse {

    private String mOrderID = "";

    private long mAmount = 0L;

    public String getOrderID() {
        return mOrderID;
    }

    public void setOrderID(String orderID) {
        mOrderID = orderID;
    }

    public long getAmount() {
        return mAmount;
    }

    public void setAmount(long amount) {
        mAmount = amount;
    }
}
