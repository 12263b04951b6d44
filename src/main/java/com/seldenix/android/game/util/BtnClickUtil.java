/*
 * Flags a tap as a repeat when it comes 1 to 499 ms after the last accepted tap; repeats leave the
 * shared static timestamp unchanged.
 */
package com.seldenix.android.game.util;

/**
 * 防止按钮连续点击工具类
 */
public class BtnClickUtil {

    private static long mLastClickTime;

    private BtnClickUtil() {

    }

    public static boolean isFastDoubleClick() {
        boolean flag = true;
        long l = System.currentTimeMillis();
        long dataTime = l - mLastClickTime;
        if (0 < dataTime && dataTime < 500) {
        } else {
            flag = false;
            mLastClickTime = l;
        }
        return flag;
    }
}
