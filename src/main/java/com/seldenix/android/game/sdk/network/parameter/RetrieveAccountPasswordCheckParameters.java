/*
 * Holds a recovery check request. The account, identity number and Bundle are set once in the
 * constructor and read only through getters.
 */
package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

/**
 * Password recovery check of an account against its identity (ID card) number.
 */
public class RetrieveAccountPasswordCheckParameters {

    private String mAccount;
    private String mIdentity;
    /**
     * Held by reference; the caller's later changes are visible through getExtra.
     */
    private Bundle mExtra;

    public RetrieveAccountPasswordCheckParameters(String account, String identity, Bundle extra) {
        mAccount = account;
        mIdentity = identity;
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
}
