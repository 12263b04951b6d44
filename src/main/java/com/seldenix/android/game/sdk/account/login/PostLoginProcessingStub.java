/*
 * Singleton relay, created on first access through the holder class, that lets the identity flow
 * reach the PostLoginProcessing waiting for its result; both callbacks are ignored while none is
 * set.
 */
package com.seldenix.android.game.sdk.account.login;

/**
 * PostLoginProcessing stub
 */
public class PostLoginProcessingStub {

    private static class PostLoginProcessingStubHolder {

        /**
         * instance
         */
        private final static PostLoginProcessingStub instance_ = new PostLoginProcessingStub();

    }

    /**
     * Set while a real-name check is pending and reset to null by refreshAccessToken.
     */
    private PostLoginProcessing mPostLoginProcessing = null;

    private PostLoginProcessingStub() {
    }

    /**
     * Get the @PostLoginProcessingStub object
     *
     * @return PostLoginProcessingStub
     */
    public static PostLoginProcessingStub getInstance() {
        return PostLoginProcessingStubHolder.instance_;
    }

    public void identitySkip() {
        if (mPostLoginProcessing != null) mPostLoginProcessing.onIdentitySkip();
    }

    public void identitySucceed() {
        if (mPostLoginProcessing != null) mPostLoginProcessing.onIdentitySucceed();
    }

    public void setPostLoginProcessing(PostLoginProcessing processing) {
        mPostLoginProcessing = processing;
    }

}
