/*
 * Plays a chained slide-to-edge animation on the assistor view once it is placed at the left or
 * right side. startMoveToSideAnimation builds the list of steps for that side, then on the UI
 * handler switches mAssistorPointState to HALF_PART and calls update(), which starts the step at
 * mAnimationIndex. Each step's end listener calls update() again, so the steps run one after
 * another while the state stays HALF_PART. clearMoveToSideAnimation sets the state back to
 * DEFAULT, cancels the view animation and the pending icon swaps, and drops the list so the next
 * start rebuilds it. The index, the list and the state are shared by the caller, the listeners and
 * the handler callbacks.
 */
package com.seldenix.android.game.sdk.floater.animation;

import android.os.SystemClock;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.seldenix.android.game.sdk.floater.ctrl.AssistorView;
import com.seldenix.android.game.sdk.floater.parameters.AssistorViewParameters;
import com.seldenix.android.game.sdk.manager.ModuleManager;

import java.util.ArrayList;

/**
 * 辅助浮点靠边动画
 */
public class AssistorViewMoveToSideAnimation {

    private static final String TAG = AssistorViewMoveToSideAnimation.class.getSimpleName();
    /**
     * 动画列表
     */
    private ArrayList<Animation> mAnimationArrayList;
    /**
     * 辅助点状态
     */
    enum AssistorPointState {
        /**
         * 默认状态（完全展现）
         */
        DEFAULT,
        /**
         * 拖动动画期间
         */
        HALF_PART;

        /**
         * Enum.valueOf throws IllegalArgumentException for a name that matches no constant and
         * NullPointerException for a null name.
         */
        public static AssistorPointState factory(String name) {
            return Enum.valueOf(AssistorPointState.class, name);
        }
    }

    /**
     * 辅助点状态, 默认：完全显示
     */
    public AssistorPointState mAssistorPointState = AssistorPointState.DEFAULT;
    /**
     * 辅助点视图
     */
    private AssistorView mAssistorView;
    /**
     * 禁用拖动后的靠边动画
     */
    private boolean mDisableMoveToSideAnimation = false;
    /**
     * 参数
     */
    private AssistorViewParameters mParameters;
    /**
     * 辅助点是否放置在右边
     */
    private boolean mIsImageButtonPlaceRight = false;
    /**
     * 下一个要播放的动画在列表中的序号
     */
    private int mAnimationIndex = 0;
    /**
     * 动画监听器
     */
    private AnimationListenerWrapper mAnimationListenerWrapper = new AnimationListenerWrapper(new AnimationNotifier<Animation>() {
        // Shared end listener for most steps: each end calls update(), which starts the next step
        // only while the state is HALF_PART.
        @Override
        public void onAnimation(AnimationNotifier.AnimationState state, Animation animation) {
            if (AnimationNotifier.AnimationState.END == state) {
                update();
            }
        }
    });

    /**
     * 构造函数
     * @param assistorView 辅助点视图
     * @param parameters 辅助点的参数
     * @param disableMoveToSideAnimation 禁用拖动后的动画
     */
    public AssistorViewMoveToSideAnimation(AssistorView assistorView, AssistorViewParameters parameters, boolean disableMoveToSideAnimation) {
        mAssistorView = assistorView;
        mParameters = parameters;
        mDisableMoveToSideAnimation = disableMoveToSideAnimation;
    }

