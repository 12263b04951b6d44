/*
 * Adapts Android's Animation.AnimationListener to an AnimationNotifier, passing start and end
 * events on with their state constant and the animation; with a null notifier every event is
 * ignored.
 */
package com.seldenix.android.game.sdk.floater.animation;

import android.view.animation.Animation;

/**
 * 动画监听器
 */
public class AnimationListenerWrapper implements Animation.AnimationListener {

    private AnimationNotifier<Animation> mAnimationNotifier;

    public AnimationListenerWrapper(AnimationNotifier<Animation> animationNotifier) {
        this.mAnimationNotifier = animationNotifier;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (null != mAnimationNotifier) {
            mAnimationNotifier.onAnimation(AnimationNotifier.AnimationState.START, animation);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (null != mAnimationNotifier) {
            mAnimationNotifier.onAnimation(AnimationNotifier.AnimationState.END, animation);
        }
    }

    /**
     * Repeat events are not forwarded, so a notifier never sees a REPEAT-like state.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
