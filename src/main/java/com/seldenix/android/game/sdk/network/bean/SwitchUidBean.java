package com.seldenix.android.game.sdk.network.bean;

/**
 * The game-side (CP) user id and its token for the logged-in account.
 */
public class SwitchUidBean extends BaseBean {
    private String mUid;
    private String mToken;

    public String getToken() {
        return mToken;
    }

    public String getUid() {
        return mUid;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }
}
