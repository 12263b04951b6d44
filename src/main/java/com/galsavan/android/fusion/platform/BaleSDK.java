/*
 * Wraps the XSDK library in a process-wide singleton that tracks progress through the SdkState
 * enum, from init to login. init reads the debug flag, then initSdk installs an activity callback
 * that forwards lifecycle events to XSDK, registers the event receiver and calls XSDK.initialize.
 * Results arrive asynchronously in SdkEventReceiver, which moves the state and reports to
 * FusionSDK with numeric codes. login and pay check the state and the network before calling XSDK.
 * A switch-account login is parked in pendingLogins until the next login call replays it. A
 * successful exit sets a flag that stops later logins and logout reports.
 */
package com.galsavan.android.fusion.platform;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.seldenix.android.game.util.NetworkUtil;
import com.seldenix.android.game.util.Numeric;
import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.open.helper.ActivityCallbackHelper;
import com.galsavan.android.fusion.open.helper.InitResponseHelper;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.open.parameters.FusionParameters;
import com.galsavan.android.fusion.open.response.InitResponse;
import com.seldenix.android.game.XSDK;
import com.seldenix.android.game.event.XSDKEventSubscribe;
import com.seldenix.android.game.open.exception.ParametersException;
import com.seldenix.android.game.sdk.event.SDKEventReceiver;
import com.seldenix.android.game.sdk.open.parameters.ExtraDataParameters;
import com.seldenix.android.game.sdk.open.parameters.LoginParameters;
import com.seldenix.android.game.sdk.open.parameters.PaymentParameters;
import com.seldenix.android.game.sdk.open.response.LoginResponse;
import com.seldenix.android.game.sdk.open.response.PaymentResponse;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class BaleSDK {

    private static final String TAG = BaleSDK.class.getSimpleName();
    /**
     * Set by configure from "fusion_debug_mode". It only decides whether buildPaymentParameters
     * logs the timestamp and the CP order id.
     */
    private boolean debugMode = false;
    private boolean sdkReady = false;
    /**
     * isInited and isLogined compare enum ordinals, so every state declared after STATE_INITED
     * counts as initialized.
     */
    private SdkState state = SdkState.STATE_DEFAULT;
    /**
     * Both initSdk and the activity onCreate callback call callOnCreate; this flag lets only the
     * first call reach XSDK.onCreate.
     */
    private AtomicBoolean onCreateCalled = new AtomicBoolean(false);
    /**
     * Set by a switch-account login success. The next login resets it and replays the parked
     * response. logout also clears it.
     */
    private AtomicBoolean loginDisabled = new AtomicBoolean(false);
    private AtomicBoolean exited = new AtomicBoolean(false);
    /**
     * Holds at most one response, because onLoginSuccess clears the list before adding. login
     * replays the last element.
     */
    private LinkedList<LoginResponse> pendingLogins = new LinkedList<>();
    /**
     * The single receiver registered in registerAndInitialize. It is unregistered on activity
     * destroy and on exit success.
     */
    private SdkEventReceiver eventReceiver = new SdkEventReceiver();

    @KeepIt
    private BaleSDK() {

    }

    @KeepIt
    public static BaleSDK getInstance() {
        // The holder class is initialized on first access, so the instance is created lazily and
        // only once, as the JVM's class initialization rules guarantee.
        return InstanceHolder.INSTANCE;
    }

    public String getSignContent(com.galsavan.android.fusion.open.parameters.PaymentParameters parameters) {
        return "";
    }

    /**
     * Copies fusion payment fields into an XSDK PaymentParameters, using the order id given by the
     * payment flow. Always returns a new object.
     */
    private PaymentParameters
    buildPaymentParameters(String orderId,
                           String timestamp,
                           String nonce,
                           String signature,
                           String extra, com.galsavan.android.fusion.open.parameters.PaymentParameters parameters) {
        // The timestamp and CP order id are logged only in debug mode. The product and role fields
        // below are always logged.
        if (isDebugMode()) {
            Log.i(TAG, "# >>> CID: " + timestamp);
            Log.i(TAG, "# >>> PCID: " + parameters.getCpOrderId());
        }

        Log.i(TAG, "# >>> ProductID: " + parameters.getProductId());
        Log.i(TAG, "# >>> ProductName: " + parameters.getProductName());
        Log.i(TAG, "# >>> RoleId: " + parameters.getRoleId());
        Log.i(TAG, "# >>> RoleName: " + parameters.getRoleName());


        // Role level and server id go through Numeric.convertToNumber with 0 as the second
        // argument, and are then turned back into strings for XSDK.
        int roleLevel = Numeric.convertToNumber(parameters.getRoleLevel(), 0);
        int serverId = Numeric.convertToNumber(parameters.getServerId(), 0);

        PaymentParameters xsdkParameters = new PaymentParameters();
        // Concatenating with "" yields the text "null" for a null reference rather than a null
        // field.
        xsdkParameters.setProductId("" + parameters.getProductId());
        xsdkParameters.setProductName(parameters.getProductName());
        xsdkParameters.setProductDesc(parameters.getProductDesc());
        xsdkParameters.setAmount(parameters.getPrice());
        xsdkParameters.setPlayerId("" + parameters.getRoleId());
        xsdkParameters.setPlayerName(parameters.getRoleName());
        // Player power, union id and time are fixed to the string "0", and the union name is
        // empty.
        xsdkParameters.setPlayerPower("" +0);
        xsdkParameters.setPlayerLevel("" + roleLevel);
        xsdkParameters.setServerID("" + serverId);
        xsdkParameters.setServerName(parameters.getServerName());
        xsdkParameters.setUnionId("" +0);
        xsdkParameters.setUnionName("");
        // The same order id fills both the order number and the extension field.
        xsdkParameters.setCpOrderNo(orderId);
        xsdkParameters.setCpExtend(orderId);
        xsdkParameters.setTime("" +0);
        return xsdkParameters;
    }

    /**
     * A ParametersException is only printed, so no pay result reaches FusionSDK in that case.
     */
    private void payWithXsdk(Activity activity, PaymentParameters parameters) {
        try {
            XSDK.pay(activity, parameters);
        } catch (ParametersException e) {
            e.printStackTrace();
        }
    }

    /**
     * If getBoolean throws, the version code is not reported, but init still goes on to initSdk.
     */
    private void configure(FusionParameters fusionParameters) {
        debugMode = fusionParameters.getBoolean("fusion_debug_mode");
        int versionCode = XSDK.versionCode();
        String versionName = XSDK.versionName();
        FusionSDK.getInstance().setAccessSdkVersionCode("" + versionCode);
        Log.i(TAG, "# >>> versionCode: " + versionCode + " versionName: " + versionName);
    }

    /**
     * Marks the state as logged in before building the JSON, so the state stays logged in even if
     * reporting fails. Sends {"utoken": token} as the extension with code 4. Exceptions are
     * swallowed.
     */
    private void notifyLoginResult(LoginResponse loginResponse) {
        state = SdkState.STATE_LOGINED;
        String extension;
        try {
            JSONObject json = new JSONObject();
            json.put("utoken", loginResponse.getToken());
            extension = json.toString();
            Log.i(TAG, "# >>> extension ready - " + Thread.currentThread().getName());
            FusionSDK.getInstance().
                    onLoginResult(4,
                            "SDK登录成功", extension);
        } catch (Exception ignored) {
        }
    }

    /**
     * Maps role data onto XSDK ExtraDataParameters. Power, balance and union id are fixed to "0".
     * Fields concatenated with "" become "null" when the source value is null.
     */
    private void submitExtraDataToXsdk(Activity activity, ExtraParameters extraParameters) {
        ExtraDataParameters edp = new ExtraDataParameters();
        edp.setPlayerId("" + extraParameters.getRoleId());
        edp.setPlayerLevel("" + extraParameters.getRoleLevel());
        edp.setPlayerName("" + extraParameters.getRoleName());
        edp.setPlayerPower("" +0);
        edp.setBalance("" +0);
        edp.setUnionId("" +0);
        edp.setUnionName(extraParameters.getRoleSociaty());
        edp.setServerId(extraParameters.getServerId());
        edp.setServerName(extraParameters.getServerName());
        edp.setRegTime("" + extraParameters.getRoleCreateTime());
        edp.setVipLevel(extraParameters.getRoleVip());
        try {
            XSDK.submitExtraData(activity, edp);
        } catch (ParametersException ex) {
            ex.printStackTrace();
        }
    }

    private boolean isDebugMode() {
        return debugMode;
    }

    private void callOnCreate() {
        // getAndSet is atomic, so even two racing callers produce a single XSDK.onCreate call.
        if (!onCreateCalled.getAndSet(true)) {
            Log.i(TAG, "# >>> onCreate");
            XSDK.onCreate(FusionSDK.getInstance().getContext(), null);
        }
    }

    /**
     * Only STATE_INITED and STATE_INITING are rejected. Any other state, including STATE_DEFAULT
     * after onInitFailed, starts a new initialization.
     */
    private void initSdk(Activity activity) {
        if (state == SdkState.STATE_INITED) {
            Log.w(TAG, "# >>> Already initialized!");
        } else if (state == SdkState.STATE_INITING) {
            Log.w(TAG, "# >>> Initializing!");
        } else {
            state = SdkState.STATE_INITING;
            // Each lifecycle callback first runs the helper's own handling and then forwards the
            // event to XSDK with FusionSDK's context.
            FusionSDK.getInstance().setActivityCallback(new ActivityCallbackHelper() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(requestCode, resultCode, data);
                    XSDK.onActivityResult(FusionSDK.getInstance().getContext(), requestCode, resultCode, data);
                }

                @Override
                public void onBackPressed() {
                    super.onBackPressed();
                    XSDK.onBackPressed(FusionSDK.getInstance().getContext());
                    //应用1037按返回键时再调用一次退出
                    if (FusionSDK.getInstance().getAppId() == 1037) {
                        BaleSDK.this.exit(FusionSDK.getInstance().getContext());
                    }
                }

                @Override
                public void onCreate() {
                    super.onCreate();
                    callOnCreate();
                }

                @Override
                public void onDestroy() {
                    super.onDestroy();
                    // The receiver is unregistered before XSDK.onDestroy, so events raised during
                    // teardown no longer reach it.
                    XSDK.unregisterSDKEventReceiver(eventReceiver);
                    XSDK.onDestroy(FusionSDK.getInstance().getContext());
                }

                @Override
                public void onNewIntent(Intent intent) {
                    super.onNewIntent(intent);
                    XSDK.onNewIntent(FusionSDK.getInstance().getContext(), intent);
                }

                @Override
                public void onPause() {
                    super.onPause();
                    XSDK.onPause(FusionSDK.getInstance().getContext());
                }

                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    XSDK.onRequestPermissionsResult(FusionSDK.getInstance().getContext(), requestCode, permissions, grantResults);
                }

                @Override
                public void onRestart() {
                    super.onRestart();
                    XSDK.onRestart(FusionSDK.getInstance().getContext());
                }

                @Override
                public void onResume() {
                    super.onResume();
                    XSDK.onResume(FusionSDK.getInstance().getContext());
                }

                @Override
                public void onStart() {
                    super.onStart();
                    XSDK.onStart(FusionSDK.getInstance().getContext());
                }

                @Override
                public void onStop() {
                    super.onStop();
                    XSDK.onStop(FusionSDK.getInstance().getContext());
                }
            });
            // The receiver is registered before XSDK.initialize, so the init success or failure
            // event has a subscriber.
            registerAndInitialize(activity);
            // Called here as well because the activity's onCreate may have passed before this
            // callback was installed. The atomic flag keeps the callback from calling it a second
            // time.
            callOnCreate();
        }
    }

    private void registerAndInitialize(Activity activity) {
        XSDK.registerSDKEventReceiver(eventReceiver);
        try {
            XSDK.initialize(activity, null);
        } catch (ParametersException e) {
            e.printStackTrace();
        }
    }

    private void startLogin(Activity activity) {
        try {
            XSDK.login(activity, new LoginParameters());
        } catch (ParametersException e) {
            e.printStackTrace();
        }
    }

    private void startLogout(Activity activity) {
        try {
            XSDK.logout(activity);
        } catch (ParametersException e) {
            e.printStackTrace();
        }
    }

    private void callUninitialize(Activity activity) {
        try {
            XSDK.uninitialize(activity);
        } catch (ParametersException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in this order: exited, then the parked switch-account replay, then the init
     * state, then the network. After a switch-account success, the next call clears loginDisabled
     * and reports the parked response with code 4 without calling XSDK.login. If nothing is
     * parked, it falls through to a normal login.
     */
    public void login(Activity activity) {
        Log.d(TAG, "# >>> login");
        if (exited.get()) {
            return;
        }
        if (loginDisabled.getAndSet(false)) {
            Log.d(TAG, "# >>> login disabled");
            if (pendingLogins.size() > 0) {
                LoginResponse pendingLogin = pendingLogins.getLast();
                pendingLogins.clear();
                notifyLoginResult(pendingLogin);
                return;
            }
        }
        // STATE_LOGIN and STATE_LOGINED pass this check, so a new login can start while one is
        // already in progress or after one has succeeded.
        if (state.ordinal() < SdkState.STATE_INITED.ordinal()) {
            Log.w(TAG, "# >>> Initialization not called or failed");
            return;
        }
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // The state moves to STATE_LOGIN before the call, so isInited stays true while login
            // runs.
            state = SdkState.STATE_LOGIN;
            startLogin(activity);
        } else {
            FusionSDK.getInstance().
                    onLoginResult(9,
                            "The network now is unavailable", "");
        }
    }

    public void submitExtraData(Activity activity, ExtraParameters extraParameters) {
        try {
            // Only data types strictly between TYPE_SELECT_SERVER and TYPE_EXIT_GAME reach XSDK.
            // Other types, and any exception, are dropped without a report.
            if (extraParameters.getDataType() > ExtraParameters.TYPE_SELECT_SERVER && extraParameters.getDataType() < ExtraParameters.TYPE_EXIT_GAME) {
                submitExtraDataToXsdk(activity, extraParameters);
            }
        } catch (Exception ignored) {
        }
    }

    public void init(Activity activity, FusionParameters fusionParameters) {
        try {
            // A configure failure is logged, and initSdk still runs with the default debug flag or
            // with whatever configure had already set.
            configure(fusionParameters);
        } catch (Exception ex) {
            Log.e(TAG, "##P EE: parameters parse failed!");
        }
        initSdk(activity);
    }

    public void pay(Activity activity, String orderId, String timestamp,
                    String nonce, String signature, String extra,
                    com.galsavan.android.fusion.open.parameters.PaymentParameters parameters) {
        // Both early failures report code 11 with a message and never call XSDK. Otherwise the
        // result arrives later through pay events 8, 9 or 10.
        if (!isInited()) {
            FusionSDK.getInstance().onPayResult(11, "SDK未初始化");
        } else if (!NetworkUtil.isNetworkAvailable(activity)) {
            FusionSDK.getInstance().onPayResult(11, "网络不可用");
        } else {
            try {
                PaymentParameters paymentParameters = buildPaymentParameters(orderId, timestamp,
                        nonce, signature, extra, parameters);
                if (paymentParameters == null) {
                    Log.e(TAG, "##P EE: generate PayParameters failed!");
                    return;
                } else {
                    payWithXsdk(activity, paymentParameters);
                }
            } catch (Exception ignored) {
            }
        }
    }

    public void logout(Activity activity) {
        Log.d(TAG, "# >>> logout");
        // Clearing the flag means a parked switch-account response stays in pendingLogins but is
        // not replayed by the next login.
        loginDisabled.set(false);
        startLogout(activity);
    }

    public void exit(Activity activity) {
        Log.i(TAG, "# >>> exit");
        callUninitialize(activity);
    }

    @KeepIt
    public boolean isInited() {
        // True for STATE_INITED, STATE_LOGIN and STATE_LOGINED.
        return state.ordinal() >= SdkState.STATE_INITED.ordinal();
    }

    @KeepIt
    public boolean isLogined() {
        return state.ordinal() >= SdkState.STATE_LOGINED.ordinal();
    }

    /**
     * Declaration order carries meaning here, because isInited, isLogined and login compare
     * ordinal().
     */
    enum SdkState {
        STATE_DEFAULT,
        STATE_INITING,
        STATE_INITED,
        STATE_LOGIN,
        STATE_LOGINED
    }

    /**
     * XSDK routes each event to the method whose annotation carries the matching event number.
     * Each handler relays the outcome to FusionSDK using the numeric codes as they stand.
     */
    private class SdkEventReceiver extends SDKEventReceiver {
        @XSDKEventSubscribe(event = 1)
        void onInitSuccess(String message) {
            Log.i(TAG, "# >>> Initialization successful");
            state = SdkState.STATE_INITED;
            try {
                InitResponse response = InitResponseHelper.ZoneInitResponseFactory(true);
                FusionSDK.getInstance().onInitResponse(1, response);
            } catch (Exception ignore) {
            }
        }

        @XSDKEventSubscribe(event = 2)
        void onInitFailed(int errorCode, String message) {
            state = SdkState.STATE_DEFAULT;
            Log.e(TAG, ">>> initialization failed: " + message + "(" + errorCode + ")");
            try {
                InitResponse response = InitResponseHelper.ZoneInitResponseFactory(true);
                FusionSDK.getInstance().onInitResponse(2, response);
            } catch (Exception ignore) {
            }
        }

        @XSDKEventSubscribe(event = 4)
        void onLoginSuccess(LoginResponse loginResponse, boolean switchAccount, boolean fromFloatWindow, String message) {
            Log.i(TAG, "# >>> login successful: SwitchAccount: " + switchAccount + " fromFloatWindow: " + fromFloatWindow + " " + message);
            if (switchAccount) {
                loginDisabled.set(true);
                pendingLogins.clear();
                pendingLogins.addLast(loginResponse);
                Log.i(TAG, "# >>> Post logout event");
                FusionSDK.getInstance().onLogout(8, message);
            } else {
                notifyLoginResult(loginResponse);
            }
        }

        @XSDKEventSubscribe(event = 5)
        void onLoginFailed(boolean switchAccount, boolean fromFloatWindow, String message) {
            Log.i(TAG, "# >>> Login failed: SwitchAccount:" + switchAccount + " fromFloatWindow:" + fromFloatWindow + " " + message);
            if (switchAccount) {
                Log.i(TAG, "# >>> onLoginFailed skip");
            } else {
                if (isInited()) {
                    state = SdkState.STATE_INITED;
                } else {
                    state = SdkState.STATE_DEFAULT;
                }
                Log.i(TAG, "# >>> onLoginFailed");
                FusionSDK.getInstance().onLoginResult(5, message, "");
            }
        }

        @XSDKEventSubscribe(event = 6)
        void onLoginCancel(boolean switchAccount, boolean fromFloatWindow, String message) {
            Log.i(TAG, "# >>> Login cancelled: SwitchAccount: " + switchAccount + " fromFloatWindow: " + fromFloatWindow + " " + message);
            if (switchAccount) {
                Log.i(TAG, "# >>> onLoginCancel skip");
            } else {
                if (isInited()) {
                    state = SdkState.STATE_INITED;
                } else {
                    state = SdkState.STATE_DEFAULT;
                }
                Log.i(TAG, "# >>> onLoginCancel");
                FusionSDK.getInstance().onLoginResult(5, message, "");
            }
        }

        @XSDKEventSubscribe(event = 8)
        void onPayComplete(PaymentResponse paymentResponse, String message) {
            Log.i(TAG, "# >>> Payment completed: " + message);
            // Completion reports 10, while failure and cancellation both report 11.
            FusionSDK.getInstance().onPayResult(10, message);
        }

        @XSDKEventSubscribe(event = 10)
        void onPayFailed(PaymentResponse paymentResponse, String message) {
            Log.i(TAG, "# >>> Payment failed: " + message);
            FusionSDK.getInstance().onPayResult(11, message);
        }

        @XSDKEventSubscribe(event = 9)
        void onPayCancel(PaymentResponse paymentResponse, String message) {
            Log.i(TAG, "# >>> Payment cancelled: " + message);
            FusionSDK.getInstance().onPayResult(11, message);
        }

        @XSDKEventSubscribe(event = 13)
        void onLogoutSuccess(boolean switchAccount, String message) {
            Log.i(TAG, "# >>> Logout successful: SwitchAccount: " + switchAccount + " " + message);
            if (isInited()) {
                state = SdkState.STATE_INITED;
            } else {
                state = SdkState.STATE_DEFAULT;
            }
            if (exited.get()) {
                Log.w(TAG, "# >>> Already exit, Do not send logout event");
            } else {
                FusionSDK.getInstance().onLogout(8, message);
            }
        }

        @XSDKEventSubscribe(event = 7)
        void onNotLogin(String message) {
        }

        @XSDKEventSubscribe(event = 15)
        void onExitSuccess(String message) {
            exited.set(true);
            Log.i(TAG, "# >>> exit true " + message);
            XSDK.hideAssistor(FusionSDK.getInstance().getContext());
            XSDK.unregisterSDKEventReceiver(BaleSDK.this.eventReceiver);
            FusionSDK.getInstance().onExitResult(true);
        }

        @XSDKEventSubscribe(event = 16)
        void onExitCanceled(String message) {
            // Clearing exited keeps login and logout reporting available after a cancelled exit.
            exited.set(false);
            Log.i(TAG, "# >>> exit false " + message);
            FusionSDK.getInstance().onExitResult(false);
        }
    }

    private static class InstanceHolder {
        private final static BaleSDK INSTANCE = new BaleSDK();
    }
}
