package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

/**
 * Asks the server to propose a free account name and a password.
 */
public class RegisterRandParameters {

    private Bundle mExtra;

    public RegisterRandParameters(Bundle extra) {
        mExtra = extra;
    }

    public Bundle getExtra() {
        return mExtra;
    }
}
