/*
 * Contract a login screen implements so the account presenter can reach its activity and drive it:
 * loading state, register and login results, captcha countdowns, retrieval steps and the
 * change-account dialog.
 */
package com.seldenix.android.game.sdk.account;

import android.app.Activity;
import android.os.Bundle;

import com.seldenix.android.game.sdk.network.bean.SimpleRegisterBean;

/**
 * 登录界面，AccountPresenter通过此接口更新界面
 */
public interface IAccountView {

    Activity getActivity();

    boolean isActivityFinishing();

    void showLoading();

    void hideLoading();

    /**
     * 随机账号返回后填充注册界面
     */
    void setRegisterView(String account, String password, Bundle instructor);

    /**
     * 注册成功，显示注册结果界面
     */
    void showRegisterResultView(SimpleRegisterBean bean, Bundle instructor);

    /**
     * 登录成功
     *
     * @param source 1:账号密码 2:手机 3:token
     * @param from   登录来源界面
     */
    void showLoginSuccessView(int source, int from, int code, String notice, UserEntity myUser);

    /**
     * @param type 1:手机登录 2:手机注册
     */
    void setDynamicCaptchaText(int arg1, int type);

    /**
     * Receives the seconds left on a captcha cooldown, with type naming which flow the countdown
     * belongs to.
     */
    void updateCoolDownSecond(int second, int type);

    /**
     * source uses the same codes as showLoginSuccessView, and from names the screen the login
     * began on.
     */
    void showLoginFailedView(int source, int errorCode, String errorMsg, int from);

    void retrieveResetResponseSuccess(String userId);

    void retrieveVerifyResponseSuccess(String account, String identity);

    void showChangeAccountDialog();

    void setChangeAccountDialogText(String text);

    void hideChangeAccountDialog();
}
