/*
 * Hosts the SDK's account screens in one activity: account and phone login, quick and phone
 * registration, the register result, and the three-step password retrieval. Each screen object
 * supplies a view that is added to a shared content frame and pushed onto a stack of view pairs.
 * Back presses and screen callbacks pop that stack and restore the view, title and caption
 * underneath. User actions go to AccountPresenter, which reports back through the IAccountView
 * methods here. A successful login chains two network calls, switchUid then initialize, before it
 * saves the user, posts an event and finishes; the screens themselves are built only by initPage,
 * which auto-login can skip.
 */
package com.seldenix.android.game.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.android.game.runtime.ActivityHolder;
import com.seldenix.android.game.network.UiDataListener;
import com.seldenix.android.game.component.BaseActivity;
import com.seldenix.android.game.event.EventCenter;
import com.seldenix.android.game.sdk.account.AccountPresenter;
import com.seldenix.android.game.sdk.account.IAccountView;
import com.seldenix.android.game.sdk.account.TimerServer;
import com.seldenix.android.game.sdk.account.UserEntity;
import com.seldenix.android.game.sdk.account.UserSubEntity;
import com.seldenix.android.game.sdk.account.login.LoginParametersHolder;
import com.seldenix.android.game.sdk.account.login.LoginViewType;
import com.seldenix.android.game.sdk.account.login.NormalLogin;
import com.seldenix.android.game.sdk.account.login.PhoneLogin;
import com.seldenix.android.game.sdk.account.register.PhoneRegister;
import com.seldenix.android.game.sdk.account.register.PhoneRegisterParametersHolder;
import com.seldenix.android.game.sdk.account.register.Register;
import com.seldenix.android.game.sdk.account.register.RegisterParametersHolder;
import com.seldenix.android.game.sdk.account.register.RegisterResult;
import com.seldenix.android.game.sdk.account.retrieve.RetrieveMain;
import com.seldenix.android.game.sdk.account.retrieve.RetrieveSetup;
import com.seldenix.android.game.sdk.account.retrieve.RetrieveVerify;
import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.database.UserDAO;
import com.seldenix.android.game.sdk.manager.LocalViewManager;
import com.seldenix.android.game.sdk.manager.ModuleManager;
import com.seldenix.android.game.sdk.network.NetworkAPI;
import com.seldenix.android.game.sdk.network.SequenceNumber;
import com.seldenix.android.game.sdk.network.bean.InitializeBean;
import com.seldenix.android.game.sdk.network.bean.SimpleRegisterBean;
import com.seldenix.android.game.sdk.network.bean.SwitchUidBean;
import com.seldenix.android.game.sdk.network.parameter.DynamicCaptchaParameters;
import com.seldenix.android.game.sdk.network.parameter.InitializeParameters;
import com.seldenix.android.game.sdk.network.parameter.PhoneRegisterParameters;
import com.seldenix.android.game.sdk.network.parameter.RegisterRandParameters;
import com.seldenix.android.game.sdk.network.parameter.ResetPasswordParameters;
import com.seldenix.android.game.sdk.network.parameter.RetrieveAccountPasswordCheckParameters;
import com.seldenix.android.game.sdk.network.parameter.SimpleRegisterParameters;
import com.seldenix.android.game.sdk.network.parameter.SwitchUidParameters;
import com.seldenix.android.game.sdk.open.response.LoginResponse;
import com.seldenix.android.game.sdk.runtime.PrepareLoginedUser;
import com.seldenix.android.game.util.DynamicResource;
import com.seldenix.android.game.util.ScreenUtil;
import com.seldenix.android.game.util.ToastUtil;
import com.seldenix.socialsdk.exception.SocialError;
import com.seldenix.socialsdk.listener.OnLoginListener;
import com.seldenix.socialsdk.manager.LoginManager;
import com.seldenix.socialsdk.model.LoginResult;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：登陆界面主Activity
 */
public class AccountActivity extends BaseActivity implements IAccountView {
    private static final String TAG = "AccountActivity";

    private Context mContext;

    /**
     * Set on the first initPage call so the login layout and the screen objects are built once;
     * later calls, from the change-account dialog or a failed login, do nothing.
     */
    private boolean mInitialized = false;

    // 第三方登陆目标(qq;微信等)
    private int mThirdLoginTarget;

    /**
     * Root of the current content; initPage replaces the first layout set in onCreate with the
     * login layout and reassigns this field.
     */
    private ViewGroup mViewGroup;

    /**
     * Caption bar holding mTvTitle; switchLogin shows it, while every screen pushed by the
     * add*View methods hides it.
     */
    private RelativeLayout mRlCaptionFrame;
    private TextView mTvTitle;
    /**
     * Holds the views of every pair on mViewStack: a view is added here when its pair is pushed
     * and must be removed here when the pair is popped.
     */
    private FrameLayout mFlContent;


    /**
     * Screen objects, all created together in initPage and null until then, which is why the
     * callbacks that can run during auto-login check them for null.
     */
    private NormalLogin mNormalLogin;
    private PhoneLogin mPhoneLogin;
    private Register mRegister;
    private RegisterResult mRegisterResult;
    private RetrieveMain mRetrieveMain;
    private RetrieveVerify mRetrieveVerify;
    private RetrieveSetup mRetrieveSetup;
    private PhoneRegister mPhoneRegister;

    /**
     * LoginView View ViewGroup刚切换就显示的界面
     */
    private static final int VIEW_TYPE_LOGIN_NORMAL = 0;
    private static final int VIEW_TYPE_LOGIN_MOBILE = 1;
 
    /**
     * Type codes stored in each ViewItem; removeTopView reads the popped pair's item-0 type to
     * decide how to restore the pair beneath it.
     */
    private static final int VIEW_TYPE_REGISTER = 2;

   
    private static final int VIEW_TYPE_REGISTER_RESULT = 3;

 
    private static final int VIEW_TYPE_RETRIEVE_MAIN = 4;

  
    private static final int VIEW_TYPE_RETRIEVE_VERIFY = 5;

    
    private static final int VIEW_TYPE_RETRIEVE_SETUP = 6;

    
    private static final int VIEW_TYPE_PHONE_REGISTER = 7;



    /**
     * View stack
     */
    private Stack<LocalViewManager.ViewPair> mViewStack = new Stack<>();

