/*
 * Mutable public fields that carry a mobile number, password and SMS code together.
 */
package com.seldenix.android.game.sdk.account.register;

/**
 * 手机注册参数
 */
public class PhoneRegisterParametersHolder {
    public String mMobile;
    public String mPassword;
    /** 短信验证码 */
    public String mCode;
}
