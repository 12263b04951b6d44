/*
 * Static facade a game calls to drive the SDK, with most methods forwarding to the ModuleManager
 * singleton or to ModuleManager statics after a null check on the Activity where one is made.
 * initialize clears two WebView database files, sets up the crash handler, hands the Activity and
 * parameters to ModuleManager, then switches the application's resource locale by the language
 * ConfigWrapper reports. The host passes its Activity lifecycle, new-intent and permission
 * callbacks through here, and event receivers are added and removed with the register and
 * unregister pair. Showing and hiding the assistor share one private helper that acts only when
 * the visibility would change.
 */
package com.seldenix.android.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;

import com.seldenix.android.game.base.annotation.KeepIt;
import com.seldenix.android.game.open.exception.ParametersException;
import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.event.SDKEventReceiver;
import com.seldenix.android.game.sdk.manager.ModuleManager;
import com.seldenix.android.game.sdk.open.parameters.ExtraDataParameters;
import com.seldenix.android.game.sdk.open.parameters.InitializeParameters;
import com.seldenix.android.game.sdk.open.parameters.LoginParameters;
import com.seldenix.android.game.sdk.open.parameters.PaymentParameters;
import com.seldenix.android.game.util.CrashHandlerUtil;

import java.util.Locale;

/**
 * SDK 核心接口类
 */
public class XSDK {
    /**
     * Log tag used by initialize, taken from the simple class name.
     */
    private static final String TAG = XSDK.class.getSimpleName();

    /**
     * Returns whatever channel id ModuleManager holds; nothing is cached or checked at this layer.
     */
    @KeepIt
    public static int channelId() {
        return ModuleManager.getInstance().getChannelId();
    }

    @KeepIt
    public static int gameId() {
        return ModuleManager.getInstance().getGameId();
    }

    @KeepIt
    public static void hideAssistor(Activity activity) {
        // Goes through setAssistorVisible, so a call while the assistor is already hidden makes no
        // call into ModuleManager.
        setAssistorVisible(activity, false);
    }

    /**
     * 初始化 SDK
     */
    public static void initialize(Activity activity, InitializeParameters param) throws ParametersException {
        Log.i(TAG, "#* II: initialize");

        // Checked first so a null Activity surfaces as ParametersException rather than a
        // NullPointerException from getApplicationContext below.
        if (null == activity) {
            throw new ParametersException("activity is null!");
        }
        
        // Both database files are deleted through the application context on every initialize
        // call, before the crash handler or ModuleManager is touched.
        activity.getApplicationContext().deleteDatabase("webview.db");
        activity.getApplicationContext().deleteDatabase("webviewCache.db");

        CrashHandlerUtil.getInstance().init(activity);
        // The language lookup below runs only after ModuleManager.initialize has returned.
        ModuleManager.getInstance().initialize(activity, param);

        //# 按配置的语言设置界面语言: zh_cn 用简体, 其他用繁体
        Log.i("初始化语言", ConfigWrapper.getInstance().getLanguage() + "");

        // The locale is changed on the application context's Resources rather than the Activity's,
        // and applied together with the current display metrics so screen values stay as they are.
        Resources resources = activity.getApplicationContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // The test is exact and case-sensitive: "zh_cn" selects Locale.CHINESE, while "zh_CN",
        // "en" or "" all fall to Locale.TAIWAN; a null language throws NullPointerException here
        // even though the log line above prints it as "null".
        if (ConfigWrapper.getInstance().getLanguage().equals("zh_cn")) {
            config.locale = Locale.CHINESE;
        } else {
            config.locale = Locale.TAIWAN;
        }
        resources.updateConfiguration(config, dm);
    }

    public static boolean isInitialized() {
        return ModuleManager.isInitialized();
    }

    /**
     * 登陆接口
     */
    public static void login(Activity activity, LoginParameters param) throws ParametersException {
        if (null == activity) {
            throw new ParametersException("activity is null!");
        }
        // Only the Activity is checked; a null param is passed on to ModuleManager.login
        // unchanged.
        ModuleManager.getInstance().login(activity, param);
    }


    /**
     * 登出当前账号
     */
    public static void logout(Activity activity) throws ParametersException {
        if (null == activity) {
            throw new ParametersException("activity is null!");
        }
        // The two flags are passed as fixed values; this entry point offers no way to choose them.
        ModuleManager.getInstance().logout(activity, false, true);
    }

    /**
     * 生命周期回调 - 相当于 {@link android.app.Activity#onActivityResult(int, int, Intent)}
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * 生命周期回调 - 相当于 {@link android.app.Activity#onBackPressed()}
     */
    public static void onBackPressed(Activity activity) {

    }

    /**
     * 生命周期回调 - 相当于 {@link android.app.Activity#onCreate(Bundle)}
     */
    public static void onCreate(Activity activity, Bundle bundle) {

    }

