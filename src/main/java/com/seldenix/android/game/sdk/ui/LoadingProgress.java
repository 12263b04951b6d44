/*
 * A dialog whose whole content is one progress bar built in code. startAnimation and stopAnimation
 * spin and halt the bar. Back presses go to the listener when one is given.
 */
package com.seldenix.android.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;

/**
 * The loading dialog shown while a request runs; back presses go to its listener.
 */
public class LoadingProgress extends Dialog {

    public interface LoadingProgressListener {
        void onBackPressed();
    }

    private final LoadingProgressListener mListener;
    private final ProgressBar mProgressBar;

    public LoadingProgress(Context context, int theme, LoadingProgressListener listener) {
        super(context, theme);
        mListener = listener;
        mProgressBar = new ProgressBar(context);
        setContentView(mProgressBar);
    }

    public void startAnimation() {
        // Rotates about the bar's own centre (0.5, 0.5 relative), one full turn per 1000 ms,
        // repeating until stopAnimation. The linear interpolator keeps the speed even, so the
        // turns join without a pause.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        mProgressBar.startAnimation(rotate);
    }

    public void stopAnimation() {
        mProgressBar.clearAnimation();
    }

    @Override
    public void onBackPressed() {
        // With a listener, the dialog stays open unless the listener closes it. Without one, the
        // default handling cancels the dialog when it is cancelable.
        if (mListener != null) {
            mListener.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
