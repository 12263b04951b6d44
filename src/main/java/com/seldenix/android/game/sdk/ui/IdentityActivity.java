/*
 * Runs the real-name identity flow in a window-sized activity. Intent extras choose whether the
 * form (Identity) or the already-certified result page (IdentityResult) appears first, whether the
 * user may skip, and whether a result code is reported to the caller. A submitted form becomes
 * RealNameAuthenticationParameters, built with the logged-in user's token or else the prepared
 * user's token, and is handed to IdentityPresenter; the presenter reaches back through the
 * IIdentityView methods, and showIdentityResultView swaps in the result page. Leaving from the
 * result page reports identitySucceed to PostLoginProcessingStub, while skipping reports
 * identitySkip. The back key does nothing unless the result page is on top or skipping is allowed.
 */
package com.seldenix.android.game.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.seldenix.android.game.component.BaseActivity;
import com.seldenix.android.game.sdk.account.login.PostLoginProcessingStub;
import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.identity.IIdentityView;
import com.seldenix.android.game.sdk.identity.Identity;
import com.seldenix.android.game.sdk.identity.IdentityPresenter;
import com.seldenix.android.game.sdk.identity.IdentityResult;
import com.seldenix.android.game.sdk.manager.LocalViewManager;
import com.seldenix.android.game.sdk.manager.ModuleManager;
import com.seldenix.android.game.sdk.network.bean.RealNameAuthenticationBean;
import com.seldenix.android.game.sdk.network.parameter.RealNameAuthenticationParameters;
import com.seldenix.android.game.sdk.runtime.CurrentLoginedUser;
import com.seldenix.android.game.sdk.runtime.PrepareLoginedUser;
import com.seldenix.android.game.util.DynamicResource;
import com.seldenix.android.game.util.ScreenUtil;

import java.util.Stack;

/**
 * 实名身份认证UI界面
 */
public class IdentityActivity extends BaseActivity implements IIdentityView {

    /**
     * 进入实名身份认证UI时，是否已经完成实名制
     */
    public static final String INTENT_KEY_CERTIFIED = "intent_key_certified";
    /**
     * 进入实名身份认证UI时，是否允许跳过实名认证
     */
    public static final String INTENT_KEY_SKIP = "intent_key_skip";
    /**
     * 起Activity的时候是否使用setResult()方法
     */
    public static final String INTENT_KEY_FOR_RESULT = "intent_key_for_result";
    /**
     * startActivityForResult使用的请求码
     */
    public static final int REQUEST_CODE = 1000;
    /**
     * 认证页面
     */
    private static final int VIEW_TYPE_IDENTITY = 0;
    /**
     * 认证结果页面
     */
    private static final int VIEW_TYPE_IDENTITY_RESULT = 1;

    /**
     * 实名认证模块的主Content，各界面均添加在此FrameLayout中
     */
    private FrameLayout mFlContent;
    /**
     * 实名认证模块界面栈，记录当前显示的子页面
     */
    private Stack<LocalViewManager.ViewPair> mViewStack = new Stack<>();

    /**
     * 用户是否可以跳过填写实名信息
     */
    private boolean mSkip;
    /**
     * 是否已经认证，是则直接显示认证结果页面（{@link IdentityResult}）
     */
    private boolean mCertified;
    /**
     * 用户是否使用setResult()方式被启动
     */
    private boolean mForResult;

    /**
     * Root view inflated from xsdk_dialog_identity; it holds flContent, which hosts whichever page
     * is current.
     */
    private ViewGroup mViewGroup;
    private Identity mIdentity;

    private IdentityResult mIdentityResult;
    /**
     * Created once in onCreate with this activity as its view, so its loading and result callbacks
     * reach the methods below.
     */
    private IdentityPresenter mPresenter;

