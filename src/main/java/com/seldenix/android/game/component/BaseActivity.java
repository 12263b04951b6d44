/*
 * Sets up a base activity that keeps the system navigation buttons hidden and shows or dismisses a
 * loading dialog. Hiding happens at creation, on resume, when the UI visibility check fails, and
 * 300 ms after the window gains focus; focus changes flow through a main-thread handler so only
 * one delayed hide is pending at a time. On API 26, translucent or floating activities get their
 * orientation cleared through reflection before super.onCreate, and later orientation requests are
 * dropped.
 */
package com.seldenix.android.game.component;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.seldenix.android.game.runtime.ImmersiveModeHelper;
import com.seldenix.android.game.sdk.ui.LoadingProgress;
import com.seldenix.android.game.util.DynamicResource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseActivity extends Activity {
    private static final String TAG = "BaseActivity";

    private boolean mHasFocus = false;
    /**
     * Bound to the main looper, so the delayed hide runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mHideVirtualButton = new DecorViewRunnable(this);

    public LoadingProgress mProgress;

    /**
     * Writes UNSPECIFIED into the private ActivityInfo that Activity holds, reached by reflection;
     * returns false if any reflective step throws.
     */
    private boolean fixOrientation() {
        boolean success = true;
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo aInfo = (ActivityInfo) field.get(this);
            aInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Pads the decor view's bounds by the window touch slop: with slop 8 and width 1080, x = -10
     * is outside but x = 1085 is not.
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    /**
     * Reads the hidden Window styleable array, resolves it against this activity's theme and
     * passes it to the hidden static ActivityInfo check; any exception yields false.
     */
    private boolean isTranslucentOrFloating() {
        boolean ret = false;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$styleable");
            Field field = clazz.getField("Window");
            int[] window = (int[]) field.get(null);
            TypedArray tArray = obtainStyledAttributes(window);
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            ret = (boolean) method.invoke(null, tArray);
            tArray.recycle();
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * With a positive delay, removing the pending runnable before posting leaves at most one
     * queued hide; losing focus cancels any that is queued.
     */
    private void hideVirtualButtonsIfFocused(long delay) {
        if (mHasFocus) {
            if (delay > 0) {
                mHandler.removeCallbacks(mHideVirtualButton);
                mHandler.postDelayed(mHideVirtualButton, delay);
            } else {
                ImmersiveModeHelper.hideVirtualButtons(getWindow().getDecorView());
            }
        } else {
            mHandler.removeCallbacks(mHideVirtualButton);
        }
    }

    public void dismissProgress() {
        if (mProgress != null) {
            mProgress.stopAnimation();
            mProgress.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /*
         * On API 26, clear the requested orientation of translucent or floating activities.
         */
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            // Must run before super.onCreate so the cleared orientation is already in place when
            // the platform's onCreate reads it.
            fixOrientation();
        }
        super.onCreate(savedInstanceState);
        /*
         * Hide the navigation buttons.
         */
        ImmersiveModeHelper.hideVirtualButtons(getWindow().getDecorView());
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new ActivityUiVisibilityListener(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            /* Do not finish when touched outside. */
            setFinishOnTouchOutside(false);
        }
    }

    @Override
    protected void onDestroy() {
        /*
         * Clean up progress
         */
        dismissProgress();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImmersiveModeHelper.hideVirtualButtons(getWindow().getDecorView());
        // The direct call above always runs; this one repeats it only while focused, and otherwise
        // cancels a queued delayed hide.
        hideVirtualButtonsIfFocused(0);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 系统状态栏发生变化时会回调此函数
     */
    protected void onSystemUiVisibilityChange(int visibility) {
        // Re-hides when the hide-navigation bit is missing from visibility, e.g. once the user
        // swipes the buttons back into view.
        if ((ImmersiveModeHelper.getHideNavigationFlag() & visibility) == 0) {
            ImmersiveModeHelper.hideVirtualButtons(getWindow().getDecorView());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Before API 11, swallow touches outside the window
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                if (this.isOutOfBounds(this, event)) {
                    Log.i(TAG, "#* II: OutOfBounds!");
                    // Returning true consumes the down event so the superclass never sees it.
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.mHasFocus = hasFocus;
        // Runs after every focus change: gaining focus queues a hide in 300 ms, losing it cancels
        // the pending one.
        hideVirtualButtonsIfFocused(300);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        /*
         * On API 26, translucent or floating activities do not request an orientation.
         */
        if (!(Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating())) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    public void showProgress(boolean touchOutside, Object tag) {
        // Each call builds a new dialog and stores it in mProgress, so dismissProgress acts on the
        // most recent one only.
        mProgress = new LoadingProgress(this, DynamicResource.style(this, "xsdk_loading_progress_style")
                , new BackPressedListener(this));
        // The touchOutside argument controls whether the dialog can be cancelled.
        mProgress.setCancelable(touchOutside);
        mProgress.show();
        mProgress.startAnimation();
    }
}