    /**
     * Builds the steps for the side in mIsImageButtonPlaceRight from the view width read at this
     * moment, so a width of 0 makes every translation zero. promotedFromXDelta sets the direction:
     * +1 moves toward the right, -1 toward the left. Example for the right side with width 100:
     * the view is scaled to double width, then moved 0→50, 50→100, 100→37.5, 37.5→56.25 and
     * 56.25→50, ending half a width outward.
     */
    private void initAnimationArrayList() {

        mAnimationArrayList = new ArrayList<>();

        int pivotXValue;
        String slideIconA;
        final String slideIconB;
        float promotedFromXDelta;
        // pivotXValue is the scale anchor relative to the view: 0 keeps the left edge fixed so the
        // view grows rightward, and 1 keeps the right edge fixed so it grows leftward.
        if (mIsImageButtonPlaceRight) {
            pivotXValue = 0;
            slideIconA = mParameters.getSlideIconRightA();
            slideIconB = mParameters.getSlideIconRightB();
            promotedFromXDelta = 1;
        } else {
            pivotXValue = 1;
            slideIconA = mParameters.getSlideIconLeftA();
            slideIconB = mParameters.getSlideIconLeftB();
            promotedFromXDelta = -1;
        }
        float width = mAssistorView.getWidth();

        // With the move disabled there is a single step, a half-width shift plus a fade from 0 to
        // 0.5 alpha, with no duration set on either. Its end calls update(), which finds index 1
        // equal to the list size and starts nothing.
        if (mDisableMoveToSideAnimation) {
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setFillEnabled(true);
            // Fill before and after keep the set's transforms applied outside its run, so the
            // shifted, half-transparent look stays after it ends.
            animationSet.setFillAfter(true);
            animationSet.setFillBefore(true);
            TranslateAnimation translate = new TranslateAnimation(0, promotedFromXDelta * width / 2, 0, 0);
            // The inner translation has its own listener, which swaps to icon A when it ends; the
            // set's own listener drives update().
            translate.setAnimationListener(new AnimationListenerWrapper(new AnimationNotifier<Animation>() {
                @Override
                public void onAnimation(AnimationNotifier.AnimationState state, Animation animation) {
                    if (AnimationNotifier.AnimationState.END == state) {
                        setNormalBackgroundDrawable(slideIconA);
                    }
                }
            }));
            animationSet.addAnimation(translate);
            Animation alpha = new AlphaAnimation(0, 0.5f);
            animationSet.addAnimation(alpha);
            animationSet.setAnimationListener(mAnimationListenerWrapper);
            mAnimationArrayList.add(animationSet);


        } else {

            // [原地变宽] 动画
            Animation promoted = new ScaleAnimation(
                    1, 2,
                    1, 1,
                    Animation.RELATIVE_TO_SELF, pivotXValue,
                    Animation.RELATIVE_TO_SELF, 0);
            promoted.setDuration(200);
            promoted.setFillAfter(true);
            // setFillAfter keeps each step's end transform on the view until the next
            // startAnimation replaces it, so the steps join without a jump back.
            promoted.setAnimationListener(mAnimationListenerWrapper);
            mAnimationArrayList.add(promoted);

            {
                // [向内收回] 动画
                TranslateAnimation translate = new TranslateAnimation(
                        0,
                        promotedFromXDelta * width / 2,
                        0,
                        0);
                translate.setDuration(37);
                translate.setFillAfter(true);
                translate.setAnimationListener(mAnimationListenerWrapper);
                mAnimationArrayList.add(translate);
            }
            {
                float fromXDelta = promotedFromXDelta * width / 2;
                float toXDelta = promotedFromXDelta * width;
                // [向外拓展] 动画
                TranslateAnimation translate = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
                translate.setDuration(37);
                translate.setFillAfter(true);
                // This listener takes the place of the shared one, so it must call update()
                // itself, or the chain would stop after this step.
                translate.setAnimationListener(new AnimationListenerWrapper(new AnimationNotifier<Animation>() {
                    @Override
                    public void onAnimation(AnimationNotifier.AnimationState state, Animation animation) {
                        if (AnimationNotifier.AnimationState.END == state) {
                            // 更改底图
                            setNormalBackgroundDrawable(slideIconA);
                            // 继续走动画
                            update();
                        }
                    }
                }));
                mAnimationArrayList.add(translate);
            }
            {
                // [向内收回] 动画
                TranslateAnimation translate = new TranslateAnimation(
                        promotedFromXDelta * width,
                        promotedFromXDelta * ((width / 2) - (width / 8)),
                        0,
                        0);
                translate.setDuration(50);
                translate.setFillAfter(true);
                translate.setAnimationListener(mAnimationListenerWrapper);
                mAnimationArrayList.add(translate);
            }
            {
                // [向外拓展] 动画
                TranslateAnimation translate = new TranslateAnimation(
                        promotedFromXDelta * ((width / 2) - (width / 8)),
                        promotedFromXDelta * ((width / 2) + (width / 16)),
                        0,
                        0);
                translate.setDuration(50);
                translate.setFillAfter(true);
                translate.setAnimationListener(mAnimationListenerWrapper);
                mAnimationArrayList.add(translate);
            }
            {
                // [回中心] 动画
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.setFillEnabled(true);
                animationSet.setFillAfter(true);
                animationSet.setFillBefore(true);
                // 平移
                TranslateAnimation translate = new TranslateAnimation(
                        promotedFromXDelta * ((width / 2) + (width / 16)),
                        promotedFromXDelta * ((width / 2)),
                        0,
                        0);
                translate.setDuration(50);

                // The icon flash starts only after the final move ends. Each swap checks HALF_PART
                // again, so a swap does not fire once the state has left HALF_PART.
                translate.setAnimationListener(new AnimationListenerWrapper(new AnimationNotifier<Animation>() {
                    @Override
                    public void onAnimation(AnimationNotifier.AnimationState state, Animation animation) {
                        if (AnimationNotifier.AnimationState.END == state) {
                            // 延迟切换底图，形成闪烁效果
                            // Both delayed swaps are posted with this object as token, so
                            // clearMoveToSideAnimation removes them if the animation is cleared in
                            // the 300 ms or 150 ms wait, even when it is started again at once.
                            ModuleManager.getUIHandler().postAtTime(new Runnable() {
                                @Override
                                public void run() {
                                    if (mAssistorPointState == AssistorPointState.HALF_PART) {
                                        // 更改底图
                                        setNormalBackgroundDrawable(slideIconB);
                                        // 拖动动画第二次闪烁
                                        ModuleManager.getUIHandler().postAtTime(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mAssistorPointState == AssistorPointState.HALF_PART) {
                                                    setNormalBackgroundDrawable(slideIconA);
                                                }
                                            }
                                        }, AssistorViewMoveToSideAnimation.this, SystemClock.uptimeMillis() + 150);
                                    }
                                }
                            }, AssistorViewMoveToSideAnimation.this, SystemClock.uptimeMillis() + 300);
                        }
                    }
                }));
                animationSet.addAnimation(translate);

