/*
 * A single shared instance, created by the holder class on the first getInstance call. The private
 * constructor blocks any other instance.
 */
package com.seldenix.android.game.sdk.runtime;

/**
 * 登录中的用户 (实名认证等登录后处理完成前暂存)
 */
public class PrepareLoginedUser extends LoginUser {

    private PrepareLoginedUser() {
    }

    public static PrepareLoginedUser getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final PrepareLoginedUser INSTANCE = new PrepareLoginedUser();
    }
}
