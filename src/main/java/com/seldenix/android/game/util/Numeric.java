package com.seldenix.android.game.util;

import com.seldenix.android.game.base.annotation.KeepIt;
import com.seldenix.android.game.base.ParseUtil;

import java.security.SecureRandom;

/**
 * Standalone utility class providing static methods to ease numeric handling
 */
public class Numeric {
    private final static String TAG = "Numeric";
    private static SecureRandom mSecureRandom;

    static {
        mSecureRandom = new SecureRandom();
    }

    /**
     * String-- Number
     *
     * @param string text to convert
     * @return float
     */
    @KeepIt
    public static float convertToNumber(String string, float number) {
        return ParseUtil.parseFloat(string, number);
    }

    @KeepIt
    public static int convertToNumber(String string, int number) {
        return ParseUtil.parseInt(string, number);
    }

    public static long convertToNumber(String string, long number) {
        return ParseUtil.parseLong(string, number);
    }

    /**
     * 用安全随机数填充数组
     *
     * @param bytes 待填充的数组
     */
    @KeepIt
    public static void nextBytes(byte[] bytes) {
        mSecureRandom.nextBytes(bytes);
    }
}
