/*
 * Receives the reply to an order request posted by FusionPluginPayHelper. Either outcome first
 * clears the sequence number from SequenceNumber's table. A failure reports a pay result to
 * FusionSDK, and a success passes the returned order fields to the helper's pay call.
 */
package com.galsavan.android.fusion.open.helper;

import android.os.Bundle;
import android.util.Log;

import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.core.model.OrderInfo;
import com.galsavan.android.fusion.open.network.NetworkListener;
import com.galsavan.android.fusion.open.network.SequenceNumber;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;

class OrderListener implements NetworkListener<OrderInfo> {

    private static final String TAG = FusionPluginPayHelper.class.getSimpleName();

    final FusionPluginPayHelper helper;
    final PaymentParameters parameters;

    OrderListener(FusionPluginPayHelper helper, PaymentParameters parameters) {
        this.helper = helper;
        this.parameters = parameters;
    }

    @Override
    public void onError(int sequenceId, int errorCode, String errorMsg, Bundle extra) {
        // 移除标记
        SequenceNumber.getInstance().removeSequenceNumber(sequenceId);
        Log.w(TAG, "# WW: 下单失败(Code: 2)");
        // Every order failure maps to pay result code 11 with one fixed message, whatever
        // errorCode and errorMsg were received.
        FusionSDK.getInstance().onPayResult(11, "下单失败(Code: 2)");
    }

    @Override
    public void onFinish(int sequenceId, OrderInfo result, Bundle extra) {
        // 移除标记
        SequenceNumber.getInstance().removeSequenceNumber(sequenceId);
        // 下单成功
        Log.i(TAG, "# II: GO");
        // The subclass pay receives only the order id, sign, timestamp, nonce and extra;
        // payWithOrder takes the other order fields but does not pass them on.
        FusionPluginPayHelper.payWithOrder(helper, result.getOrderId(), result.getSign(), result.getTimestamp(), result.getNonce(),
                result.getPayType(), result.getChannel(), result.getNotifyUrl(), result.getExtra(), parameters);
    }

}
