package com.seldenix.android.game.sdk.payment;

import android.content.Context;

import com.seldenix.android.game.network.UiDataListener;
import com.seldenix.android.game.sdk.network.bean.PaymentCommonOrderBean;
import com.seldenix.android.game.sdk.network.parameter.PaymentAliOrderParameters;
import com.seldenix.android.game.sdk.network.parameter.PaymentWeChatOrderParameters;

/**
 * 说明：支付对象接口
 */
public interface IPaymentBiz {

    // 创建支付宝 订单
    void paymentAliOrder(Context context, PaymentAliOrderParameters parameters, UiDataListener<PaymentCommonOrderBean> listener);

    // 创建微信支付订单
    void paymentWeChatOrder(Context context, PaymentWeChatOrderParameters parameters, UiDataListener<PaymentCommonOrderBean> listener);

    // 取消请求
    void cancelNetworkRequest();
}
