/*
 * A minimal game activity that hands itself, its SDK parameters and a result listener to FusionSDK
 * in onCreate, then forwards each lifecycle, intent, activity-result, back and permission call to
 * the same SDK instance. Every callback the SDK makes goes through print, which stores it in
 * results (name first) for FusionHost to search and also writes it to the Android log and standard
 * output.
 */
package com.galsavan.android.fusion.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.open.parameters.FusionParameters;
import com.galsavan.android.fusion.open.response.InitResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Fusion host example: the game's part and no more. It hands itself and its SDK parameters to
 * the Fusion host, prints every result the host hands back, and forwards its lifecycle calls.
 */
public class FusionGameActivity extends Activity {
    /**
     * Tag for the Log.i line print writes.
     */
    private static final String TAG = "FusionGameActivity";

    /** The game's Fusion parameters; the order URL names the stand-in server's default port. */
    public static final FusionParameters PARAMETERS = new FusionParameters();

    static {
        // The static block fills the shared parameters once per class load, so each instance hands
        // the SDK the same object.
        PARAMETERS.put("fusion_app_id", "1001");
        PARAMETERS.put("fusion_debug_mode", "false");
        // FusionHost.startPlugIn overwrites this entry in the SDK's own params with the running
        // server's base URL plus FusionRoutes.ORDER once the activity is set up.
        PARAMETERS.put("fusion_order_url", "http://127.0.0.1:18765/fusion/order");
    }

    /** Every result received, in order: the callback's name, then its arguments. */
    public final List<List<Object>> results = new ArrayList<List<Object>>();

    /**
     * Each callback passes its name and then its arguments in declaration order, so a test reads
     * the code at index 1 and the message at index 2.
     */
    private final FusionSDK.ResultListener mListener = new FusionSDK.ResultListener() {
        @Override
        public void onInitResponse(int code, InitResponse response) {
            print("onInitResponse", code, response);
        }

        @Override
        public void onLoginResult(int code, String message, String extension) {
            print("onLoginResult", code, message, extension);
        }

        @Override
        public void onLogout(int code, String message) {
            print("onLogout", code, message);
        }

        @Override
        public void onPayResult(int code, String message) {
            print("onPayResult", code, message);
        }

        @Override
        public void onExitResult(boolean exit) {
            print("onExitResult", exit);
        }
    };

    /**
     * Records one callback as a list and as a line of text; result[0] must be present, which every
     * listener call ensures by passing the callback's name first.
     */
    private void print(Object... result) {
        // Arrays.asList wraps the argument array as a fixed-size list, so FusionHost.results can
        // match result.get(0) against a callback name.
        results.add(Arrays.asList(result));
        StringBuilder text = new StringBuilder(String.valueOf(result[0]));
        // Joins the remaining arguments with single spaces: print("onLogout", 8, "msg") yields
        // "onLogout 8 msg", printed as "[game] onLogout 8 msg".
        for (int i = 1; i < result.length; i++) {
            text.append(' ').append(result[i]);
        }
        Log.i(TAG, text.toString());
        System.out.println("[game] " + text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs before the lifecycle call is forwarded, so the SDK already holds this activity
        // and the listener when its onCreate runs.
        FusionSDK.getInstance().init(this, PARAMETERS, mListener);
        FusionSDK.getInstance().onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FusionSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FusionSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FusionSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FusionSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FusionSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        // The SDK is told first here, unlike the other callbacks, so it is torn down while the
        // activity has not yet run its own onDestroy.
        FusionSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FusionSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FusionSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FusionSDK.getInstance().onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FusionSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
