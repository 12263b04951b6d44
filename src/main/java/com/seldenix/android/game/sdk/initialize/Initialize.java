/*
 * Brings up the SDK runtime for an activity and announces the outcome through EventCenter. The
 * constructor registers the activity and application context, loads the native library, creates
 * the device-info and server-timestamp singletons, and then checks permissions. initProxy runs
 * either from the permission callback or directly, and it makes sure init runs on the main thread.
 * init records the display size and then starts a worker thread that fills the device cache,
 * requests the server timestamp and calls initFinish. initFinish sets the ModuleManager flag and
 * queues FLAG_INIT_COMPLETE, and handleUIMessage turns that message into event 1 on the main
 * thread.
 */
package com.seldenix.android.game.sdk.initialize;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.seldenix.android.game.event.EventCenter;
import com.seldenix.android.game.permission.PermissionCallback;
import com.seldenix.android.game.runtime.ActivityHolder;
import com.seldenix.android.game.runtime.AppContext;
import com.seldenix.android.game.runtime.DeviceInfoCache;
import com.seldenix.android.game.runtime.PlatformConfig;
import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.helper.ServerTimestampHelper;
import com.seldenix.android.game.sdk.helper.UpgradeHelper;
import com.seldenix.android.game.sdk.manager.ModuleManager;
import com.seldenix.android.game.sdk.permissions.PermissionsDispatcherHelper;
import com.seldenix.android.game.sdk.permissions.target.NecessaryPermissionsTarget;
import com.seldenix.android.game.util.Hardware;
import com.seldenix.android.storm.soloader.SoLoader;
import com.seldenix.socialsdk.SocialSdk;
import com.seldenix.socialsdk.model.SocialSdkConfig;

import java.util.Arrays;

public class Initialize {

    /**
     * Message codes sent to UIHandler; handleUIMessage maps failure to EventCenter event 2 and
     * completion to event 1.
     */
    private static final int FLAG_INIT_FAILED = 1;
    private static final int FLAG_INIT_COMPLETE = 2;

    private UIHandler mUiHandler;

    private static final String TAG = "Initialize";

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread even though initFinish
     * sends from the worker thread.
     */
    private static class UIHandler extends Handler {

        private Initialize mOwner = null;

        public UIHandler(Initialize owner) {
            super(Looper.getMainLooper());
            mOwner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            if (mOwner != null) {
                mOwner.handleUIMessage(msg);
            }
        }
    }

    public Initialize(Activity activity) {
        ActivityHolder.getInstance().setActivity(activity); // 运行时环境参数设置
        // AppContext keeps the application context rather than the activity itself.
        AppContext.getInstance().setContext(activity.getApplicationContext());

        // Only the first Initialize sets ModuleManager's context; later ones keep the existing
        // value.
        if (ModuleManager.getApplicationContext() == null) {
            ModuleManager.setApplicationContext(activity.getApplicationContext());
        }

        // Created before checkPermissions, because initProxy may run straight from this
        // constructor and the worker thread sends through mUiHandler.
        mUiHandler = new UIHandler(this);

        SoLoader.loadLibrary("storm-jni");

        // Creating these here, on the constructor's thread, means the worker thread's later
        // getInstance calls find instances that already exist.
        DeviceInfoCache.getInstance(); // 先初始化单例
        ServerTimestampHelper.getInstance();

        checkPermissions(activity);
    }

