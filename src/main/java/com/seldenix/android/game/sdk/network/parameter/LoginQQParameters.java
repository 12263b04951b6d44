/*
 * Holds the two QQ sign-in values for a login request; the constructor sets them with the Bundle
 * and nothing changes them afterwards.
 */
package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

/**
 * Login with a QQ sign-in: its open id and access token.
 */
public class LoginQQParameters {

    private String mOpenId;
    private String mAccessToken;
    /**
     * Kept by reference, not copied, so the caller's later changes appear here.
     */
    private Bundle mExtra;

    public LoginQQParameters(String openId, String accessToken, Bundle extra) {
        mOpenId = openId;
        mAccessToken = accessToken;
        mExtra = extra;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public Bundle getExtra() {
        return mExtra;
    }

    public String getOpenId() {
        return mOpenId;
    }
}
