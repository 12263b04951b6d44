/*
 * Reaches YSDKApi only by reflection, so this code builds and runs without YSDK present. Each call
 * looks up a static one-argument method by name and invokes it.
 */
package com.galsavan.android.fusion.options;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Calls YSDK's YSDKApi when the game ships it; without it on the class path isYSDK() is false and
 * the splash runs alone.
 */
class YSDKHelper {

    private static final String TAG = YSDKHelper.class.getSimpleName();

    private static final String YSDK_API = "com.tencent.ysdk.api.YSDKApi";

    /**
     * True only when the class can be found and loaded.
     */
    static boolean isYSDK() {
        try {
            Class.forName(YSDK_API);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    static boolean isDifferentActivity(Activity activity) {
        // A failed call returns null, which reads as false here.
        Object result = callYSDKApi("isDifferentActivity", Activity.class, activity);
        return result instanceof Boolean && (Boolean) result;
    }

    static void callYSDKApiHandleIntent(Intent intent) {
        callYSDKApi("handleIntent", Intent.class, intent);
    }

    static void callYSDKApiOnCreate(Activity activity) {
        callYSDKApi("onCreate", Activity.class, activity);
    }

    /**
     * The catch covers a missing class or method and anything the method throws; it logs and
     * returns null. invoke gets null as its target, so the method must be static.
     */
    private static Object callYSDKApi(String name, Class<?> type, Object argument) {
        try {
            Method method = Class.forName(YSDK_API).getMethod(name, type);
            return method.invoke(null, argument);
        } catch (Exception e) {
            Log.e(TAG, "##F EE: YSDKApi." + name, e);
            return null;
        }
    }

}
