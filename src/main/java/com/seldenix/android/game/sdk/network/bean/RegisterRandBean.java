package com.seldenix.android.game.sdk.network.bean;

/**
 * A free account name and a password proposed by the server for quick registration.
 */
public class RegisterRandBean extends BaseBean {
    private String mUserName;
    private String mPassword;

    public String getPassword() {
        return mPassword;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }
}
