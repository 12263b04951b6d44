package com.seldenix.android.game.sdk.network.bean;

/**
 * Password reset result: the user id and account name whose password was set.
 */
public class ResetPasswordBean extends BaseBean {
    private String mUserId;
    private String mUserName;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }
}
