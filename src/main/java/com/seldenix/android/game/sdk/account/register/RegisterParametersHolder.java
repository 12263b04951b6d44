/*
 * Mutable public fields that carry a chosen user name and its password together.
 */
package com.seldenix.android.game.sdk.account.register;

/**
 * 账号注册参数
 */
public class RegisterParametersHolder {
    public String mUserName;
    public String mPassword;
}
