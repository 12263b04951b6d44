/*
 * Holds a captcha login request; all three values are fixed by the constructor and exposed only
 * through getters.
 */
package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

/**
 * Phone number and SMS captcha login.
 */
public class LoginPhoneParameters {

    private String mPhone;
    private String mCaptcha;
    /**
     * Kept by reference, so edits the caller makes afterwards are visible through getExtra.
     */
    private Bundle mExtra;

    public LoginPhoneParameters(String phone, String captcha, Bundle extra) {
        mPhone = phone;
        mCaptcha = captcha;
        mExtra = extra;
    }

    public String getCaptcha() {
        return mCaptcha;
    }

    public Bundle getExtra() {
        return mExtra;
    }

    public String getPhone() {
        return mPhone;
    }
}
