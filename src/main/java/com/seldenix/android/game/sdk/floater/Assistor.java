/*
 * Shows a draggable floating button over an activity through two windows added to the
 * WindowManager with one shared layout-params object: a frame holding the button and a layer
 * holding a flash image. initialize builds the parameters and views, after which showAssistorView
 * adds, repositions, hides or re-shows them, and destroyAssistorView removes them on the main
 * thread. A touch listener drags the button once it passes a move threshold, snaps it to the left
 * or right edge on release and saves the spot per activity class and orientation, while a tap
 * starts FloaterActivity. Idle handling runs on two one-shot java.util.Timer tasks, one fading the
 * button and one sliding it to the side after eight seconds; both post their work to the UI
 * handler and are cancelled when a touch, a show of a visible button or a destroy begins.
 */
package com.seldenix.android.game.sdk.floater;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.seldenix.android.game.runtime.AppContext;
import com.seldenix.android.game.sdk.floater.animation.AlphaValueAnimation;
import com.seldenix.android.game.sdk.floater.animation.AssistorViewMoveToSideAnimation;
import com.seldenix.android.game.sdk.floater.ctrl.AssistorView;
import com.seldenix.android.game.sdk.floater.parameters.AssistorViewParameters;
import com.seldenix.android.game.sdk.manager.ModuleManager;
import com.seldenix.android.game.sdk.ui.FloaterActivity;
import com.seldenix.android.game.util.DynamicResource;
import com.seldenix.android.game.util.ScreenUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 支持全屏功能悬浮窗口：
 */

public class Assistor {

    private static final String TAG = Assistor.class.getSimpleName();

    /**
     * Delay in seconds; the schedule method multiplies it by 1000, so the fade starts 8000 ms
     * after the timer is set.
     */
    private static final int ASSISTOR_VIEW_ALPHA_VALUE_ANIMATION_SECONDS = 8;//Assistor半透明
    /**
     * Same 8 second delay, used by scheduleAssistorViewMoveToSideAnimationTimer before the slide
     * toward the edge.
     */
    private static final int ASSISTOR_VIEW_MOVE_TO_SIDE_ANIMATION_SECONDS = 8;//Assistor缩到屏幕一侧
    /**
     * Compared directly with window x in pixels, not dp: with a 1080 px display and a 180 px
     * button, x at or below 10 or at or above 890 counts as docked at an edge.
     */
    private static final int MAGNETIC_THRESHOLD = 10;//超过就放到左右两边

    /**
     * True while the toolbar counts as closed; a tap opens it only when this is true, and starting
     * a drag forces it back to true.
     */
    private boolean mAssistorToolbarDismiss = true;
    /**
     * Time of the last openToolbar or closeToolbar call; a tap landing less than 200 ms after it
     * does not toggle the toolbar.
     */
    private long mCurrentTimeMillis = 0;
    /**
     * Set once a drag passes mMoveThreshold and cleared on ACTION_UP, it is what separates a drag
     * from a tap.
     */
    private boolean mAssistorViewIsMove = false;
    /**
     * Holds the snapped position just before saveAssistorViewLocation stores it.
     */
    private Point mPoint = new Point();
    private Activity mParentActivity;
    private FrameLayout mAssistorViewFrameLayout;
    private ImageButton mAssistorViewFlashImageButton;
    private LinearLayout mAssistorViewFlashLinearLayout;
    private AssistorView mAssistorView;
    private AlphaValueAnimation mAssistorViewAlphaValueAnimation;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mAssistorLayoutParams;
    private AnimationSet mAssistorViewFlashImageButtonAnimationSet;

    // Status bar height.
    private int mStatusBarHeight;

    /**
     * Refreshed from the display on layout, on every touch and on a landscape re-show, so the edge
     * tests follow rotation.
     */
    private int mDisplayMetricsWidthPixels;
    private int mDisplayMetricsHeightPixels;
    /**
     * Button size in pixels, converted by initAssistorView from the dp values in
     * mAssistorViewParameters.
     */
    private int mAssistorViewWidth;
    private int mAssistorViewHeight;