    /**
     * Screen titles, loaded by resource name in onCreate; they must be set before initPage, since
     * addLoginViews and switchLogin copy them into view items and the title bar.
     */
    private String TITLE_LOGIN_NORMAL;
    private String TITLE_LOGIN_PHONE ;
    private String TITLE_REGISTER;
    private String TITLE_PHONE_REGISTER;
    private String TITLE_REGISTER_RESULT ;
    private String TITLE_RETRIEVE_MAIN;
    private String TITLE_RETRIEVE_VERIFY ;
    private String TITLE_RETRIEVE_SETUP ;

    /**
     * A new dialog is created on each showChangeAccountDialog call and the field is null before
     * the first one, so the hide and setText methods check it.
     */
    private ChangeAccountDialog mChangeAccountDialog;

    /**
     * Created once in onCreate and set to null by destructor; after that, the null-guarded helpers
     * login, register, phoneRegister and registerRand do nothing.
     */
    private AccountPresenter mPresenter;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean isActivityFinishing() {
        return isFinishing();
    }

    @Override
    public void showLoading() {
        showProgress(false, null);
    }

    @Override
    public void hideLoading() {
        dismissProgress();
    }

    @Override
    public void setRegisterView(String account, String password, Bundle instructor) {
        // Fills the register screen only when NormalLogin reports quick-register mode and initPage
        // has built the screen; otherwise the account and password are dropped.
        if (mRegister != null && NormalLogin.getIsQuickRegister()) {
            mRegister.setData(account, password);
        }
    }

    @Override
    public void showRegisterResultView(SimpleRegisterBean bean, Bundle instructor) {
        // The "pw" key is the one register() stores in its instructor bundle; with no bundle, the
        // result screen gets an empty password.
        String password = "";
        if (null != instructor)
            password = instructor.getString("pw");
        // Must run before the setter below, because addRegisterResultView pops the register view
        // and pushes the result view that this data fills.
        addRegisterResultView();
        mRegisterResult.setRegisterResultData(bean.getUserId(), bean.getAccount(), password, bean.getToken());
    }

