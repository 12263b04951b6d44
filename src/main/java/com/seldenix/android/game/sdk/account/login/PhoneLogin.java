package com.seldenix.android.game.sdk.account.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.android.game.sdk.account.AccountHistoryListComparator;
import com.seldenix.android.game.sdk.account.AccountPresenter;
import com.seldenix.android.game.sdk.account.UserEntity;
import com.seldenix.android.game.sdk.account.login.adapter.ListAdapter;
import com.seldenix.android.game.sdk.database.UserDAO;
import com.seldenix.android.game.util.DynamicResource;
import com.seldenix.android.game.util.ToastUtil;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Phone number login
 */
public class PhoneLogin {

    /**
     * Callbacks fired by the view's buttons; each click handler checks for a null listener first,
     * so clicks do nothing until setOnPhoneLoginListener is called.
     */
    public interface OnPhoneLoginListener {

        // Log in
        void onLogin(LoginParametersHolder parameters);

        // Register
        void onRegisterClick();

        // Normal login
        void onNormalLoginClick();

        // request dynamic captcha
        void onRequestDynamicCaptcha(String phoneNumber);

        // Agreement page
        void onProtocol();

    }

    private static final String TAG = "PhoneLogin";

    private static final String DEFAULT_DYNAMIC_CAPTCHA = "cipher";

    // View
    private View mView = null;
    /**
     * Invisible focus sink: it takes focus on open and on reset so that neither input field starts
     * focused, highlighted or cleared.
     */
    private EditText mEtFocus = null;
    private LinearLayout mLlPhone = null;
    private EditText mEtPhoneNumber = null;
    private LinearLayout mLlDynamicCaptcha = null;
    private EditText mEtDynamicCaptcha = null;
    private TextView mTvDynamicCaptcha = null;
    private Button mBtnLogin = null;
    private TextView mTvNormal = null;
    private TextView mTvRegister = null;
    private TextView mTvProtocol = null;

    // context
    private Context mContext = null;
    private ListAdapter mAdapter = null;
    // account history
    private List<UserEntity> mAccountHistory = null;
    // listener
    private OnPhoneLoginListener mListener = null;

    // Countdown related
    private Timer mCoolDownTimer = null;
    // Cooling-down tick count
    private int mCoolDownTickCount = 0;

    /**
     * Only stores the context; the views exist after the first getView() call. Until then the
     * public methods that touch views, except reset(), will throw.
     */
    public PhoneLogin(Context context) {
        mContext = context;
    }

