/*
 * Stand-in for the sign-in entry of the maker's third-party sign-in library (QQ / WeChat), which
 * cannot be had here. It answers "not signed in": the listener gets onStart, then onFailure.
 */
package com.seldenix.socialsdk.manager;

import android.app.Activity;

import com.seldenix.socialsdk.exception.SocialError;
import com.seldenix.socialsdk.listener.OnLoginListener;

public class LoginManager {

    public static void login(Activity activity, int target, OnLoginListener listener) {
        if (listener != null) {
            listener.onStart();
            listener.onFailure(new SocialError("第三方登录不可用，未登录"));
        }
    }
}
