/*
 * Builds the payment-cancelled page lazily from a layout looked up by name, and registers itself
 * on both buttons. Each click becomes one call on the listener. getView inflates only on the first
 * call and then returns the same view. The listener is read on every click, so it may be set
 * before or after the view is built.
 */
package com.seldenix.android.game.sdk.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.seldenix.android.game.util.DynamicResource;

/**
 * 说明：支付取消页面
 */
public class PaymentCancel implements View.OnClickListener {

    private Context mContext;
    private View mView;
    // 继续充值
    private Button mBtnContinueRecharge;
    // 返回游戏
    private Button mBtnBackGame;

    private OnPaymentCancelListener mListener;

    public PaymentCancel(Context context) {
        mContext = context;
    }

    private void inflater() {
        // The view is inflated with no parent, so the caller must add it to a container itself.
        mView = LayoutInflater.from(mContext).inflate(DynamicResource.layout(mContext, "xsdk_fragment_payment_cancel"), null);
        mBtnContinueRecharge = mView.findViewById(DynamicResource.id(mContext, "btnContinueRecharge"));
        mBtnBackGame = mView.findViewById(DynamicResource.id(mContext, "btnBackGame"));
        mBtnContinueRecharge.setOnClickListener(this);
        mBtnBackGame.setOnClickListener(this);
    }

    public void setOnPayCancelListener(OnPaymentCancelListener listener) {
        mListener = listener;
    }

    // 返回支付取消页面
    public View getView() {
        if (mView == null) {
            inflater();
        }
        return mView;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a listener is set are dropped.
        if (mListener == null) {
            return;
        }
        int id = v.getId();
        // Both ids are looked up by name again on each click and compared with the clicked view's
        // id; any other id is ignored.
        if (id == DynamicResource.id(mContext, "btnContinueRecharge")) { // 继续充值
            mListener.onContinueRecharge();
        } else if (id == DynamicResource.id(mContext, "btnBackGame")) { // 返回游戏
            mListener.onBackGame();
        }
    }

    public interface OnPaymentCancelListener {
        void onContinueRecharge();

        void onBackGame();
    }
}
