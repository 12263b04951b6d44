/*
 * Holds an upgrade check request. The version code, version name and Bundle are set once by the
 * constructor and read only through getters.
 */
package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

/**
 * Upgrade check: the installed version code and name.
 */
public class UpgradeParameters {

    private Bundle mExtra;
    private int mVersionCode;
    private String mVersionName;

    /**
     * Unlike the other parameter classes that take more than a Bundle, this one takes the Bundle
     * first, ahead of the code and name.
     */
    public UpgradeParameters(Bundle extra, int versionCode, String versionName) {
        mExtra = extra;
        mVersionCode = versionCode;
        mVersionName = versionName;
    }

    public Bundle getExtra() {
        return mExtra;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }
}
