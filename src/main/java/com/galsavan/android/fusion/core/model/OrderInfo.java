/*
 * Holds one order reply. The response handler fills it through the setters, and the listener reads
 * the order id, timestamp, notify URL, sign and extra. Nonce, pay type and channel always read as
 * an empty string.
 */
package com.galsavan.android.fusion.core.model;

/**
 * The order reply, as OrderResponseHandler fills it and OrderListener reads it. The reply carries
 * no nonce, pay type or channel, so those read as "".
 */
public class OrderInfo {

    private boolean success;
    private int code;
    private String msg;
    private String orderId;
    private String cpOrderId;
    private String ukey;
    private String tm;
    /**
     * Starts as "" so getNotifyUrl gives "" until setNotifyUrl runs; the other strings stay null
     * until they are set, and setNotifyUrl(null) makes this null too.
     */
    private String notifyUrl = "";
    private String specialParams;
    private String signParams;
    private String sign;
    private String ext;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setUkey(String ukey) {
        this.ukey = ukey;
    }

    /**
     * The server's tm.
     */
    public String getTimestamp() {
        // Returns tm as the raw string, with no parsing into a number.
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    /**
     * The server's pay_notify_url, "" when the reply has none.
     */
    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setSpecialParams(String specialParams) {
        this.specialParams = specialParams;
    }

    public void setSignParams(String signParams) {
        this.signParams = signParams;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * The server's ext.
     */
    public String getExtra() {
        // Returns ext unchanged, null when setExt never ran.
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * Fixed to "", whatever the setters received.
     */
    public String getNonce() {
        return "";
    }

    public String getPayType() {
        return "";
    }

    public String getChannel() {
        return "";
    }

}