    /**
     * 增加当前用户已经完成实名制信息界面的显示
     */
    private void addIdentityResultView() {
        // The result page is reset before each display so it does not keep state from an earlier
        // showing.
        View resultView = mIdentityResult.getView();
        mIdentityResult.reset();

        // This replaces rather than stacks: the current top page is hidden, its first view is
        // removed from flContent, and the page is popped. For example, a stack holding [form]
        // becomes [result], so the stack holds one page at a time.
        if (mViewStack.size() > 0) {
            LocalViewManager.ViewPair pair = mViewStack.peek();
            pair.setViewsVisibility(View.GONE);
            // Only view 0 is removed, which matches the single-item pairs built in this class.
            mFlContent.removeView(pair.getView(0));
            mViewStack.pop();
        }
        LocalViewManager.ViewItem item = new LocalViewManager.ViewItem(resultView, VIEW_TYPE_IDENTITY_RESULT, "");
        LocalViewManager.ViewPair pair = new LocalViewManager.ViewPair();
        pair.addViewItem(item);
        mViewStack.push(pair);
        pair.setViewsVisibility(View.VISIBLE);
        mFlContent.addView(resultView);
    }

    /**
     * 增加实名认证信息填写界面的显示
     */
    private void addIdentityView() {
        // The form is cleared and given the skip permission before it is pushed; this runs only
        // from onCreate, on an empty stack.
        View identityView = mIdentity.getView();
        mIdentity.reset();
        mIdentity.setSkip(mSkip);

        LocalViewManager.ViewItem item = new LocalViewManager.ViewItem(identityView, VIEW_TYPE_IDENTITY, "");
        LocalViewManager.ViewPair pair = new LocalViewManager.ViewPair();
        pair.addViewItem(item);
        mViewStack.push(pair);
        pair.setViewsVisibility(View.VISIBLE);
        mFlContent.addView(identityView);
    }

    /**
     * 检查当前是否弹出来的是实名结果页面
     *
     * @return true | 是弹出来的Identity result页面; false | 显示另一个界面
     */
    private boolean isCurrentIdentityResultView() {
        // This needs a page on the stack: peek on an empty Stack throws EmptyStackException, and
        // onCreate pushes a page unless it finished early because ModuleManager was not
        // initialized.
        LocalViewManager.ViewPair pair = mViewStack.peek();
        return pair.getViewType(0) == VIEW_TYPE_IDENTITY_RESULT;
    }

    /**
     * 开启一个Identity Activity页面
     *
     * @param context   应用程序Context
     * @param certified 当前用户是否已经执行过实名认证身份
     * @param skip      是否允许用户不执行实名认证身份操作
     */
    public static void startIdentityActivity(Context context, boolean certified, boolean skip) {
        // The public entry point never asks for a result, which allows any Context, including a
        // non-activity one.
        startIdentityActivity(context, certified, skip, false);
    }