    // Assistor position when the touch began.
    private int mSaveAssistorLayoutParamsX;
    private int mSaveAssistorLayoutParamsY;

    /**
     * Drag threshold in pixels, converted from the 5 dp set in initialize.
     */
    private int mMoveThreshold;

    /**
     * True only while the windows are attached and shown; hiding leaves them attached but clears
     * this.
     */
    private boolean mIsAssistorViewVisible;

    private AssistorViewParameters mAssistorViewParameters;

    /**
     * Each timer field holds at most one pending one-shot task; the cancel methods null it under
     * the lock on this.
     */
    private Timer mAssistorViewMoveToSideAnimationTimer = null;

    private Timer mAssistorViewAlphaValueAnimationTimer = null;

    private AssistorViewMoveToSideAnimation mAssistorViewMoveToSideAnimation;

    /**
     * Touch offset inside the button recorded on ACTION_DOWN and subtracted from raw coordinates,
     * so the button keeps the same point under the finger instead of jumping its corner there.
     */
    private float[] mAssistorViewLocation = new float[]{0.0f, 0.0f};

    // If true, the assistor is not faded or moved to the side automatically.
    private boolean mAlwaysIndicateAssistor = false;

    /**
     * Which edge the slide animation heads for; true when x is at or past the screen midpoint less
     * half the button width.
     */
    private boolean mIsAssistorViewPlaceRight;

    /**
     * Preference keys built from the activity class name plus orientation, so each activity keeps
     * separate landscape and portrait positions.
     */
    private String mKeySettingsViewLocationX;
    private String mKeySettingsViewLocationY;

    /**
     * Leaves the window manager, params and views unset; initialize must run before any show or
     * touch, since those paths use what it creates.
     */
    public Assistor() {
        this.mParentActivity = null;
        this.mWindowManager = null;
        this.mAssistorLayoutParams = null;
        this.mStatusBarHeight = 0;
        this.mDisplayMetricsWidthPixels = 0;
        this.mDisplayMetricsHeightPixels = 0;
        this.mIsAssistorViewVisible = false;
        this.mMoveThreshold = 0;
        mAssistorViewOnTouchListener = new AssistorViewOnTouchListener();
    }

    /**
     * Cancelling and discarding the timer drops a fade that has not fired yet; a runnable already
     * posted to the UI handler is not recalled by this.
     */
    private void cancelAssistorViewAlphaValueAnimationTimer() {
        synchronized (this) {
            if (mAssistorViewAlphaValueAnimationTimer != null) {
                mAssistorViewAlphaValueAnimationTimer.cancel();
                mAssistorViewAlphaValueAnimationTimer = null;
            }
        }
    }

    /**
     * Same pattern for the slide timer; once the field is null, further calls do nothing.
     */
    private void cancelAssistorViewMoveToSideAnimationTimer() {
        synchronized (this) {
            if (mAssistorViewMoveToSideAnimationTimer != null) {
                mAssistorViewMoveToSideAnimationTimer.cancel();
                mAssistorViewMoveToSideAnimationTimer = null;
            }
        }
    }

    /**
     * Only marks the toolbar closed and restamps the time; it changes no view.
     */
    private void closeToolbar() {
        mCurrentTimeMillis = System.currentTimeMillis();
        mAssistorToolbarDismiss = true;
    }


