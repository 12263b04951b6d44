package com.seldenix.android.game.sdk.floater.ctrl;

import android.content.Context;
import android.view.View;

import com.seldenix.android.game.sdk.floater.parameters.AssistorViewParameters;
import com.seldenix.android.game.util.DynamicResource;

/**
 * 辅助浮点视图：底图按 drawable 名称设置
 */
public class AssistorView extends View {

    private static final String TAG = AssistorView.class.getSimpleName();

    /**
     * 辅助点所在位置
     */
    public enum Place {
        NONE,
        LEFT,
        RIGHT
    }

    /**
     * 辅助点所在位置，靠边动画期间为 LEFT 或 RIGHT
     */
    public Place mPlace = Place.NONE;

    private AssistorViewParameters mParameters;

    public AssistorView(Context context, AssistorViewParameters parameters) {
        super(context);
        mParameters = parameters;
        // Assistor's touch listener returns false, so the view must consume the touch itself,
        // otherwise no move or up event follows the down.
        setClickable(true);
        setNormalBackgroundDrawable(mParameters.getDefaultIcon());
    }

    /**
     * 设置正常状态的底图
     */
    public void setNormalBackgroundDrawable() {
        setNormalBackgroundDrawable(mParameters.getNormalIcon());
    }

    /**
     * 按名称设置底图
     */
    public void setNormalBackgroundDrawable(String name) {
        setBackground(DynamicResource.getDrawable(getContext(), name));
    }
}
