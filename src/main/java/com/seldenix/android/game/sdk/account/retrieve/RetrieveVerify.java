/*
 * Builds the first step of password retrieval, which collects an account and an identity string.
 * The view is inflated on the first getView call, with resources resolved by name at runtime. The
 * Next button passes the raw text of both fields to the listener, and the back icon calls onBack.
 * reset empties both fields once the view exists.
 */
package com.seldenix.android.game.sdk.account.retrieve;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.seldenix.android.game.util.DynamicResource;

public class RetrieveVerify {

    private static final String TAG = RetrieveVerify.class.getSimpleName();

    private Context mContext;
    private OnRetrieveVerifyListener mListener;

    private View mView;
    private ImageView mIvBack;
    private EditText mEtAccount;
    private EditText mEtIdentity;
    private Button mBtnNext;

    public RetrieveVerify(Context context) {
        mContext = context;
    }

    //<editor-fold desc="private methods">
    private String getAccount() {
        return mEtAccount.getText().toString();
    }

    private String getIdentity() {
        return mEtIdentity.getText().toString();
    }

    private void inflater() {
        // The view is inflated with no parent, so it stays detached until the caller adds it
        // somewhere.
        mView = LayoutInflater.from(mContext).inflate(DynamicResource.layout(mContext, "xsdk_fragment_retrieve_verify"), null);
        mIvBack = mView.findViewById(DynamicResource.id(mContext, "ivBack"));
        mEtAccount = mView.findViewById(DynamicResource.id(mContext, "etAccount"));
        mEtIdentity = mView.findViewById(DynamicResource.id(mContext, "etIdentity"));
        mBtnNext = mView.findViewById(DynamicResource.id(mContext, "btnNext"));

        // Click handlers can only be attached after inflation has filled in the widget fields.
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

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are read when the button is clicked and are not checked here, so
                // empty strings can reach the listener.
                if (mListener != null) {
                    String account = getAccount();
                    String identity = getIdentity();
                    mListener.onNextClick(account, identity);
                }
            }
        });
    }
    //</editor-fold>

    //<editor-fold desc="public methods">
    public View getView() {
        // The view is inflated once and reused, so earlier input stays visible until reset is
        // called.
        if (mView == null) {
            inflater();
        }
        return mView;
    }

    public void reset() {
        // The null checks let reset be called before getView without failing; in that case it does
        // nothing.
        if (mEtAccount != null) {
            mEtAccount.setText("");
        }

        if (mEtIdentity != null) {
            mEtIdentity.setText("");
        }
    }

    public void setOnRetrieveVerifyListener(OnRetrieveVerifyListener listener) {
        mListener = listener;
    }

    public interface OnRetrieveVerifyListener {
        void onNextClick(String account, String identity);
        void onBack();
    }
    //</editor-fold>

}
