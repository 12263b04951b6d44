/*
 * Holds a real-name check request. The token, name, ID card number and Bundle are all set by the
 * constructor. Getters are the only way to read them, and nothing can change them afterwards.
 */
package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

/**
 * Real-name check: the login token, the real name and the ID card number.
 */
public class RealNameAuthenticationParameters {

    private String mToken;
    private String mName;
    private String mIdCard;
    /**
     * Same reference the caller passed, not a copy.
     */
    private Bundle mExtra;

    public RealNameAuthenticationParameters(String token, String name, String idCard, Bundle extra) {
        mToken = token;
        mName = name;
        mIdCard = idCard;
        mExtra = extra;
    }

    public Bundle getExtra() {
        return mExtra;
    }

    public String getIdCard() {
        return mIdCard;
    }

    public String getName() {
        return mName;
    }

    public String getToken() {
        return mToken;
    }
}
