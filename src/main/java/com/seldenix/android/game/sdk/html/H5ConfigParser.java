/*
 * Reads the settings for a page given by URL, method and parameters, and for its caption bar,
 * content area and window, out of one HashMapParcelable. It returns them as typed values: raw
 * strings, colour strings, ints, a float, booleans and a GradientDrawable orientation. Every
 * getter looks up a key from H5Constants in the same map, which is held since construction, so
 * results reflect the map's contents at call time. Most getters take a fallback that is returned
 * when the stored text is missing or empty, and the numeric ones hand the text to ParseUtil with
 * that fallback. inherit copies the content error-layout and progress-bar entries, with fixed
 * fallbacks, into a second map.
 */
package com.seldenix.android.game.sdk.html;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.seldenix.android.game.base.HashMapParcelable;
import com.seldenix.android.game.base.ParseUtil;

public class H5ConfigParser {

    private static final String TAG = H5ConfigParser.class.getSimpleName();

    /**
     * The constructor stores this reference without copying it, so each getter reads the map's
     * contents at the time of the call.
     */
    private HashMapParcelable mHashMapParcelable;

    /**
     * There is no null check, so a null map only fails later, with a NullPointerException at the
     * first getter call.
     */
    public H5ConfigParser(HashMapParcelable hashMapParcelable) {
        mHashMapParcelable = hashMapParcelable;
    }