    /**
     * 显示登陆成功界面
     */
    @Override
    public void showLoginSuccessView(final int source, final int from, int code, final String notice, final UserEntity myUser) {


        // Login completion is a chain of two requests: switchUid exchanges the account's login
        // token for a uid and token, then initialize with that uid returns the notice,
        // certification and anti-addiction settings. Each request id is registered with
        // SequenceNumber before its call and removed in each of its callbacks.
        int requestId = SequenceNumber.getInstance().getSequenceNumber();

       
        SequenceNumber.getInstance().addSequenceNumber(requestId, 9);

        String loginToken = myUser.getLoginToken();
        Bundle bundle = new Bundle();
        SwitchUidParameters parameters = new SwitchUidParameters(loginToken, bundle);
        NetworkAPI.switchUid(this, requestId, parameters, new UiDataListener<SwitchUidBean>() {
            @Override
            public void onFinish(int requestId, SwitchUidBean switchUidBean, Bundle instructor) {
                SequenceNumber.getInstance().removeSequenceNumber(requestId);
                // A null bean counts as failure: the dialog closes and showLoginFailedView reports
                // the notice passed into this method, not a server message.
                if (null !=  switchUidBean) {
                    // The second request starts only after switchUid returns a bean, so initialize
                    // always receives the switched uid.
                    int syncRequestId = SequenceNumber.getInstance().getSequenceNumber();
                    SequenceNumber.getInstance().addSequenceNumber(syncRequestId, 1);
                    InitializeParameters parameters = new InitializeParameters(myUser.getLoginToken(),switchUidBean.getUid(), null);
                    NetworkAPI.initialize(AccountActivity.this, syncRequestId, parameters, new UiDataListener<InitializeBean>() {
                        @Override
                        public void onError(int requestId, int errorCode, String errorMsg, Bundle instructor) {
                            // An initialize error passes the server's code and message to the
                            // screen that started the login.
                            SequenceNumber.getInstance().removeSequenceNumber(requestId);
                            Log.e(TAG, errorMsg);

                            dismissChangeAccountDialog();

                            showLoginFailedView(source, errorCode, errorMsg, from);
                        }

                        @Override
                        public void onFinish(int requestId, InitializeBean initializeBean, Bundle instructor) {
                            SequenceNumber.getInstance().removeSequenceNumber(requestId);
                            if (null != initializeBean) {

                                if (ConfigWrapper.getInstance().debugging()) {
                                    Log.i(TAG, "#* II: " + "initialize response notice: " + initializeBean.getNotice());
                                    Log.i(TAG, "#* II: " + "initialize response url: " + initializeBean.getNoticeUrl());
                                }

                                // The notice page opens only when a notice URL is present and the
                                // notice flag is not "OFF" in any letter case. It is started from
                                // the activity kept by ActivityHolder, not from this one, which
                                // finishes a few steps later.
                                if (!TextUtils.isEmpty(initializeBean.getNoticeUrl()) && !initializeBean.getNotice().equalsIgnoreCase("OFF")) {
                                    NoticeActivity.startActivity(ActivityHolder.getInstance().getActivity(), initializeBean.getNoticeUrl(), initializeBean.getNotice());
                                }

                                dismissChangeAccountDialog();
                               
                                // 手机登陆(2)或来自手机界面(4、5)的第三方登陆(3)记为手机登陆界面
                                LoginViewType loginViewType = LoginViewType.NORMAL;
                                // Example: source 2 records PHONE; source 3 with from 4 or 5
                                // records PHONE; source 3 with from 2, or source 1 with any from,
                                // keeps NORMAL.
                                switch (source) {
                                    case 2:
                                        loginViewType = LoginViewType.PHONE;
                                        break;
                                    case 3:
                                        switch (from) {
                                            case 4:
                                            case 5:
                                                loginViewType = LoginViewType.PHONE;
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                mPresenter.saveLatestLoginAccount(myUser.getUserId(), loginViewType);
                                // The holder is cleared before keys 1 to 5 are filled, so no value
                                // from an earlier login survives.
                                PrepareLoginedUser.getInstance().clear();
                                PrepareLoginedUser.getInstance().put(1, myUser.getUserId());
                                PrepareLoginedUser.getInstance().put(2, myUser.getAccount());
                                PrepareLoginedUser.getInstance().put(3, myUser.getLoginToken());
                                PrepareLoginedUser.getInstance().put(4, switchUidBean.getUid());
                                PrepareLoginedUser.getInstance().put(5, switchUidBean.getToken());
                                // The response handed to the event carries an empty uid and only
                                // the switched token.
                                LoginResponse loginResponse = new LoginResponse();
                                loginResponse.setUid("");
                                loginResponse.setToken(switchUidBean.getToken());
                                // The switched uid and token are attached to the user, with the
                                // current time as the login time, before UserDAO.save stores it.
                                UserSubEntity sdkUser = new UserSubEntity();
                                sdkUser.setUserId(switchUidBean.getUid());
                                sdkUser.setToken(switchUidBean.getToken());
                                myUser.setCpUser(sdkUser);
                                myUser.setLoginTime(System.currentTimeMillis());
                                UserDAO.save(myUser, true);

                               
                                // Reports the login UI as finished before the event is posted;
                                // destructor makes the same call again when the activity finishes.
                                ModuleManager.getInstance().loginUIFinished();

                                // The event carries the presenter's switch-account and
                                // float-window flags, the notice passed into this method, and the
                                // response built above.
                                EventCenter.getInstance().post(10004, mPresenter.isSwitchAccount(),
                                        mPresenter.isFromFloatWindow(), notice, loginResponse);
                                // 0:未认证，跳转到实名认证页面
                                String certification = initializeBean.getCertification();
                                // Both this check and the anti-addiction check call equals on the
                                // strings returned by initialize, so the bean has to supply them.
                                if (certification.equals("0")) {
                                    // The third argument is true whenever VerifyIdcard is
                                    // anything other than "ON".
                                    IdentityActivity.startIdentityActivityForResult(AccountActivity.this, false, !initializeBean.getVerifyIdcard().equals("ON"));
                                }
                                // AntiAddiction:防沉迷 ON时启动防沉迷计时服务
                                String antiAddiction = initializeBean.getAntiAddiction();
                                if (antiAddiction.equals("ON")) {
                                    JSONObject loginLimit = null;
                                    try {
                                        // The login limit is parsed from its string form, and the
                                        // service gets four integer limits plus the switched uid
                                        // and the account's login token. If parsing or any key
                                        // lookup throws JSONException, the trace is printed, no
                                        // service starts, and the activity still finishes below.
                                        loginLimit = new JSONObject(String.valueOf(initializeBean.getLoginLimit()));
                                        Intent intent = new Intent(AccountActivity.this, TimerServer.class);
                                        intent.putExtra("is_adult", loginLimit.getInt("is_adult"));
                                        intent.putExtra("interval_time", loginLimit.getInt("interval_time"));
                                        intent.putExtra("heart_rate", loginLimit.getInt("heart_rate"));
                                        intent.putExtra("not_play", loginLimit.getInt("not_play"));
                                        intent.putExtra("uid", switchUidBean.getUid());
                                        intent.putExtra("token", myUser.getLoginToken());
                                        startService(intent);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Finishing leads to onPause and onDestroy, which both run
                                // destructor.
                                AccountActivity.this.finish();
                            } else {

                                dismissChangeAccountDialog();

                                showLoginFailedView(source, -1, notice, from);
                            }
                        }
                    });
                } else {
                    dismissChangeAccountDialog();

                    // 已有帐户登陆失败
                    showLoginFailedView(source, -1, notice, from);
                }

            }
            @Override
            public void onError(int requestId, int errorCode, String errorMsg, Bundle instructor) {
              
                // A switchUid error gets the same cleanup as an initialize error, with the
                // server's code and message.
                Log.e(TAG, errorMsg);
                SequenceNumber.getInstance().removeSequenceNumber(requestId);

                dismissChangeAccountDialog();

                showLoginFailedView(source, errorCode, errorMsg, from);
            }
        });

    }

    @Override
    public void setDynamicCaptchaText(int arg1,int type) {
        // Type 1 targets the phone login screen and any other value the phone register screen;
        // this matches the 1 and 2 that the captcha callbacks in initPage pass to the presenter.
        if (type == 1){
            mPhoneLogin.setDynamicCaptchaText(arg1);
        }else {
            mPhoneRegister.setDynamicCaptchaText(arg1);
        }

    }

    @Override
    public void updateCoolDownSecond(int second, int type) {
        // A count at or below zero stops the cool-down on the chosen screen, and a positive count
        // starts it with the presenter's UI handler; for example second 0 with type 1 stops the
        // phone login timer.
        if (second <=0){
            if (type == 1){
                mPhoneLogin.stopCoolDownTimer();
            }else {
                mPhoneRegister.stopCoolDownTimer();
            }
        }else {
            if (type == 1){
                mPhoneLogin.startCoolDownTimer(second, type,mPresenter.getUIHandler());
            }else {
                mPhoneRegister.startCoolDownTimer(second,type,mPresenter.getUIHandler());
            }
        }

    }

    /**
     * 显示登陆失败信息
     *
     * @param source
     * @param errorCode
     * @param errorMsg
     * @param from
     */
    @Override
    public void showLoginFailedView(int source, int errorCode, final String errorMsg, int from) {
        dismissChangeAccountDialog();

        ToastUtil.getInstance().show(this, errorMsg, Toast.LENGTH_SHORT);

        // When from is 1 or 4, the login screens may not exist yet, so initPage builds them and
        // the matching login view is shown; any other from value only tells an existing view that
        // its login failed. Example: source 2 with from 0 calls mPhoneLogin.doLoginFailed, while
        // source 1 with from 4 builds the page and shows the phone view but marks no view failed,
        // since only source 3 does that there.
        if (from != 1 && from != 4) {
            switch (source) {
                case 1:
                    if (mNormalLogin != null) {
                        mNormalLogin.doLoginFailed();
                    }
                    break;
                case 2:
                    if (mPhoneLogin != null) {
                        mPhoneLogin.doLoginFailed();
                    }
                    break;
                case 3:
                    // For third-party login (source 3), from chooses the view: 0 to 3 mean the
                    // normal view, 4 and 5 the phone view, and any other value marks no view at
                    // all.
                    LoginViewType loginViewType = LoginViewType.UNKNOWN;
                    switch (from) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            loginViewType = LoginViewType.NORMAL;
                            break;
                        case 4:
                        case 5:
                            loginViewType = LoginViewType.PHONE;
                            break;
                        default:
                            break;
                    }

                    if (loginViewType == LoginViewType.NORMAL) {
                        // 正常界面登陆失败
                        if (mNormalLogin != null) {
                            mNormalLogin.doLoginFailed();
                        }
                    } else if (loginViewType == LoginViewType.PHONE) {
                        // 手机用户界面登陆失败
                        if (mPhoneLogin != null) {
                            mPhoneLogin.doLoginFailed();
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Has no effect when the page already exists; switchLogin then acts on whatever pair
            // is on top of the stack.
            initPage();
            if (from == 1) {
                // 去往正常界面
                switchLogin(LoginViewType.NORMAL);
                if (source == 3) {
                    if (mNormalLogin != null) {
                        mNormalLogin.doLoginFailed();
                    }
                }
            } else {
                switchLogin(LoginViewType.PHONE);
                if (source == 3) {
                    if (mPhoneLogin != null) {
                        mPhoneLogin.doLoginFailed();
                    }
                }
            }
        }
    }

    /**
     * 密码重置成功后回到正常登陆界面
     */
    @Override
    public void retrieveResetResponseSuccess(String userId) {
        // Passes an empty token for the user whose password was reset, then refreshes the
        // latest-user data in the normal login view.
        mPresenter.updateLoginTokenAndAccessTimestamp(userId, "");

        if (mNormalLogin != null) {
            mNormalLogin.setLatestUserData();
        }

        // Three pops undo setup, verify and main: the stack [login, main, verify, setup] ends as
        // [login]. A pop is refused once only the login pair remains, so any extra call does
        // nothing.
        removeTopView();
        removeTopView();
        removeTopView();
    }

    /**
     * 执行找回帐号校验接口返回
     *
     * @param account
     * @param identity
     */
    @Override
    public void retrieveVerifyResponseSuccess(String account, String identity) {
        // The setup screen is pushed and reset first, then given the checked account and identity,
        // so the reset does not clear these values.
        addRetrieveSetupView();
        if (mRetrieveSetup != null) {
            mRetrieveSetup.setParameters(account, identity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an initialized ModuleManager the activity closes at once, before the presenter
        // exists; destructor still runs from onPause and onDestroy and skips the presenter.
        if (!ModuleManager.isInitialized()) {
            finish();
            return;
        }

        mContext = this;

        TITLE_LOGIN_NORMAL = DynamicResource.getString(mContext,"xsdk_accountLogin");
        TITLE_LOGIN_PHONE = DynamicResource.getString(mContext,"xsdk_phoneLogin");
        TITLE_REGISTER = DynamicResource.getString(mContext,"xsdk_speedRegister");
        TITLE_PHONE_REGISTER = DynamicResource.getString(mContext,"xsdk_phoneNumberRegister");
        TITLE_REGISTER_RESULT = DynamicResource.getString(mContext,"xsdk_registerSuccess");
        TITLE_RETRIEVE_MAIN = DynamicResource.getString(mContext,"xsdk_selectMode");
        TITLE_RETRIEVE_VERIFY = DynamicResource.getString(mContext,"xsdk_findPassword");
        TITLE_RETRIEVE_SETUP = DynamicResource.getString(mContext,"xsdk_findPasswordSetup");

        // 设置屏幕方向
        ConfigWrapper.getInstance().setRequestedOrientation(this);

        // 是否为切换帐号
        boolean isSwitchAccount = getIntent().getBooleanExtra("isSwitchAccount", false);

        // 是否来自悬浮窗
        boolean fromFloatWindow = getIntent().getBooleanExtra("fromFloatWindow", false);

        // Both flags come from the launching intent, with false as the default, and are stored on
        // the presenter before anything reads them.
        if (mPresenter == null) {
            mPresenter = new AccountPresenter(this);
        }
        mPresenter.setSwitchAccount(isSwitchAccount);
        mPresenter.setFromFloatWindow(fromFloatWindow);

        // 设置顶级View
        mViewGroup = (ViewGroup) LayoutInflater.from(this).inflate(DynamicResource.layout(this,"xsdk_activity_login"), null);
        // This first layout is shown while auto-login is checked; the dim behind the window is
        // cleared just below and added back by initPage, so it appears only once the login screens
        // are built.
        setContentView(mViewGroup);

        // 设置布局
        initView(getResources().getConfiguration());

        // 去掉dialog屏幕灰色效果
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // 处理自动登陆事件
        if (!mPresenter.checkAutoLogin()) {
            // 不自动登陆
            initPage();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cleanup runs here as soon as the activity is finishing, and destructor runs again from
        // onDestroy.
        if (isFinishing()) {
            destructor();
        }
    }

    @Override
    public void onBackPressed() {
        // 发出用户中心关闭通知
        String tip = getString(DynamicResource.string(this, "xsdk_passport_login_cancel"));
        // Posts the cancel event with the cancel tip before the default back handling closes the
        // activity.
        EventCenter.getInstance().post(10006, mPresenter.isSwitchAccount(),
                mPresenter.isFromFloatWindow(), tip);

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        destructor();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first pops the top pushed screen; only when the login pair alone remains does the
        // key reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          
            if (removeTopView()) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示切换帐号警告提示
     */
    @Override
    public void showChangeAccountDialog() {
        // Confirming dismisses the dialog, cancels auto-login and builds the login page;
        // cancelling resumes auto-login through the presenter.
        ChangeAccountDialog.OnChangeAccountDialogListener listener = new ChangeAccountDialog.OnChangeAccountDialogListener() {
            @Override
            public void onClick(View v) {
                mChangeAccountDialog.dismiss();
                mPresenter.cancelAutoLogin();
                // 切换帐号去往登陆界面
                initPage();
            }

            @Override
            public void onCancel() {
                mPresenter.startAutoLogin();
            }
        };
        // Each call replaces the stored reference, so the hide and setText methods act only on the
        // latest dialog.
        mChangeAccountDialog = new ChangeAccountDialog(this, DynamicResource.style(AccountActivity.this,"xsdk_change_account_style"), listener);
        mChangeAccountDialog.show();
    }

    /**
     * 关闭切换帐号警告提示
     */
    private void dismissChangeAccountDialog() {
        hideChangeAccountDialog();
    }

    @Override
    public void setChangeAccountDialogText(String text) {
        if (mChangeAccountDialog != null) {
            mChangeAccountDialog.setText(text);
        }
    }

    /**
     * 隐藏切换帐号警告提示
     */
    @Override
    public void hideChangeAccountDialog() {
        if (mChangeAccountDialog != null) {
            mChangeAccountDialog.dismiss();
        }
    }

    /**
     * 移除最顶级View
     *
     * @return 移除成功
     */
    private boolean removeTopView() {
        // Returns true only when a pair was popped. The bottom entry of mViewStack is the login
        // pair, with the normal view at index 0 and the phone view at index 1; every other pair
        // holds a single view. Each pushed view is also a child of mFlContent, so a pop must
        // remove it there too.
        boolean removed = false;

        if (mViewStack.size() > 1) {
            // 栈里只有一个View时代表当前显示登陆界面，不执行回退操作
            LocalViewManager.ViewPair viewPair = mViewStack.pop();
            if (viewPair != null) {
                removed = true;
                // The size check before the pop guarantees that a pair remains to peek at.
                LocalViewManager.ViewPair nextViewPair = mViewStack.peek();

                // The popped pair's own type chooses how the pair now on top is restored, because
                // each screen hides the one beneath it in its own way.
                int viewPairType = viewPair.getViewType(0);
                switch (viewPairType) {
                    case VIEW_TYPE_REGISTER:
                       
                        mFlContent.removeView(viewPair.getView(0));

                        // The register screen can sit on the login pair or on the phone register
                        // screen. Over the login pair, the last visible index is turned into a
                        // LoginViewType through values(), using the same ordinal-to-index mapping
                        // as addLoginViews; over any other pair, that item is made visible again
                        // and the caption stays hidden.
                        mTvTitle.setText(nextViewPair.getViewTitle(0));
                        int lastVisibilityIndex = nextViewPair.getLastVisibilityIndex();
                        int viewType = nextViewPair.getViewType(0);
                        if (viewType == VIEW_TYPE_LOGIN_NORMAL || viewType == VIEW_TYPE_LOGIN_MOBILE) {
                            switchLogin(LoginViewType.values()[lastVisibilityIndex]);
                        } else {
                            nextViewPair.setViewVisibility(lastVisibilityIndex, View.VISIBLE);
                        }
                        break;
                    case VIEW_TYPE_REGISTER_RESULT:
                    // Item 0 of the pair beneath is shown together with the caption; over the
                    // login pair that is the normal view, whichever login view was visible before.
                    case VIEW_TYPE_RETRIEVE_MAIN:
                        mFlContent.removeView(viewPair.getView(0));

                        mTvTitle.setText(nextViewPair.getViewTitle(0));
                        mRlCaptionFrame.setVisibility(View.VISIBLE);
                        nextViewPair.setViewVisibility(0, View.VISIBLE);
                        break;
                    case VIEW_TYPE_RETRIEVE_VERIFY:
                      
                        mFlContent.removeView(viewPair.getView(0));

                        mTvTitle.setText(nextViewPair.getViewTitle(0));
                        nextViewPair.setViewVisibility(0, View.VISIBLE);

                        // Returning to the main retrieve screen resets it, just as going back from
                        // setup resets the verify screen.
                        if (mRetrieveMain != null) {
                            mRetrieveMain.reset();
                        }
                        break;
                    case VIEW_TYPE_RETRIEVE_SETUP:
                        // 回到VIEW_TYPE_RETRIEVE_VERIFY界面
                        mFlContent.removeView(viewPair.getView(0));

                        mTvTitle.setText(nextViewPair.getViewTitle(0));
                        nextViewPair.setViewVisibility(0, View.VISIBLE);

                        if (mRetrieveVerify != null) {
                            mRetrieveVerify.reset();
                        }
                        break;
                    case VIEW_TYPE_LOGIN_NORMAL:
                    case VIEW_TYPE_LOGIN_MOBILE:
                        // Both login views are removed, indexed by the same ordinals that
                        // addLoginViews used.
                        mFlContent.removeView(viewPair.getView(LoginViewType.NORMAL.ordinal()));
                        mFlContent.removeView(viewPair.getView(LoginViewType.PHONE.ordinal()));
                        break;
                    case VIEW_TYPE_PHONE_REGISTER:
                        // Phone register is pushed only from the phone login screen, so the pair
                        // beneath is the login pair and this shows its item 0, the normal view;
                        // callers that want the phone view call switchLogin afterwards.
                        mFlContent.removeView(viewPair.getView(0));

                        mTvTitle.setText(nextViewPair.getViewTitle(0));
                        mRlCaptionFrame.setVisibility(View.VISIBLE);
                        nextViewPair.setViewVisibility(0, View.VISIBLE);
                        if (mPhoneRegister != null) {
                            mPhoneRegister.reset();
                        }
                        break;
                }
            }
        }

        return removed;
    }

    /**
     * 切换登陆类型
     *
     * @param loginViewType 登陆类型
     */
    private void switchLogin(LoginViewType loginViewType) {
        // Works on the pair now on top of the stack and indexes it by ordinal, so it expects that
        // pair to be the login pair. It sets the title, hides one login view, shows the other and
        // resets the screen it shows.
        LocalViewManager.ViewPair viewPair = mViewStack.peek();
        mRlCaptionFrame.setVisibility(View.VISIBLE);
        switch (loginViewType) {
            case NORMAL:
                mTvTitle.setText(TITLE_LOGIN_NORMAL);
                viewPair.setViewVisibility(LoginViewType.PHONE.ordinal(), View.GONE);
                viewPair.setViewVisibility(LoginViewType.NORMAL.ordinal(), View.VISIBLE);
                mNormalLogin.reset();
                break;
            case PHONE:
                mTvTitle.setText(TITLE_LOGIN_PHONE);
                viewPair.setViewVisibility(LoginViewType.NORMAL.ordinal(), View.GONE);
                viewPair.setViewVisibility(LoginViewType.PHONE.ordinal(), View.VISIBLE);
                mPhoneLogin.reset();
                break;
            default:
                break;
        }
    }


    /**
     * Created with the activity; a third-party result becomes a LoginParametersHolder and goes
     * down the same login path as the account screens.
     */
    private OnLoginListener mOnLoginListener = new OnLoginListener() {
        @Override
        public void onStart() {
            Log.i(TAG, "third login onStart");
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            LoginParametersHolder parametersHolder = new LoginParametersHolder();

            // 33: QQ, 34: 微信
            if (mThirdLoginTarget == 33) {
                parametersHolder.mLoginType = 4;
                parametersHolder.mLoginFrom = 6;
            } else if (mThirdLoginTarget == 34) {
                parametersHolder.mLoginType = 5;
                parametersHolder.mLoginFrom = 7;
            }

            // 第三方登陆成功，开始真正登陆
            AccountActivity.this.login(parametersHolder);
        }

        @Override
        public void onFailure(SocialError socialError) {
            // Failure and cancel leave the views alone and only post an event with the presenter's
            // two flags and a message; the cancel case uses the same tip as onBackPressed.
            Log.e(TAG, "third login error msg:" + socialError.getErrorMsg());

            boolean isSwitchAccount = mPresenter.isSwitchAccount();
            boolean fromFloatWindow = mPresenter.isFromFloatWindow();
            EventCenter.getInstance().post(10005, isSwitchAccount,
                    fromFloatWindow, socialError.getErrorMsg());
        }

        @Override
        public void onCancel() {
            Log.i(TAG, "third login onCancel");

            String tip = AccountActivity.this.getString(DynamicResource.string(AccountActivity.this, "xsdk_passport_login_cancel"));
            boolean isSwitchAccount = mPresenter.isSwitchAccount();
            boolean fromFloatWindow = mPresenter.isFromFloatWindow();
            EventCenter.getInstance().post(10006, isSwitchAccount,
                    fromFloatWindow, tip);
        }
    };

    private void initPage() {
        if (!mInitialized) {
            mInitialized = true;
            // Turns back on the window dim cleared in onCreate and replaces the first layout with
            // the login layout, whose caption, title and content views every screen relies on.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            mViewGroup = (ViewGroup) LayoutInflater.from(this).inflate(DynamicResource.layout(this,"xsdk_fragment_login"), null);
            setContentView(mViewGroup);

            mRlCaptionFrame = mViewGroup.findViewById(DynamicResource.id(this,"rlCaptionFrame"));
            mTvTitle = mViewGroup.findViewById(DynamicResource.id(this,"tvTitle"));
            mFlContent = mViewGroup.findViewById(DynamicResource.id(this,"flContent"));


            Configuration newConfig = getResources().getConfiguration();
            // In portrait, the caption and content take the full width and wrap their height; in
            // landscape, the layout's own parameters stay.
            if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                mRlCaptionFrame.setLayoutParams(params);
                mFlContent.setLayoutParams(params);
            }

            // 初始化各个View
            mNormalLogin = new NormalLogin(this);
            mPhoneLogin = new PhoneLogin(this);
            mRegister = new Register(this);
            mRegisterResult = new RegisterResult(this);
            mRetrieveMain = new RetrieveMain(this);
            mRetrieveVerify = new RetrieveVerify(this);
            mRetrieveSetup = new RetrieveSetup(this);
            mPhoneRegister = new PhoneRegister(this);

            // 正常登陆事件
            mNormalLogin.setOnNormalLoginListener(new NormalLogin.OnNormalLoginListener() {
                @Override
                public void onLogin(LoginParametersHolder parametersHolder) {
                    AccountActivity.this.login(parametersHolder);
                }

                @Override
                public void onQQLoginClick() {
                    if (mOnLoginListener != null) {
                        // The target is recorded so that mOnLoginListener.onSuccess can choose the
                        // login type and from values.
                        LoginManager.login(AccountActivity.this, 33, mOnLoginListener);
                        mThirdLoginTarget = 33;
                    }
                }

                @Override
                public void onWeChatLoginClick() {
                    if (mOnLoginListener != null) {
                        LoginManager.login(AccountActivity.this, 34, mOnLoginListener);
                        mThirdLoginTarget = 34;
                    }
                }

                @Override
                public void onPhoneLoginClick() {
                    switchLogin(LoginViewType.PHONE);
                }

                @Override
                public void onRegisterClick() {
                    // Pushes the account register screen and marks the phone register screen as
                    // entered from normal login.
                    addRegisterView();
                    mPhoneRegister.setFrom(PhoneRegister.FROM_NORMAL_LOGIN);
                }

                @Override
                public void onRetrieveAccountClick() {
                    addRetrieveView();
                }
            });

            // 手机登陆事件
            mPhoneLogin.setOnPhoneLoginListener(new PhoneLogin.OnPhoneLoginListener() {
                @Override
                public void onLogin(LoginParametersHolder parametersHolder) {
                    AccountActivity.this.login(parametersHolder);
                }

                @Override
                public void onNormalLoginClick() {
                    switchLogin(LoginViewType.NORMAL);
                }

                @Override
                public void onRegisterClick() {
                    addPhoneRegisterView();
                    mPhoneRegister.setFrom(PhoneRegister.FROM_PHONE_LOGIN);
                }

                @Override
                public void onRequestDynamicCaptcha(String mobile) {
                    // Sets the captcha text to -1 before asking the presenter with type 1; the
                    // phone register listener uses type 2 in the same way.
                    mPhoneLogin.setDynamicCaptchaText(-1);
                    DynamicCaptchaParameters parameters = new DynamicCaptchaParameters(mobile, 1, null);
                    mPresenter.dynamicCaptcha(parameters,1);
                }

                @Override
                public void onProtocol() {
                    ProtocolActivity.startActivity(AccountActivity.this);
                }
            });

            // 注册事件
            mRegister.setOnRegisterListener(new Register.OnRegisterListener() {
                @Override
                public void onRegister(RegisterParametersHolder parametersHolder) {
                    AccountActivity.this.register(parametersHolder);
                }

                @Override
                public void onNormalLogin() {
                    // 注意要关闭注册UI界面回到正常界面
                    removeTopView();
                    // 同时在此处关闭便捷注册UI界面回到正常界面
                    removeTopView();
                    
                    switchLogin(LoginViewType.NORMAL);
                }

                @Override
                public void onPhoneLogin() {
                    // Goes back to whatever lies beneath the register screen without changing the
                    // login view.
                    removeTopView();
                }

                @Override
                public void toPhoneRegister() {
                    removeTopView();
                }

                @Override
                public void onProtocol() {
                    ProtocolActivity.startActivity(AccountActivity.this);
                }
            });

            // 手机注册事件
            mPhoneRegister.setOnRegisterListener(new PhoneRegister.OnRegisterListener() {
                @Override
                public void onRegister(PhoneRegisterParametersHolder parametersHolder) {
                    AccountActivity.this.phoneRegister(parametersHolder);
                }

                @Override
                public void onAccountRegister() {
                    // Pushes the account register screen on top of phone register, two levels
                    // above the login pair.
                    addRegisterView();
                }

                @Override
                public void onNormalLogin() {
                    removeTopView();
                }

                @Override
                public void onPhoneLogin() {
                    removeTopView();
                    // The pop shows item 0 of the login pair, the normal login view.
                    switchLogin(LoginViewType.PHONE);
                }

                @Override
                public void onRequestDynamicCaptcha(String mobile) {
                    mPhoneRegister.setDynamicCaptchaText(-1);
                    DynamicCaptchaParameters parameters = new DynamicCaptchaParameters(mobile, 2, null);
                    mPresenter.dynamicCaptcha(parameters,2);
                }

                @Override
                public void onProtocol() {
                    ProtocolActivity.startActivity(AccountActivity.this);
                }
            });

            // 注册结果事件
            mRegisterResult.setOnRegisterResultListener(new RegisterResult.OnRegisterResultListener() {
                @Override
                public void onLogin(LoginParametersHolder parametersHolder) {
                    AccountActivity.this.login(parametersHolder);
                }

                @Override
                public void onSave(String fileName) {
                    // Asks the presenter for a snapshot saved under the given name with ".png"
                    // appended, so "user1" becomes "user1.png".
                    mPresenter.snapshotActivity(fileName + ".png");
                }
            });

            // 找回帐号主界面事件
            mRetrieveMain.setOnRetrieveListener(new RetrieveMain.OnRetrieveListener() {
                @Override
                public void onBack() {
                    removeTopView();
                }

                @Override
                public void onNext() {
                    addRetrieveVerifyView();
                }
            });

            // 找回帐号校验界面事件
            mRetrieveVerify.setOnRetrieveVerifyListener(new RetrieveVerify.OnRetrieveVerifyListener() {
                @Override
                public void onBack() {
                    removeTopView();
                }

                @Override
                public void onNextClick(String account, String identity) {
                    RetrieveAccountPasswordCheckParameters parameters = new RetrieveAccountPasswordCheckParameters(account, identity, null);
                    mPresenter.retrieveAccountPasswordCheck(parameters);
                }
            });

            // 设置新密码界面事件
            mRetrieveSetup.setOnRetrieveSetupListener(new RetrieveSetup.OnRetrieveSetupListener() {
                @Override
                public void onBack() {
                    removeTopView();
                }

                @Override
                public void onClick(String account, String identity, String password) {
                    ResetPasswordParameters parameters = new ResetPasswordParameters(account, identity, password, null);
                    mPresenter.resetPassword(parameters);
                }
            });

            // The login pair is the first pair pushed, so it stays at the bottom of the stack, and
            // removeTopView never pops it, because a pop needs at least two pairs.
            addLoginViews(LoginViewType.NORMAL);
        }
    }

    private void register(RegisterParametersHolder parametersHolder) {
        if (mPresenter != null) {
            // The user name and password go into the request and also into the instructor bundle
            // under "un" and "pw"; showRegisterResultView reads "pw" back from the bundle it
            // receives.
            Bundle instructor = new Bundle();
            instructor.putString("un", parametersHolder.mUserName);
            instructor.putString("pw", parametersHolder.mPassword);
            SimpleRegisterParameters parameters = new SimpleRegisterParameters(parametersHolder.mUserName, parametersHolder.mPassword, instructor);
            mPresenter.simpleRegister(parameters);
        }
    }
    private void phoneRegister(PhoneRegisterParametersHolder parametersHolder) {
        if (mPresenter != null) {
            // The instructor bundle repeats the mobile, password and code under their own keys,
            // alongside the request parameters.
            Bundle instructor = new Bundle();
            instructor.putString("mobile", parametersHolder.mMobile);
            instructor.putString("password", parametersHolder.mPassword);
            instructor.putString("code", parametersHolder.mCode);
            PhoneRegisterParameters parameters = new PhoneRegisterParameters(parametersHolder.mMobile, parametersHolder.mPassword, parametersHolder.mCode, instructor);
            mPresenter.phoneRegister(parameters);
        }
    }
    private void login(LoginParametersHolder parametersHolder) {
        // Account, phone, register-result and third-party logins all pass through here; nothing is
        // sent once destructor has set the presenter to null.
        if (mPresenter != null) {
            mPresenter.login(parametersHolder);
        }
    }

    private void registerRand() {
        if (mPresenter != null) {
            Bundle instructor = new Bundle();
            // Calls the presenter's registerRand with an empty instructor bundle; addRegisterView
            // calls this each time the register screen opens.
            RegisterRandParameters parameters = new RegisterRandParameters(instructor);
            mPresenter.registerRand(parameters);
        }
    }

    /**
     * 将正常登陆界面与手机登陆界面添加到登陆界面
     *
     * @param loginViewType
     */
    private void addLoginViews(LoginViewType loginViewType) {
        // 初始化登陆界面
        View normalViewGroup = mNormalLogin.getView();
        // Both login views are added hidden and pushed as one pair, normal first to match NORMAL's
        // ordinal and phone second to match PHONE's; switchLogin then shows the requested one.
        LocalViewManager.ViewItem normalViewItem = new LocalViewManager.ViewItem(normalViewGroup, VIEW_TYPE_LOGIN_NORMAL, TITLE_LOGIN_NORMAL);
        normalViewGroup.setVisibility(View.GONE);
        mFlContent.addView(normalViewGroup);

        View mobileViewGroup = mPhoneLogin.getView();
        LocalViewManager.ViewItem mobileViewItem = new LocalViewManager.ViewItem(mobileViewGroup, VIEW_TYPE_LOGIN_MOBILE, TITLE_LOGIN_PHONE);
        mobileViewGroup.setVisibility(View.GONE);
        mFlContent.addView(mobileViewGroup);

        LocalViewManager.ViewPair viewPair = new LocalViewManager.ViewPair();
        viewPair.addViewItem(normalViewItem);
        viewPair.addViewItem(mobileViewItem);
        mViewStack.push(viewPair);

        // 执行切换登陆方式
        switchLogin(loginViewType);
    }

    /**
     * 添加找回帐号主界面
     */
    private void addRetrieveView() {
        // 初始化找回帐号主界面
        View view = mRetrieveMain.getView();
        // Each add*View method keeps the same order: set the title, hide every view of the current
        // top pair, push a new single-view pair, hide the caption, then add the view to the frame.
        mTvTitle.setText(TITLE_RETRIEVE_MAIN);
        LocalViewManager.ViewPair nextViewPair = mViewStack.peek();
        nextViewPair.setViewsVisibility(View.GONE);

        LocalViewManager.ViewItem viewItem = new LocalViewManager.ViewItem(view, VIEW_TYPE_RETRIEVE_MAIN, TITLE_RETRIEVE_MAIN);
        LocalViewManager.ViewPair viewPair = new LocalViewManager.ViewPair();
        viewPair.addViewItem(viewItem);
        mRlCaptionFrame.setVisibility(View.GONE);
        mViewStack.push(viewPair);
        viewPair.setViewsVisibility(View.VISIBLE);
        mFlContent.addView(view);

        // The reset runs after the view is added, so a screen that is opened again starts from its
        // reset state.
        mRetrieveMain.reset();
    }

    /**
     * 添加找回帐号校验界面
     */
    private void addRetrieveVerifyView() {
        // 初始化找回帐号校验界面
        View view = mRetrieveVerify.getView();
        mTvTitle.setText(TITLE_RETRIEVE_VERIFY);
        LocalViewManager.ViewPair nextViewPair = mViewStack.peek();
        nextViewPair.setViewsVisibility(View.GONE);

        LocalViewManager.ViewItem viewItem = new LocalViewManager.ViewItem(view, VIEW_TYPE_RETRIEVE_VERIFY, TITLE_RETRIEVE_VERIFY);
        LocalViewManager.ViewPair viewPair = new LocalViewManager.ViewPair();
        viewPair.addViewItem(viewItem);
        mRlCaptionFrame.setVisibility(View.GONE);
        mViewStack.push(viewPair);
        viewPair.setViewsVisibility(View.VISIBLE);
        mFlContent.addView(view);

        mRetrieveVerify.reset();
    }

    /**
     * 添加找回帐号设置新密码界面
     */
    private void addRetrieveSetupView() {
        // 初始化设置新密码界面
        View view = mRetrieveSetup.getView();
        mTvTitle.setText(TITLE_RETRIEVE_SETUP);
        LocalViewManager.ViewPair nextViewPair = mViewStack.peek();
        nextViewPair.setViewsVisibility(View.GONE);

        LocalViewManager.ViewItem viewItem = new LocalViewManager.ViewItem(view, VIEW_TYPE_RETRIEVE_SETUP, TITLE_RETRIEVE_SETUP);
        LocalViewManager.ViewPair viewPair = new LocalViewManager.ViewPair();
        viewPair.addViewItem(viewItem);
        mRlCaptionFrame.setVisibility(View.GONE);
        mViewStack.push(viewPair);
        viewPair.setViewsVisibility(View.VISIBLE);
        mFlContent.addView(view);

        mRetrieveSetup.reset();
    }

    /**
     * 添加普通注册界面
     */
    private void addRegisterView() {
        // 初始化普通注册界面
        View view = mRegister.getView();
        mTvTitle.setText(TITLE_REGISTER);
        // The register screen is reset, and registerRand is requested, every time it opens, before
        // the pair is pushed.
        mRegister.reset();
        registerRand();
        LocalViewManager.ViewPair nextViewPair = mViewStack.peek();
        nextViewPair.setViewsVisibility(View.GONE);

        LocalViewManager.ViewItem viewItem = new LocalViewManager.ViewItem(view, VIEW_TYPE_REGISTER, TITLE_REGISTER);
        LocalViewManager.ViewPair viewPair = new LocalViewManager.ViewPair();
        viewPair.addViewItem(viewItem);
        mRlCaptionFrame.setVisibility(View.GONE);
        mViewStack.push(viewPair);
        viewPair.setViewsVisibility(View.VISIBLE);
        mFlContent.addView(view);
    }

    /**
     * 添加注册结果界面
     */
    private void addRegisterResultView() {
        // 初始化注册结果界面，并移除当前注册界面
        View view = mRegisterResult.getView();
        mTvTitle.setText(TITLE_REGISTER_RESULT);
        // This method replaces the register screen instead of stacking on it. The top pair is
        // hidden, its view removed and the pair popped without restoring what lies beneath, then
        // the result pair is pushed. The stack [login, register] becomes [login, result], so back
        // from the result returns to the login pair.
        LocalViewManager.ViewPair loginViewFrame = mViewStack.peek();
        loginViewFrame.setViewsVisibility(View.GONE);
        mFlContent.removeView(loginViewFrame.getView(0));
        mViewStack.pop();
        // Refreshes the normal login view's latest-user data so it is current when the user goes
        // back to it.
        mNormalLogin.setLatestUserData();

        LocalViewManager.ViewItem viewItem = new LocalViewManager.ViewItem(view, VIEW_TYPE_REGISTER_RESULT, TITLE_REGISTER_RESULT);
        LocalViewManager.ViewPair viewPair = new LocalViewManager.ViewPair();
        viewPair.addViewItem(viewItem);
        mRlCaptionFrame.setVisibility(View.GONE);
        mViewStack.push(viewPair);
        viewPair.setViewsVisibility(View.VISIBLE);
        mFlContent.addView(view);
    }

    /**
     * 添加手机用户注册界面
     */
    private void addPhoneRegisterView() {
        // 初始化手机用户注册界面
        View view = mPhoneRegister.getView();
        mTvTitle.setText(TITLE_PHONE_REGISTER);
        // The reset runs before the push; the phone login's register callback sets the entry point
        // right after this returns.
        mPhoneRegister.reset();
        LocalViewManager.ViewPair nextViewPair = mViewStack.peek();
        nextViewPair.setViewsVisibility(View.GONE);

        LocalViewManager.ViewItem viewItem = new LocalViewManager.ViewItem(view, VIEW_TYPE_PHONE_REGISTER, TITLE_PHONE_REGISTER);
        LocalViewManager.ViewPair viewPair = new LocalViewManager.ViewPair();
        viewPair.addViewItem(viewItem);
        mRlCaptionFrame.setVisibility(View.GONE);
        mViewStack.push(viewPair);
        viewPair.setViewsVisibility(View.VISIBLE);
        mFlContent.addView(view);
    }

    /**
     * Makes the window fill the screen in both landscape and portrait; an undefined orientation
     * leaves the window attributes as they are.
     */
    private void initView(Configuration newConfig) {

        ScreenUtil.widthPixels(this);
        ScreenUtil.dip2px(this, 280);

        Window window = getWindow();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes == null) {
                attributes = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // A new params object is already MATCH_PARENT in both directions, so only existing
            // attributes need overwriting.
            if (attributes == null) {
                attributes = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            } else {
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
            window.setAttributes(attributes);
        }
    }



    /**
     * 解绑回收资源
     */
    private void destructor() {
        // Can run twice, from onPause when finishing and again from onDestroy. loginUIFinished is
        // called each time, while the presenter's request and auto-login cancels run only once,
        // because the field is set to null after them.
        if (ConfigWrapper.getInstance().debugging()) {
            Log.i(TAG, "#* II: activity finished");
        }

        // 通知登陆界面已关闭
        ModuleManager.getInstance().loginUIFinished();

        if (mPresenter != null) {
            mPresenter.cancelNetworkRequest();
            mPresenter.cancelAutoLogin();
            mPresenter = null;
        }
    }
}
