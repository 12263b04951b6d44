package com.seldenix.android.game.sdk.network.bean;

/**
 * Common part of every reply: whether it succeeded, the server's code and its message.
 */
public class BaseBean {
    private boolean mResult;
    private int mCode;
    private String mMessage;

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public void setResult(boolean result) {
        this.mResult = result;
    }
}
