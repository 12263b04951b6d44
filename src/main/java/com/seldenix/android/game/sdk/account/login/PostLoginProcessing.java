/*
 * Runs the steps that follow a login result. attach() builds a listener whose annotated methods
 * receive the success, failure and cancel events. On success, the response and flags are stored,
 * the assistor is created and message 1 is queued on the handler. When that message is handled, it
 * either opens IdentityActivity, first registering this object with PostLoginProcessingStub so the
 * identity flow can call back, or goes straight on. Both routes end in formalized(), which copies
 * the prepared user into CurrentLoginedUser, and then refreshAccessToken(), which shows the
 * assistor, clears the stub and reposts the stored result.
 */
package com.seldenix.android.game.sdk.account.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.seldenix.android.game.runtime.ActivityHolder;
import com.seldenix.android.game.event.XSDKEventSubscribe;
import com.seldenix.android.game.event.LoginEventListener;
import com.seldenix.android.game.event.EventCenter;
import com.seldenix.android.game.sdk.manager.ModuleManager;
import com.seldenix.android.game.sdk.open.response.LoginResponse;
import com.seldenix.android.game.sdk.runtime.CurrentLoginedUser;
import com.seldenix.android.game.sdk.runtime.PrepareLoginedUser;
import com.seldenix.android.game.sdk.ui.IdentityActivity;

import java.lang.ref.WeakReference;

/**
 * 登录后需要做的一些事情，大致有：<br/>
 * 1.模块管理器注册模块，创建辅助悬浮窗（无论是否需要进行实名认证，都要创建辅助悬浮窗）<br/>
 * 2.判断是否需要实名认证，如果需要，弹出实名认证界面<br/>
 * 3.如果用户对实名认证完成，刷新token<br/>
 */
public class PostLoginProcessing {

    public final static String TAG = "PostLoginProcessing";

    /**
     * Holds the processing object only through a weak reference, so queued messages don't keep it
     * alive; a message that arrives after it has been collected is dropped.
     */
    private static class UIHandler extends Handler {

        private WeakReference<PostLoginProcessing> mWeakRef = null;

