/*
 * Stand-in for the Fusion host, the program that loads the Bale plug-in; it is not rebuilt. It does
 * the host's part and no more: keeps the game's Activity and the SDK parameters, starts
 * AssistActivity, builds the plug-ins by name through their (Activity) constructors in
 * preprocessing() and calls the user plug-in's init(), forwards the game's lifecycle calls to the
 * ActivityCallbackHelper a plug-in gave it, and hands every result to the game's ResultListener.
 */
package com.galsavan.android.fusion;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.galsavan.android.fusion.open.helper.ActivityCallbackHelper;
import com.galsavan.android.fusion.open.helper.FusionPluginUserHelper;
import com.galsavan.android.fusion.open.iface.IPluginPay;
import com.galsavan.android.fusion.open.iface.IPluginUser;
import com.galsavan.android.fusion.open.parameters.FusionParameters;
import com.galsavan.android.fusion.open.response.InitResponse;
import com.galsavan.android.fusion.options.AssistActivity;
import com.seldenix.android.game.util.Numeric;

public class FusionSDK {

    private static final String TAG = "Fusion_" + FusionSDK.class.getSimpleName();

    /** The plug-ins the host loads by name. */
    public static final String USER_PLUGIN = "com.galsavan.android.fusion.platform.BaleUser";
    public static final String PAY_PLUGIN = "com.galsavan.android.fusion.platform.BalePay";

    /** The game's side: every result a plug-in reports. */
    public interface ResultListener {
        void onInitResponse(int code, InitResponse response);

        void onLoginResult(int code, String message, String extension);

        void onLogout(int code, String message);

        void onPayResult(int code, String message);

        void onExitResult(boolean exit);
    }

    private static final FusionSDK instance = new FusionSDK();

    private Activity context = null;
    private FusionParameters sdkParams = new FusionParameters();
    private ResultListener listener = null;
    private ActivityCallbackHelper activityCallback = null;
    private IPluginUser user = null;
    private IPluginPay pay = null;
    private String accessSdkVersionCode = "";

    private FusionSDK() {
    }

    public static FusionSDK getInstance() {
        return instance;
    }

    /**
     * The game starts the host with its Activity, the SDK parameters and where results go; the
     * permission step follows, then preprocessing().
     */
    public void init(Activity activity, FusionParameters parameters, ResultListener resultListener) {
        context = activity;
        sdkParams = parameters;
        listener = resultListener;
        AssistActivity.start(activity);
    }

    public void preprocessing() {
        user = (IPluginUser) loadPlugin(USER_PLUGIN);
        pay = (IPluginPay) loadPlugin(PAY_PLUGIN);
        if (user != null) {
            ((FusionPluginUserHelper) user).init();
        }
    }

    private Object loadPlugin(String className) {
        try {
            return Class.forName(className).getConstructor(Activity.class).newInstance(context);
        } catch (Exception e) {
            Log.e(TAG, "plug-in not loaded: " + className, e);
            return null;
        }
    }

    public Activity getContext() {
        return context;
    }

    public FusionParameters getSDKParams() {
        return sdkParams;
    }

    /** The fusion_app_id parameter, 0 when unset. */
    public int getAppId() {
        return Numeric.convertToNumber(sdkParams.getString("fusion_app_id"), 0);
    }

    public IPluginUser getUser() {
        return user;
    }

    public IPluginPay getPay() {
        return pay;
    }

    public void setAccessSdkVersionCode(String versionCode) {
        accessSdkVersionCode = versionCode;
        Log.i(TAG, "access sdk version code: " + versionCode);
    }

    public void setActivityCallback(ActivityCallbackHelper callback) {
        activityCallback = callback;
    }

    public void onInitResponse(int code, InitResponse response) {
        Log.i(TAG, "onInitResponse " + code + " " + response);
        if (listener != null) {
            listener.onInitResponse(code, response);
        }
    }

    public void onLoginResult(int code, String message, String extension) {
        Log.i(TAG, "onLoginResult " + code + " " + message + " " + extension);
        if (listener != null) {
            listener.onLoginResult(code, message, extension);
        }
    }

    public void onLogout(int code, String message) {
        Log.i(TAG, "onLogout " + code + " " + message);
        if (listener != null) {
            listener.onLogout(code, message);
        }
    }

    public void onPayResult(int code, String message) {
        Log.i(TAG, "onPayResult " + code + " " + message);
        if (listener != null) {
            listener.onPayResult(code, message);
        }
    }

    public void onExitResult(boolean exit) {
        Log.i(TAG, "onExitResult " + exit);
        if (listener != null) {
            listener.onExitResult(exit);
        }
    }

    // The game Activity's lifecycle, forwarded to the plug-in's callback once it gave one.

    public void onCreate() {
        if (activityCallback != null) activityCallback.onCreate();
    }

    public void onStart() {
        if (activityCallback != null) activityCallback.onStart();
    }

    public void onRestart() {
        if (activityCallback != null) activityCallback.onRestart();
    }

    public void onResume() {
        if (activityCallback != null) activityCallback.onResume();
    }

    public void onPause() {
        if (activityCallback != null) activityCallback.onPause();
    }

    public void onStop() {
        if (activityCallback != null) activityCallback.onStop();
    }

    public void onDestroy() {
        if (activityCallback != null) activityCallback.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) activityCallback.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) activityCallback.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        if (activityCallback != null) activityCallback.onBackPressed();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
