/*
 * Process-wide holder for one Activity reference: the lazily created singleton keeps whatever
 * setActivity last stored, and getActivity returns it, or null before any set.
 */
package com.seldenix.android.game.runtime;

import android.app.Activity;

public class ActivityHolder {

    private Activity activity = null;

    private ActivityHolder() {
    }

    public static ActivityHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private static class InstanceHolder {
        private static final ActivityHolder INSTANCE = new ActivityHolder();
    }
}
