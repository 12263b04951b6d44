/*
 * Holds string and number constants: URI strings, fallback colours and gradient values, and the
 * keys under which H5ConfigParser looks up each setting in its HashMapParcelable. For each key
 * constant, its value rather than its name decides which map entry a getter reads.
 */
package com.seldenix.android.game.sdk.html;

public class H5Constants {

    public static final String LOGIN_H5_FINISH_SCHEME = "zqhdlogin://login/";

    public static final String PAY_H5_FINISH_SCHEME = "zqhdpay://pay/";

    public static final String PAY_GOOGLE_FINISH_SCHEME = "zqhdpay://pay_google_iap/";

    public static final String PAY_H5_SHOW_BACK = "zqhd://show_back/";

    public static final String PAY_H5_OPEN_BROWSER = "zqhd://open_brower/";

    public static final String H5_CLOSE_SCHEME = "zqhd://close/";

    /**
     * The floater entries share one scheme and differ only in their path, grouped by the first
     * segment after the scheme.
     */
    public static final String FLOATER_UPDATE_TOKEN_SCHEME = "zqhdfloater://user_info/update_token/";

    public static final String FLOATER_SHOW_TIPS_SCHEME = "zqhdfloater://user_info/show_tips/";

    public static final String FLOATER_IDENTITY_SCHEME = "zqhdfloater://user_info/identity/";

    public static final String FLOATER_LOGOUT_SCHEME = "zqhdfloater://setting/logout/";

    public static final String FLOATER_SWITCH_ACCOUNT_SCHEME = "zqhdfloater://setting/switch_account/";

    public static final String FLOATER_CHECK_UPGRADE_SCHEME = "zqhdfloater://setting/check_upgrade/";

    public static final String FLOATER_GIFT_SCHEME = "zqhdfloater://gift/redeem_code/copy/";

    public static final String FLOATER_ORDER_SCHEME = "zqhdfloater://order/id/copy/";

    /**
     * Each default colour is '#' followed by eight hex digits. Several pressed-state defaults hold
     * equal values but are separate constants, so editing one leaves the others unchanged.
     */
    public static final String DEFAULT_BACK_STATE_NORMAL_COLOR = "#FFFFFFFF";

    public static final String DEFAULT_BACK_STATE_PRESSED_COLOR = "#FF007EA8";

    public static final String DEFAULT_OPTIONAL_BACK_STATE_NORMAL_COLOR = "#FFFF0000";

    public static final String DEFAULT_OPTIONAL_BACK_STATE_PRESSED_COLOR = "#FF007EA8";

    public static final String DEFAULT_OPTIONAL_CLOSE_STATE_NORMAL_COLOR = "#FFFF0000";

    public static final String DEFAULT_OPTIONAL_CLOSE_STATE_PRESSED_COLOR = "#FF007EA8";

    public static final String DEFAULT_CAPTION_CLOSE_STATE_NORMAL_COLOR = "#FFFFFFFF";

    public static final String DEFAULT_CAPTION_CLOSE_STATE_PRESSED_COLOR = "#FF007EA8";

    public static final String DEFAULT_CAPTION_BACKGROUND_START_COLOR = "#FF00BFFF";

    public static final String DEFAULT_CAPTION_BACKGROUND_CENTER_COLOR = "#FF00BFFF";

    public static final String DEFAULT_CAPTION_BACKGROUND_END_COLOR = "#FF76DDFF";

    /**
     * Typed as float to match the parameter of getCaptionBackgroundCenterX.
     */
    public static final float DEFAULT_CAPTION_BACKGROUND_CENTER_X = 0.6F;

    /**
     * 0 matches no case in getCaptionBackgroundAngle's switch, so passing it there yields
     * LEFT_RIGHT, the same result as any unmatched angle.
     */
    public static final int DEFAULT_CAPTION_BACKGROUND_ANGLE = 0;

    /**
     * The top-level keys are one-character strings, while the window and styling keys are dotted
     * paths. All of them index the one map that H5ConfigParser reads, so two constants with equal
     * values would make their getters return the same entry.
     */
    public static final String CONFIG_URL = "1";

    public static final String CONFIG_PARAMETERS = "2";

    public static final String CONFIG_METHOD = "3";

    public static final String CONFIG_CAPTION = "4";

    /**
     * Read as an int by getFlag, with 0 as the fallback.
     */
    public static final String CONFIG_FLAG = "7";

    /**
     * This key and the next four are read through ParseUtil.isTrue by the matching is* methods of
     * H5ConfigParser.
     */
    public static final String CONFIG_SHOW_CAPTION = "8";

    public static final String CONFIG_SHOW_OPTIONAL_CLOSE = "9";

    public static final String CONFIG_SHOW_OPTIONAL_BACK = "a";

    public static final String CONFIG_SHOW_PROGRESSBAR = "b";

    public static final String CONFIG_ENABLE_EXPERIMENTAL = "c";