    /**
     * Builds both window contents from mAssistorViewParameters, so it must run after those are
     * set; initialize calls it, and showAssistorView calls it again after a destroy dropped the
     * containers. Each call creates new views, a new fade animation and a new slide animation,
     * replacing the earlier ones.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initAssistorView() {

        // Convert assistor width && height density independent pixel(dp) units to pixel(px) units.
        mAssistorViewWidth = ScreenUtil.dip2px(AppContext.getInstance().getContext(), mAssistorViewParameters.getWidth());
        mAssistorViewHeight = ScreenUtil.dip2px(AppContext.getInstance().getContext(), mAssistorViewParameters.getHeight());

        // Create assistor view.
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(mAssistorViewWidth, mAssistorViewHeight);
        // The button and the flash image share this fixed-size, centred params object.
        frameLayoutParams.gravity = Gravity.CENTER;
        FrameLayout.LayoutParams flashLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mAssistorViewFrameLayout = new FrameLayout(mParentActivity);
        mAssistorViewFrameLayout.setLayoutParams(flashLayoutParams);

        mAssistorView = new AssistorView(mParentActivity, mAssistorViewParameters);
        mAssistorView.setLayoutParams(frameLayoutParams);
        // The listener created once in the constructor is attached here, so each rebuilt button
        // keeps drag and tap handling.
        mAssistorView.setOnTouchListener(mAssistorViewOnTouchListener);

        mAssistorViewFrameLayout.addView(mAssistorView);

        // Create assistor view alpha value animation.
        mAssistorViewAlphaValueAnimation = new AlphaValueAnimation(mAssistorView, 0.2f, 800L);

        // The flash layer becomes the second window; it stays hidden until openToolbar shows it.
        mAssistorViewFlashLinearLayout = new LinearLayout(mParentActivity);
        mAssistorViewFlashLinearLayout.setLayoutParams(flashLayoutParams);

        // Create assistor view flash image button.
        mAssistorViewFlashImageButton = new ImageButton(mParentActivity);
        mAssistorViewFlashImageButton.setLayoutParams(frameLayoutParams);
        // The flash image is looked up by the drawable name held in the parameters.
        mAssistorViewFlashImageButton.setBackgroundDrawable(DynamicResource
                .getDrawable(AppContext.getInstance().getContext(), mAssistorViewParameters.getFloatButtonFlashImage()));
        mAssistorViewFlashLinearLayout.addView(mAssistorViewFlashImageButton);

        mAssistorViewFlashImageButton.setVisibility(View.INVISIBLE);
        mAssistorViewFlashLinearLayout.setVisibility(View.INVISIBLE);

        // Create the assistor view flash image button animation set.
        mAssistorViewFlashImageButtonAnimationSet = new AnimationSet(true);

        // Create alpha animation.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 0.5f);
        // For the first 200 ms the set fades from 0.1 to 0.5 while the scale below grows from 0.6
        // to full size about the centre.
        alphaAnimation.setDuration(200);
        alphaAnimation.setStartOffset(0);
        mAssistorViewFlashImageButtonAnimationSet.addAnimation(alphaAnimation);

        // Create scale animation.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.6f, 1f, 0.6f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setStartOffset(0);
        mAssistorViewFlashImageButtonAnimationSet.addAnimation(scaleAnimation);

        // Create alpha animation.
        AlphaAnimation otherAlphaAnimation = new AlphaAnimation(0.5f, 0.0f);
        otherAlphaAnimation.setDuration(10);
        // Starts at 200 ms, when the first two end, and takes alpha to zero within 10 ms, so the
        // flash is gone about 210 ms after it starts.
        otherAlphaAnimation.setStartOffset(200);
        mAssistorViewFlashImageButtonAnimationSet.addAnimation(otherAlphaAnimation);

        // Keep the final state after the animation ends.
        mAssistorViewFlashImageButtonAnimationSet.setFillAfter(true);

        // Both window contents pass through setLayerType before they are ever added to the window
        // manager.
        setLayerType(mAssistorViewFlashLinearLayout);
        setLayerType(mAssistorViewFrameLayout);

        // Full-screen activities have no status bar, so nothing is subtracted from raw touch y;
        // otherwise raw y is reduced by the bar height before it becomes window y.
        if (ScreenUtil.isActivityFullScreen(mParentActivity)) {
            mStatusBarHeight = 0;
        } else {
            mStatusBarHeight = ScreenUtil.statusBarHeight(mParentActivity);
        }

        // Built last because it needs the newly created mAssistorView.
        mAssistorViewMoveToSideAnimation = new AssistorViewMoveToSideAnimation(mAssistorView, mAssistorViewParameters, false);
    }

    /**
     * Computes the start position, writes it into the shared mAssistorLayoutParams and returns
     * that same object, then arms one idle timer: the slide timer if x is within
     * MAGNETIC_THRESHOLD of either edge, otherwise the fade timer, and neither while
     * mAlwaysIndicateAssistor is set. The percent arguments are used only within 0 to 100; when
     * out of range or NaN, the matching value in mAssistorViewParameters is used instead.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    private WindowManager.LayoutParams initAssistorViewLayoutParams(double startXPercent, double startYPercent) {
        // Create the assistor view layout parameters.
        mAssistorView.setNormalBackgroundDrawable();
        DisplayMetrics displayMetrics = mParentActivity.getResources().getDisplayMetrics();
        mDisplayMetricsWidthPixels = displayMetrics.widthPixels;
        mDisplayMetricsHeightPixels = displayMetrics.heightPixels;
        // When orientation is neither landscape nor portrait, the keys keep whatever an earlier
        // call set.
        if (mParentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mKeySettingsViewLocationX = mParentActivity.getClass().getName() + "_landscape_x";
            mKeySettingsViewLocationY = mParentActivity.getClass().getName() + "_landscape_y";
        } else if (mParentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mKeySettingsViewLocationX = mParentActivity.getClass().getName() + "_portrait_x";
            mKeySettingsViewLocationY = mParentActivity.getClass().getName() + "_portrait_y";
        }
        int valueX = 0;
        int valueY;
        // X is only ever an edge: 50 or more, or a fallback startX above 50, puts it at the
        // display width, anything else leaves 0; for example 30 gives 0 and the default startX of
        // 100 gives the right edge.
        if (!(startXPercent >= 0 && startXPercent <= 100)) {
            if (mAssistorViewParameters.getStartX() > 50) {
                valueX = mDisplayMetricsWidthPixels;
            }
        } else if (startXPercent >= 50) {
            valueX = mDisplayMetricsWidthPixels;
        }
        if (!(startYPercent >= 0 && startYPercent <= 100)) {
            // Y maps the percent onto the free height: a 1920 px display, a 180 px button and 50
            // percent give 1740 * 50.0 cast to 87000, then integer-divided by 100 to 870.
            valueY = (int) ((mDisplayMetricsHeightPixels - mAssistorViewHeight) * mAssistorViewParameters.getStartY()) / 100;
        } else {
            valueY = (int) ((mDisplayMetricsHeightPixels - mAssistorViewHeight) * startYPercent) / 100;
        }
        // The computed values go to AssistorPreference.get with the per-activity, per-orientation
        // keys, and its result is the position that is used.
        mAssistorLayoutParams.x = AssistorPreference.get(mParentActivity, mKeySettingsViewLocationX, valueX);
        mAssistorLayoutParams.y = AssistorPreference.get(mParentActivity, mKeySettingsViewLocationY, valueY);
        int valueXCheck = mAssistorLayoutParams.x;
        // Example: a 1080 px display and a 180 px button give a midpoint test of x >= 540 - 90 =
        // 450.
        mIsAssistorViewPlaceRight = valueXCheck >= (mDisplayMetricsWidthPixels / 2) - (mAssistorViewWidth / 2);
        if (valueXCheck <= MAGNETIC_THRESHOLD || valueXCheck >= mDisplayMetricsWidthPixels - MAGNETIC_THRESHOLD - mAssistorViewWidth) {
            if (!mAlwaysIndicateAssistor) {
                scheduleAssistorViewMoveToSideAnimationTimer();
            }
        } else {
            if (!mAlwaysIndicateAssistor) {
                scheduleAssistorViewAlphaValueAnimationTimer();
            }
        }
        return mAssistorLayoutParams;
    }

    /**
     * Handles every touch on the button: each event first refreshes the display size and cancels
     * both idle timers, so neither fires mid-gesture. DOWN records the grab offset and starting
     * position, MOVE drags once past the threshold, and UP either snaps and saves a drag or treats
     * the touch as a tap. It returns false for every event, leaving each one unconsumed.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    private class AssistorViewOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            int action = event.getAction();
            DisplayMetrics metrics = mParentActivity.getResources().getDisplayMetrics();
            float x = event.getRawX();
            // Raw y minus the status bar height puts the finger in the same frame as window y.
            float y = event.getRawY() - mStatusBarHeight;
            mDisplayMetricsWidthPixels = metrics.widthPixels;
            // Height comes from getRealHeight here, while initAssistorViewLayoutParams uses
            // DisplayMetrics.heightPixels.
            mDisplayMetricsHeightPixels = ScreenUtil.getRealHeight(mParentActivity);
            cancelAssistorViewMoveToSideAnimationTimer();
            cancelAssistorViewAlphaValueAnimationTimer();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Stops any running fade or slide and restores the normal icon before a drag
                    // or tap.
                    mAssistorViewAlphaValueAnimation.clearAnimation();
                    mAssistorViewMoveToSideAnimation.clearMoveToSideAnimation();
                    mAssistorView.setNormalBackgroundDrawable(mAssistorViewParameters.getNormalIcon());

                    // Touch location in view the position of.
                    mAssistorViewLocation[0] = event.getX();
                    mAssistorViewLocation[1] = event.getY();

                    // Save the assistor now location.
                    mSaveAssistorLayoutParamsX = (int) (x - mAssistorViewLocation[0]);
                    mSaveAssistorLayoutParamsY = (int) (y - mAssistorViewLocation[1]);

                    break;
                case MotionEvent.ACTION_MOVE:
                    mAssistorLayoutParams.x = (int) (x - mAssistorViewLocation[0]);
                    mAssistorLayoutParams.y = (int) (y - mAssistorViewLocation[1]);

                    // After the first threshold crossing every MOVE follows the finger; before it,
                    // jitter no larger than mMoveThreshold on both axes leaves the window where it
                    // is.
                    if (mAssistorViewIsMove) {
                        mWindowManager.updateViewLayout(mAssistorViewFrameLayout, mAssistorLayoutParams);
                    } else {
                        if (Math.abs(mAssistorLayoutParams.x - mSaveAssistorLayoutParamsX) > mMoveThreshold
                                || Math.abs(mAssistorLayoutParams.y - mSaveAssistorLayoutParamsY) > mMoveThreshold) {
                            mAssistorViewIsMove = true;
                            // Starting a drag counts as closing the toolbar.
                            mAssistorToolbarDismiss = true;
                            mWindowManager.updateViewLayout(mAssistorViewFrameLayout, mAssistorLayoutParams);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    int oldX = mAssistorLayoutParams.x;
                    if (mAssistorViewIsMove) {
                        // Snaps to the nearer side by the same midpoint test; x becomes the full
                        // display width for the right side or 0 for the left, and y follows the
                        // finger's last position.
                        if (oldX >= (mDisplayMetricsWidthPixels / 2) - (mAssistorViewWidth / 2)) {
                            mAssistorLayoutParams.x = mDisplayMetricsWidthPixels;
                            mAssistorLayoutParams.y = (int) (y - mAssistorViewLocation[1]);
                            mIsAssistorViewPlaceRight = true;
                        } else {
                            mAssistorLayoutParams.x = 0;
                            mAssistorLayoutParams.y = (int) (y - mAssistorViewLocation[1]);
                            mIsAssistorViewPlaceRight = false;
                        }

                        // Snap.
                        mWindowManager.updateViewLayout(mAssistorViewFlashLinearLayout, mAssistorLayoutParams);
                        mWindowManager.updateViewLayout(mAssistorViewFrameLayout, mAssistorLayoutParams);
                        // Move the assistor view to the side later.
                        if (!mAlwaysIndicateAssistor) {
                            scheduleAssistorViewMoveToSideAnimationTimer();
                        }

                        // Save the current assistor view location.
                        mPoint.set(mAssistorLayoutParams.x, mAssistorLayoutParams.y);
                        saveAssistorViewLocation();
                        mAssistorViewIsMove = false;
                    } else {
                        // A tap clears mAlwaysIndicateAssistor, which is why the slide timer at
                        // the end of this branch is armed without checking it.
                        setShrinkAssistor();
                        // Taps within 200 ms of the last open or close do not toggle the toolbar,
                        // which debounces repeated taps.
                        if ((System.currentTimeMillis() - mCurrentTimeMillis) >= 200) {
                            if (oldX >= (mDisplayMetricsWidthPixels / 2) - (mAssistorViewWidth / 2)) {
                                if (mAssistorToolbarDismiss) {
                                    openToolbar(false);
                                } else {
                                    closeToolbar();
                                }
                                mIsAssistorViewPlaceRight = true;
                            } else {
                                if (mAssistorToolbarDismiss) {
                                    openToolbar(true);
                                } else {
                                    closeToolbar();
                                }
                                mIsAssistorViewPlaceRight = false;
                            }
                        }
                        scheduleAssistorViewMoveToSideAnimationTimer();
                    }
                    break;
            }
            return false;
        }
    }

    private void insideDestroyAssistorView() {
        // The views are attached to the window manager in exactly these two states: visible, or
        // hidden with GONE. Removing them in any other state would target views that were never
        // added; after an earlier destroy there are none.
        if (mAssistorViewFrameLayout != null
                && (mIsAssistorViewVisible || mAssistorViewFrameLayout.getVisibility() == View.GONE)) {
            mWindowManager.removeViewImmediate(mAssistorViewFlashLinearLayout);
            mWindowManager.removeViewImmediate(mAssistorViewFrameLayout);
            // Only the containers are nulled; the button and both animations remain until
            // initAssistorView replaces them on the next show.
            mAssistorViewFlashLinearLayout = null;
            mAssistorViewFrameLayout = null;
            mIsAssistorViewVisible = false;
        }
    }

    /**
     * Created once in the constructor and reused by every button initAssistorView builds.
     */
    private View.OnTouchListener mAssistorViewOnTouchListener;

