/*
 * Holds an account-name registration request. All three values are set by the constructor, and
 * getters alone read them back.
 */
package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

/**
 * Register with an account name and a password.
 */
public class SimpleRegisterParameters {

    private String mUserName;
    private String mPassword;
    /**
     * Same Bundle the caller passed, so their later changes to it show here.
     */
    private Bundle mExtra;

    public SimpleRegisterParameters(String userName, String password, Bundle extra) {
        mUserName = userName;
        mPassword = password;
        mExtra = extra;
    }

    public Bundle getExtra() {
        return mExtra;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getUserName() {
        return mUserName;
    }
}
