/*
 * Wraps one view and fades it from fully opaque to a chosen alpha over a chosen time.
 * startAnimation runs the fade and clearAnimation removes it. With a null view, both calls do
 * nothing.
 */
package com.seldenix.android.game.sdk.floater.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 辅助浮点半透明动画：淡出到指定透明度并保持，清除后恢复原样
 */
public class AlphaValueAnimation {

    private static final String TAG = AlphaValueAnimation.class.getSimpleName();

    private View mView;
    private float mToAlpha;
    private long mDurationMillis;

    /**
     * @param view           动画作用的视图
     * @param toAlpha        最终透明度 (0-1)
     * @param durationMillis 时长，毫秒
     */
    public AlphaValueAnimation(View view, float toAlpha, long durationMillis) {
        mView = view;
        mToAlpha = toAlpha;
        mDurationMillis = durationMillis;
    }

    /**
     * 开始半透明动画，结束后保持最终透明度
     */
    public void startAnimation() {
        if (mView != null) {
            // The fade always starts from 1.0, whatever the view shows at that moment; with
            // toAlpha 0.5 and 300 ms, the view reaches half opacity after 300 ms.
            AlphaAnimation animation = new AlphaAnimation(1.0f, mToAlpha);
            animation.setDuration(mDurationMillis);
            animation.setFillAfter(true);
            mView.startAnimation(animation);
        }
    }

    /**
     * 清除动画，视图恢复不透明
     */
    public void clearAnimation() {
        if (mView != null) {
            mView.clearAnimation();
        }
    }
}
