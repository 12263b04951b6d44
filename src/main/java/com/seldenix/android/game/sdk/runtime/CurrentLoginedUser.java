/*
 * A single shared instance, created by the holder class on the first getInstance call. The private
 * constructor blocks any other instance.
 */
package com.seldenix.android.game.sdk.runtime;

/**
 * 当前已登录的用户 (登录流程结束后由 PostLoginProcessing 写入)
 */
public class CurrentLoginedUser extends LoginUser {

    private CurrentLoginedUser() {
    }

    public static CurrentLoginedUser getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final CurrentLoginedUser INSTANCE = new CurrentLoginedUser();
    }
}
