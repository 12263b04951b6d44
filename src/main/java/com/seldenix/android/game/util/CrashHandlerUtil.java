/*
 * Installs itself once as the process-wide default uncaught-exception handler. It logs each crash,
 * then passes it to the handler that was there before. The synchronized flag makes repeated init
 * calls do nothing.
 */
package com.seldenix.android.game.util;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理: 记录异常后交给之前的处理器. Installed once, so a second initialize does not
 * chain it to itself.
 */
public class CrashHandlerUtil implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandlerUtil";

    private Thread.UncaughtExceptionHandler mPreviousHandler = null;

    private boolean mInstalled = false;

    private CrashHandlerUtil() {
    }

    public static CrashHandlerUtil getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void init(Context context) {
        if (!mInstalled) {
            mInstalled = true;
            // The old handler is saved before replacing it, so crashes still reach it.
            mPreviousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "#* EE: uncaught exception in thread " + thread.getName(), ex);
        // If no handler was set before, the exception is only logged and nothing further runs
        // here.
        if (mPreviousHandler != null) {
            mPreviousHandler.uncaughtException(thread, ex);
        }
    }

    private static class InstanceHolder {
        private static final CrashHandlerUtil INSTANCE = new CrashHandlerUtil();
    }
}
