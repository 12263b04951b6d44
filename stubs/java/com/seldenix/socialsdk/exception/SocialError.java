/*
 * Stand-in for the error type of the maker's third-party sign-in library, which cannot be had
 * here: a message only.
 */
package com.seldenix.socialsdk.exception;

public class SocialError {

    private final String mErrorMsg;

    public SocialError(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
