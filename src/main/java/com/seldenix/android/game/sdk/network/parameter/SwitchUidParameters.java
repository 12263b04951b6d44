package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

/**
 * Asks for the game-side uid and token of the account logged in with this token.
 */
public class SwitchUidParameters {

    private String mToken;
    private Bundle mExtra;

    public SwitchUidParameters(String token, Bundle extra) {
        mToken = token;
        mExtra = extra;
    }

    public Bundle getExtra() {
        return mExtra;
    }

    public String getToken() {
        return mToken;
    }
}