    /**
     * The three window keys are parsed as ints with a fixed fallback of 0 and no emptiness check.
     */
    public static final String CONFIG_WINDOW_ORIENTATION = "w.window.orientation";

    public static final String CONFIG_WINDOW_WIDTH = "w.window.width";

    public static final String CONFIG_WINDOW_HEIGHT = "w.window.height";

    public static final String CONFIG_WHITE_LIST = "w.whites";

    /**
     * The dotted keys from here on are grouped by their second segment, content or caption, and
     * then by the element named in the third.
     */
    public static final String CONFIG_OPTIONAL_BACK_STATE_NORMAL_COLOR = "w.content.optionalBack.stateNormalColor";

    public static final String CONFIG_OPTIONAL_BACK_STATE_PRESSED_COLOR = "w.content.optionalBack.statePressedColor";

    public static final String CONFIG_OPTIONAL_BACK_TOP_MARGIN = "w.content.optionalBack.topMargin";

    public static final String CONFIG_OPTIONAL_CLOSE_STATE_NORMAL_COLOR = "w.content.optionalClose.stateNormalColor";

    public static final String CONFIG_OPTIONAL_CLOSE_STATE_PRESSED_COLOR = "w.content.optionalClose.statePressedColor";

    public static final String CONFIG_OPTIONAL_CLOSE_TOP_MARGIN = "w.content.optionalClose.topMargin";

    public static final String CONFIG_CAPTION_CLOSE_STATE_NORMAL_COLOR = "w.caption.close.stateNormalColor";

    public static final String CONFIG_CAPTION_CLOSE_STATE_PRESSED_COLOR = "w.caption.close.statePressedColor";

    public static final String CONFIG_CAPTION_TITLE_TEXT_SIZE = "w.caption.title.textSize";

    public static final String CONFIG_CAPTION_TITLE_TEXT_STATE_NORMAL_COLOR = "w.caption.title.textStateNormalColor";

    public static final String CONFIG_CAPTION_BACK_STATE_NORMAL_COLOR = "w.caption.back.stateNormalColor";

    public static final String CONFIG_CAPTION_BACK_STATE_PRESSED_COLOR = "w.caption.back.statePressedColor";

    public static final String CONFIG_CAPTION_BACKGROUND_START_COLOR = "w.caption.background.startColor";

    public static final String CONFIG_CAPTION_BACKGROUND_CENTER_COLOR = "w.caption.background.centerColor";

    public static final String CONFIG_CAPTION_BACKGROUND_END_COLOR = "w.caption.background.endColor";

    public static final String CONFIG_CAPTION_BACKGROUND_CENTER_X = "w.caption.background.centerX";

    /**
     * The stored value is read as degrees and becomes a distinct orientation only at one of the
     * 45-degree steps from 45 to 315.
     */
    public static final String CONFIG_CAPTION_BACKGROUND_ANGLE = "w.caption.background.angle";

    /**
     * The progress-bar keys and the error-layout keys below are the ones that inherit copies into
     * another map.
     */
    public static final String CONFIG_CONTENT_PROGRESSBAR_COLOR = "w.content.progressBar.color";

    public static final String CONFIG_CONTENT_PROGRESSBAR_HEIGHT = "w.content.progressBar.height";

    public static final String CONFIG_CONTENT_PROGRESSBAR_WIDTH = "w.content.progressBar.width";

    public static final String CONFIG_CONTENT_ERROR_LAYOUT_TIPS_TEXT_SIZE = "w.content.errorLayout.tips.textSize";

    public static final String CONFIG_CONTENT_ERROR_LAYOUT_TIPS_TEXT_STATE_NORMAL_COLOR = "w.content.errorLayout.tips.textStateNormalColor";

    public static final String CONFIG_CONTENT_ERROR_LAYOUT_RELOAD_TEXT_STATE_NORMAL_COLOR = "w.content.errorLayout.reload.textStateNormalColor";

    public static final String CONFIG_CONTENT_ERROR_LAYOUT_RELOAD_TEXT_STATE_PRESSED_COLOR = "w.content.errorLayout.reload.textStatePressedColor";

    public static final String CONFIG_CONTENT_ERROR_LAYOUT_RELOAD_DRAWABLE_STATE_NORMAL_COLOR = "w.content.errorLayout.reload.drawableStateNormalColor";

    public static final String CONFIG_CONTENT_ERROR_LAYOUT_RELOAD_DRAWABLE_STATE_PRESSED_COLOR = "w.content.errorLayout.reload.drawableStatePressedColor";

    public static final String CONFIG_CONTENT_ERROR_LAYOUT_RELOAD_BACKGROUND_STATE_NORMAL_COLOR = "w.content.errorLayout.reload.backgroundStateNormalColor";

    public static final String CONFIG_CONTENT_ERROR_LAYOUT_RELOAD_BACKGROUND_STATE_PRESSED_COLOR = "w.content.errorLayout.reload.backgroundStatePressedColor";

}
