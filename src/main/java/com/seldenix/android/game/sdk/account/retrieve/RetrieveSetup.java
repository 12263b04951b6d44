/*
 * Builds the last step of a password-retrieval screen, where the user types a new password twice.
 * The view is inflated on the first getView call, with the layout and widget ids looked up by name
 * at runtime. setParameters stores the account and identity from the earlier step. The OK button
 * passes them, with the new password, to the listener once checkInput passes. reset clears both
 * password fields and does nothing if the view has not been inflated yet.
 */
package com.seldenix.android.game.sdk.account.retrieve;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.seldenix.android.game.util.DynamicResource;
import com.seldenix.android.game.util.ToastUtil;

public class RetrieveSetup {

    private static final String TAG = RetrieveSetup.class.getSimpleName();

    private Context mContext;
    private OnRetrieveSetupListener mListener;

    private View mView;
    private ImageView mIvBack;
    private EditText mEtPassword;
    private EditText mEtConfirm;
    private Button mBtnOK;

    /**
     * Account and identity come from setParameters and are passed to the listener unchanged; they
     * stay null if setParameters was never called.
     */
    private String mAccount;
    private String mIdentity;

    public RetrieveSetup(Context context) {
        mContext = context;
    }

    //<editor-fold desc="private methods">

    private boolean checkInput() {
        // Checks run in a fixed order and stop at the first failure, each showing a short toast:
        // both fields must be non-empty, then they must match, then the length must be 6 to 20.
        // For example, "abc12" typed twice passes the first two checks and fails on its length of
        // 5.
        String password = getPassword();
        String confirm = getConfirm();

        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirm)) {
            ToastUtil.getInstance().show(mContext, "请输入密码", Toast.LENGTH_SHORT);
            return false;
        }

        if (!password.equals(confirm)) {
            ToastUtil.getInstance().show(mContext, "两次输入的密码不一致", Toast.LENGTH_SHORT);
            return false;
        }

        // Empty input already returned above, so this reduces to a length below 6 or above 20;
        // lengths of exactly 6 and 20 are accepted.
        if (!TextUtils.isEmpty(password)
                && !TextUtils.isEmpty(password) && password.length() < 6
                || !TextUtils.isEmpty(password) && password.length() > 20) {
            ToastUtil.getInstance().show(mContext, "密码要求6-20位之间", Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    private String getConfirm() {
        return mEtConfirm.getText().toString();
    }

    private String getPassword() {
        return mEtPassword.getText().toString();
    }

    private void inflater() {
        // The view is inflated with no parent, so it is not attached anywhere until the caller
        // adds it.
        mView = LayoutInflater.from(mContext).inflate(DynamicResource.layout(mContext, "xsdk_fragment_retrieve_setup"), null);
        mIvBack = mView.findViewById(DynamicResource.id(mContext, "ivBack"));
        mEtPassword = mView.findViewById(DynamicResource.id(mContext, "etPassword"));
        mEtConfirm = mView.findViewById(DynamicResource.id(mContext, "etConfirm"));
        mBtnOK = mView.findViewById(DynamicResource.id(mContext, "btnOK"));

        // Listeners are wired here because the widget references only exist after inflation.
        initEvents();
    }

    private void initEvents() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBack();
                }
            }
        });

        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked first, so with no listener set the input is not
                // validated and no toast appears.
                if (mListener != null && checkInput()) {
                    String password = getPassword();
                    mListener.onClick(mAccount, mIdentity, password);
                }
            }
        });
    }
    //</editor-fold>

    //<editor-fold desc="public methods">
    public View getView() {
        // The view is inflated only once; later calls return the same view, so typed text stays
        // until reset is called.
        if (mView == null) {
            inflater();
        }
        return mView;
    }

    public void reset() {
        if (mEtPassword != null) {
            mEtPassword.setText("");
        }

        if (mEtConfirm != null) {
            mEtConfirm.setText("");
        }
    }

    public void setOnRetrieveSetupListener(OnRetrieveSetupListener listener) {
        mListener = listener;
    }

    public void setParameters(String account, String identity) {
        mAccount = account;
        mIdentity = identity;
    }

    public interface OnRetrieveSetupListener {
        void onClick(String account, String identity, String password);

        void onBack();
    }
    //</editor-fold>
}
