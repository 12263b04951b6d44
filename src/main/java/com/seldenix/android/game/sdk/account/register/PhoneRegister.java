/*
 * Builds the phone-number registration screen on the first getView call and routes taps to the
 * OnRegisterListener. The register button reads the phone number, SMS code and password only after
 * checkInput passes, then hands them over in a PhoneRegisterParametersHolder. The code button's
 * resend countdown runs on a java.util.Timer that posts each tick as a message to a Handler
 * supplied by the caller. setDynamicCaptchaText sets the button's label and enabled state for a
 * given second count. getView must run before reset, setDynamicCaptchaText or the timer methods,
 * because they use views that only inflater assigns.
 */
package com.seldenix.android.game.sdk.account.register;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.android.game.sdk.account.AccountPresenter;
import com.seldenix.android.game.util.DynamicResource;
import com.seldenix.android.game.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 手机号码,验证码,密码,注册
 */
public class PhoneRegister {
    private static final String TAG = "PhoneRegister";

    /**
     * 普通登录
     */
    public static final int FROM_NORMAL_LOGIN = 1;

    /**
     * 手机登录
     */
    public static final int FROM_PHONE_LOGIN = 2;

    /**
     * Declares one callback per tappable element. Every shown call site checks for a null listener
     * first, so taps are dropped until one is set.
     */
    public interface OnRegisterListener {
        public void onRequestDynamicCaptcha(String phoneNumber);

        public void onRegister(PhoneRegisterParametersHolder holder);

        public void onProtocol();

        public void onPhoneLogin();

        public void onNormalLogin();

        public void onAccountRegister();
    }

    private Context mContext;
    /**
     * Chooses which login page the back arrow returns to. A value other than FROM_PHONE_LOGIN or
     * FROM_NORMAL_LOGIN makes back do nothing.
     */
    private int mFrom;
    private View mView;
    private OnRegisterListener mListener;

    // UI元素
    private EditText mEtFocus;
    /**
     * This is the row around the phone field; its selected state shows whether the phone field has
     * focus.
     */
    private LinearLayout mLlPhone;
    private EditText mEtPhoneNumber;
    private LinearLayout mLlDynamicCaptcha;
    private EditText mEtDynamicCaptcha;
    private TextView mTvDynamicCaptcha;
    private ImageView mIvBack;
    private EditText mEtPassword;
    private Button mBtnRegister;
    private TextView mTvProtocol;
    private TextView mTvNormal;
    private TextView mTvAccountRegister;

    // 倒数计时器
    private Timer mCoolDownTimer;
    /**
     * Holds the next value the timer sends. The timer task reads it and decrements it on the
     * timer's own thread, and sending stops once it drops below 0.
     */
    private int mCoolDownTickCount;

    public PhoneRegister(Context context) {
        mContext = context;
    }