        /**
         * 默认构造方法，构造一个UIHandler对象
         *
         * @param processing 弱引用类
         */
        UIHandler(PostLoginProcessing processing) {
            mWeakRef = new WeakReference<PostLoginProcessing>(processing);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mWeakRef != null) {
                PostLoginProcessing processing = mWeakRef.get();
                if (processing != null) processing.handleUIMessage(msg);
            }
        }

    }

    // ******************** 事件 ********************
    public static class PostLoginEventKey {
        /** 登录成功事件 */
        public static final int ON_LOGIN_SUCCESS = 10004;

        /** 登录失败事件 */
        public static final int ON_LOGIN_FAILED = 10005;

        /** 如果登录失败或取消登录，点击界面的X按钮 */
        public static final int ON_LOGIN_CANCEL = 10006;
    }
    // ******************** 事件 ********************

    private UIHandler mHandler = null;

    private Activity mActivity = null;

    LoginEventListener mLoginReceiver = null;

    /**
     * These four fields are written by the event callbacks so that refreshAccessToken can repost
     * them later, possibly after the identity screen returns.
     */
    private String mResultDesc = null;

    private LoginResponse mLoginResponse = null;

    private boolean mIsSwitchAccount = false;

    private boolean mFromFloatWindow = false;

    /**
     * 默认构造方法，构造一个PostLoginProcessing对象
     *
     * @param activity 上下文对象
     */
    public PostLoginProcessing(Activity activity) {
        mActivity = activity;

        mHandler = new UIHandler(this);
    }

    /**
     * 注册登录事件
     */
    public void attach() {
        mLoginReceiver = new LoginEventListener() {

            @XSDKEventSubscribe(event = PostLoginEventKey.ON_LOGIN_SUCCESS)
            void onLoginSuccess(boolean isSwitchAccount, boolean fromFloatWindow, String resultDesc, LoginResponse loginResponse) {
                // Saved before doLoginSuccess because the final repost in refreshAccessToken reads
                // these fields, not the callback's arguments.
                mResultDesc = resultDesc;
                mLoginResponse = loginResponse;
                mIsSwitchAccount = isSwitchAccount;
                mFromFloatWindow = fromFloatWindow;

                doLoginSuccess(resultDesc, loginResponse);
            }

            @XSDKEventSubscribe(event = PostLoginEventKey.ON_LOGIN_FAILED)
            void onLoginFailed(boolean isSwitchAccount, boolean fromFloatWindow, String resultDesc) {
                mIsSwitchAccount = isSwitchAccount;
                mFromFloatWindow = fromFloatWindow;

                // Failure and cancel skip the assistor and identity steps; they only forward the
                // flags and description under their own event codes.
                EventCenter.getInstance().post(5, mIsSwitchAccount, mFromFloatWindow, resultDesc);
            }

            @XSDKEventSubscribe(event = PostLoginEventKey.ON_LOGIN_CANCEL)
            void OnLoginCancel(boolean isSwitchAccount, boolean fromFloatWindow, String resultDesc) {
                mIsSwitchAccount = isSwitchAccount;
                mFromFloatWindow = fromFloatWindow;

                EventCenter.getInstance().post(6, mIsSwitchAccount, mFromFloatWindow, resultDesc);
            }

        };
    }

    /**
     * 解注册登录事件
     */
    public void detach() {
        // mLoginReceiver is dereferenced directly, so detach must follow attach and can't be
        // called twice in a row.
        mLoginReceiver.detach();
        mLoginReceiver = null;
    }

    private void doLoginSuccess(String resultDesc, LoginResponse loginResponse) {
        // The assistor uses the activity from ActivityHolder, while the identity screen later
        // starts from the mActivity given to the constructor.
        Activity activity = ActivityHolder.getInstance().getActivity();

        // 创建辅助悬浮窗
        ModuleManager.getInstance().createAssistor(activity);

        // Posting message 1 defers the identity decision to the handler's looper instead of
        // running it inside the event callback.
        Message message = mHandler.obtainMessage(1);
        mHandler.sendMessage(message);
    }

    /**
     * Reached through PostLoginProcessingStub from the identity flow; skip and success finish the
     * same way.
     */
    void onIdentitySkip() {
        formalized();

        refreshAccessToken();
    }

    void onIdentitySucceed() {
        formalized();

        refreshAccessToken();
    }

    private void handleUIMessage(Message msg) {
        Log.i("数据", msg + "-" + msg.what);

        if (msg.what == 1) {
            if (isNeedRealNameAuthentication()) {
                // Registering with the stub is what lets the identity screen reach onIdentitySkip
                // or onIdentitySucceed; refreshAccessToken unregisters it again.
                PostLoginProcessingStub.getInstance().setPostLoginProcessing(this);

                // If the identity screen fails to start, the exception is only printed, so neither
                // formalized nor refreshAccessToken runs for this login.
                try {
                    IdentityActivity.startIdentityActivity(mActivity, false, isAllowSkipRealNameAuthentication());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                formalized();

                refreshAccessToken();
            }
        }
    }

    // 用户信息结构化
    private void formalized() {
        // Clears first so that no value from an earlier user survives. It then clears the prepared
        // user at the end, so this must run once per login, after PrepareLoginedUser has been
        // filled.
        CurrentLoginedUser.getInstance().clear();

        CurrentLoginedUser.getInstance().put(1,
                PrepareLoginedUser.getInstance().getUserId());
        CurrentLoginedUser.getInstance().put(2,
                PrepareLoginedUser.getInstance().getAccount());
        CurrentLoginedUser.getInstance().put(3,
                PrepareLoginedUser.getInstance().getToken());
        CurrentLoginedUser.getInstance().put(4,
                PrepareLoginedUser.getInstance().getCpId());
        CurrentLoginedUser.getInstance().put(5,
                PrepareLoginedUser.getInstance().getCpToken());
        CurrentLoginedUser.getInstance().put(10,
                PrepareLoginedUser.getInstance().getRealNameAuthentication());

        PrepareLoginedUser.getInstance().clear();
    }

    private boolean isNeedRealNameAuthentication() {
        return PrepareLoginedUser.getInstance().isNeedRealNameAuthentication();
    }

    private boolean isAllowSkipRealNameAuthentication() {
        return PrepareLoginedUser.getInstance().isAllowSkipRealNameAuthentication();
    }

    private void refreshAccessToken() {
        // Clearing the stub here means a late identity callback finds null and does nothing.
        ModuleManager.getInstance().showAssistor();

        PostLoginProcessingStub.getInstance().setPostLoginProcessing(null);

        EventCenter.getInstance().post(4, mLoginResponse, mIsSwitchAccount, mFromFloatWindow, mResultDesc);
    }

}