                // 透明度
                Animation alpha = new AlphaAnimation(1, 0.5f);
                // The fade to half opacity begins 1200 ms into the set and lasts 300 ms, so the
                // set runs about 1500 ms, long after its 50 ms move is done.
                alpha.setDuration(300);
                alpha.setStartOffset(1200);
                animationSet.addAnimation(alpha);

                // After this last step ends, mAnimationIndex equals the list size, so update()
                // starts nothing more.
                animationSet.setAnimationListener(mAnimationListenerWrapper);

                mAnimationArrayList.add(animationSet);
            }

        }

    }

    /**
     * Clears the side that startMoveToSideAnimation recorded in mPlace; only
     * clearMoveToSideAnimation calls it.
     */
    private void setAssistorPointPlaceNONE() {
        mAssistorView.mPlace = AssistorView.Place.NONE;
    }

    /**
     * 设置辅助点的底图
     */
    final void setNormalBackgroundDrawable(String normalBackgroundDrawable) {
        // Null-guarded because the delayed flash runnables and the step listeners also call it.
        if (mAssistorView != null) {
            mAssistorView.setNormalBackgroundDrawable(normalBackgroundDrawable);
        }
    }

    /**
     * Plays the step at mAnimationIndex and advances mAnimationIndex, but only while HALF_PART.
     * Clearing the state stops the chain at the next step end.
     */
    private void update() {
        // When the state is not HALF_PART or every step has already started, no step starts here.
        if(mAssistorPointState == AssistorPointState.HALF_PART) {
            if (mAnimationArrayList != null && mAnimationArrayList.size() > mAnimationIndex && mAssistorView != null) {
                mAssistorView.startAnimation(mAnimationArrayList.get(mAnimationIndex));
                mAnimationIndex ++;
                return;
            }
        }

        if ((mAnimationIndex <= 0 || mAnimationIndex < mAnimationArrayList.size()) && (mAnimationArrayList == null || mAssistorView == null)) {
            clearMoveToSideAnimation();
            setNormalBackgroundDrawable(mParameters.getNormalIcon());
        }

    }

    /**
     * 清除靠边动画
     */
    public void clearMoveToSideAnimation() {
        // Acts only while HALF_PART, so a second call, or a call before any start, changes
        // nothing.
        if (mAssistorView != null && mAssistorPointState == AssistorPointState.HALF_PART) {
            // 更改状态
            mAssistorPointState = AssistorPointState.DEFAULT;

            // The state is already DEFAULT at this point, so if clearing raises an end callback,
            // update() starts no further step.
            mAssistorView.clearAnimation();
            ModuleManager.getUIHandler().removeCallbacksAndMessages(this);
            mAnimationIndex = 0;
            // Dropping the list makes the next startMoveToSideAnimation rebuild it with the
            // current width and the current mDisableMoveToSideAnimation.
            mAnimationArrayList = null;
            setAssistorPointPlaceNONE();
        }
    }

    /**
     * 是否禁用动画
     * @param disableMoveToSideAnimation 禁用动画
     */
    public void disableMoveToSideAnimation(boolean disableMoveToSideAnimation) {
        // Takes effect only when the list is next built, which startMoveToSideAnimation does after
        // a clear or a change of side.
        mDisableMoveToSideAnimation = disableMoveToSideAnimation;
    }

    /**
     * 开启靠边动画
     * @param isImageButtonPlaceRight 辅助点是否放置在右边
     */
    public void startMoveToSideAnimation(boolean isImageButtonPlaceRight) {
        // Ignored while HALF_PART. A finished chain leaves the state HALF_PART, so
        // clearMoveToSideAnimation must run before the animation can start again.
        if (mAssistorPointState == AssistorPointState.DEFAULT) {

            if(mIsImageButtonPlaceRight != isImageButtonPlaceRight) {
                mIsImageButtonPlaceRight = isImageButtonPlaceRight;
                // 重新创建列表
                mAnimationArrayList = null;
                initAnimationArrayList();
            } else if (mAnimationArrayList == null) {
                initAnimationArrayList();
            }

            // The state switch, the mPlace update and the first step run later on the UI handler,
            // not during this call. update() then starts step 0, because a clear resets
            // mAnimationIndex.
            ModuleManager.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    // 更改状态
                    mAssistorPointState = AssistorPointState.HALF_PART;
                    // 更改位置，辅助方法根据该位置展现点
                    if (mIsImageButtonPlaceRight) {
                        mAssistorView.mPlace = AssistorView.Place.RIGHT;
                    } else {
                        mAssistorView.mPlace = AssistorView.Place.LEFT;
                    }
                    update();
                }
            });
        }
    }

}
