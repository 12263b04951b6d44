/*
 * Builds the user-name-and-password registration screen on the first getView call and passes taps
 * to the OnRegisterListener. The register button requires each field to be non-empty and 6 to 20
 * characters long before passing both in a RegisterParametersHolder. Failures show toast messages
 * taken from string resources looked up by name. setData prefills the fields from outside, but
 * once the user focuses either field, mInteractive blocks that unless forced; reset clears the
 * fields and the flag. The back arrow and the normal-login link both call onNormalLogin, and
 * getView must run before reset touches the fields.
 */
package com.seldenix.android.game.sdk.account.register;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.android.game.util.DynamicResource;
import com.seldenix.android.game.util.ToastUtil;

/**
 * 普通注册页面
 */
public class Register {
    private static final String TAG = "Register";

    /**
     * 普通登录
     */
    public static final int FROM_NORMAL_LOGIN = 1;

    /**
     * 手机登录
     */
    public static final int FROM_PHONE_LOGIN = 2;

    /**
     * Every shown call site checks for a null listener first, so taps are dropped until one is
     * set.
     */
    public interface OnRegisterListener {
        public void onRegister(RegisterParametersHolder holder);

        public void onProtocol();

        public void onNormalLogin();

        public void toPhoneRegister();

        /**
         * 回退手机登录页面
         */
        void onPhoneLogin();
    }

    private Context mContext;
    /**
     * This is stored and returned by getFrom only; the back arrow here never reads it.
     */
    private int mFrom;
    private View mView;
    /**
     * Set once the user focuses the user name or password field. While it is true, setData leaves
     * the fields alone unless forced, so typed input is not overwritten. reset clears it.
     */
    private boolean mInteractive = false;
    private OnRegisterListener mListener;

    // UI元素
    private EditText mEtFocus;
    private EditText mEtUserName;
    private EditText mEtPassword;
    private ImageView mIvBack;
    private Button mBtnRegister;
    private TextView mTvProtocol;
    private TextView mTvNormal;
    private TextView mTvPhoneRegister;

    public Register(Context context) {
        mContext = context;
    }

    /**
     * The user name is checked fully before the password, so a bad name hides any password
     * problem. For example, "player1" (7 chars) passes, while "abc" gets the length toast.
     */
    private boolean checkInput() {
        String userName = getUserName();
        if (TextUtils.isEmpty(userName)) {
            // The message text comes from a string resource named at runtime through
            // DynamicResource, so the wording lives in resources rather than here.
            String text = mContext.getString(DynamicResource.string(mContext, "xsdk_account_can_not_null"));
            ToastUtil.getInstance().show(mContext, text, Toast.LENGTH_SHORT);
            return false;
        } else if ((!TextUtils.isEmpty(userName) && userName.length() < 6) ||
                (!TextUtils.isEmpty(userName) && userName.length() > 20)) {
            String text = mContext.getString(DynamicResource.string(mContext, "xsdk_account_length"));
            ToastUtil.getInstance().show(mContext, text, Toast.LENGTH_SHORT);
            return false;
        }
        String password = getPassword();
        if (TextUtils.isEmpty(password)) {
            String text = mContext.getString(DynamicResource.string(mContext, "xsdk_password_can_not_null"));
            ToastUtil.getInstance().show(mContext, text, Toast.LENGTH_SHORT);
            return false;
        } else if ((!TextUtils.isEmpty(password) && password.length() < 6) ||
                (!TextUtils.isEmpty(password) && password.length() > 20)) {
            String text = mContext.getString(DynamicResource.string(mContext, "xsdk_password_length"));
            ToastUtil.getInstance().show(mContext, text, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    private String getPassword() {
        return mEtPassword.getText().toString();
    }

    private String getUserName() {
        return mEtUserName.getText().toString();
    }

    private void inflater() {
        // The view is inflated without a parent. initEvents runs last because its listeners need
        // every field looked up here.
        mView = LayoutInflater.from(mContext)
                .inflate(DynamicResource.layout(mContext, "xsdk_fragment_register"), null);
        mEtFocus = mView.findViewById(DynamicResource.id(mContext, "etFocus"));
        mIvBack = mView.findViewById(DynamicResource.id(mContext, "ivBack"));
        mEtUserName = mView.findViewById(DynamicResource.id(mContext, "etUserName"));
        mEtPassword = mView.findViewById(DynamicResource.id(mContext, "etPassword"));
        mBtnRegister = mView.findViewById(DynamicResource.id(mContext, "btnRegister"));
        mTvProtocol = mView.findViewById(DynamicResource.id(mContext, "tvProtocol"));
        mTvNormal = mView.findViewById(DynamicResource.id(mContext, "tvNormal"));
        mTvPhoneRegister = mView.findViewById(DynamicResource.id(mContext, "tvPhoneRegister"));
        initEvents();
    }

    /**
     * 初始化事件
     */
    private void initEvents() {
        // The spare focus field takes the initial focus, so the name and password fields start
        // unfocused and mInteractive stays false until the user picks one.
        mEtFocus.setFocusable(true);
        mEtFocus.requestFocus();
        mIvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This always goes to normal login, whatever mFrom holds.
                if (null != mListener) {
                    mListener.onNormalLogin();
                }
            }
        });
        mEtUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The flag is only ever set to true here. Losing focus does not clear it; only
                // reset does.
                if (hasFocus) {
                    mInteractive = true;
                }
            }
        });
        mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mInteractive = true;
                }
            }
        });
        mBtnRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With no listener set, the click is ignored before validation runs, so no toast
                // shows.
                if (null != mListener) {
                    if (checkInput()) {
                        RegisterParametersHolder holder = new RegisterParametersHolder();
                        holder.mUserName = getUserName();
                        holder.mPassword = getPassword();
                        mListener.onRegister(holder);
                    }
                }
            }
        });
        mTvProtocol.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onProtocol();
                }
            }
        });
        mTvNormal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onNormalLogin();
                }
            }
        });
        // The link starts hidden, though the click listener below is still attached to it.
        mTvPhoneRegister.setVisibility(View.GONE);
        mTvPhoneRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.toPhoneRegister();
                }
            }
        });
    }

    public int getFrom() {
        return mFrom;
    }

    public View getView() {
        if (null == mView) {
            inflater();
        }
        return mView;
    }

    /**
     * 重置
     */
    public void reset() {
        // Clearing the flag first lets the next setData prefill again. The setText calls below do
        // not set it, because only focus does.
        mInteractive = false;
        mEtUserName.setText("");
        mEtPassword.setText("");
    }

    public void setData(String userName, String password) {
        // The fields are prefilled only while the user has not focused either one, so typed input
        // is never overwritten.
        if (!mInteractive) {
            if (null != mEtUserName || null != mEtPassword) {
                mEtUserName.setText(userName);
                mEtPassword.setText(password);
            }
        }
    }

    /**
     * Like setData(userName, password), but with force true the fields are prefilled even after
     * the user focused them. force is unboxed first, so it must be non-null.
     */
    public void setData(String userName, String password, Boolean force) {
        if (force || !mInteractive) {
            if (null != mEtUserName || null != mEtPassword) {
                mEtUserName.setText(userName);
                mEtPassword.setText(password);
            }
        }
    }

    public void setFrom(int from) {
        this.mFrom = from;
    }

    public void setOnRegisterListener(OnRegisterListener l) {
        this.mListener = l;
    }
}
