/*
 * Lets payment code drive its screen: toggle a loading state, show one of three result pages, or
 * close it.
 */
package com.seldenix.android.game.sdk.payment;

import android.app.Activity;

/**
 * 说明：支付界面接口
 */
public interface IPaymentView {

    // 关闭支付界面
    void finishActivity();

    Activity getActivity();

    void hideLoading();

    void showLoading();

    // 显示支付取消界面
    void showPaymentCancel();

    // 显示支付失败界面
    void showPaymentFailed();

    // 显示支付成功界面
    void showPaymentSucceed(long diamond);
}