    /**
     * 开启一个Identity Activity页面，私有
     *
     * @param context   应用程序Context
     * @param certified 当前用户是否已经执行过实名认证身份
     * @param skip      是否允许用户不执行实名认证身份操作
     * @param forResult 是否使用setResult()方法操作此Activity
     */
    private static void startIdentityActivity(Context context, boolean certified, boolean skip, boolean forResult) {
        // A null context starts nothing, and any exception while starting is printed and
        // swallowed, so the caller gets no failure signal.
        try {
            if (context != null) {
                Intent intent = new Intent();
                intent.putExtra(INTENT_KEY_CERTIFIED, certified);
                intent.putExtra(INTENT_KEY_SKIP, skip);
                intent.putExtra(INTENT_KEY_FOR_RESULT, forResult);
                intent.setClass(context, IdentityActivity.class);
                // startActivityForResult needs an Activity; only startIdentityActivityForResult
                // passes true here, and it always passes an Activity.
                if (forResult) {
                    ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
                } else {
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 以startActivityForResult方式开启一个Identity Activity
     *
     * @param activity    调用者的Activity
     * @param certified   当前用户是否已经执行过实名认证身份操作
     * @param skip        是否允许用户不执行实名认证身份操作
     */
    public static void startIdentityActivityForResult(Activity activity, boolean certified, boolean skip) {
        startIdentityActivity(activity, certified, skip, true);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void hideLoading() {
        // Both loading methods delegate to BaseActivity's progress indicator while the presenter's
        // request runs.
        dismissProgress();
    }

    @Override
    public boolean isActivityFinishing() {
        return isFinishing();
    }


    @Override
    public void onBackPressed() {
        // With the result page on top, back reports success and closes. With the form on top and
        // skipping not allowed, back is swallowed. With the form on top and skipping allowed, back
        // reports identitySkip and closes.
        boolean certified = isCurrentIdentityResultView();
        if (certified || mSkip) {
            if (certified) {
                if (mForResult) {
                    // RESULT_FIRST_USER is this activity's success code; on any other exit the
                    // RESULT_CANCELED set in onCreate stays in place.
                    setResult(RESULT_FIRST_USER);
                }
                // 回调认证成功
                PostLoginProcessingStub.getInstance().identitySucceed();
            }
            if (mSkip) {
                PostLoginProcessingStub.getInstance().identitySkip();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the SDK is not initialized, the activity closes before building any view, leaving the
        // page stack empty.
        if (!ModuleManager.isInitialized()){
            finish();
            return;
        }
        ConfigWrapper.getInstance().setRequestedOrientation(this);
        if (mPresenter == null) {
            mPresenter = new IdentityPresenter(this);
        }

        // 获取认证界面启动参数
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras default to false: not certified, no skipping, and no result code.
            mSkip = intent.getBooleanExtra(INTENT_KEY_SKIP, false);
            mCertified = intent.getBooleanExtra(INTENT_KEY_CERTIFIED, false);
            mForResult = intent.getBooleanExtra(INTENT_KEY_FOR_RESULT, false);
        } else {
            mSkip = false;
            mCertified = false;
            mForResult = false;
        }
        // 设置setResult响应入参方式
        if (mForResult) {
            // Canceled is set up front, so every exit that does not explicitly report success,
            // including onSkip and a skipping back press, returns RESULT_CANCELED to a caller that
            // started the activity for a result.
            setResult(RESULT_CANCELED);
        }

        // 加载实名制界面布局
        mViewGroup = (ViewGroup) LayoutInflater.from(this).inflate(DynamicResource.layout(this, "xsdk_dialog_identity"), null);
        setContentView(mViewGroup);

        // 获取界面中的content容器
        mFlContent = mViewGroup.findViewById(DynamicResource.id(this, "flContent"));
        // 初始化界面
        mIdentity = new Identity(this);
        mIdentityResult = new IdentityResult(this);

        // 设置事件监听
        mIdentity.setOnIdentityListener(new Identity.OnIdentityListener() {
            @Override
            public void onAuthentication(String name, String idCard) {
                String token;
                // The token comes from the logged-in user when there is one; otherwise it comes
                // from the user still in the middle of logging in.
                if (CurrentLoginedUser.getInstance().isLogined()) {
                    CurrentLoginedUser.getInstance().getUserId();
                    token = CurrentLoginedUser.getInstance().getToken();
                } else {
                    PrepareLoginedUser.getInstance().getUserId();
                    token = PrepareLoginedUser.getInstance().getToken();
                }
                RealNameAuthenticationParameters parameters = new RealNameAuthenticationParameters(token, name, idCard, null);
                // The presenter was built with this activity as its view; showIdentityResultView
                // is the view callback that replaces the form with the result page.
                mPresenter.realNameAuthentication(parameters);
            }

            @Override
            public void onSkip() {
                // Skipping reports identitySkip and closes without setting a success result.
                PostLoginProcessingStub.getInstance().identitySkip();
                finish();
            }
        });
        mIdentityResult.setOnIdentityResultListener(new IdentityResult.OnIdentityResultListener() {
            @Override
            public void onExit() {
                // Success is recorded as RESULT_FIRST_USER before identitySucceed is reported and
                // the activity finishes.
                if (mForResult) {
                    setResult(RESULT_FIRST_USER);
                }
                // 回调认证成功并关闭此Activity
                PostLoginProcessingStub.getInstance().identitySucceed();
                finish();
            }
        });
        // 根据是否已认证添加对应界面
        if (mCertified) {
            addIdentityResultView();
        } else {
            addIdentityView();
        }
        // 调整dialog显示位置和尺寸
        int width = ScreenUtil.widthPixels(this);
        int widthOfWindow = ScreenUtil.dip2px(this, 280);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        width -= (int) (0.06F * width);
        if (width > widthOfWindow) {
            params.width = widthOfWindow;
        } else {
            params.width = width;
        }
        getWindow().setAttributes(params);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void showIdentityResultView(RealNameAuthenticationBean bean, Bundle userParameter) {
        // Shows the result page in place of the form; the bean and the bundle are not read here.
        addIdentityResultView();
    }

    @Override
    public void showLoading() {
        showProgress(false,null);
    }
}