    /**
     * Shows the flash layer, plays the flash animation and starts FloaterActivity over the parent
     * activity, then calls closeToolbar at once, so mAssistorToolbarDismiss ends true and the new
     * timestamp opens the next 200 ms debounce window.
     */
    private void openToolbar(boolean isLeft) {
        mCurrentTimeMillis = System.currentTimeMillis();
        mAssistorToolbarDismiss = false;

        mAssistorViewFlashLinearLayout.setVisibility(View.VISIBLE);
        mAssistorViewFlashImageButton.setVisibility(View.VISIBLE);
        mAssistorViewFlashImageButton.startAnimation(mAssistorViewFlashImageButtonAnimationSet);
        FloaterActivity.startActivity(mParentActivity);
        closeToolbar();
    }

    /**
     * Save assistor view location.
     */
    private void saveAssistorViewLocation() {
        // Stored under the keys chosen by the last initAssistorViewLayoutParams call.
        AssistorPreference.set(mParentActivity, mKeySettingsViewLocationX, mPoint.x);
        AssistorPreference.set(mParentActivity, mKeySettingsViewLocationY, mPoint.y);
    }

    /**
     * Replaces any pending fade with a new one-shot Timer; its task runs on the timer thread and
     * only posts the work to the UI handler, since views must be changed on the main thread.
     */
    private void scheduleAssistorViewAlphaValueAnimationTimer() {
        cancelAssistorViewAlphaValueAnimationTimer();
        mAssistorViewAlphaValueAnimationTimer = new Timer();
        mAssistorViewAlphaValueAnimationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ModuleManager.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mAssistorViewAlphaValueAnimation.startAnimation();
                        // A fade also closes a toolbar that is still marked open.
                        if (!mAssistorToolbarDismiss) {
                            closeToolbar();
                        }
                    }
                });
            }
        }, ASSISTOR_VIEW_ALPHA_VALUE_ANIMATION_SECONDS * 1000);
    }

    private void scheduleAssistorViewMoveToSideAnimationTimer() {
        cancelAssistorViewMoveToSideAnimationTimer();
        mAssistorViewMoveToSideAnimationTimer = new Timer();
        mAssistorViewMoveToSideAnimationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The null check runs on the timer thread; the posted runnable then closes any
                // open toolbar and slides toward the side given by mIsAssistorViewPlaceRight as
                // read when it runs.
                if (mAssistorViewMoveToSideAnimation != null) {
                    ModuleManager.getUIHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (!mAssistorToolbarDismiss) {
                                closeToolbar();
                            }
                            mAssistorViewMoveToSideAnimation.startMoveToSideAnimation(mIsAssistorViewPlaceRight);
                        }
                    });
                }
            }
        }, ASSISTOR_VIEW_MOVE_TO_SIDE_ANIMATION_SECONDS * 1000);
    }

    /**
     * From API 11 on, a view that reports hardware acceleration is switched to a software layer;
     * any exception is only logged.
     */
    @TargetApi(11)
    private void setLayerType(View view) {
        int sdkNumber = Build.VERSION.SDK_INT;
        if (sdkNumber >= 11) {
            try {
                if (view.isHardwareAccelerated()) {
                    view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
                Log.e(TAG, "#* EE: disable gpu exception");
            }
        }
    }

    /**
     * Clears the flag that, while true, keeps the button from fading or sliding automatically.
     */
    private void setShrinkAssistor() {
        mAlwaysIndicateAssistor = false;
    }


    /**
     * Callable from any thread: on the main thread the windows are removed at once, otherwise
     * removal is posted to the main looper and happens after this returns. The lock on this is
     * reentrant, so the synchronized cancel methods called inside do not block.
     */
    public void destroyAssistorView() {
        synchronized (this) {
            // A pending fade or move would otherwise still fire on the removed views.
            cancelAssistorViewMoveToSideAnimationTimer();
            cancelAssistorViewAlphaValueAnimationTimer();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                insideDestroyAssistorView();
            } else {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        insideDestroyAssistorView();

                    }
                });
            }
        }
    }

    /**
     * Create the Assistor.
     *
     * @param activity The parent activity.
     */
    public void initialize(Activity activity) {
        // Stored first; the views built below use it, and its window manager hosts them.
        mParentActivity = activity;

        if (activity != null) {
            // Sets ModuleManager's application context only when none is set yet.
            if (ModuleManager.getApplicationContext() == null) {
                ModuleManager.setApplicationContext(activity.getApplicationContext());
            }
        }

        assert activity != null;
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        // Window layout parameters for the assistor.
        mAssistorLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // FLAG_NOT_FOCUSABLE keeps key input with the activity's window, and gravity LEFT|TOP
        // makes x and y offsets from the top-left corner, which every edge test relies on.
        mAssistorLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mAssistorLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        // Assistor view parameters.
        mAssistorViewParameters = new AssistorViewParameters();
        mAssistorViewParameters.setDefaultIcon("xsdk_float_normal");
        mAssistorViewParameters.setNormalIcon("xsdk_float_normal");
        mAssistorViewParameters.setExpandedIcon("xsdk_float_normal");
        // Size 60 x 60 dp, start at 100 percent x, which is the right edge, and 50 percent y, drag
        // threshold 5 dp; every icon slot uses the same drawable name.
        mAssistorViewParameters.setWidth(60);
        mAssistorViewParameters.setHeight(60);
        mAssistorViewParameters.setStartX(100.0);
        mAssistorViewParameters.setStartY(50.0);
        mAssistorViewParameters.setMoveThreshold(5);
        mAssistorViewParameters.setSlideIconRightA("xsdk_float_normal");
        mAssistorViewParameters.setSlideIconRightB("xsdk_float_normal");
        mAssistorViewParameters.setSlideIconLeftA("xsdk_float_normal");
        mAssistorViewParameters.setSlideIconLeftB("xsdk_float_normal");
        mAssistorViewParameters.setFloatButtonFlashImage("xsdk_float_normal");
        //Set up movement threshold from DP to PX
        mMoveThreshold = ScreenUtil.dip2px(AppContext.getInstance().getContext(), mAssistorViewParameters.getMoveThreshold());
        // Builds the views now; nothing is added to the window manager until showAssistorView.
        this.initAssistorView();
    }

    public boolean isAssistorViewVisible() {
        return mIsAssistorViewVisible;
    }

    /**
     * Display or hide assistor view.
     *
     * @param x    Is left or right. (0-100)
     * @param y    Is top or bottom. (0-100)
     * @param show false:Hide, true:Show .
     */
    public void showAssistorView(double x, double y, boolean show) {
        // Four cases: when already visible, the params are recomputed and both windows moved; when
        // a destroy dropped the views, they are rebuilt and then added; when an earlier hide left
        // them GONE, they are shown again at their last position without using x and y; when never
        // added, both are added with the computed params.
        if (show) {
            if (mIsAssistorViewVisible) {
                // Cancelled before the relayout, which arms a fresh timer itself.
                cancelAssistorViewMoveToSideAnimationTimer();
                cancelAssistorViewAlphaValueAnimationTimer();
                WindowManager.LayoutParams params = initAssistorViewLayoutParams(x, y);
                mWindowManager.updateViewLayout(mAssistorViewFlashLinearLayout, params);
                mWindowManager.updateViewLayout(mAssistorViewFrameLayout, params);
            } else {
                // A destroy dropped the views: they are created again and added as on first display.
                if (mAssistorViewFrameLayout == null) {
                    initAssistorView();
                }
                // GONE marks a container hidden by this method but still attached; a freshly built
                // one is VISIBLE and goes to addView instead.
                if (mAssistorViewFrameLayout.getVisibility() == View.GONE) {
                    mAssistorViewFrameLayout.setVisibility(View.VISIBLE);
                    mAssistorViewAlphaValueAnimation.clearAnimation();
                    mAssistorViewMoveToSideAnimation.clearMoveToSideAnimation();
                    mAssistorView.setNormalBackgroundDrawable(mAssistorViewParameters.getNormalIcon());
                    boolean needMovePos = false;
                    int assistorViewLocationX = mAssistorLayoutParams.x;
                    // In portrait the slide timer is always chosen and the stored display width is
                    // not re-read; in landscape the display size is re-read and the edge test
                    // decides.
                    if (mParentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        needMovePos = true;
                    } else {
                        DisplayMetrics metrics = mParentActivity.getResources().getDisplayMetrics();
                        mDisplayMetricsWidthPixels = metrics.widthPixels;
                        mDisplayMetricsHeightPixels = metrics.heightPixels;
                        if (assistorViewLocationX <= MAGNETIC_THRESHOLD || assistorViewLocationX >= mDisplayMetricsWidthPixels - MAGNETIC_THRESHOLD - mAssistorViewWidth) {
                            needMovePos = true;
                        } else {
                            needMovePos = false;
                        }
                    }
                    mIsAssistorViewPlaceRight = assistorViewLocationX >= (mDisplayMetricsWidthPixels / 2) - (mAssistorViewWidth / 2);
                    if (needMovePos) {
                        if (!mAlwaysIndicateAssistor) {
                            scheduleAssistorViewMoveToSideAnimationTimer();
                        }
                    } else {
                        if (!mAlwaysIndicateAssistor) {
                            scheduleAssistorViewAlphaValueAnimationTimer();
                        }
                    }
                } else {
                    WindowManager.LayoutParams params = initAssistorViewLayoutParams(x, y);
                    // Both windows are added with the one shared params object, placing the flash
                    // layer at the button's spot.
                    mWindowManager.addView(mAssistorViewFlashLinearLayout, params);
                    mWindowManager.addView(mAssistorViewFrameLayout, params);
                }
                mIsAssistorViewVisible = true;
            }

        } else {
            if (mIsAssistorViewVisible) {
                // Hiding keeps both windows attached: the button container becomes GONE, which
                // later show and destroy calls check, and the flash layer goes INVISIBLE.
                mAssistorViewFlashImageButton.setVisibility(View.INVISIBLE);
                mAssistorViewFlashLinearLayout.setVisibility(View.INVISIBLE);
                setShrinkAssistor();
                mAssistorViewFrameLayout.setVisibility(View.GONE);
                mAssistorViewFlashImageButton.setVisibility(View.INVISIBLE);
                mAssistorViewFlashLinearLayout.setVisibility(View.INVISIBLE);
                mIsAssistorViewVisible = false;
            }
        }
    }

}