    private void checkPermissions(final Activity activity) {
        if (ConfigWrapper.getInstance().debugging()) {
            Log.i(TAG, "#* II: checkPermissions");
        }

        // Below KITKAT, or when checkSelfPermission is unavailable, the code falls through to
        // initialize immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (PermissionsDispatcherHelper.hasCheckSelfPermission()) {
                // Granted and denied results are only logged; initialization continues in
                // onDoneSignal even if permissions are denied.
                PermissionsDispatcherHelper.getNecessaryPermissionsWithCheck(activity, new NecessaryPermissionsTarget(new PermissionCallback() {
                    @Override
                    public void onPermissionGranted(String... permissions) {
                        if (ConfigWrapper.getInstance().debugging()) {
                            Log.i(TAG, "#* II: " + "Necessary Permissions Granted: " + Arrays.toString(permissions));
                        }
                    }

                    @Override
                    public void onPermissionDenied(String... permissions) {
                        if (ConfigWrapper.getInstance().debugging()) {
                            Log.e(TAG, "#* EE: " + "Necessary Permissions Denied: " + Arrays.toString(permissions));
                        }
                    }

                    @Override
                    public void onDoneSignal() {
                        if (ConfigWrapper.getInstance().debugging()) {
                            Log.i(TAG, "#* II: CheckPermissions Done: Call init proxy");
                        }

                        initProxy(activity);
                    }
                }));
                // Without this return the fall-through call below would start initialization a
                // second time.
                return; // 权限检查完成后由回调执行初始化
            } else {
                if (ConfigWrapper.getInstance().debugging()) {
                    Log.i(TAG, "#* II: don't hasCheckSelfPermission");
                }
            }
        } else {
            if (ConfigWrapper.getInstance().debugging()) {
                Log.i(TAG, "#* II: skip");
            }
        }

        initProxy(activity);
    }

    private void handleUIMessage(Message msg) {
        // Any other message code is ignored.
        switch (msg.what) {
            case FLAG_INIT_FAILED: {
                int code = msg.arg1;
                // A failure message carries its code in arg1 and its text in obj.
                String errMsg = (String) msg.obj;

                EventCenter.getInstance().post(2, code, errMsg);

                break;
            }
            case FLAG_INIT_COMPLETE: {
                EventCenter.getInstance().post(1, "初始化成功");

                break;
            }
        }
    }

    private void init(final Activity activity) {
        // Runs on the main thread, before the worker starts, because it reads the activity's
        // window manager.
        initDisplayInfo(activity);

        Runnable task = new Runnable() { // 初始化静态数据
            @Override
            public void run() {
                // These cache writes, the timestamp request and initFinish all run on the worker
                // thread.
                DeviceInfoCache.getInstance().putValue(6, PlatformConfig.getPc(activity));
                DeviceInfoCache.getInstance().putValue(8, Hardware.getDeviceModel());
                DeviceInfoCache.getInstance().putValue(10, Hardware.getWifiMacAddress(activity));

                DeviceInfoCache.getInstance().putValue(12, Hardware.getSDKVersion() + "");
                DeviceInfoCache.getInstance().putValue(13, Hardware.getOSVersion());

                ServerTimestampHelper.getInstance().requestServerTimestamp();

                initFinish(activity);

                if (ConfigWrapper.getInstance().debugging()) {
                    Log.i(TAG, "#* II: initialize thread finished");
                }
            }
        };

        // Returns at once, so the constructor finishes before the cache is filled; completion is
        // signalled only through the posted message.
        new Thread(task).start();
    }

    private void initDisplayInfo(Context context) {
        // For an activity the default display of its window is measured, and for any other context
        // its resource metrics are used; for example a 1080×2340 screen stores "1080" under 90 and
        // "2340" under 91 as strings.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            WindowManager wm = activity.getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            DeviceInfoCache.getInstance().putValue(90, dm.widthPixels + "");
            DeviceInfoCache.getInstance().putValue(91, dm.heightPixels + "");
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            DeviceInfoCache.getInstance().putValue(90, dm.widthPixels + "");
            DeviceInfoCache.getInstance().putValue(91, dm.heightPixels + "");
        }
    }

    private void initFinish(Activity activity) {
        // Set on the worker thread before the completion message is queued.
        ModuleManager.setInitialized(2); // 初始化完毕
        Message msg = mUiHandler.obtainMessage(FLAG_INIT_COMPLETE);
        mUiHandler.sendMessage(msg);
        // The upgrade query runs last, still on the worker thread.
        UpgradeHelper.getInstance().getLastApkInfo(activity);
    }

    private void initProxy(final Activity activity) {
        if (ConfigWrapper.getInstance().debugging()) {
            Log.i(TAG, "#* II: init proxy");
        }

        // onDoneSignal may arrive on another thread, so init is posted to ModuleManager's UI
        // handler whenever the current thread is not the main looper's thread.
        if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            init(activity);
        } else {
            ModuleManager.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    init(activity);
                }
            });
        }
    }

    private void initThirdLogin(Activity activity, String appId, String appSecret) {
        if (!TextUtils.isEmpty(appId) || !TextUtils.isEmpty(appSecret)) {
            SocialSdk.init(new SocialSdkConfig(activity).qq(appId).wechat(appSecret).setDebug(ConfigWrapper.getInstance().getDomain() == ConfigWrapper.DOMAIN_DEBUG));
        }
    }
}
