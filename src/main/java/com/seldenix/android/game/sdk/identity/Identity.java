/*
 * Builds the real-name entry form and hands the user's choice to an OnIdentityListener. The view
 * is created lazily on the first getView call, which looks up the two input fields, the submit
 * button and the skip text and then attaches this object as their click listener. A click on
 * submit passes the current name and identity text to the listener, and a click on skip calls
 * onSkip. getView has to run before setSkip or any click can take effect.
 */
package com.seldenix.android.game.sdk.identity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seldenix.android.game.util.DynamicResource;

/**
 * 实名认证
 */
public class Identity implements View.OnClickListener {

    private Context mContext;
    private View mView;
    private EditText mEtName;
    private EditText mEtIdentity;
    private Button mBtnSubmit;
    private TextView mTvNextTime;

    private OnIdentityListener mListener;

    /**
     * Only stores the context; no view exists until getView inflates it.
     */
    public Identity(Context context) {
        mContext = context;
    }

    private void inflater() {
        // Layout and view ids come from DynamicResource given the context and a name, rather than
        // from compile-time R constants; a null parent means the inflated root is not attached
        // here.
        mView = LayoutInflater.from(mContext).inflate(DynamicResource.layout(mContext, "xsdk_fragment_identity"), null);
        mEtName = mView.findViewById(DynamicResource.id(mContext, "etName"));
        mEtIdentity = mView.findViewById(DynamicResource.id(mContext, "etIdentity"));
        mBtnSubmit = mView.findViewById(DynamicResource.id(mContext, "btnSubmit"));
        mTvNextTime = mView.findViewById(DynamicResource.id(mContext, "tvNextTime"));

        // Runs after all four lookups, because initEvents dereferences mBtnSubmit and mTvNextTime.
        initEvents();
    }

    private void initEvents() {
        mBtnSubmit.setOnClickListener(this);
        mTvNextTime.setOnClickListener(this);
    }

    public void reset() {
    }

    public void setOnIdentityListener(OnIdentityListener listener) {
        mListener = listener;
    }

    public View getView() {
        // Inflates once, so repeated calls return the same View and any text typed so far is kept.
        if (mView == null) {
            inflater();
        }

        return mView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are looked up again on every click and compared with the clicked view's id; the raw
        // field text is passed on without trimming or checks, so empty fields arrive as empty
        // strings.
        if (id == DynamicResource.id(mContext, "btnSubmit")) { // 提交
            if (mListener != null) {
                String name = getInputName();
                String identity = getInputIdentity();

                mListener.onAuthentication(name, identity);
            }
        } else if (id == DynamicResource.id(mContext, "tvNextTime")) { // 跳过
            if (mListener != null) {
                mListener.onSkip();
            }
        }
    }

    /**
     * 设置错过实名认证
     *
     * @param skip 是否允许跳过
     */
    public void setSkip(boolean skip) {
        // Before the first getView this field is null and the call is silently ignored, and the
        // flag is not stored for later, so call it after inflation.
        if (mTvNextTime != null) {
            mTvNextTime.setVisibility(skip ? View.VISIBLE : View.GONE);
        }
    }

    private String getInputName() {
        return mEtName.getText().toString();
    }

    private String getInputIdentity() {
        return mEtIdentity.getText().toString();
    }

    public interface OnIdentityListener {

        public void onAuthentication(String name, String identity);

        public void onSkip();
    }
}
