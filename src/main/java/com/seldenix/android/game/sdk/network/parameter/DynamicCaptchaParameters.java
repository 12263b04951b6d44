package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

/**
 * SMS captcha request: the phone number and the purpose (1 phone login, 2 phone register).
 */
public class DynamicCaptchaParameters {

    private String mMobile;
    private int mType;
    private Bundle mExtra;

    public DynamicCaptchaParameters(String mobile, int type, Bundle extra) {
        mMobile = mobile;
        mType = type;
        mExtra = extra;
    }

    public Bundle getExtra() {
        return mExtra;
    }

    public String getMobile() {
        return mMobile;
    }

    public int getType() {
        return mType;
    }
}
