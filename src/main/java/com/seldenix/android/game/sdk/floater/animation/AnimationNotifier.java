package com.seldenix.android.game.sdk.floater.animation;

/**
 * 动画状态通知
 *
 * @param <T> 动画类型
 */
public interface AnimationNotifier<T> {

    /**
     * 动画状态
     */
    enum AnimationState {
        /**
         * 开始
         */
        START,
        /**
         * 结束
         */
        END
    }

    void onAnimation(AnimationState state, T animation);
}
