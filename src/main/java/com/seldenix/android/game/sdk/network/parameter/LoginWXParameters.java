/*
 * Holds a single WeChat code with a Bundle; both are set once in the constructor.
 */
package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

/**
 * Login with a WeChat sign-in: its authorization code.
 */
public class LoginWXParameters {

    private String mCode;
    /**
     * Held by reference, not copied.
     */
    private Bundle mExtra;

    public LoginWXParameters(String code, Bundle extra) {
        mCode = code;
        mExtra = extra;
    }

    public String getCode() {
        return mCode;
    }

    public Bundle getExtra() {
        return mExtra;
    }
}
