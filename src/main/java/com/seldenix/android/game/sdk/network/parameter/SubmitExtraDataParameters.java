/*
 * Wraps the game's role data for submission along with the token and uid. The strings are fixed by
 * the constructor, while the ExtraDataParameters object and the Bundle are held by reference.
 */
package com.seldenix.android.game.sdk.network.parameter;

import android.os.Bundle;

import com.seldenix.android.game.sdk.open.parameters.ExtraDataParameters;

/**
 * Role data the game submits, with the login token and the game-side uid.
 */
public class SubmitExtraDataParameters {

    private String mToken;
    private String mCpId;
    /**
     * Same object the game passed in, so later changes to it show through getExtraData.
     */
    private ExtraDataParameters mExtraData;
    private Bundle mExtra;

    public SubmitExtraDataParameters(String token, String cpId, ExtraDataParameters extraData, Bundle extra) {
        mToken = token;
        mCpId = cpId;
        mExtraData = extraData;
        mExtra = extra;
    }

    public String getCpId() {
        return mCpId;
    }

    public Bundle getExtra() {
        return mExtra;
    }

    public ExtraDataParameters getExtraData() {
        return mExtraData;
    }

    public String getToken() {
        return mToken;
    }
}
