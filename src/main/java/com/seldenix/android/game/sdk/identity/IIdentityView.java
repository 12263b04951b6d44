/*
 * Contract a real-name verification screen implements so its presenter can reach the activity,
 * switch the loading state and show the verification result.
 */
package com.seldenix.android.game.sdk.identity;

import android.app.Activity;
import android.os.Bundle;

import com.seldenix.android.game.sdk.network.bean.RealNameAuthenticationBean;

/**
 * 实名认证界面，IdentityPresenter通过此接口更新界面
 */
public interface IIdentityView {

    Activity getActivity();

    boolean isActivityFinishing();

    void showLoading();

    void hideLoading();

    /**
     * 实名认证成功，显示认证结果界面
     */
    void showIdentityResultView(RealNameAuthenticationBean bean, Bundle userParameter);
}
