/*
 * Singleton timer that reports a base time plus the SystemClock.uptimeMillis milliseconds passed
 * since a start mark, both set together by setTimes; with setTimes(1000, 5000) and an uptime of
 * 7000, elapsed returns 3000.
 */
package com.seldenix.android.game.runtime;

import android.os.SystemClock;

/**
 * 基于 {@link android.os.SystemClock#uptimeMillis()} 实现的时钟计时器
 */
public class SystemClockTimer {

    private long startTime;
    private long baseTime;
    private Listener listener;

    public static SystemClockTimer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public long elapsed() {
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // When uptime has not passed startTime and a listener is present, onTimeout is called and
        // 0 returned; without a listener the sum is returned as is, so uptime 5000 in the example
        // gives 1000.
        if (elapsed <= 0 && null != listener) {
            listener.onTimeout();
            return 0;
        }
        return baseTime + elapsed;
    }

    /**
     * 设置一个基准时间, 此时间作为计数器起始的时间.
     */
    public void setTimes(long baseTimeMillis, long startTimeMillis) {
        this.baseTime = baseTimeMillis;
        // startTimeMillis has to be on the uptimeMillis clock, since elapsed subtracts it from
        // that clock.
        this.startTime = startTimeMillis;
    }

    public long getBaseTime(){
       return  baseTime;
    }

    public interface Listener {
        void onTimeout();
    }

    private static class InstanceHolder {
        private static final SystemClockTimer INSTANCE = new SystemClockTimer();
    }

}
