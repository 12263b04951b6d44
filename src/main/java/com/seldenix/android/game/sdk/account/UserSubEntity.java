/*
 * Holds a switched-to game user's id and token, both starting as empty strings rather than null.
 */
package com.seldenix.android.game.sdk.account;

/**
 * 切换后的游戏用户（uid与token），随UserEntity保存
 */
public class UserSubEntity {

    private String mUserId = "";
    private String mToken = "";

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setToken(String token) {
        mToken = token;
    }
}
