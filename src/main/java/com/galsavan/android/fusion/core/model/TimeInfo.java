/*
 * Holds the server time reply: success flag, result code, message and time as a long, written only
 * through setters.
 */
package com.galsavan.android.fusion.core.model;

/**
 * The server time reply, as TimeResponseHandler fills it.
 */
public class TimeInfo {

    private boolean success;
    private int code;
    private String msg;
    private long time;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
