/*
 * Mutable set of the floating button's settings, filled through setters and read through getters;
 * it neither checks nor converts anything, so callers get every value exactly as it was stored.
 */
package com.seldenix.android.game.sdk.floater.parameters;

/**
 * 辅助浮点视图参数：图标（drawable 名称）、宽高（dp）、移动阈值（dp）、起始位置（百分比 0-100）
 */
public class AssistorViewParameters {

    /**
     * 创建视图时的底图
     */
    private String mDefaultIcon;
    /**
     * 正常状态的底图
     */
    private String mNormalIcon;
    /**
     * 展开状态的底图
     */
    private String mExpandedIcon;
    /**
     * 靠右侧时的两张闪烁底图
     */
    private String mSlideIconRightA;
    /**
     * Second image of the right-side pair; A and B are read separately through their own getters.
     */
    private String mSlideIconRightB;
    /**
     * 靠左侧时的两张闪烁底图
     */
    private String mSlideIconLeftA;
    /**
     * Second image of the left-side pair, read separately from its A partner.
     */
    private String mSlideIconLeftB;
    /**
     * 点击时的闪光图
     */
    private String mFloatButtonFlashImage;
    /**
     * Width and height are held in dp as given; any conversion to pixels is left to whoever reads
     * them.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Stored as a whole number of dp, with no scaling applied here.
     */
    private int mMoveThreshold;
    /**
     * Start position as a percentage from 0 to 100, held as a double so that fractions such as
     * 37.5 are kept; values outside that range are stored unchanged.
     */
    private double mStartX;
    private double mStartY;

    public String getDefaultIcon() {
        return mDefaultIcon;
    }

    public void setDefaultIcon(String defaultIcon) {
        mDefaultIcon = defaultIcon;
    }

    public String getNormalIcon() {
        return mNormalIcon;
    }

    public void setNormalIcon(String normalIcon) {
        mNormalIcon = normalIcon;
    }

    public void setExpandedIcon(String expandedIcon) {
        mExpandedIcon = expandedIcon;
    }

    public String getSlideIconRightA() {
        return mSlideIconRightA;
    }

    public void setSlideIconRightA(String slideIconRightA) {
        mSlideIconRightA = slideIconRightA;
    }

    public String getSlideIconRightB() {
        return mSlideIconRightB;
    }

    public void setSlideIconRightB(String slideIconRightB) {
        mSlideIconRightB = slideIconRightB;
    }

    public String getSlideIconLeftA() {
        return mSlideIconLeftA;
    }

    public void setSlideIconLeftA(String slideIconLeftA) {
        mSlideIconLeftA = slideIconLeftA;
    }

    public String getSlideIconLeftB() {
        return mSlideIconLeftB;
    }

    public void setSlideIconLeftB(String slideIconLeftB) {
        mSlideIconLeftB = slideIconLeftB;
    }

    public String getFloatButtonFlashImage() {
        return mFloatButtonFlashImage;
    }

    public void setFloatButtonFlashImage(String floatButtonFlashImage) {
        mFloatButtonFlashImage = floatButtonFlashImage;
    }

    /**
     * Returns 0 until setWidth is called, because int fields default to zero.
     */
    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getMoveThreshold() {
        return mMoveThreshold;
    }

    public void setMoveThreshold(int moveThreshold) {
        mMoveThreshold = moveThreshold;
    }

    /**
     * Returns exactly what was set, or 0.0 when setStartX has never been called.
     */
    public double getStartX() {
        return mStartX;
    }

    public void setStartX(double startX) {
        mStartX = startX;
    }

    public double getStartY() {
        return mStartY;
    }

    public void setStartY(double startY) {
        mStartY = startY;
    }
}