    /**
     * 生命周期回调 - 相当于 {@link android.app.Activity#onDestroy()}
     */
    public static void onDestroy(Activity activity) {
        // Destroying the assistor is the only work done on destroy, with the Activity forwarded as
        // given.
        ModuleManager.getInstance().destroyAssistor(activity);
    }

    /**
     * 生命周期回调 - 相当于 {@link android.app.Activity#onKeyDown(int, KeyEvent)}
     */
    public static boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // Always returns false, reporting the key as not consumed so the host's own handling
        // continues.
        return false;
    }

    /**
     * 生命周期回调 - 相当于 {@link android.app.Activity#onNewIntent(Intent)}
     */
    public static void onNewIntent(Activity activity, Intent intent) {
        ModuleManager.getInstance().onNewIntent(activity, intent);
    }

    /**
     * 生命周期回调 - 相当于 {@link android.app.Activity#onPause()}
     */
    public static void onPause(Activity activity) {
        // Forwarded as given; the lifecycle paths make no null check on the Activity.
        ModuleManager.getInstance().onPause(activity);
    }

    /**
     * 权限申请回调
     *
     * @param activity       Activity
     * @param requestCode    请求码
     * @param permissions    权限
     * @param grantResults   申请结果
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        // All four arguments reach ModuleManager unchanged, with no check on the arrays.
        ModuleManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * 生命周期回调 - 相当于 {@link android.app.Activity#onRestart()}
     */
    public static void onRestart(Activity activity) {

    }

    /**
     * 生命周期回调 - 相当于 {@link android.app.Activity#onResume()}
     */
    public static void onResume(Activity activity) {
        ModuleManager.getInstance().onResume(activity);
    }

    /**
     * 生命周期回调 - 相当于 {@link android.app.Activity#onStart()}
     */
    public static void onStart(Activity activity) {

    }

    /**
     * 生命周期回调 - 相当于 {@link android.app.Activity#onStop()}
     */
    public static void onStop(Activity activity) {

    }

    /**
     * 发起支付
     */
    public static void pay(Activity activity, PaymentParameters param) throws ParametersException {
        if (null == activity) {
            throw new ParametersException("activity is null!");
        }
        // As with login, param may be null when it reaches ModuleManager.pay.
        ModuleManager.getInstance().pay(activity, param);
    }

    /**
     * 注册 SDKEvent 事件监听者监听 SDK 事件
     */
    public static void registerSDKEventReceiver(SDKEventReceiver receiver) {
        // The receiver is handed over as given; how null or duplicate receivers are treated is up
        // to ModuleManager.
        ModuleManager.getInstance().registerSDKEventReceiver(receiver);
    }

    @KeepIt
    public static void showAssistor(Activity activity) {
        // Goes through setAssistorVisible, so it shows the assistor only when it is not already
        // visible.
        setAssistorVisible(activity, true);
    }

    /**
     * 提交游戏附加数据
     */
    public static void submitExtraData(Activity activity, ExtraDataParameters param) throws ParametersException {
        if (null == activity) {
            throw new ParametersException("activity is null！");
        }

        // Unlike login, pay and switchAccount, this method also rejects a null parameter object.
        if (null == param) {
            throw new ParametersException("args is null！");
        }

        ModuleManager.getInstance().submitExtraData(activity, param);
    }

    public static void switchAccount(Activity activity, LoginParameters param)
        throws ParametersException {
        if (null == activity) {
            throw new ParametersException("activity is null!");
        }
        // The third argument is fixed to false on this path.
        ModuleManager.getInstance().switchAccount(activity, param, false);
    }

    /**
     * 反初始化 SDK
     */
    public static void uninitialize(Activity activity) throws ParametersException {
        if (null == activity) {
            throw new ParametersException("activity is null！");
        }
        ModuleManager.getInstance().uninitialize(activity);
    }

    /**
     * 反注册 SDKEvent 事件监听者
     */
    public static void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        ModuleManager.getInstance().unregisterSDKEventReceiver(receiver);
    }

    @KeepIt
    public static int versionCode() {
        // Version code and name come from ModuleManager statics rather than from the singleton
        // instance.
        return ModuleManager.versionCode();
    }

    @KeepIt
    public static String versionName() {
        return ModuleManager.versionName();
    }

    /**
     * Compares the requested state with isAssistorVisible so a repeated show or hide makes no
     * second call; showing always passes the value 1 to showAssistor.
     */
    private static void setAssistorVisible(Activity activity, boolean visible) {
        if (!visible) {
            if (ModuleManager.getInstance().isAssistorVisible()) {
                ModuleManager.getInstance().hideAssistor();
            }
        } else {
            if (!ModuleManager.getInstance().isAssistorVisible()) {
                ModuleManager.getInstance().showAssistor(1);
            }
        }
    }
}
