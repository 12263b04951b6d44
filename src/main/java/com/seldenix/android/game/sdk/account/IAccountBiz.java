/*
 * Declares the account operations of the SDK's user module: logins by password, phone, QQ, WeChat
 * or token, random, phone or plain registration, dynamic captcha requests, the account security
 * check and password reset. Every operation takes a Context, a parameter object built for that
 * request and a UiDataListener typed with the matching response bean. All methods return void, so
 * results reach the caller only through the listener. As its use in TimerServer shows, a listener
 * gets either onFinish with the parsed bean or onError with an error code and the raw response
 * string. The two cancel methods let a caller drop pending work, either all of it at once or one
 * request picked by its integer id.
 */
package com.seldenix.android.game.sdk.account;

import android.content.Context;

import com.seldenix.android.game.network.UiDataListener;
import com.seldenix.android.game.sdk.network.bean.DynamicCaptchaBean;
import com.seldenix.android.game.sdk.network.bean.LoginPasswordBean;
import com.seldenix.android.game.sdk.network.bean.LoginPhoneBean;
import com.seldenix.android.game.sdk.network.bean.LoginQQBean;
import com.seldenix.android.game.sdk.network.bean.LoginTokenBean;
import com.seldenix.android.game.sdk.network.bean.LoginWXBean;
import com.seldenix.android.game.sdk.network.bean.PhoneRegisterBean;
import com.seldenix.android.game.sdk.network.bean.RegisterRandBean;
import com.seldenix.android.game.sdk.network.bean.ResetPasswordBean;
import com.seldenix.android.game.sdk.network.bean.RetrieveAccountPasswordCheckBean;
import com.seldenix.android.game.sdk.network.bean.SimpleRegisterBean;
import com.seldenix.android.game.sdk.network.parameter.DynamicCaptchaParameters;
import com.seldenix.android.game.sdk.network.parameter.LoginPasswordParameters;
import com.seldenix.android.game.sdk.network.parameter.LoginPhoneParameters;
import com.seldenix.android.game.sdk.network.parameter.LoginQQParameters;
import com.seldenix.android.game.sdk.network.parameter.LoginTokenParameters;
import com.seldenix.android.game.sdk.network.parameter.LoginWXParameters;
import com.seldenix.android.game.sdk.network.parameter.PhoneRegisterParameters;
import com.seldenix.android.game.sdk.network.parameter.RegisterRandParameters;
import com.seldenix.android.game.sdk.network.parameter.ResetPasswordParameters;
import com.seldenix.android.game.sdk.network.parameter.RetrieveAccountPasswordCheckParameters;
import com.seldenix.android.game.sdk.network.parameter.SimpleRegisterParameters;

/**
 * 用户模块业务类接口
 *
 */
public interface IAccountBiz {
    /**
     * Cancels all network requests this business object still has pending, so their listeners
     * should not be relied on to fire afterwards.
     */
    void cancelNetworkRequest();

    /**
     * Cancels a single pending request chosen by the integer id it was issued under; the other
     * pending requests keep running.
     */
    void cancelRequest(int requestId);

    /**
     * 账号登录接口
     *
     * @param parameters 参数
     * @param listener   登录结果回调
     */
    void loginByPassword(Context context, LoginPasswordParameters parameters, UiDataListener<LoginPasswordBean> listener);

    /**
     * 手机登录接口
     *
     * @param parameters 参数
     * @param listener   登录结果回调
     */
    void loginByPhone(Context context, LoginPhoneParameters parameters, UiDataListener<LoginPhoneBean> listener);

    /**
     * qq登录接口
     *
     * @param parameters 参数
     * @param listener   登录结果回调
     */
    void loginByQQ(Context context, LoginQQParameters parameters, UiDataListener<LoginQQBean> listener);

    /**
     * 用token登录接口
     *
     * @param parameters 参数
     * @param listener   监听
     */
    void loginByToken(Context context, LoginTokenParameters parameters,
                      UiDataListener<LoginTokenBean> listener);

    /**
     * 微信登录接口
     *
     * @param parameters 参数
     * @param listener   监听
     */
    void loginByWX(Context context, LoginWXParameters parameters, UiDataListener<LoginWXBean> listener);

    /**
     * 注册随机用户接口
     *
     * @param parameters 参数
     * @param listener   监听
     */
    void registerRand(Context context, RegisterRandParameters parameters,
                      UiDataListener<RegisterRandBean> listener);

    /**
     * 手机注册接口
     *
     * @param parameters 参数
     * @param listener   监听
     */
    void phoneRegister(Context context, PhoneRegisterParameters parameters,
                       UiDataListener<PhoneRegisterBean> listener);

    /**
     * 动态验证码接口
     *
     * @param parameters 参数
     * @param listener   监听
     */
    void dynamicCaptcha(Context context, DynamicCaptchaParameters parameters,
                        UiDataListener<DynamicCaptchaBean> listener);

    /**
     * 普通注册接口
     *
     * @param parameters 参数
     * @param listener   监听
     */
    void simpleRegister(Context context, SimpleRegisterParameters parameters,
                        UiDataListener<SimpleRegisterBean> listener);

    /**
     * 校验账号安全验证
     *
     * @param parameters 校验参数
     * @param listener   结果回调
     */
    void retrieveAccountPasswordCheck(Context context, RetrieveAccountPasswordCheckParameters parameters,
                                      UiDataListener<RetrieveAccountPasswordCheckBean> listener);

    /**
     * 重置密码接口
     *
     * @param parameters 参数
     * @param listener   结果回调
     */
    void resetPassword(Context context, ResetPasswordParameters parameters,
                       UiDataListener<ResetPasswordBean> listener);
}