    private boolean checkDynamicCaptcha(String dynamicCaptcha) {
        if (TextUtils.isEmpty(dynamicCaptcha)) {// 验证码为空
            ToastUtil.getInstance().show(mContext, "请输入短信验证码", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Checks run in the order phone, code, password and stop at the first failure, so only one
     * toast appears per click.
     */
    private boolean checkInput() {
        String phoneNumber = mEtPhoneNumber.getText().toString();
        String dynamicCaptcha = mEtDynamicCaptcha.getText().toString();
        String password = mEtPassword.getText().toString();
        if (!checkPhoneNumber(phoneNumber)) {// 手机号码不正确
            return false;
        }
        if (!checkDynamicCaptcha(dynamicCaptcha)) {// 验证码不正确
            return false;
        }
        if (TextUtils.isEmpty(password)) {// 密码为空
            ToastUtil.getInstance().show(mContext, "密碼不能爲空", Toast.LENGTH_SHORT);
            return false;
        }
        // Length is counted in UTF-16 chars and must be 6 to 20 inclusive: a length of 5 or 21
        // fails, while 6 and 20 pass.
        if ((!TextUtils.isEmpty(password) && password.length() < 6) ||
                (!TextUtils.isEmpty(password) && password.length() > 20)) {// 密码长度不正确
            ToastUtil.getInstance().show(mContext, "密碼要求6-20位之間", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * 检查手机号码是否正确
     * 
     * @param phoneNumber
     *            手机号码
     * @return 当且仅当手机号码不为空时,返回true
     */
    private boolean checkPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.getInstance().show(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    private void inflater() {
        // The view is inflated without a parent and its children are looked up by resource name.
        // initEvents runs last because every listener it sets needs these fields to be non-null.
        mView = LayoutInflater.from(mContext).inflate(
                DynamicResource.layout(mContext, "xsdk_fragment_register_phone"), null);
        mEtFocus = mView.findViewById(DynamicResource.id(mContext, "etFocus"));
        mLlPhone = mView.findViewById(DynamicResource.id(mContext, "llPhone"));
        mEtPhoneNumber = mView.findViewById(DynamicResource.id(mContext, "etPhoneNumber"));
        mLlDynamicCaptcha = mView.findViewById(DynamicResource.id(mContext, "llDynamicCaptcha"));
        mEtDynamicCaptcha = mView.findViewById(DynamicResource.id(mContext, "etDynamicCaptcha"));
        mTvDynamicCaptcha = mView.findViewById(DynamicResource.id(mContext, "tvDynamicCaptcha"));
        mIvBack = mView.findViewById(DynamicResource.id(mContext, "ivBack"));
        mEtPassword = mView.findViewById(DynamicResource.id(mContext, "etPassword"));
        mBtnRegister = mView.findViewById(DynamicResource.id(mContext, "btnRegister"));
        mTvProtocol = mView.findViewById(DynamicResource.id(mContext, "tvPhoneRegisterProtocol"));
        mTvNormal = mView.findViewById(DynamicResource.id(mContext, "tvNormal"));
        mTvAccountRegister = mView.findViewById(DynamicResource.id(mContext, "tvAccountRegister"));
        initEvents();
    }

    /**
     * 初始化事件
     */
    private void initEvents() {
        // The spare focus field takes focus at start, so neither input row begins highlighted.
        mEtFocus.setFocusable(true);
        mEtFocus.requestFocus();
        // The phone field's cursor stays hidden until the field is tapped; the click listener
        // below turns it on.
        mEtPhoneNumber.setCursorVisible(false);
        mEtPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                mLlPhone.setSelected(hasFocus);
                // The phone row and the code row are highlighted in turn, never both at once; the
                // code row lights up only through its own focus.
                if (hasFocus) {
                    mLlDynamicCaptcha.setSelected(false);
                }
            }
        });
        mEtPhoneNumber.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEtPhoneNumber.setCursorVisible(true);
            }
        });
        mEtPhoneNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A code belongs to the number it was sent to, so any edit to the number wipes the
                // entered code and its tag. The setText here also fires the code watcher below.
                mEtDynamicCaptcha.setText("");
                mEtDynamicCaptcha.setTag(null);
            }
        });
        mEtDynamicCaptcha.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit to the code, including the clearing done by the phone watcher, drops
                // the tag.
                mEtDynamicCaptcha.setTag(null);
            }
        });
        mEtDynamicCaptcha.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                mLlDynamicCaptcha.setSelected(hasFocus);
                if (hasFocus) {
                    mLlPhone.setSelected(false);
                    // The code field is emptied every time it gains focus, so refocusing discards
                    // a partly typed code. Its input type then switches so the typed characters
                    // are shown.
                    mEtDynamicCaptcha.setText("");
                    mEtDynamicCaptcha.setTag(null);
                    setDynamicCaptchaCharactersVisible();// 显示验证码
                }
            }
        });
        mTvDynamicCaptcha.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener set, nothing happens, not even the phone check. The button is
                // not disabled here; that is left to setDynamicCaptchaText or startCoolDownTimer.
                if (null != mListener) {
                    String phoneNumber = mEtPhoneNumber.getText().toString();
                    if (checkPhoneNumber(phoneNumber)) {
                        mListener.onRequestDynamicCaptcha(phoneNumber);
                    }
                }
            }
        });
        mIvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    switch (mFrom) {
                        case FROM_PHONE_LOGIN: {
                            mListener.onPhoneLogin();
                            break;
                        }
                        case FROM_NORMAL_LOGIN: {
                            mListener.onNormalLogin();
                            break;
                        }
                    }
                }
            }
        });
        mBtnRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With no listener registered, the click is ignored before validation runs, so no
                // toast appears.
                if (null != mListener) {
                    if (checkInput()) {
                        // The fields are read again after checkInput, so the holder receives the
                        // same text that was just validated.
                        PhoneRegisterParametersHolder holder = new PhoneRegisterParametersHolder();
                        holder.mMobile = mEtPhoneNumber.getText().toString();
                        holder.mPassword = mEtPassword.getText().toString();
                        holder.mCode = mEtDynamicCaptcha.getText().toString();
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
        mTvAccountRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onAccountRegister();
                }
            }
        });
    }

    /**
     * 方法描述： 设置验证码字符不可见
     */
    private void setDynamicCaptchaCharactersInvisible() {
        mEtDynamicCaptcha.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
    }

    /**
     * 方法描述： 设置验证码字符可见
     */
    private void setDynamicCaptchaCharactersVisible() {
        // This variant keeps a text field without suggestions but shows the characters instead of
        // masking them.
        mEtDynamicCaptcha.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
    }

    public int getFrom() {
        return mFrom;
    }

    public View getView() {
        // The view is inflated only once; later calls return the same view with whatever the
        // fields currently hold.
        if (null == mView) {
            inflater();
        }
        return mView;
    }

    /**
     * 重置
     */
    public void reset() {
        // Clearing the phone field also clears the code through the phone watcher. All of these
        // views exist only after getView has run.
        mEtPassword.setText("");
        mEtDynamicCaptcha.setText("");
        mEtPhoneNumber.setText("");
        if (null != mEtFocus) {
            mEtFocus.setFocusable(true);
            mEtFocus.requestFocus();
        }
        if (null != mLlPhone) {
            mLlPhone.setSelected(false);
        }
        if (null != mLlDynamicCaptcha) {
            mLlDynamicCaptcha.setSelected(false);
        }
    }

    /**
     * 动态验证码
     * 
     * @param value
     *            取值范围:<br>
     *            大于0:秒数<br>
     *            0:停止倒计时<br>
     *            小于0:获取验证码<br>
     */
    public void setDynamicCaptchaText(int value) {
        // Negative and positive values both leave the button disabled; only 0 re-enables it,
        // through stopCoolDownTimer. For example, 45 shows the resend label with (45).
        if (value < 0) {
            mTvDynamicCaptcha.setEnabled(false);
            mTvDynamicCaptcha.setText("获取验证码");
        } else if (value > 0) {
            mTvDynamicCaptcha.setEnabled(false);
            mTvDynamicCaptcha.setText("重新发送(" + value + ")");
        } else {
            stopCoolDownTimer();
        }
    }

    public void setFrom(int from) {
        this.mFrom = from;
    }

    public void setOnRegisterListener(OnRegisterListener l) {
        this.mListener = l;
    }

    public void startCoolDownTimer(int totalTime, final int type, final Handler handler) {
        // The button stays disabled for the whole countdown; stopCoolDownTimer is what enables it
        // again.
        mTvDynamicCaptcha.setEnabled(false);
        mCoolDownTickCount = totalTime;
        // A cancelled Timer cannot be scheduled again, so each countdown creates a new one.
        mCoolDownTimer = new Timer();
        // The first tick fires at once, then one follows every 1000 ms on the timer's own thread.
        // No view is touched here; the Handler delivers each tick on its own looper's thread.
        mCoolDownTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // With totalTime 60, the messages carry arg1 values 60, 59, and so on down to 0,
                // 61 messages in all. After that the task keeps running but sends nothing until
                // the timer is cancelled.
                if (mCoolDownTickCount >= 0) {
                    // 3: 倒计时消息
                    Message msg = handler.obtainMessage(AccountPresenter.FLAG_DYNAMIC_CAPTCHA_COOL_DOWN);
                    msg.arg1 = mCoolDownTickCount--;
                    // The type argument is copied into arg2 unchanged for the receiving Handler.
                    msg.arg2 = type;
                    handler.sendMessage(msg);
                }
            }
        }, 0, 1000);
    }

    /**
     * 停止验证码计时器
     */
    public void stopCoolDownTimer() {
        // If no timer was ever started, only the button reset below runs.
        if (null != mCoolDownTimer) {
            mCoolDownTickCount = 0;
            mCoolDownTimer.cancel();
        }
        // This runs whether or not a timer existed, returning the button to its enabled default
        // label.
        mTvDynamicCaptcha.setEnabled(true);
        mTvDynamicCaptcha.setText("获取验证码");
    }
}
