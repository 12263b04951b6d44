/*
 * Central singleton facade of the game SDK: it turns a bundled asset configuration or
 * caller-supplied parameters into ConfigWrapper entries, tracks a three-state initialization flag,
 * and gates login, payment, floating assistor and extra-data calls on that flag and on the
 * logged-in user. Results reach the game as EventCenter events with numeric codes rather than as
 * return values. Callers must run initialize first, and state 2 is only reached through
 * setInitialized; until then most entry points post event 3 and return. The login and payment
 * screens are guarded by flags that stay set until loginUIFinished or paymentUIFinished clears
 * them, and the Activity lifecycle hooks show or hide the assistor and refresh the server
 * timestamp.
 */
package com.seldenix.android.game.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.seldenix.android.game.runtime.DeviceInfoCache;
import com.seldenix.android.game.network.UiDataListener;
import com.seldenix.android.game.base.annotation.KeepIt;
import com.seldenix.android.game.event.EventCenter;
import com.seldenix.android.game.sdk.account.TimerServer;
import com.seldenix.android.game.sdk.account.login.PostLoginProcessing;
import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.event.SDKEventReceiver;
import com.seldenix.android.game.sdk.floater.Assistor;
import com.seldenix.android.game.sdk.helper.AssetHelper;
import com.seldenix.android.game.sdk.helper.ServerTimestampHelper;
import com.seldenix.android.game.sdk.initialize.Initialize;
import com.seldenix.android.game.sdk.network.NetworkAPI;
import com.seldenix.android.game.sdk.network.bean.LoginTokenBean;
import com.seldenix.android.game.sdk.network.helper.InitializeNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.LoginTokenNetworkHelper;
import com.seldenix.android.game.sdk.network.parameter.HeartbeatParameters;
import com.seldenix.android.game.sdk.open.parameters.ExtraDataParameters;
import com.seldenix.android.game.sdk.open.parameters.InitializeParameters;
import com.seldenix.android.game.sdk.open.parameters.LoginParameters;
import com.seldenix.android.game.sdk.open.parameters.PaymentParameters;
import com.seldenix.android.game.sdk.permissions.PermissionsDispatcherHelper;
import com.seldenix.android.game.sdk.runtime.CurrentLoginedUser;
import com.seldenix.android.game.sdk.runtime.PrepareLoginedUser;
import com.seldenix.android.game.sdk.submit_data.SubmitExtraData;
import com.seldenix.android.game.sdk.ui.AccountActivity;
import com.seldenix.android.game.sdk.ui.ExitConfirmDialog;
import com.seldenix.android.game.sdk.ui.PaymentActivity;
import com.seldenix.android.storm.soloader.SoLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleManager {
    public static final String TAG = "ModuleManager";

    /**
     * Holder idiom: the JVM creates instance_ the first time getInstance touches this class, so
     * creation is lazy and happens once without explicit locking.
     */
    private static class ModuleManagerHolder {
        private static final ModuleManager instance_ = new ModuleManager();
    }

    private static final String CONFIGURE_FILE_NAME = "xsdk" + File.separator + "configure.dat";
    // 0 = not initialized, 1 = initializing, 2 = initialized
    private static AtomicInteger mInitialized = new AtomicInteger(0);
    private Assistor mAssistor = null;
    private static Context mApplicationContext = null;
    private static Activity mParentActivity = null;
    /**
     * Synchronized so registration and removal from different threads do not corrupt the list;
     * duplicates are allowed, so registering the same receiver twice stores it twice.
     */
    private List<SDKEventReceiver> mSDKEventReceiver;
    private ExitConfirmDialog mExitConfirmDialog = null;
    /**
     * Set by pullLogin before AccountActivity starts and cleared only by loginUIFinished, so a
     * second login or switch request is dropped while the first screen is open.
     */
    private AtomicBoolean mLoginUIShowing = new AtomicBoolean(false);
    /**
     * Same guard for PaymentActivity; it is cleared only by paymentUIFinished.
     */
    private AtomicBoolean mPaymentUIShowing = new AtomicBoolean(false);
    private PostLoginProcessing mPostLoginProcessing = null;
    /**
     * Bound to the main looper, so anything posted through getUIHandler runs on the UI thread
     * whatever thread posts it.
     */
    private static Handler mUIHandler = new Handler(Looper.getMainLooper());

    private ModuleManager() {
        mSDKEventReceiver = Collections.synchronizedList(new ArrayList<SDKEventReceiver>());
    }

    /**
     * Returns null when the asset is absent or its text is not valid JSON; initialize then falls
     * back to the caller's parameters. The opt* calls never throw, so a JSONException can only
     * come from the JSONObject constructor, and null then means the whole file is ignored.
     */
    private InitializeParameters generateInitializeParameters(Activity context) {
        InitializeParameters parameters = null;
        if (AssetHelper.isAssetFileExists(context, CONFIGURE_FILE_NAME)) {
            String json = AssetHelper.getConfigure(context, CONFIGURE_FILE_NAME);
            try {
                parameters = new InitializeParameters();
                JSONObject object = new JSONObject(json);
                parameters.setDomain(object.optInt("domain", 0));
                parameters.setOrientation(object.optInt("orientation", 0));
                parameters.setOrientationSensor(object.optBoolean("sensor", false));
                // "id" wins over "game_id": a file holding {"id":7,"game_id":5} yields game id 7.
                // With neither key present, the game id stays as the new InitializeParameters
                // holds it.
                if (object.has("id")) {
                    parameters.setGameId(object.optInt("id", 0));
                } else if (object.has("game_id")) {
                    parameters.setGameId(object.optInt("game_id", 0));
                }
                // The default of 1 applies only when the key exists but is not an integer; a
                // missing key leaves the field untouched.
                if (object.has("version_code")) {
                    parameters.setVersionCode(object.optInt("version_code", 1));
                }
                if (object.has("api_url")) {
                    parameters.setApiUrl(object.optString("api_url", ""));
                }
                if (object.has("web_url")) {
                    parameters.setWebUrl(object.optString("web_url", ""));
                }
                if (object.has("language")) {
                    parameters.setLanguage(object.optString("language", ""));
                }
                parameters.setAccessKey(object.optString("access_key", ""));
                parameters.setAccessSecret(object.optString("access_secret", ""));
                // Written straight into ConfigWrapper rather than into the parameters, so this
                // value takes effect even if the caller's parameters are used instead.
                if (object.has("enable_logging")) {
                    String enableLogging = object.optString("enable_logging", "0");
                    ConfigWrapper.getInstance().put(ConfigWrapper.ENABLE_LOGGING, enableLogging);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                parameters = null;
            }
        }
        return parameters;
    }

    public static Context getApplicationContext() {
        return mApplicationContext;
    }

    public static ModuleManager getInstance() {
        return ModuleManagerHolder.instance_;
    }

    /**
     * Any earlier PostLoginProcessing is detached before a new one is attached, so at most one is
     * attached through this field at a time.
     */
    private void createPostLoginProcessing(Activity context) {
        uninitializedLoginProcessing();
        mPostLoginProcessing = new PostLoginProcessing(context);
        mPostLoginProcessing.attach();
    }

    public static Handler getUIHandler() {
        return mUIHandler;
    }

    public static boolean isInitialized() {
        return mInitialized.get() == 2;
    }

    public static boolean isInitializing() {
        return mInitialized.get() == 1;
    }

    public static boolean isInitializingOrInitialized() {
        int state = mInitialized.get();
        return (state == 1 || state == 2);
    }

    /**
     * Shared by login and switchAccount; they differ only in the two flags passed as extras to
     * AccountActivity.
     */
    private void pullLogin(Activity context, LoginParameters parameters, boolean switchAccount, boolean fromFloatWindow) {
        if (ConfigWrapper.getInstance().debugging()) {
            Log.i(TAG, "#* II: pullLogin");
        }

        if (!isInitialized()) {
            Log.e(TAG, "#* EE: 未初始化或初始化失败， 请先调用 initialize 接口进行初始化");
            EventCenter.getInstance().post(3, "未初始化或初始化失败， 请先调用 initialize 接口进行初始化");
            return;
        }

        // getAndSet makes the check and the claim one atomic step, so two racing calls cannot both
        // start the activity. The initialization check above runs first, so a rejected call never
        // leaves the flag set.
        if (mLoginUIShowing.getAndSet(true)) {
            Log.w(TAG, "#* WW: login activity has started");
            return;
        }

        if (null != parameters) {
            // Server id and name are stored only when given; a negative id or empty name keeps
            // whatever initialize or an earlier login stored.
            if (parameters.getServerId() >= 0) {
                ConfigWrapper.getInstance().put(ConfigWrapper.SERVER_ID, parameters.getServerId());
            }
            if (!TextUtils.isEmpty(parameters.getServerName())) {
                ConfigWrapper.getInstance().put(ConfigWrapper.SERVER_NAME, parameters.getServerName());
            }
        }
        if (isLogined()) {
            uninitializedLoginProcessing();
        }
        createPostLoginProcessing(context);
        Intent intent = new Intent();
        intent.setClass(context, AccountActivity.class);
        intent.putExtra("isSwitchAccount", switchAccount);
        intent.putExtra("fromFloatWindow", fromFloatWindow);
        context.startActivity(intent);
    }

    public static void setApplicationContext(Context context) {
        mApplicationContext = context;
    }

    public static void setInitialized(int initialized) {
        mInitialized.set(initialized);
    }

    /**
     * The two coordinates are passed to the assistor unchanged; the public showAssistor(int) maps
     * location codes onto them.
     */
    private void showAssistor(double horizontal, double vertical) {
        if (!isInitialized()) {
            EventCenter.getInstance().post(3, "未初始化或初始化失败， 请先调用 initialize 接口进行初始化");
        } else if (!isLogined()) {
            EventCenter.getInstance().post(7, "没有登录");
        } else {
            if (mAssistor != null) {
                mAssistor.showAssistorView(horizontal, vertical, true);
            }
        }
    }

    @KeepIt
    public static int versionCode() {
        return 1001;
    }

    @KeepIt
    public static String versionName() {
        return "1.1.0";
    }

    /**
     * Does nothing until state 2, and keeps an existing assistor, so repeated calls from onResume
     * create it only once.
     */
    public void createAssistor(Activity context) {
        if (isInitialized()) {
            if (mAssistor == null) {
                mParentActivity = context;
                mAssistor = new Assistor();
                mAssistor.initialize(context);
            }
        }
    }

    /**
     * The Activity argument is not used; the view is torn down and the field cleared so the next
     * createAssistor builds a new one.
     */
    public void destroyAssistor(Activity context) {
        if (mAssistor != null) {
            mAssistor.destroyAssistorView();
            mAssistor = null;
        }
    }

    public int getChannelId() {
        return DeviceInfoCache.getInstance().getChannelId();
    }

    public int getGameId() {
        return ConfigWrapper.getInstance().getGameId();
    }

    /**
     * Same checks as showAssistor: before initialization it posts event 3, when nobody is logged
     * in event 7, and only otherwise asks the assistor to hide.
     */
    public void hideAssistor() {
        if (!isInitialized()) {
            EventCenter.getInstance().post(3, "未初始化或初始化失败， 请先调用 initialize 接口进行初始化");
        } else if (!isLogined()) {
            EventCenter.getInstance().post(7, "没有登录");
        } else {
            if (mAssistor != null) {
                mAssistor.showAssistorView(100f, 50f, false);
            }
        }
    }

    /**
     * Returns early in state 1 with no event and in state 2 by posting event 1 again, so a
     * repeated call still tells the caller initialization succeeded.
     */
    public void initialize(Activity context, InitializeParameters defaultParameters) {
        Log.i(TAG, "#* II: initialize");
        if (isInitializingOrInitialized()) {
            Log.w(TAG, "#* WW: isInitializingOrInitialized");
            if (isInitialized()) {
                EventCenter.getInstance().post(1, "初始化成功");
            }
            return;
        }
        // The state is set before any work so concurrent or repeated calls bail out above. If
        // anything below throws, the state goes back to 0 and event 2 is posted, so the caller
        // may initialize again.
        mInitialized.set(1);
        mApplicationContext = context.getApplicationContext();
        SoLoader.init(context.getApplicationContext(), false);

        // A bundled configuration file takes precedence over the passed parameters
        InitializeParameters parameters = generateInitializeParameters(context);
        // A null defaultParameters with no bundled file causes a NullPointerException at the first
        // getter; it is caught below and reported as a failed initialization.
        try {
            if (null == parameters) {
                parameters = defaultParameters;
            }
            // Any domain value other than SDK_DOMAIN_DEBUG, including unknown ones, selects
            // release; likewise any orientation other than portrait selects landscape.
            if (parameters.getDomain() == InitializeParameters.SDK_DOMAIN_DEBUG) {
                Log.i(TAG, "#* II: domain: DEBUG");
                ConfigWrapper.getInstance().put(ConfigWrapper.DOMAIN, ConfigWrapper.DOMAIN_DEBUG);
            } else {
                Log.i(TAG, "#* II: domain: RELEASE");
                ConfigWrapper.getInstance().put(ConfigWrapper.DOMAIN, ConfigWrapper.DOMAIN_RELEASE);
            }

            if (parameters.getOrientation() == InitializeParameters.SDK_ORIENTATION_PORTRAIT) {
                ConfigWrapper.getInstance().put(ConfigWrapper.ORIENTATION, ConfigWrapper.PORTRAIT);
            } else {
                ConfigWrapper.getInstance().put(ConfigWrapper.ORIENTATION, ConfigWrapper.LANDSCAPE);
            }

            ConfigWrapper.getInstance().put(ConfigWrapper.SENSOR, parameters.getOrientationSensor());
            ConfigWrapper.getInstance().put(ConfigWrapper.GAME_ID, parameters.getGameId());
            ConfigWrapper.getInstance().put(ConfigWrapper.ACCESS_KEY, parameters.getAccessKey());
            ConfigWrapper.getInstance().put(ConfigWrapper.LANGUAGE, parameters.getLanguage());
            Log.i("参数",parameters.getLanguage());
            ConfigWrapper.getInstance().put(ConfigWrapper.ACCESS_SECRET, parameters.getAccessSecret());
            ConfigWrapper.getInstance().put(ConfigWrapper.VERSION_CODE, parameters.getVersionCode());
            ConfigWrapper.getInstance().put(ConfigWrapper.API_URL, parameters.getApiUrl());
            ConfigWrapper.getInstance().put(ConfigWrapper.WEB_URL, parameters.getWebUrl());
            ConfigWrapper.getInstance().put(ConfigWrapper.MERCHANT_ID, parameters.getMerchantId());
            ConfigWrapper.getInstance().put(ConfigWrapper.APP_ID, parameters.getAppId());
            ConfigWrapper.getInstance().put(ConfigWrapper.APP_KEY, parameters.getAppKey());

            // getPackageInfo can throw for a missing package. That is caught below as a failed
            // initialization.
            String versionCode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            ConfigWrapper.getInstance().put(
                    ConfigWrapper.XSDK_PACKAGE_VERSION_CODE, TextUtils.isEmpty(versionCode) ? "" : versionCode);

            // The game name is stored only when non-empty, so an empty value never overwrites one
            // already in ConfigWrapper.
            String gameName = parameters.getGameName();
            if(!TextUtils.isEmpty(gameName)) {
                ConfigWrapper.getInstance().put(ConfigWrapper.GAME_NAME, gameName);
            }

            // Unlike pullLogin, these are stored unconditionally, so a negative id or empty name
            // here does replace earlier values.
            ConfigWrapper.getInstance().put(ConfigWrapper.SERVER_ID, parameters.getServerId());
            ConfigWrapper.getInstance().put(ConfigWrapper.SERVER_NAME, parameters.getServerName());

            // State 2 is not set in this method; state stays 1 after this constructor returns
            // until setInitialized(2) is called.
            new Initialize(context);
        } catch (Exception e) {
            e.printStackTrace();
            mInitialized.set(0);
            EventCenter.getInstance().post(2, -1, "初始化失败: " + e);
        }
    }

    public boolean isAssistorVisible() {
        if (isInitialized()) {
            return mAssistor != null && mAssistor.isAssistorViewVisible();
        } else {
            return false;
        }
    }

    /**
     * Always false before state 2, even if CurrentLoginedUser still holds a user, so every
     * login-gated call first fails the initialization check.
     */
    public boolean isLogined() {
        if (!isInitialized()) {
            return false;
        } else {
            return CurrentLoginedUser.getInstance().isLogined();
        }
    }

    public void login(Activity context, LoginParameters parameters) {
        if (ConfigWrapper.getInstance().debugging()) {
            Log.i(TAG, "#* II: login");
        }
        pullLogin(context, parameters, false, false);
    }

    public void loginUIFinished() {
        mLoginUIShowing.set(false);
    }

    /**
     * The assistor is hidden before the user data is cleared, because hideAssistor posts event 7
     * instead of hiding once nobody is logged in. It is then destroyed so the next onResume after
     * a new login builds a fresh one.
     */
    public void logout(final Activity context, final boolean isSwitchLogin, final boolean isSendEvent) {
        Log.i(TAG, "#* II: logout");
        hideAssistor();
        uninitializedLoginProcessing();
        CurrentLoginedUser.getInstance().clear();
        PrepareLoginedUser.getInstance().clear();
        destroyAssistor(context);

        String msg = "退出账号";
        if (isSwitchLogin) {
            msg = "切换账号";
        }
        // With isSendEvent false, as in uninitialize, no event 13 is posted and the game only
        // hears about the exit through later events.
        if (isSendEvent) {
            EventCenter.getInstance().post(13, isSwitchLogin, msg);
        }


        String uid = LoginTokenNetworkHelper.getUid();
        String aToken= LoginTokenNetworkHelper.getAToken();
        String adult = InitializeNetworkHelper.getAdult();
        Log.i("参数1", "uid:" + uid + "--adult:" + adult);
        // The heartbeat is fire-and-forget: both callbacks only log, so a failed send does not
        // stop the logout, which has already cleared local state.
        NetworkAPI.heartBeat(context, 0, new HeartbeatParameters(uid,aToken,adult), new UiDataListener<LoginTokenBean>() {

            @Override
            public void onError(int tag, int code, String msg, Bundle bundle) {
                Log.i("退出帐号心跳", "发送失败" + code+",msg:"+msg);
            }

            @Override
            public void onFinish(int tag, LoginTokenBean bean, Bundle bundle) {
                Log.i("退出帐号心跳", "发送成功");
            }
        },2);
        // Stops the TimerServer service so its timer does not keep running for a user who is no
        // longer logged in.
        context.stopService(new Intent(context, TimerServer.class));
    }

    public void onNewIntent(Activity context, Intent intent) {
        ServerTimestampHelper.getInstance().refreshServerTimestamp(context);
    }

    /**
     * Guarded by isLogined so a pause while logged out does not post event 7 from hideAssistor.
     */
    public void onPause(Activity context) {
        if (isLogined()) {
            hideAssistor();
        }
    }

    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        PermissionsDispatcherHelper.onRequestPermissionsResult(context, requestCode, grantResults);
    }

    /**
     * When logged in, builds the assistor if needed and shows it at location 1; the server
     * timestamp is refreshed on every resume, logged in or not.
     */
    public void onResume(Activity context) {
        if (isLogined()) {
            if (mAssistor == null) {
                createAssistor(context);
            }
            showAssistor();
        }
        ServerTimestampHelper.getInstance().refreshServerTimestamp(context);
    }

    public void pay(Context context, PaymentParameters parameters) {
        if (!isInitialized()) {
            EventCenter.getInstance().post(3, "未初始化或初始化失败， 请先调用 initialize 接口进行初始化");
        } else if (!isLogined()) {
            EventCenter.getInstance().post(7, "没有登录");
        } else {
            // A second pay call while PaymentActivity is open is dropped silently, with no event,
            // until paymentUIFinished clears the flag.
            if (!mPaymentUIShowing.getAndSet(true)) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("bundle_payment_parcelable", parameters);
                Intent intent = new Intent();
                intent.setClass(context, PaymentActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
    }

    public void paymentUIFinished() {
        mPaymentUIShowing.set(false);
    }

    /**
     * Null is ignored; a non-null receiver is stored and then attached, and
     * unregisterSDKEventReceiver reverses both steps.
     */
    public void registerSDKEventReceiver(SDKEventReceiver eventReceiver) {
        if (eventReceiver != null) {
            mSDKEventReceiver.add(eventReceiver);
            eventReceiver.attach();
        }
    }

    public void showAssistor() {
        showAssistor(1);
    }

    /**
     * Maps location codes 0 to 5 onto coordinate pairs, for example 4 gives (100, -1). Any other
     * code falls back to showAssistor(), which uses code 1, giving (0, -1).
     */
    public void showAssistor(int location) {
        switch (location) {
            case 0:
                showAssistor(0f, 0f);
                break;
            case 1:
                showAssistor(0f, -1f);
                break;
            case 2:
                showAssistor(0f, 100f);
                break;
            case 3:
                showAssistor(100f, 0f);
                break;
            case 4:
                showAssistor(100f, -1f);
                break;
            case 5:
                showAssistor(100f, 100f);
                break;
            default:
                showAssistor();
                break;
        }
    }

    /**
     * SubmitExtraData is constructed with the context and parameters and nothing keeps the object,
     * so this call returns nothing and reports no result of its own.
     */
    public void submitExtraData(final Context context, final ExtraDataParameters parameters) {
        if (!isInitialized()) {
            EventCenter.getInstance().post(3, "未初始化或初始化失败， 请先调用 initialize 接口进行初始化");
        } else if (!isLogined()) {
            EventCenter.getInstance().post(7, "没有登录");
        } else {
            new SubmitExtraData(context, parameters);
        }
    }

    public void switchAccount(Activity context, LoginParameters parameters, boolean fromFloatWindow) {
        if (ConfigWrapper.getInstance().debugging()) {
            Log.i(TAG, "#* II: switchAccount fromFloatWindow：" + fromFloatWindow);
        }
        pullLogin(context, parameters, true, fromFloatWindow);
    }

    public void uninitialize(final Activity context) {
        // Even when not initialized, event 15 follows event 3, so the game still gets its exit
        // signal and can close.
        if (!isInitialized()) {
            EventCenter.getInstance().post(3, "未初始化或初始化失败， 请先调用 initialize 接口进行初始化");
            EventCenter.getInstance().post(15, "退出游戏");
        } else {
            // The callbacks dismiss their own dialog, even after a later call has replaced
            // mExitConfirmDialog. It is assigned before show(), so it is set by the time a button
            // fires.
            final ExitConfirmDialog[] dialog = new ExitConfirmDialog[1];
            mExitConfirmDialog = dialog[0] = ExitConfirmDialog.createExitConfirmDialog(context, new ExitConfirmDialog.ExitConfirmDialogListener() {
                @Override
                public void onContinue() {
                    dialog[0].dismiss();
                    EventCenter.getInstance().post(16, "继续游戏");
                }

                @Override
                public void onExit() {
                    // Resetting to 0 lets a later initialize call run again. It happens after
                    // logout, whose assistor hiding would otherwise post event 3.
                    logout(context, false, false);
                    mInitialized.set(0);
                    dialog[0].dismiss();
                    EventCenter.getInstance().post(15, "退出游戏");
                }
            });
            // Back or touch-outside cancels the dialog; Android dismisses it on cancel, so this
            // listener only posts the continue event.
            mExitConfirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    EventCenter.getInstance().post(16, "继续游戏");
                }
            });
            mExitConfirmDialog.setCancelable(true);
            mExitConfirmDialog.setCanceledOnTouchOutside(true);
            mExitConfirmDialog.show();
        }
    }

    /**
     * Safe to call repeatedly: after the first call the field is null and later calls do nothing.
     * logout, pullLogin and createPostLoginProcessing all rely on this.
     */
    public void uninitializedLoginProcessing() {
        if (mPostLoginProcessing != null) {
            mPostLoginProcessing.detach();
            mPostLoginProcessing = null;
        }
    }

    /**
     * Removes one matching occurrence and detaches the receiver, even if it was never registered.
     */
    public void unregisterSDKEventReceiver(SDKEventReceiver eventReceiver) {
        if (eventReceiver != null) {
            mSDKEventReceiver.remove(eventReceiver);
            eventReceiver.detach();
        }
    }
}
