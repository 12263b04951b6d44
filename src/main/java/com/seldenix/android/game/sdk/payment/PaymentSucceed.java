/*
 * Builds the payment-succeeded page lazily from a layout looked up by name, with one button wired
 * to this object. getView inflates on the first call and reuses that view afterwards. A click on
 * the button calls the listener's onBackGame when a listener has been set.
 */
package com.seldenix.android.game.sdk.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.seldenix.android.game.util.DynamicResource;

/**
 * 说明：支付成功页面
 */
public class PaymentSucceed implements View.OnClickListener {

    private Context mContext;
    private View mView;
    // 返回游戏
    private Button mBtnBackGame;

    private OnPaymentSucceedListener mListener;

    public PaymentSucceed(Context context) {
        mContext = context;
    }

    private void inflater() {
        // The view is inflated with no parent, so the caller must attach it to a container.
        mView = LayoutInflater.from(mContext).inflate(DynamicResource.layout(mContext, "xsdk_fragment_payment_succeed"), null);
        mBtnBackGame = mView.findViewById(DynamicResource.id(mContext, "btnBackGame"));
        mBtnBackGame.setOnClickListener(this);
    }

    public void setOnPaySucceedListener(OnPaymentSucceedListener listener) {
        mListener = listener;
    }

    // 返回支付成功页面
    public View getView() {
        if (mView == null) {
            inflater();
        }
        return mView;
    }

    @Override
    public void onClick(View v) {
        // The id is resolved by name on each click. Clicks are dropped when no listener is set.
        if (v.getId() == DynamicResource.id(mContext, "btnBackGame")) { // 返回游戏
            if (mListener != null) {
                mListener.onBackGame();
            }
        }
    }

    public interface OnPaymentSucceedListener {
        void onBackGame();
    }
}
