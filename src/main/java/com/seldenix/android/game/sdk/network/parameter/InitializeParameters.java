package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

/**
 * Initialize request: the login token and the game-side uid (both may be empty before login).
 */
public class InitializeParameters {

    private String mToken;
    private String mUid;
    private Bundle mExtra;

    public InitializeParameters(String token, String uid, Bundle extra) {
        mToken = token;
        mUid = uid;
        mExtra = extra;
    }

    public Bundle getExtra() {
        return mExtra;
    }

    public String getToken() {
        return mToken;
    }

    public String getUid() {
        return mUid;
    }
}
