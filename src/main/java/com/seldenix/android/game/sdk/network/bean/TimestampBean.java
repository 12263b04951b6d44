/*
 * Holds the server clock as two longs that the reply parser fills through setters; nothing here
 * checks that the seconds and milliseconds values agree.
 */
package com.seldenix.android.game.sdk.network.bean;

/**
 * Server time, in seconds and in milliseconds.
 */
public class TimestampBean extends BaseBean {
    private long mSecond;
    private long mMillisecond;

    public long getMillisecond() {
        return mMillisecond;
    }

    public void setMillisecond(long millisecond) {
        this.mMillisecond = millisecond;
    }

    public void setSecond(long second) {
        this.mSecond = second;
    }
}
