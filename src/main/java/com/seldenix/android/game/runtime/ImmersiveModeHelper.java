/*
 * Puts a View into sticky immersive full-screen mode by reading View's SYSTEM_UI_FLAG constants
 * through ReflectionHelper and passing their bitwise OR to setSystemUiVisibility, which is also
 * called reflectively; below KitKat nothing is done.
 */
package com.seldenix.android.game.runtime;

import android.os.Build;
import android.util.Log;
import android.view.View;

public class ImmersiveModeHelper {
    private static final String TAG = ImmersiveModeHelper.class.getSimpleName();

    public static int getHideNavigationFlag() {
        // No version check or catch here: a null lookup result fails with NullPointerException
        // when unboxed to int.
        return (Integer) ReflectionHelper.getStaticField(View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION");
    }

    public static void hideVirtualButtons(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int layoutHideNavigation = (Integer) ReflectionHelper.getStaticField(View.class, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
                int layoutStable = (Integer) ReflectionHelper.getStaticField(View.class, "SYSTEM_UI_FLAG_LAYOUT_STABLE");
                int layoutFullscreen = (Integer) ReflectionHelper.getStaticField(View.class, "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
                int hideNavigation = (Integer) ReflectionHelper.getStaticField(View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION");
                int fullscreen = (Integer) ReflectionHelper.getStaticField(View.class, "SYSTEM_UI_FLAG_FULLSCREEN");
                int immersiveSticky = (Integer) ReflectionHelper.getStaticField(View.class, "SYSTEM_UI_FLAG_IMMERSIVE_STICKY");
                // The six flags are combined with OR, so every bit set in any of them reaches the
                // view in one call.
                int flags = layoutStable | layoutHideNavigation | layoutFullscreen | hideNavigation | fullscreen | immersiveSticky;

                ReflectionHelper.invokeMethod(view, "setSystemUiVisibility", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(flags)});
            } catch (NullPointerException e) {
                Log.e(TAG, "#* EE: HideVirtualButton", e);
            }
        }
    }
}
