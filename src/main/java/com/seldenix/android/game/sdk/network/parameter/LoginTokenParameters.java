/*
 * Pairs the user id with its saved token; both are fixed by the constructor, and only getters read
 * them back.
 */
package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

/**
 * Login with the token saved from an earlier login.
 */
public class LoginTokenParameters {

    private String mUserId;
    private String mToken;
    /**
     * Held by reference; the caller's later changes to it show through getExtra.
     */
    private Bundle mExtra;

    public LoginTokenParameters(String userId, String token, Bundle extra) {
        mUserId = userId;
        mToken = token;
        mExtra = extra;
    }

    public Bundle getExtra() {
        return mExtra;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }
}
