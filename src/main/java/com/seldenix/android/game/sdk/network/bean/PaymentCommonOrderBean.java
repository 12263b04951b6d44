package com.seldenix.android.game.sdk.network.bean;

/**
 * Order placed on the server: order id, amount, the raw "extend" text and the pay info taken
 * from it for the payment SDK.
 */
public class PaymentCommonOrderBean extends BaseBean {
    private String mOrderID;
    private long mProductMoney;
    private String mExtra;
    private String mPayInfo;

    public String getExtra() {
        return mExtra;
    }

    public String getOrderID() {
        return mOrderID;
    }

    public String getPayInfo() {
        return mPayInfo;
    }

    public long getProductMoney() {
        return mProductMoney;
    }

    public void setExtra(String extra) {
        this.mExtra = extra;
    }

    public void setOrderID(String orderID) {
        this.mOrderID = orderID;
    }

    public void setPayInfo(String payInfo) {
        this.mPayInfo = payInfo;
    }

    public void setProductMoney(long productMoney) {
        this.mProductMoney = productMoney;
    }
}