    // Inspection dynamic authentication code
    private boolean checkDynamicCaptcha(String dynamicCaptcha) {
        if (TextUtils.isEmpty(dynamicCaptcha)) {
            ToastUtil.getInstance().show(mContext, "请输入短信验证码", Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    // Check all phone login inputs
    private boolean checkInput() {
        String phoneNumber = mEtPhoneNumber.getText().toString();
        String dynamicCaptcha = mEtDynamicCaptcha.getText().toString();

        // Short-circuits, so an empty phone number shows only its own toast and the captcha is not
        // checked.
        return checkPhoneNumber(phoneNumber) && checkDynamicCaptcha(dynamicCaptcha);
    }

    // Check phone numbers
    private boolean checkPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.getInstance().show(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    // inflater
    private void inflater() {
        // Layout and ids are looked up by name at runtime, so renaming them in the layout breaks
        // this lookup. initEvents() must run after every findViewById, because it uses all of
        // these fields.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mView = inflater.inflate(
                DynamicResource.layout(mContext, "xsdk_fragment_phone_login"), null);

        mEtFocus = mView.findViewById(DynamicResource.id(mContext, "etFocus"));
        mLlPhone = mView.findViewById(DynamicResource.id(mContext, "llPhone"));
        mEtPhoneNumber = mView.findViewById(DynamicResource.id(mContext, "etPhoneNumber"));
        mLlDynamicCaptcha = mView.findViewById(DynamicResource.id(mContext, "llDynamicCaptcha"));
        mEtDynamicCaptcha = mView.findViewById(DynamicResource.id(mContext, "etDynamicCaptcha"));
        mTvDynamicCaptcha = mView.findViewById(DynamicResource.id(mContext, "tvDynamicCaptcha"));
        mBtnLogin = mView.findViewById(DynamicResource.id(mContext, "btnLogin"));
        mTvNormal = mView.findViewById(DynamicResource.id(mContext, "tvNormal"));
        mTvRegister = mView.findViewById(DynamicResource.id(mContext, "tvRegister"));
        mTvProtocol = mView.findViewById(DynamicResource.id(mContext, "tvProtocol"));

        initEvents();
    }

    // Initialize data
    private boolean initData() {
        // Returns true only for a non-null, non-empty list, which is sorted in place.
        mAccountHistory = UserDAO.getPhoneUsers();

        boolean hasHistory = false;
        if (mAccountHistory != null && mAccountHistory.size() > 0) {
            // Sort history login account information
            Collections.sort(mAccountHistory, new AccountHistoryListComparator());
            hasHistory = true;
        }

        return hasHistory;
    }

    // Initialize event messages
    private void initEvents() {
        // View focus
        mEtFocus.setFocusable(true);
        // Requested before the listeners below are registered, so this initial focus fires none of
        // them.
        mEtFocus.requestFocus();

        // Mobile number EditText does not show cursor
        mEtPhoneNumber.setCursorVisible(false);

        // Initialize the latest user information
        setLatestUserData();

        // Register the focus-change events of the mobile number EditText and SMS authentication code EditText
        mEtPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gets the focus, highlighting the phone number.
                // Loses focus, cancel the highlight.
                mLlPhone.setSelected(hasFocus);
                // The two rows are highlighted as a pair: when the phone field loses focus, the
                // captcha row lights up even if focus went elsewhere.
                mLlDynamicCaptcha.setSelected(!hasFocus);
            }

        });

        // Register the click events of the phone number EditText
        mEtPhoneNumber.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cursor stays hidden from initEvents until the first click on the field.
                mEtPhoneNumber.setCursorVisible(true);
            }

        });

        // Listening to the mEtPhoneNumber text input event
        mEtPhoneNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Changing the number clears the captcha and drops the stored user tag, so an
                // edited number can never log in with a saved token. The setText("") also fires
                // the captcha watcher below.
                mEtDynamicCaptcha.setText("");
                mEtDynamicCaptcha.setTag(null);
            }

        });

        // Listening for mEtDynamicCaptcha text input events
        mEtDynamicCaptcha.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the captcha drops the tag. Token login therefore applies only while
                // the captcha field is untouched since the tag was set.
                mEtDynamicCaptcha.setTag(null);
            }

        });

        // Register the focus-change events of the mobile number EditText and SMS authentication code EditText
        mEtDynamicCaptcha.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gets the focus, highlighting the SMS authentication code.
                // Losing focus, cancel the highlighting of SMS authentication code.
                mLlDynamicCaptcha.setSelected(hasFocus);

                // Focusing the captcha wipes it and its tag and switches to visible characters, so
                // masked prefilled input is never kept.
                if (hasFocus) {
                    mLlPhone.setSelected(false);
                    mEtDynamicCaptcha.setText("");
                    mEtDynamicCaptcha.setTag(null);
                    // Set mEtDynamicCaptcha visible
                    setDynamicCaptchaCharactersVisible();
                }

            }

        });

        // Register a username and password login event
        mTvNormal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onNormalLoginClick();
                }
            }

        });

        // Register registration events
        mTvRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onRegisterClick();
                }
            }

        });

        // Register the events of getting the dynamic captcha
        mTvDynamicCaptcha.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // phone number
                    String phoneNumber = mEtPhoneNumber.getText().toString();

                    // Requests a code only for a non-empty number; the countdown is left to the
                    // caller.
                    if (checkPhoneNumber(phoneNumber)) {
                        // Callback events, by the outer implementation
                        mListener.onRequestDynamicCaptcha(phoneNumber);
                    }
                }
            }

        });

        // Register the click events of the login button
        mBtnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // A tag, when present, must be a UserEntity, since it is cast below. It
                    // selects token login (mLoginType 3) from the saved user. Otherwise the typed
                    // phone and captcha are used (mLoginType 2).
                    Object tag = mEtDynamicCaptcha.getTag();

                    if (tag != null) {
                        UserEntity user = (UserEntity) tag;

                        LoginParametersHolder parameters = new LoginParametersHolder();
                        parameters.mUserId = user.getUserId();
                        parameters.mAccount = user.getAccount();
                        parameters.mPhoneNumber = user.getPhone();
                        parameters.mLoginToken = user.getLoginToken();
                        parameters.mLoginType = 3;
                        parameters.mLoginFrom = 5;

                        mListener.onLogin(parameters);
                    } else {
                        if (checkInput()) {
                            String phone = mEtPhoneNumber.getText().toString();
                            String captcha = mEtDynamicCaptcha.getText().toString();

                            LoginParametersHolder parameters = new LoginParametersHolder();
                            parameters.mPhoneNumber = phone;
                            parameters.mDynamicCaptcha = captcha;
                            parameters.mLoginType = 2;
                            parameters.mLoginFrom = 5;

                            mListener.onLogin(parameters);
                        }
                    }
                }
            }

        });

        mTvProtocol.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onProtocol();
                }
            }

        });
    }

    // Set the dynamic captcha word to invisible
    private void setDynamicCaptchaCharactersInvisible() {
        // Masked input, used when a saved user is prefilled.
        mEtDynamicCaptcha.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    // Set the dynamic captcha words to be visible
    private void setDynamicCaptchaCharactersVisible() {
        mEtDynamicCaptcha.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    // Set the latest user information
    private void setLatestUserData() {
        // With a saved user, the number is prefilled and the captcha is masked and tagged with the
        // user for token login. Without one, both fields and the tag are cleared and the input is
        // visible.
        UserEntity user = UserDAO.getLatestPhoneUser();

        if (user != null) {
            mEtPhoneNumber.setText(user.getPhone());
            mEtDynamicCaptcha.setText("");
            mEtDynamicCaptcha.setTag(user);
            // Set the style of the dynamic captcha input box to be invisible
            setDynamicCaptchaCharactersInvisible();
        } else {
            mEtPhoneNumber.setText("");
            mEtDynamicCaptcha.setText("");
            mEtDynamicCaptcha.setTag(null);
            // Set dynamic captcha input box style visible
            setDynamicCaptchaCharactersVisible();
        }
    }

    // After the login failed
    public void doLoginFailed() {
        // setText("") already drops the tag through the watcher; the explicit setTag keeps this
        // true if the watcher changes.
        mEtDynamicCaptcha.setText("");
        mEtDynamicCaptcha.setTag(null);
    }

    // Get the view
    public View getView() {
        // Inflates once; later calls return the same view.
        if (mView == null) {
            inflater();
        }

        return mView;
    }

    /**
     * Null checks allow calling this before getView(). It removes both highlights and parks focus
     * on the sink.
     */
    public void reset() {
        if (mEtFocus != null) {
            mEtFocus.setFocusable(true);
            mEtFocus.requestFocus();
        }

        if (mLlPhone != null) mLlPhone.setSelected(false);
        if (mLlDynamicCaptcha != null) mLlDynamicCaptcha.setSelected(false);
    }

    // set the dynamic captcha text
    public void setDynamicCaptchaText(int timeOut) {
        // timeOut below 0 shows the initial label but keeps it disabled. Above 0 it shows the
        // countdown, e.g. 5 gives "(5)". Exactly 0 stops the timer and re-enables the button.
        if (timeOut < 0) {
            mTvDynamicCaptcha.setEnabled(false);
            mTvDynamicCaptcha.setText("获取验证码");
        } else if (timeOut > 0) {
            mTvDynamicCaptcha.setEnabled(false);
            mTvDynamicCaptcha.setText("重新发送" + "(" + timeOut + ")");
        } else {
            stopCoolDownTimer();
        }
    }

    // Set up the callback listener
    public void setOnPhoneLoginListener(OnPhoneLoginListener listener) {
        mListener = listener;
    }

    // Open the countdown
    public void startCoolDownTimer(final int coolDownTickCount, final int type, final Handler handler) {
        mTvDynamicCaptcha.setEnabled(false);
        mCoolDownTickCount = coolDownTickCount;

        mCoolDownTimer = new Timer();
        mCoolDownTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (mCoolDownTickCount >= 0) {
                    Message message = handler.obtainMessage(AccountPresenter.FLAG_DYNAMIC_CAPTCHA_COOL_DOWN);
                    message.arg1 = mCoolDownTickCount--;
                    message.arg2 = type;
                    handler.sendMessage(message);
                }
            }

        }, 0, 1000);
    }

    // Stop the countdown
    public void stopCoolDownTimer() {
        // Re-enables the button and resets the label even when no timer was started.
        if (mCoolDownTimer != null) {
            mCoolDownTickCount = 0;
            mCoolDownTimer.cancel();
        }

        mTvDynamicCaptcha.setEnabled(true);
        mTvDynamicCaptcha.setText("获取验证码");
    }

}
