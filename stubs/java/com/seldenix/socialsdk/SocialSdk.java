/*
 * Stand-in for the maker's third-party sign-in library (QQ / WeChat login), which cannot be had
 * here. It keeps the configuration it is given and signs no one in.
 */
package com.seldenix.socialsdk;

import com.seldenix.socialsdk.model.SocialSdkConfig;

public class SocialSdk {

    private static SocialSdkConfig sConfig;

    public static void init(SocialSdkConfig config) {
        sConfig = config;
    }
}
