package com.seldenix.android.game.sdk.account.login;

/**
 * 登录界面类型。序号即登录界面在ViewPair中的位置，并以序号保存，顺序不可改变。
 */
public enum LoginViewType {
    /** 账号登录界面 */
    NORMAL,
    /** 手机登录界面 */
    PHONE,
    /** 未知 */
    UNKNOWN
}
