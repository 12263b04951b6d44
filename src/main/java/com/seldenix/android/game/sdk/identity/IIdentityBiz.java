package com.seldenix.android.game.sdk.identity;

import android.content.Context;

import com.seldenix.android.game.network.UiDataListener;
import com.seldenix.android.game.sdk.network.bean.RealNameAuthenticationBean;
import com.seldenix.android.game.sdk.network.parameter.RealNameAuthenticationParameters;

/**
 * 实名认证
 */
public interface IIdentityBiz {

    /**
     * 根据请求序号取消网络连接,在Activity销毁前应该做所有请求序号。
     * @param sequenceNumber 请求序号
     */
    void cancelRequest(int sequenceNumber);

    /**
     * 取消所有Identity业务存在的所有接口请求（包含实名认证接口）。
     */
    void cancelNetworkRequest();

    /**
     * 实名认证信息校验
     * @param context 上下文
     * @param parameters 实名参数
     * @param listener 实名回调
     */
    void realNameAuthentication(Context context, RealNameAuthenticationParameters parameters, UiDataListener<RealNameAuthenticationBean> listener);
}
