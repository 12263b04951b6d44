/*
 * Holds the uid and token of a finished login; both start as empty strings rather than null.
 */
package com.seldenix.android.game.sdk.open.response;

/**
 * 登录结果, 随事件 4 交给游戏.
 */
public class LoginResponse {

    private String mUid = "";

    private String mToken = "";

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }
}
