/*
 * Creates Alipay and WeChat payment orders on the server through NetworkAPI and relays each
 * outcome to the caller's listener. Every request gets a fresh id registered in SequenceNumber
 * under tag 6, and the id is removed on either outcome before the listener runs.
 * cancelNetworkRequest cancels whatever is still registered under that tag.
 */
package com.seldenix.android.game.sdk.payment;

import android.content.Context;
import android.os.Bundle;

import com.seldenix.android.game.network.BaseRequestHelper;
import com.seldenix.android.game.network.UiDataListener;
import com.seldenix.android.game.sdk.network.NetworkAPI;
import com.seldenix.android.game.sdk.network.SequenceNumber;
import com.seldenix.android.game.sdk.network.bean.PaymentCommonOrderBean;
import com.seldenix.android.game.sdk.network.parameter.PaymentAliOrderParameters;
import com.seldenix.android.game.sdk.network.parameter.PaymentWeChatOrderParameters;

/**
 * 说明：支付对象
 */
public class PaymentBiz implements IPaymentBiz {

    @Override
    public void paymentAliOrder(Context context, PaymentAliOrderParameters parameters, final UiDataListener<PaymentCommonOrderBean> listener) {
        // A null context returns at once without calling the listener, so the caller gets no
        // result at all.
        if (context == null) {
            return;
        }

        // Tag 6 groups these order requests, so cancelNetworkRequest can cancel them together.
        int requestId = BaseRequestHelper.allocateSequenceNumber();
        SequenceNumber.getInstance().addSequenceNumber(requestId, 6);

        NetworkAPI.paymentAliOrder(context, requestId, parameters, new UiDataListener<PaymentCommonOrderBean>() {
            @Override
            public void onError(int requestId, int code, String msg, Bundle extraData) {
                // The id is unregistered before forwarding; a null listener simply drops the
                // result.
                SequenceNumber.getInstance().removeSequenceNumber(requestId);
                if (listener != null) {
                    listener.onError(requestId, code, msg, extraData);
                }
            }

            @Override
            public void onFinish(int requestId, PaymentCommonOrderBean response, Bundle extraData) {
                SequenceNumber.getInstance().removeSequenceNumber(requestId);
                if (listener != null) {
                    listener.onFinish(requestId, response, extraData);
                }
            }
        });
    }

    @Override
    public void paymentWeChatOrder(Context context, PaymentWeChatOrderParameters parameters, final UiDataListener<PaymentCommonOrderBean> listener) {
        // Same flow as paymentAliOrder; only the NetworkAPI endpoint and parameter type differ.
        if (context == null) {
            return;
        }

        int requestId = BaseRequestHelper.allocateSequenceNumber();
        SequenceNumber.getInstance().addSequenceNumber(requestId, 6);

        NetworkAPI.paymentWeChatOrder(context, requestId, parameters, new UiDataListener<PaymentCommonOrderBean>() {
            @Override
            public void onError(int requestId, int code, String msg, Bundle extraData) {
                SequenceNumber.getInstance().removeSequenceNumber(requestId);
                if (listener != null) {
                    listener.onError(requestId, code, msg, extraData);
                }
            }

            @Override
            public void onFinish(int requestId, PaymentCommonOrderBean response, Bundle extraData) {
                SequenceNumber.getInstance().removeSequenceNumber(requestId);
                if (listener != null) {
                    listener.onFinish(requestId, response, extraData);
                }
            }
        });
    }


    @Override
    public void cancelNetworkRequest() {
        // Cancels every request registered under tag 6, which covers the in-flight Alipay and
        // WeChat orders.
        SequenceNumber.getInstance().cancelRequest(6);
    }
}
