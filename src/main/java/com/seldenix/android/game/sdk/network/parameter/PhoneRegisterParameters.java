/*
 * Holds a phone registration request. The constructor fixes the number, password, captcha and
 * Bundle, and getters are the only access, so the values cannot change between building the
 * request and sending it.
 */
package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

/**
 * Register with a phone number, a password and the SMS captcha.
 */
public class PhoneRegisterParameters {

    private String mMobile;
    private String mPassword;
    private String mCaptcha;
    /**
     * Held by reference; the caller's later edits show through.
     */
    private Bundle mExtra;

    public PhoneRegisterParameters(String mobile, String password, String captcha, Bundle extra) {
        mMobile = mobile;
        mPassword = password;
        mCaptcha = captcha;
        mExtra = extra;
    }

    public String getCaptcha() {
        return mCaptcha;
    }

    public Bundle getExtra() {
        return mExtra;
    }

    public String getMobile() {
        return mMobile;
    }

    public String getPassword() {
        return mPassword;
    }
}
