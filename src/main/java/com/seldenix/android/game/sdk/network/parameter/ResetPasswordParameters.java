/*
 * Holds the final password reset request. The account, identity, new password and Bundle are fixed
 * by the constructor, and getters alone expose them. Nothing here checks that the identity matches
 * the account.
 */
package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

/**
 * Sets a new password once the account and identity have been checked.
 */
public class ResetPasswordParameters {

    private String mAccount;
    private String mIdentity;
    private String mPassword;
    /**
     * Kept by reference, so the caller's later changes show here.
     */
    private Bundle mExtra;

    public ResetPasswordParameters(String account, String identity, String password, Bundle extra) {
        mAccount = account;
        mIdentity = identity;
        mPassword = password;
        mExtra = extra;
    }

    public String getAccount() {
        return mAccount;
    }

    public Bundle getExtra() {
        return mExtra;
    }

    public String getIdentity() {
        return mIdentity;
    }

    public String getPassword() {
        return mPassword;
    }
}
