/*
 * Builds the real-name result screen, which has a single exit button, and reports a click on it to
 * an OnIdentityResultListener. The layout is inflated once, on the first getView call, which also
 * attaches this object as the button's click listener.
 */
package com.seldenix.android.game.sdk.identity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.seldenix.android.game.util.DynamicResource;

/**
 * 实名认证结果
 */
public class IdentityResult implements View.OnClickListener {

    private Context mContext;
    private View mView;
    private Button mBtnExit;

    private OnIdentityResultListener mListener;

    public IdentityResult(Context context) {
        mContext = context;
    }

    private void inflater() {
        mView = LayoutInflater.from(mContext).inflate(DynamicResource.layout(mContext, "xsdk_fragment_identity_result"), null);
        // The button has to be found before initEvents, which dereferences it.
        mBtnExit = mView.findViewById(DynamicResource.id(mContext, "btnExit"));

        initEvents();
    }

    private void initEvents() {
        mBtnExit.setOnClickListener(this);
    }

    public void reset() {
    }

    public void setOnIdentityResultListener(OnIdentityResultListener listener) {
        mListener = listener;
    }

    public View getView() {
        // Inflates once; later calls return the same View.
        if (mView == null) {
            inflater();
        }

        return mView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Compares against the id looked up again at click time, and does nothing when no listener
        // is set.
        if (id == DynamicResource.id(mContext, "btnExit")) { // 退出
            if (mListener != null) {
                mListener.onExit();
            }
        }
    }

    public interface OnIdentityResultListener {

        public void onExit();
    }
}
