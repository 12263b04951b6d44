package com.seldenix.android.game.sdk.open.parameters;

/**
 * 登录参数. A server id below 0 (the default) or an empty server name keeps the value stored at
 * initialize.
 */
public class LoginParameters {

    private int mServerId = -1;

    private String mServerName = "";

    public LoginParameters() {
    }

    public int getServerId() {
        return mServerId;
    }

    public void setServerId(int serverId) {
        mServerId = serverId;
    }

    public String getServerName() {
        return mServerName;
    }

    public void setServerName(String serverName) {
        mServerName = serverName;
    }
}
