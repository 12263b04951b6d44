/*
 * Turns optional text into numbers or flags, falling back to a caller-supplied default. Null,
 * empty and unparsable input all yield the default, so callers never see an exception.
 */
package com.seldenix.android.game.base;

import android.text.TextUtils;

public class ParseUtil {

    public static float parseFloat(final String strValue, final float defaultVal) {
        float retVal;
        try {
            // A value such as "12x" throws NumberFormatException and the catch returns defaultVal.
            retVal = TextUtils.isEmpty(strValue) ? defaultVal : Float.parseFloat(strValue);
        } catch (Exception e) {
            retVal = defaultVal;
        }

        return retVal;
    }

    public static int parseInt(final String strValue, final int defaultVal) {
        int retVal;
        try {
            // Integer.parseInt also fails on values outside the int range, for example
            // "3000000000", which then yields defaultVal.
            retVal = TextUtils.isEmpty(strValue) ? defaultVal : Integer.parseInt(strValue);
        } catch (Exception e) {
            retVal = defaultVal;
        }

        return retVal;
    }

    public static long parseLong(final String strValue, final long defaultVal) {
        long retVal;
        try {
            retVal = TextUtils.isEmpty(strValue) ? defaultVal : Long.parseLong(strValue);
        } catch (Exception e) {
            retVal = defaultVal;
        }

        return retVal;
    }

    public static boolean isTrue(final String value) {
        // Null and "" are false, and "0" is false. Any other text is true, including "false" or
        // "00".
        return TextUtils.isEmpty(value) ? false : !"0".equals(value);
    }

}
