package com.seldenix.android.game.sdk.network.bean;

/**
 * Login result of this kind. Created by reflection in LoginBaseNetworkHelper, so it keeps a
 * public no-argument constructor.
 */
public class LoginTokenBean extends LoginBaseBean {
    public LoginTokenBean() {
        super();
    }
}
