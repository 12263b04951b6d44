/*
 * Stand-in for the sign-in callback of the maker's third-party sign-in library, which cannot be
 * had here; the methods are those the SDK implements.
 */
package com.seldenix.socialsdk.listener;

import com.seldenix.socialsdk.exception.SocialError;
import com.seldenix.socialsdk.model.LoginResult;

public interface OnLoginListener {

    void onStart();

    void onSuccess(LoginResult loginResult);

    void onFailure(SocialError socialError);

    void onCancel();
}
