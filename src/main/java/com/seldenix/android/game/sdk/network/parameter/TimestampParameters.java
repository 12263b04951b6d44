package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

/**
 * Server time request; it carries only the Bundle handed back to the listener.
 */
public class TimestampParameters {

    private Bundle mExtra;

    public TimestampParameters(Bundle extra) {
        mExtra = extra;
    }

    public Bundle getExtra() {
        return mExtra;
    }
}
