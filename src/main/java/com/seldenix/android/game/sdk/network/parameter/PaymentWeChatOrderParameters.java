package com.seldenix.android.game.sdk.network.parameter;

import com.seldenix.android.game.sdk.open.parameters.PaymentParameters;

/**
 * Order request for WeChat Pay: the user, the login token, the payment type and the game's payment parameters.
 */
public class PaymentWeChatOrderParameters {

    private String mUserId;
    private String mToken;
    private int mPaymentType;
    private PaymentParameters mPaymentParameters;

    public PaymentWeChatOrderParameters(String userId, String token, int paymentType, PaymentParameters paymentParameters) {
        mUserId = userId;
        mToken = token;
        mPaymentType = paymentType;
        mPaymentParameters = paymentParameters;
    }

    public PaymentParameters getPaymentParameters() {
        return mPaymentParameters;
    }

    public int getPaymentType() {
        return mPaymentType;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }
}
