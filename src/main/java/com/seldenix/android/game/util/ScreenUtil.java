/*
 * Screen geometry helpers covering pixel/dp conversion, screen and bar sizes, navigation-key
 * detection, immersive mode and window capture. Most methods read DisplayMetrics or system
 * dimension resources fresh on each call. hasSoftKeys, navigationBarHeight and statusBarHeight
 * instead keep results in static fields, so a value once computed is reused for the life of the
 * process. Several probes reach platform APIs by reflection (SystemProperties,
 * Display.getRealMetrics, internal R$dimen) and fall back to false or 0 when that fails.
 */
package com.seldenix.android.game.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ScreenUtil {
    /**
     * Soft-key answer and whether it has been computed; once the flag is set, innerHasSoftKeys
     * returns the stored answer without measuring again.
     */
    private static boolean mHasSoftwareKeys = false;
    private static boolean mHasSoftwareKeysCached = false;
    /**
     * Bar heights in pixels; 0 means not yet read, so a lookup that fails or yields 0 is tried
     * again on the next call.
     */
    private static int mStatusBarHeight;
    private static int mNavigationBarHeight;

    /**
     * Turns on the decor view's drawing cache and returns the cached bitmap, or null when activity
     * is null; the cache stays enabled afterwards.
     */
    public static Bitmap captureActivity(Activity activity) {
        Bitmap bitmap = null;
        if (activity != null) {
            activity.getWindow().getDecorView().setDrawingCacheEnabled(true);
            bitmap = activity.getWindow().getDecorView().getDrawingCache();
        }
        return bitmap;
    }

    /**
     * 根据系统配置和 qemu.hw.mainkeys 属性判断是否有导航栏
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        // The emulator property qemu.hw.mainkeys takes precedence over the resource: "1" forces
        // false and "0" forces true. Any other value, or a reflection failure, keeps the
        // config_showNavigationBar result, which is false when that resource is absent.
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;

    }

    public static float density(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().density;
    }

    public static int densityDpi(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Scales by densityDpi/160 and rounds half up. At 480 dpi, 32 dip gives 3.0 × 32 + 0.5 = 96.5,
     * which truncates to 96.
     */
    public static int dip2px(Context context, int dip) {
        float density = context.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
        return (int) (density / 160f * dip + 0.5f);
    }

    /**
     * Uses the passed context's resources, unlike the helpers that go through the application
     * context.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        Resources resources = context.getResources();
        return resources.getDisplayMetrics();
    }

    /**
     * 此方法是获取屏幕真实的高
     *
     * @param context
     * @return
     */
    public static int getHeightWithVirtualKey(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        int height = 0;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        // Display.getRealMetrics is reached by reflection and counts the whole panel including
        // system bars; on any failure height stays 0.
        try {
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            height = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    /**
     * 得到虚拟导航栏的高，有物理按键时返回0
     *
     * @param context
     * @return
     */
    public static int getNavigationBarHeight(Context context) {
        // Decides by key presence only, and unlike navigationBarHeight nothing is cached or caught
        // here.
        boolean hasMenuKey = ViewConfiguration.get(context)
                .hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if (!hasMenuKey && !hasBackKey) {
            print("没有物理按钮（虚拟导航栏）");
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            return resources.getDimensionPixelSize(resourceId);
        } else {
            print("有物理导航栏，小米非全面屏");
            return 0;
        }
    }

    /**
     * 此方法是获取去掉虚拟导航栏的高
     *
     * @param context
     * @return
     */
    public static int getHeightWithoutVirtualKey(Context context) {
        // Display.getHeight reports the height usable by the app, which leaves out the bar area
        // that getRealHeight includes.
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        return display.getHeight();
    }

    public static int getRealHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * Prefers the Activity's own window manager and falls back to the context's WINDOW_SERVICE
     * when the context is not an Activity or that lookup fails.
     */
    private static WindowManager getWindowManager(Context context) {
        WindowManager windowManager = null;
        try {
            if (context instanceof Activity) {
                windowManager = ((Activity) context).getWindowManager();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * 判断手机是否有虚拟键
     *
     * @param context 上下文
     * @return 是否存在虚拟键, 出错时判为无虚拟键
     */
    public static boolean hasSoftKeys(Context context) {
        boolean flag = false;
        try {
            flag = innerHasSoftKeys(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static int heightPixels(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 隐藏虚拟按键，并且全屏
     *
     * @param context
     */
    public static void hideBottomUIMenu(Context context) {
        // Does nothing for a non-Activity context.
        final Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            return;
        }
        // API 12–18 only hides the navigation bar. API 19 and up also hides the status bar, lays
        // content out under both bars, uses immersive mode and makes the navigation bar
        // translucent. API 11 and below is left unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = activity.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = activity.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

    }

    private static boolean innerHasSoftKeys(Context context) {
        // The answer is computed once per process; later calls return the stored value, even after
        // a rotation or with a different context.
        if (mHasSoftwareKeysCached) {
            return mHasSoftwareKeys;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            WindowManager windowManager = getWindowManager(context);
            if (windowManager == null) {
                // Without a window manager this returns false and leaves the cache unset, so a
                // later call measures again.
                return mHasSoftwareKeys;
            }
            Display display = windowManager.getDefaultDisplay();

            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            display.getRealMetrics(realDisplayMetrics);

            int realHeight = realDisplayMetrics.heightPixels;
            int realWidth = realDisplayMetrics.widthPixels;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);

            int displayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;

            // Some screen area is withheld from the app when the real size exceeds the app size in
            // either direction; for example, a real height of 2340 against 2210 usable gives true.
            mHasSoftwareKeys = (realWidth > displayWidth) || (realHeight > displayHeight);
            mHasSoftwareKeysCached = true;
        } else {
            // Real metrics are unavailable before API 17, so having neither a menu key nor a back
            // key counts as having soft keys.
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            mHasSoftwareKeys = !hasMenuKey && !hasBackKey;
            mHasSoftwareKeysCached = true;
        }
        return mHasSoftwareKeys;
    }

    /**
     * 是否全屏判断
     *
     * @param activity
     * @return 是：true， 否：false
     */

    public static boolean isActivityFullScreen(Activity activity) {
        // Checks only FLAG_FULLSCREEN on the window attributes; fullscreen set through system UI
        // visibility flags, as hideBottomUIMenu does, is not detected.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        return (params.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /**
     * @return 是否为华为手机
     */
    public static boolean isHUAWEI() {
        // Logs the manufacturer, then compares it case-sensitively with the literal, so any other
        // spelling returns false.
        print(Build.MANUFACTURER);
        return Build.MANUFACTURER.equals("Huawei");
    }

    /**
     * Uses the default display's app metrics; a square display counts as landscape because the
     * test is height <= width.
     */
    public static boolean isOrientationLandscape(Context context) {
        WindowManager windowManager = (WindowManager)
                context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        return mDisplayMetrics.heightPixels <= mDisplayMetrics.widthPixels;
    }

    /**
     * max and min give the longer and the shorter screen side in pixels, whatever the orientation.
     */
    public static int max(Context context) {
        return Math.max(widthPixels(context), heightPixels(context));
    }

    public static int min(Context context) {
        return Math.min(widthPixels(context), heightPixels(context));
    }

    /**
     * 导航栏高度
     *
     * @param context
     * @return
     */
    public static int navigationBarHeight(Context context) {
        // Reads the system navigation_bar_height dimension once and caches it; a failure is caught
        // and leaves 0, so the lookup is repeated next time.
        if (0 == mNavigationBarHeight) {
            try {
                Resources resources = context.getResources();
                int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                mNavigationBarHeight = resources.getDimensionPixelSize(resourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mNavigationBarHeight;
    }

    private static void print(String msg) {
        Log.i(ScreenUtil.class.getSimpleName(), msg);
    }

    /**
     * Inverse of dip2px. At 480 dpi, 100 px gives 100 / 3.0 + 0.5 ≈ 33.8, which truncates to 33.
     */
    public static int px2dip(Context context, int px) {
        float density = context.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
        return (int) (px / (density / 160f) + 0.5f);
    }

    /**
     * Divides by scaledDensity, which includes the user's font scale; for example, 30 px at
     * scaledDensity 3.0 gives 10 sp.
     */
    public static int px2sp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int statusBarHeight(Context context) {
        if (0 == mStatusBarHeight) {
            try {
                // Reads the internal status_bar_height resource id by reflection and resolves it
                // with getDimensionPixelOffset; any failure leaves the cached value at 0.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                mStatusBarHeight = context.getResources().getDimensionPixelOffset(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mStatusBarHeight;
    }

    public static int widthPixels(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }
}
