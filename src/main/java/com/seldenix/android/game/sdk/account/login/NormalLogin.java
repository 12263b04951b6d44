/*
 * Builds and drives a login form view: it inflates a layout by resource name, fills it from the
 * most recent saved account, and turns taps into callbacks on one listener. The password field's
 * tag holds the state that its handlers share. While the field shows the placeholder for a stored
 * login token, the tag holds the saved UserEntity, and any edit to either field clears it. On
 * login, a tagged field sends the token without input checks, while an untagged one is
 * length-checked and sent as plain text. The view is built on the first getView call, so
 * doLoginFailed and setLatestUserData need that call first.
 */
package com.seldenix.android.game.sdk.account.login;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.android.game.sdk.account.AccountHistoryListComparator;
import com.seldenix.android.game.sdk.account.UserEntity;
import com.seldenix.android.game.sdk.account.login.adapter.ListAdapter;
import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.database.UserDAO;
import com.seldenix.android.game.util.DynamicResource;
import com.seldenix.android.game.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NormalLogin {
    /**
     * 占位密码，已保存登录令牌的账号默认填充此密码
     */
    private static final String DEFAULT_PASSWORD = "ciphertext";

    private Context mContext;

    // 全局控件
    private View mView;
    /**
     * Takes the initial focus so that neither the account row nor the password row starts focused
     * or highlighted.
     */
    private EditText mEtFocus;
    private EditText mEtAccount;
    private EditText mEtPassword;

    private TextView mTvRetrieveAccount;
    private TextView mTvRetrievePhone;
    private TextView mTvRegister;
    private Button mBtnLogin;
    private RelativeLayout mRlPhone;
    private RelativeLayout mRlQQ;
    private RelativeLayout mRlWeChat;

    private OnNormalLoginListener mListener;

    private LinearLayout mLlAccount;
    private LinearLayout mLlPassword;

    // 下拉适配器
    private ListAdapter mAdapter;
    // 下拉历史
    private List<UserEntity> mAccountHistory;

    /**
     * Static, so it is shared by every instance: a tvRegister tap sets it to true and a
     * tvRetrievePhone tap sets it to false, and getIsQuickRegister reads it.
     */
    private static Boolean isQuickRegister = false;

    public NormalLogin(Context context) {
        this.mContext = context;
    }

    /**
     * Shows one toast for the first failing rule and returns false; the account is checked for
     * emptiness before the password is looked at.
     */
    private boolean checkInput() {
        boolean isOk = true;

        String userName = mEtAccount.getText().toString();
        String password = mEtPassword.getText().toString();

        if (TextUtils.isEmpty(userName)) {
            isOk = false;
            ToastUtil.getInstance().show(mContext, "请输入用户名", Toast.LENGTH_SHORT);
        } else {
            // The condition fails when the password is empty or its length is below 6 or above 20;
            // for example, 5 characters fail, 6 and 20 pass, and 21 fail.
            if (TextUtils.isEmpty(password) || !((TextUtils.isEmpty(password) || password.length() >= 6) && (TextUtils.isEmpty(password) || password.length() <= 20))) {
                isOk = false;
                ToastUtil.getInstance().show(mContext, "密码要求6-20位之间", Toast.LENGTH_SHORT);
            }
        }

        return isOk;
    }

    /**
     * 判断用户注册流程是快速注册?
     */
    public static Boolean getIsQuickRegister() {
        return NormalLogin.isQuickRegister;
    }


    /**
     * Looks up the layout and view ids by name through DynamicResource, then wires the events,
     * which also fills the fields from the saved accounts.
     */
    private void inflater() {
        mView = LayoutInflater.from(mContext).inflate(DynamicResource.layout(mContext, "xsdk_fragment_normal_login"), null);

        mEtFocus = mView.findViewById(DynamicResource.id(mContext, "etFocus"));
        mLlAccount = mView.findViewById(DynamicResource.id(mContext, "llAccount"));
        mEtAccount = mView.findViewById(DynamicResource.id(mContext, "etAccount"));
        mLlPassword = mView.findViewById(DynamicResource.id(mContext, "llPassword"));
        mEtPassword = mView.findViewById(DynamicResource.id(mContext, "etPassword"));

        mTvRetrieveAccount = mView.findViewById(DynamicResource.id(mContext, "tvRetrieveAccount"));
        mTvRetrievePhone = mView.findViewById(DynamicResource.id(mContext, "tvRetrievePhone"));
        mBtnLogin = mView.findViewById(DynamicResource.id(mContext, "btnLogin"));
        mRlPhone = mView.findViewById(DynamicResource.id(mContext, "rlPhone"));
        mRlQQ = mView.findViewById(DynamicResource.id(mContext, "rlQQ"));
        mRlWeChat = mView.findViewById(DynamicResource.id(mContext, "rlWeChat"));

        mTvRegister = mView.findViewById(DynamicResource.id(mContext, "tvRegister"));

        // The QQ and WeChat entries are shown only when their configured app id is non-null and
        // non-empty.
        String qqAppId = ConfigWrapper.getInstance().get(ConfigWrapper.QQ_LOGIN_APP_ID);
        if (qqAppId == null || "".equals(qqAppId)) {
            mRlQQ.setVisibility(View.GONE);
        } else {
            mRlQQ.setVisibility(View.VISIBLE);
        }
        String weChatAppId = ConfigWrapper.getInstance().getWeChatLoginAppID();
        if (weChatAppId == null || "".equals(weChatAppId)) {
            mRlWeChat.setVisibility(View.GONE);
        } else {
            mRlWeChat.setVisibility(View.VISIBLE);
        }

        initEvents();
    }

    /**
     * Loads the saved accounts into mAccountHistory, replacing a null result with an empty list,
     * sorts them with AccountHistoryListComparator, and returns whether any exist.
     */
    private boolean initData() {
        boolean hasSavedUsers = false;

        mAccountHistory = UserDAO.getAccountUsers();
        if (null == mAccountHistory) {
            mAccountHistory = new ArrayList<UserEntity>();
        }

        if (mAccountHistory != null && mAccountHistory.size() > 0) {
            // 重新排序历史数据
            Collections.sort(mAccountHistory, new AccountHistoryListComparator());
            hasSavedUsers = true;
        }

        return hasSavedUsers;
    }

    private void initEvents() {
        // Parks focus on mEtFocus and hides the account cursor until the account field is clicked.
        mEtFocus.setFocusable(true);
        mEtFocus.requestFocus();
        mEtAccount.setCursorVisible(false);

        // The prefill runs before the text watchers below are added, so filling the fields here
        // does not clear the tag it sets.
        setLatestUserData();

        mEtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The two row highlights are toggled in opposite directions as the account field
                // gains or loses focus.
                mLlAccount.setSelected(hasFocus);
                mLlPassword.setSelected(!hasFocus);
            }
        });

        mEtAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtAccount.setCursorVisible(true);
            }
        });

        mEtAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 账号变化时清空密码
                mEtPassword.setText("");
                // Dropping the tag means the next login uses the typed credentials instead of the
                // saved token.
                mEtPassword.setTag(null);
            }
        });

        mEtPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any password edit, including typing over the placeholder, drops the saved
                // account, so the login falls back to the plain-text path.
                mEtPassword.setTag(null);
            }
        });

        mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mLlPassword.setSelected(hasFocus);

                if (hasFocus) {
                    mLlAccount.setSelected(false);

                    String password = mEtPassword.getText().toString();

                    if (!TextUtils.isEmpty(password)) {
                        // Focusing the field while it shows the placeholder clears it, so the user
                        // has to type a real password and the saved token is no longer used.
                        if (password.equals(DEFAULT_PASSWORD)) {
                            mEtPassword.setText("");
                            mEtPassword.setTag(null);
                        }
                    }
                }
            }
        });
        // Hidden here even though its click handler is still attached; the phone entry below is
        // handled the same way.
        mTvRetrieveAccount.setVisibility(View.GONE);
        mTvRetrieveAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onRetrieveAccountClick();
                }
            }
        });

        mRlPhone.setVisibility(View.GONE);
        mRlPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onPhoneLoginClick();
                }
            }
        });

        mTvRetrievePhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Only reached when a listener is set, so without one the flag keeps its
                    // previous value.
                    isQuickRegister = false;
                    mListener.onRegisterClick();
                }
            }
        });

        /*
		 * QQ登录
		 */
        mRlQQ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onQQLoginClick();
                }
            }
        });

        /*
		 * 微信登录
		 */
        mRlWeChat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onWeChatLoginClick();
                }
            }
        });

        mTvRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Marks this register entry as the quick path, in contrast to the false set by
                    // tvRetrievePhone, before the same onRegisterClick callback runs.
                    isQuickRegister = true;
                    mListener.onRegisterClick();
                }
            }
        });

        mBtnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    LoginParametersHolder parameters = new LoginParametersHolder();
                    Object tag = mEtPassword.getTag();
                    // A UserEntity tag means the placeholder is untouched since the prefill, so
                    // the stored token is sent and the input checks are skipped.
                    if (tag != null && (tag instanceof UserEntity)) {
                        UserEntity user = (UserEntity) tag;
                        parameters.mUserId = user.getUserId();
                        parameters.mAccount = user.getAccount();
                        parameters.mPassword = DEFAULT_PASSWORD;
                        parameters.mLoginToken = user.getLoginToken();
                        parameters.mPlainText = false;
                        parameters.mLoginType = 3;
                        parameters.mLoginFrom = 2;
                    } else {
                        // On failure a toast has already been shown and onLogin is not called.
                        boolean inputValid = checkInput();
                        if (!inputValid) {
                            return;
                        }
                        parameters.mUserId = null;
                        parameters.mAccount = mEtAccount.getText().toString();
                        parameters.mPassword = mEtPassword.getText().toString();
                        parameters.mLoginToken = "";
                        parameters.mPlainText = true;
                        parameters.mLoginType = 1;
                        parameters.mLoginFrom = 2;
                    }

                    mListener.onLogin(parameters);
                }
            }
        });
    }

    /**
     * Clears the password and its tag so that a failed token login is not retried with the same
     * token; the fields are null until getView has run.
     */
    public void doLoginFailed() {
        mEtPassword.setText("");
        mEtPassword.setTag(null);
    }

    public View getView() {
        // Inflates only once; later calls return the same view without re-reading the saved
        // accounts.
        if (null == mView) {
            inflater();
        }

        return mView;
    }

    /**
     * The null checks let this run before getView; it returns focus to mEtFocus and clears both
     * row highlights but leaves the field text unchanged.
     */
    public void reset() {
        if (null != mEtFocus) {
            mEtFocus.setFocusable(true);
            mEtFocus.requestFocus();
        }

        if (null != mLlAccount) {
            mLlAccount.setSelected(false);
        }

        if (null != mLlPassword) {
            mLlPassword.setSelected(false);
        }
    }

    /**
     * Sorts the saved accounts with AccountHistoryListComparator and fills the form from the first
     * one; with no saved accounts, both fields and the tag are cleared.
     */
    public void setLatestUserData() {
        ArrayList<UserEntity> accountHistory = UserDAO.getAccountUsers();

        if (accountHistory != null && accountHistory.size() > 0) {
            // 重新排序历史数据
            Collections.sort(accountHistory, new AccountHistoryListComparator());

            UserEntity user = accountHistory.get(0);
            // Once the watchers are attached, this setText fires the account watcher, which
            // empties the password, so the password has to be filled after it.
            mEtAccount.setText(user.getDisplayAccount());//获取上次登陆账号显示
            if (TextUtils.isEmpty(user.getLoginToken())) {
                mEtPassword.setText("");
                mEtPassword.setTag(null);
            } else {
                // setTag must follow setText: the password watcher clears the tag on each text
                // change, so the reverse order would leave no tag and force the plain-text path.
                mEtPassword.setText(DEFAULT_PASSWORD);
                mEtPassword.setTag(user);
            }

        } else {
            mEtAccount.setText("");
            mEtPassword.setText("");
            mEtPassword.setTag(null);
        }
    }

    /**
     * Until a listener is set, every click handler does nothing.
     */
    public void setOnNormalLoginListener(OnNormalLoginListener listener) {
        mListener = listener;
    }

    /**
     * Callbacks that the form raises; onRegisterClick serves two entries, which getIsQuickRegister
     * tells apart.
     */
    public interface OnNormalLoginListener {
        void onLogin(LoginParametersHolder parameters);

        void onRetrieveAccountClick();

        void onPhoneLoginClick();

        void onQQLoginClick();

        void onWeChatLoginClick();

        void onRegisterClick();
    }

}
