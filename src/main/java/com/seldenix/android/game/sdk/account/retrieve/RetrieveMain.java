/*
 * Builds the first account-retrieval screen lazily from a layout looked up by name and forwards
 * its back icon and identity button to one listener as onBack and onNext. Presses are ignored
 * while no listener is set.
 */
package com.seldenix.android.game.sdk.account.retrieve;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.seldenix.android.game.util.DynamicResource;

/**
 * 找回帐号主界面：选择找回方式
 */
public class RetrieveMain {

    private static final String TAG = RetrieveMain.class.getSimpleName();

    private Context mContext;
    private OnRetrieveListener mListener;

    private View mView;
    private ImageView mIvBack;
    private Button mBtnIdentity;

    public RetrieveMain(Context context) {
        mContext = context;
    }

    /**
     * Inflates with no parent view and wires both click targets straight away, so they are set up
     * before any press can arrive.
     */
    private void inflater() {
        mView = LayoutInflater.from(mContext).inflate(DynamicResource.layout(mContext, "xsdk_fragment_retrieve_main"), null);
        mIvBack = mView.findViewById(DynamicResource.id(mContext, "ivBack"));
        mBtnIdentity = mView.findViewById(DynamicResource.id(mContext, "btnIdentity"));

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

        // 通过账号与实名信息找回，进入校验界面
        mBtnIdentity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onNext();
                }
            }
        });
    }

    /**
     * Creates the view on the first call only and returns that same view on later calls.
     */
    public View getView() {
        if (mView == null) {
            inflater();
        }
        return mView;
    }

    public void reset() {
        // 此界面无输入内容
    }

    /**
     * Replaces any earlier listener; passing null makes later presses do nothing.
     */
    public void setOnRetrieveListener(OnRetrieveListener listener) {
        mListener = listener;
    }

    public interface OnRetrieveListener {
        void onBack();

        void onNext();
    }
}
