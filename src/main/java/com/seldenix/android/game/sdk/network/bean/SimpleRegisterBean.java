package com.seldenix.android.game.sdk.network.bean;

/**
 * Login result of this kind. Created by reflection in LoginBaseNetworkHelper, so it keeps a
 * public no-argument constructor.
 */
public class SimpleRegisterBean extends LoginBaseBean {
    public SimpleRegisterBean() {
        super();
    }
}
