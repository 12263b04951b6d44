/*
 * Mutable holder with public fields; a caller fills only what its login type needs, and unset
 * fields stay null, false or 0.
 */
package com.seldenix.android.game.sdk.account.login;

/**
 * 登录界面交给AccountPresenter.login的登录参数
 */
public class LoginParametersHolder {
    public String mUserId;
    public String mAccount;
    public String mPassword;
    public String mPhoneNumber;
    public String mDynamicCaptcha;
    public String mLoginToken;
    /** 密码是否为用户输入的明文 */
    public boolean mPlainText;
    /** 1:账号密码 2:手机验证码 3:token 4:QQ 5:微信 */
    public int mLoginType;
    /** 登录来源界面 */
    public int mLoginFrom;
}
