/*
 * Plays the game's side of XSDK: onCreate registers the receiver, passes onCreate on and starts
 * initialize, and a successful initialize (event 1) leads straight to login. Every handler funnels
 * into print, which appends the id and the raw arguments to the public events list that tests
 * count and read by index, and also logs a formatted line. Each Activity callback is forwarded to
 * the XSDK method of the same name with the same arguments, and onDestroy removes the receiver.
 */
package com.seldenix.android.game.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.seldenix.android.game.XSDK;
import com.seldenix.android.game.event.XSDKEventSubscribe;
import com.seldenix.android.game.open.exception.ParametersException;
import com.seldenix.android.game.sdk.event.SDKEventReceiver;
import com.seldenix.android.game.sdk.open.parameters.InitializeParameters;
import com.seldenix.android.game.sdk.open.parameters.LoginParameters;
import com.seldenix.android.game.sdk.open.response.LoginResponse;
import com.seldenix.android.game.sdk.open.response.PaymentResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host example: the game's part and no more. It registers an SDK event receiver that prints
 * every event, initializes XSDK, forwards its lifecycle calls, and asks for login once initialized.
 */
public class GameActivity extends Activity {
    private static final String TAG = "GameActivity";

    /** Every SDK event received, in order: the id, then its arguments. */
    public final List<List<Object>> events = new ArrayList<List<Object>>();

    /**
     * One handler per event id, each with the parameter types that are posted for it;
     * EventCenterTest shows that a handler gets only posts whose arguments fit those types.
     */
    private final SDKEventReceiver mReceiver = new SDKEventReceiver() {
        @XSDKEventSubscribe(event = 1)
        void onInitSuccess(String message) {
            print(1, message);
            // Calling login here lets a single onCreate carry the game from initialize to the
            // login view with no other call.
            login();
        }

        @XSDKEventSubscribe(event = 2)
        void onInitFailed(int code, String message) {
            print(2, code, message);
        }

        @XSDKEventSubscribe(event = 3)
        void onNotInitialized(String message) {
            print(3, message);
        }

        @XSDKEventSubscribe(event = 4)
        void onLoginSuccess(LoginResponse response, boolean switchAccount, boolean fromFloatWindow, String message) {
            print(4, response, switchAccount, fromFloatWindow, message);
        }

        @XSDKEventSubscribe(event = 5)
        void onLoginFailed(boolean switchAccount, boolean fromFloatWindow, String message) {
            print(5, switchAccount, fromFloatWindow, message);
        }

        @XSDKEventSubscribe(event = 6)
        void onLoginCancel(boolean switchAccount, boolean fromFloatWindow, String message) {
            print(6, switchAccount, fromFloatWindow, message);
        }

        @XSDKEventSubscribe(event = 7)
        void onNotLogin(String message) {
            print(7, message);
        }

        @XSDKEventSubscribe(event = 8)
        void onPayComplete(PaymentResponse response, String message) {
            print(8, response, message);
        }

        @XSDKEventSubscribe(event = 9)
        void onPayCancel(PaymentResponse response, String message) {
            print(9, response, message);
        }

        @XSDKEventSubscribe(event = 10)
        void onPayFailed(PaymentResponse response, String message) {
            print(10, response, message);
        }

        @XSDKEventSubscribe(event = 13)
        void onLogout(boolean switchAccount, String message) {
            print(13, switchAccount, message);
        }

        @XSDKEventSubscribe(event = 15)
        void onExit(String message) {
            print(15, message);
        }

        @XSDKEventSubscribe(event = 16)
        void onExitCanceled(String message) {
            print(16, message);
        }
    };

    /**
     * The raw arguments are stored before any formatting, so events keeps the LoginResponse object
     * that tests read at index 1 of event 4. Only the log text replaces a LoginResponse with its
     * uid and token and a PaymentResponse with its order and amount; other arguments print through
     * toString, and null as "null".
     */
    private void print(Object... event) {
        events.add(Arrays.asList(event));
        StringBuilder text = new StringBuilder("event " + event[0] + ":");
        for (int i = 1; i < event.length; i++) {
            Object arg = event[i];
            if (arg instanceof LoginResponse) {
                arg = "LoginResponse{uid=" + ((LoginResponse) arg).getUid() + ", token=" + ((LoginResponse) arg).getToken() + "}";
            } else if (arg instanceof PaymentResponse) {
                arg = "PaymentResponse{order=" + ((PaymentResponse) arg).getOrderID() + ", amount=" + ((PaymentResponse) arg).getAmount() + "}";
            }
            text.append(' ').append(arg);
        }
        Log.i(TAG, text.toString());
        System.out.println("[game] " + text);
    }

    public void login() {
        try {
            // A refused LoginParameters is only printed, so a failed call records no event and
            // leaves just a stack trace.
            XSDK.login(this, new LoginParameters());
        } catch (ParametersException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before onCreate and initialize are passed on, so it is in
        // place when event 1 or 2 is posted.
        XSDK.registerSDKEventReceiver(mReceiver);
        XSDK.onCreate(this, savedInstanceState);
        try {
            XSDK.initialize(this, new InitializeParameters());
        } catch (ParametersException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        XSDK.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        XSDK.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        XSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        XSDK.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        XSDK.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // XSDK.onDestroy runs while the receiver is still registered, and the receiver is removed
        // before the Activity's own onDestroy.
        XSDK.onDestroy(this);
        XSDK.unregisterSDKEventReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The lifecycle test expects a due server time refresh to follow this call.
        XSDK.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission test relies on this forwarding: initialize finishes only after the
        // permission result reaches XSDK.
        XSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
