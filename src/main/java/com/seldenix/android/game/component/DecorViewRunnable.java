/*
 * Passes the given activity's window decor view to ImmersiveModeHelper.hideVirtualButtons each
 * time the runnable is run.
 */
package com.seldenix.android.game.component;

import com.seldenix.android.game.runtime.ImmersiveModeHelper;

class DecorViewRunnable implements Runnable {

    final BaseActivity activity;

    DecorViewRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ImmersiveModeHelper.hideVirtualButtons(activity.getWindow().getDecorView());
    }
}
