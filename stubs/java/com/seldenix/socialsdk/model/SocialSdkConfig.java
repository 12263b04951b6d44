/*
 * Stand-in for the configuration of the maker's third-party sign-in library, which cannot be had
 * here: it only keeps the values set on it.
 */
package com.seldenix.socialsdk.model;

import android.content.Context;

public class SocialSdkConfig {

    private final Context mContext;
    private String mQQAppId;
    private String mWeChatAppId;
    private boolean mDebug;

    public SocialSdkConfig(Context context) {
        mContext = context;
    }

    public SocialSdkConfig qq(String appId) {
        mQQAppId = appId;
        return this;
    }

    public SocialSdkConfig wechat(String appId) {
        mWeChatAppId = appId;
        return this;
    }

    public SocialSdkConfig setDebug(boolean debug) {
        mDebug = debug;
        return this;
    }
}
