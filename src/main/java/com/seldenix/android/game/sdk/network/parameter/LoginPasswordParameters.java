/*
 * Holds one login request: the constructor sets every field and the class has only getters, so a
 * login call can read the values but cannot change them.
 */
package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

/**
 * Account and password login.
 */
public class LoginPasswordParameters {

    private String mAccount;
    private String mPassword;
    /**
     * Same Bundle reference the caller passed, so later changes to it show through here.
     */
    private Bundle mExtra;

    public LoginPasswordParameters(String account, String password, Bundle extra) {
        mAccount = account;
        mPassword = password;
        mExtra = extra;
    }

    public String getAccount() {
        return mAccount;
    }

    public Bundle getExtra() {
        return mExtra;
    }

    public String getPassword() {
        return mPassword;
    }
}