    /**
     * Returns the stored text unchanged with no fallback, as do getMethod, getParameters and
     * getUrl.
     */
    public String getCaption() {
        return mHashMapParcelable.get(H5Constants.CONFIG_CAPTION);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as absent, so a key that is present with an empty
     * value still yields defaultValue. Every colour getter taking a default follows this pattern.
     */
    public String getCaptionBackStateNormalColor(final String defaultValue) {
        String value = mHashMapParcelable.get(H5Constants.CONFIG_CAPTION_BACK_STATE_NORMAL_COLOR);
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    public String getCaptionBackStatePressedColor(final String defaultValue) {
        String value = mHashMapParcelable.get(H5Constants.CONFIG_CAPTION_BACK_STATE_PRESSED_COLOR);
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    /**
     * Parses the stored angle in degrees and maps the multiples of 45 from 45 to 315 onto the
     * GradientDrawable directions, turning counterclockwise from LEFT_RIGHT at 0. For example
     * "135" gives BR_TL, while "100", "360" or "-90" fall through the switch and give LEFT_RIGHT.
     */
    public GradientDrawable.Orientation getCaptionBackgroundAngle(final int defaultValue) {
        int angle = defaultValue;
        String value = mHashMapParcelable.get(H5Constants.CONFIG_CAPTION_BACKGROUND_ANGLE);
        if (!TextUtils.isEmpty(value)) {
            // The current angle, still defaultValue at this point, is passed as ParseUtil's
            // fallback argument.
            angle = ParseUtil.parseInt(value, angle);
        }

        // This starting value covers angle 0 and every unmatched angle, because the switch has no
        // default branch.
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        switch (angle) {
            case 45: {
                orientation = GradientDrawable.Orientation.BL_TR;
                break;
            }
            case 90: {
                orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                break;
            }
            case 135: {
                orientation = GradientDrawable.Orientation.BR_TL;
                break;
            }
            case 180: {
                orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                break;
            }
            case 225: {
                orientation = GradientDrawable.Orientation.TR_BL;
                break;
            }
            case 270: {
                orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                break;
            }
            case 315: {
                orientation = GradientDrawable.Orientation.TL_BR;
                break;
            }
        }
        return orientation;
    }

    public String getCaptionBackgroundCenterColor(final String defaultValue) {
        String value = mHashMapParcelable.get(H5Constants.CONFIG_CAPTION_BACKGROUND_CENTER_COLOR);
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    /**
     * Uses the same fallback rule as the int getters but parses a float, and an empty key returns
     * defaultValue untouched.
     */
    public float getCaptionBackgroundCenterX(final float defaultValue) {
        float centerX = defaultValue;
        String value = mHashMapParcelable.get(H5Constants.CONFIG_CAPTION_BACKGROUND_CENTER_X);
        if (!TextUtils.isEmpty(value)) {
            centerX = ParseUtil.parseFloat(value, centerX);
        }
        return centerX;
    }

    public String getCaptionBackgroundEndColor(final String defaultValue) {
        String value = mHashMapParcelable.get(H5Constants.CONFIG_CAPTION_BACKGROUND_END_COLOR);
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    public String getCaptionBackgroundStartColor(final String defaultValue) {
        String value = mHashMapParcelable.get(H5Constants.CONFIG_CAPTION_BACKGROUND_START_COLOR);
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    public String getCaptionCloseStateNormalColor(final String defaultValue) {
        String value = mHashMapParcelable.get(H5Constants.CONFIG_CAPTION_CLOSE_STATE_NORMAL_COLOR);
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    public String getCaptionCloseStatePressedColor(final String defaultValue) {
        String value = mHashMapParcelable.get(H5Constants.CONFIG_CAPTION_CLOSE_STATE_PRESSED_COLOR);
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    /**
     * Empty or missing text skips parsing and returns defaultValue. Otherwise ParseUtil.parseInt
     * gets the text with defaultValue as its fallback, so "16" with a default of 14 gives 16.
     */
    public int getCaptionTitleTextSize(final int defaultValue) {
        int size = defaultValue;
        String value = mHashMapParcelable.get(H5Constants.CONFIG_CAPTION_TITLE_TEXT_SIZE);
        if (!TextUtils.isEmpty(value)) {
            size = ParseUtil.parseInt(value, size);
        }
        return size;
    }

    public String getCaptionTitleTextStateNormalColor(final String defaultValue) {
        String value = mHashMapParcelable.get(H5Constants.CONFIG_CAPTION_TITLE_TEXT_STATE_NORMAL_COLOR);
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    /**
     * Same int pattern as getCaptionTitleTextSize. inherit calls it with 12 as the fallback.
     */
    public int getContentProgressbarHeight(final int defaultValue) {
        int height = defaultValue;
        String value = mHashMapParcelable.get(H5Constants.CONFIG_CONTENT_PROGRESSBAR_HEIGHT);
        if (!TextUtils.isEmpty(value)) {
            height = ParseUtil.parseInt(value, height);
        }
        return height;
    }

    public String getContentErrorLayoutReloadBackgroundStateNormalColor(final String defaultValue) {
        String value = mHashMapParcelable.get(H5Constants.CONFIG_CONTENT_ERROR_LAYOUT_RELOAD_BACKGROUND_STATE_NORMAL_COLOR);
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    public String getContentErrorLayoutReloadBackgroundStatePressedColor(final String defaultValue) {
        String value = mHashMapParcelable.get(H5Constants.CONFIG_CONTENT_ERROR_LAYOUT_RELOAD_BACKGROUND_STATE_PRESSED_COLOR);
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    public String getContentErrorLayoutReloadDrawableStateNormalColor(final String defaultValue) {
        String value = mHashMapParcelable.get(H5Constants.CONFIG_CONTENT_ERROR_LAYOUT_RELOAD_DRAWABLE_STATE_NORMAL_COLOR);
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    public String getContentErrorLayoutReloadDrawableStatePressedColor(final String defaultValue) {
        String value = mHashMapParcelable.get(H5Constants.CONFIG_CONTENT_ERROR_LAYOUT_RELOAD_DRAWABLE_STATE_PRESSED_COLOR);
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    public String getContentErrorLayoutReloadTextStateNormalColor(final String defaultValue) {
        String value = mHashMapParcelable.get(H5Constants.CONFIG_CONTENT_ERROR_LAYOUT_RELOAD_TEXT_STATE_NORMAL_COLOR);
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    public String getContentErrorLayoutReloadTextStatePressedColor(final String defaultValue) {
        String value = mHashMapParcelable.get(H5Constants.CONFIG_CONTENT_ERROR_LAYOUT_RELOAD_TEXT_STATE_PRESSED_COLOR);
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    /**
     * Same int pattern. inherit calls it with 0 as the fallback.
     */
    public int getContentErrorLayoutTipsTextSize(final int defaultValue) {
        int size = defaultValue;
        String value = mHashMapParcelable.get(H5Constants.CONFIG_CONTENT_ERROR_LAYOUT_TIPS_TEXT_SIZE);
        if (!TextUtils.isEmpty(value)) {
            size = ParseUtil.parseInt(value, size);
        }
        return size;
    }

    public String getContentErrorLayoutTipsTextStateNormalColor(final String defaultValue) {
        String value = mHashMapParcelable.get(H5Constants.CONFIG_CONTENT_ERROR_LAYOUT_TIPS_TEXT_STATE_NORMAL_COLOR);
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    public String getContentProgressbarColor(final String defaultValue) {
        String value = mHashMapParcelable.get(H5Constants.CONFIG_CONTENT_PROGRESSBAR_COLOR);
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    /**
     * Same int pattern. inherit calls it with -1 as the fallback.
     */
    public int getContentProgressbarWidth(final int defaultValue) {
        int width = defaultValue;
        String value = mHashMapParcelable.get(H5Constants.CONFIG_CONTENT_PROGRESSBAR_WIDTH);
        if (!TextUtils.isEmpty(value)) {
            width = ParseUtil.parseInt(value, width);
        }
        return width;
    }

    /**
     * Unlike the int getters above, there is no emptiness check and no caller-supplied fallback:
     * the raw value goes straight to ParseUtil.parseInt with 0 as its fallback.
     */
    public int getFlag() {
        return ParseUtil.parseInt(mHashMapParcelable.get(H5Constants.CONFIG_FLAG), 0);
    }

    public String getMethod() {
        return mHashMapParcelable.get(H5Constants.CONFIG_METHOD);
    }

    public String getOptionalBackStateNormalColor(final String defaultValue) {
        String value = mHashMapParcelable.get(H5Constants.CONFIG_OPTIONAL_BACK_STATE_NORMAL_COLOR);
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    public String getOptionalBackStatePressedColor(final String defaultValue) {
        String value = mHashMapParcelable.get(H5Constants.CONFIG_OPTIONAL_BACK_STATE_PRESSED_COLOR);
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    public int getOptionalBackTopMargin(final int defaultValue) {
        int margin = defaultValue;
        String value = mHashMapParcelable.get(H5Constants.CONFIG_OPTIONAL_BACK_TOP_MARGIN);
        if (!TextUtils.isEmpty(value)) {
            margin = ParseUtil.parseInt(value, margin);
        }
        return margin;
    }

    /**
     * Takes no default parameter: the stored string is returned as is, even when empty or absent,
     * so callers must apply their own fallback, unlike the optional back colour getters.
     */
    public String getOptionalCloseStateNormalColor() {
        return mHashMapParcelable.get(H5Constants.CONFIG_OPTIONAL_CLOSE_STATE_NORMAL_COLOR);
    }

    public String getOptionalCloseStatePressedColor() {
        return mHashMapParcelable.get(H5Constants.CONFIG_OPTIONAL_CLOSE_STATE_PRESSED_COLOR);
    }

    public int getOptionalCloseTopMargin(final int defaultValue) {
        int margin = defaultValue;
        String value = mHashMapParcelable.get(H5Constants.CONFIG_OPTIONAL_CLOSE_TOP_MARGIN);
        if (!TextUtils.isEmpty(value)) {
            margin = ParseUtil.parseInt(value, margin);
        }
        return margin;
    }

    public String getParameters() {
        return mHashMapParcelable.get(H5Constants.CONFIG_PARAMETERS);
    }

    public String getUrl() {
        return mHashMapParcelable.get(H5Constants.CONFIG_URL);
    }

    /**
     * Uses the same fixed fallback of 0 as getFlag, and getWindowOrientation and getWindowWidth
     * read their keys the same way.
     */
    public int getWindowHeight() {
        return ParseUtil.parseInt(mHashMapParcelable.get(H5Constants.CONFIG_WINDOW_HEIGHT), 0);
    }

    public int getWindowOrientation() {
        return ParseUtil.parseInt(mHashMapParcelable.get(H5Constants.CONFIG_WINDOW_ORIENTATION), 0);
    }

    public int getWindowWidth() {
        return ParseUtil.parseInt(mHashMapParcelable.get(H5Constants.CONFIG_WINDOW_WIDTH), 0);
    }

    /**
     * Writes eleven entries into configs, each read through this parser's getter so that an empty
     * or absent entry here becomes a fixed fallback. The fallbacks are 0 for the tips text size,
     * "#00000000" for the eight colours, 12 for the progress-bar height and -1 for its width. Only
     * configs is changed; this parser's own map is only read, and keys outside these two groups
     * are not copied.
     */
    public void inherit(HashMapParcelable configs) {
        configs.append(H5Constants.CONFIG_CONTENT_ERROR_LAYOUT_TIPS_TEXT_SIZE, getContentErrorLayoutTipsTextSize(0));
        configs.append(H5Constants.CONFIG_CONTENT_ERROR_LAYOUT_TIPS_TEXT_STATE_NORMAL_COLOR, getContentErrorLayoutTipsTextStateNormalColor("#00000000"));
        configs.append(H5Constants.CONFIG_CONTENT_ERROR_LAYOUT_RELOAD_BACKGROUND_STATE_NORMAL_COLOR, getContentErrorLayoutReloadBackgroundStateNormalColor("#00000000"));
        configs.append(H5Constants.CONFIG_CONTENT_ERROR_LAYOUT_RELOAD_BACKGROUND_STATE_PRESSED_COLOR, getContentErrorLayoutReloadBackgroundStatePressedColor("#00000000"));
        configs.append(H5Constants.CONFIG_CONTENT_ERROR_LAYOUT_RELOAD_DRAWABLE_STATE_NORMAL_COLOR, getContentErrorLayoutReloadDrawableStateNormalColor("#00000000"));
        configs.append(H5Constants.CONFIG_CONTENT_ERROR_LAYOUT_RELOAD_DRAWABLE_STATE_PRESSED_COLOR, getContentErrorLayoutReloadDrawableStatePressedColor("#00000000"));
        configs.append(H5Constants.CONFIG_CONTENT_ERROR_LAYOUT_RELOAD_TEXT_STATE_NORMAL_COLOR, getContentErrorLayoutReloadTextStateNormalColor("#00000000"));
        configs.append(H5Constants.CONFIG_CONTENT_ERROR_LAYOUT_RELOAD_TEXT_STATE_PRESSED_COLOR, getContentErrorLayoutReloadTextStatePressedColor("#00000000"));
        configs.append(H5Constants.CONFIG_CONTENT_PROGRESSBAR_COLOR, getContentProgressbarColor("#00000000"));
        configs.append(H5Constants.CONFIG_CONTENT_PROGRESSBAR_HEIGHT, getContentProgressbarHeight(12));
        configs.append(H5Constants.CONFIG_CONTENT_PROGRESSBAR_WIDTH, getContentProgressbarWidth(-1));
    }

    /**
     * Returns whatever ParseUtil.isTrue decides for the stored text. The other is* methods read
     * their own keys the same way, with no fallback parameter.
     */
    public boolean isEnableExperimental() {
        return ParseUtil.isTrue(mHashMapParcelable.get(H5Constants.CONFIG_ENABLE_EXPERIMENTAL));
    }

    public boolean isShowCaption() {
        return ParseUtil.isTrue(mHashMapParcelable.get(H5Constants.CONFIG_SHOW_CAPTION));
    }

    public boolean isShowOptionalBack() {
        return ParseUtil.isTrue(mHashMapParcelable.get(H5Constants.CONFIG_SHOW_OPTIONAL_BACK));
    }

    public boolean isShowOptionalClose() {
        return ParseUtil.isTrue(mHashMapParcelable.get(H5Constants.CONFIG_SHOW_OPTIONAL_CLOSE));
    }

    public boolean isShowProgressbar() {
        return ParseUtil.isTrue(mHashMapParcelable.get(H5Constants.CONFIG_SHOW_PROGRESSBAR));
    }
}
