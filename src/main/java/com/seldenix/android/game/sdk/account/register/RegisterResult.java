/*
 * Builds the post-registration screen lazily from a layout looked up by name, shows the new
 * account and password, and reports its two button presses to one listener. setRegisterResultData
 * supplies the values. The save button passes the account name, and the login button turns the
 * stored id, account, password and token into a token login request. A press does nothing while no
 * listener is set.
 */
package com.seldenix.android.game.sdk.account.register;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seldenix.android.game.sdk.account.login.LoginParametersHolder;
import com.seldenix.android.game.util.DynamicResource;

/**
 * 注册结果页面：显示新账号与密码，可保存截图或直接进入游戏
 */
public class RegisterResult {

    private static final String TAG = "RegisterResult";

    /**
     * 从注册结果页面登录（登录失败时回到账号登录界面）
     */
    private static final int LOGIN_FROM_REGISTER_RESULT = 3;

    private Context mContext;
    private OnRegisterResultListener mListener;

    private View mView;
    private TextView mTvAccount;
    private TextView mTvPassword;
    private Button mBtnSave;
    private Button mBtnLogin;

    private String mUserId;
    private String mAccount;
    private String mPassword;
    private String mToken;

    public RegisterResult(Context context) {
        mContext = context;
    }

    /**
     * Inflates with no parent, so the layout params of the root element are dropped until a caller
     * adds the view to a container; the buttons are wired right after.
     */
    private void inflater() {
        mView = LayoutInflater.from(mContext).inflate(DynamicResource.layout(mContext, "xsdk_fragment_register_result"), null);
        mTvAccount = mView.findViewById(DynamicResource.id(mContext, "tvAccount"));
        mTvPassword = mView.findViewById(DynamicResource.id(mContext, "tvPassword"));
        mBtnSave = mView.findViewById(DynamicResource.id(mContext, "btnSave"));
        mBtnLogin = mView.findViewById(DynamicResource.id(mContext, "btnLogin"));

        initEvents();
    }

    private void initEvents() {
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // 截图以账号命名
                    mListener.onSave(mAccount);
                }
            }
        });

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // 以注册返回的token登录新账号
                    LoginParametersHolder holder = new LoginParametersHolder();
                    holder.mUserId = mUserId;
                    holder.mAccount = mAccount;
                    holder.mPassword = mPassword;
                    holder.mLoginToken = mToken;
                    // Type 3 is the token code in LoginParametersHolder, so the stored token
                    // carries the login; mPlainText false marks the password as not typed-in plain
                    // text.
                    holder.mPlainText = false;
                    holder.mLoginType = 3;
                    holder.mLoginFrom = LOGIN_FROM_REGISTER_RESULT;
                    mListener.onLogin(holder);
                }
            }
        });
    }

    /**
     * Inflates on the first call only and returns that same view afterwards, so the click
     * listeners are wired once.
     */
    public View getView() {
        if (mView == null) {
            inflater();
        }
        return mView;
    }

    /**
     * The values are stored for the buttons even before the view exists, but the text views are
     * filled only if getView has already run, so call this after getView for the values to show.
     */
    public void setRegisterResultData(String userId, String account, String password, String token) {
        mUserId = userId;
        mAccount = account;
        mPassword = password;
        mToken = token;

        // 视图在getView之后才存在
        if (mTvAccount != null) {
            mTvAccount.setText(account);
        }
        if (mTvPassword != null) {
            mTvPassword.setText(password);
        }
    }

    public void setOnRegisterResultListener(OnRegisterResultListener listener) {
        mListener = listener;
    }

    public interface OnRegisterResultListener {
        void onLogin(LoginParametersHolder parametersHolder);

        void onSave(String fileName);
    }
}
