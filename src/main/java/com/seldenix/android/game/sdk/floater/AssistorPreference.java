/*
 * Static int get and set over one private SharedPreferences file named by ASSISTOR_FILE_NAME; each
 * call opens the file afresh from the context it is given.
 */
package com.seldenix.android.game.sdk.floater;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 辅助浮点存储信息类（位置等）
 */
public class AssistorPreference {

    private static final String ASSISTOR_FILE_NAME = "xsdk_assistor";

    private AssistorPreference() {
    }

    /**
     * 读取 key 对应的值，未保存过时返回 defaultValue
     */
    public static int get(Context context, String key, int defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(ASSISTOR_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    public static void set(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(ASSISTOR_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt(key, value);
        // apply writes to disk in the background, while a get made right afterwards already sees
        // the new value in memory.
        spe.apply();
    }
}
