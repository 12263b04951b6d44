/*
 * Connects an IIdentityView to IdentityBiz for one real-name check at a time. Each call shows
 * loading, cancels the pending check, and starts a new request that uses the view's activity as
 * its context. Either callback hides loading again and then shows a toast with the error text or
 * passes the result to showIdentityResultView.
 */
package com.seldenix.android.game.sdk.identity;

import android.os.Bundle;
import android.widget.Toast;

import com.seldenix.android.game.network.UiDataListener;
import com.seldenix.android.game.sdk.network.bean.RealNameAuthenticationBean;
import com.seldenix.android.game.sdk.network.parameter.RealNameAuthenticationParameters;
import com.seldenix.android.game.util.ToastUtil;

/**
 * 实名认证
 */
public class IdentityPresenter {

    private IIdentityView mIdentityView;
    private IIdentityBiz mIdentityBiz;

    public IdentityPresenter(IIdentityView identityView) {
        this.mIdentityView = identityView;
        // Each presenter has its own IdentityBiz, but cancellation goes through the SequenceNumber
        // singleton, so cancelling 5 affects any request registered with 5.
        mIdentityBiz = new IdentityBiz();
    }

    /**
     * 实名认证信息校验
     *
     * @param parameters 实名参数
     */
    public void realNameAuthentication(RealNameAuthenticationParameters parameters) {
        mIdentityView.showLoading();
        // Passes 5, the value IdentityBiz registers its requests under, to cancel an earlier
        // check still pending before the new request is sent.
        mIdentityBiz.cancelRequest(5);

        // The view's activity must be non-null, because IdentityBiz sends nothing for a null
        // context and neither callback would then run to hide loading.
        mIdentityBiz.realNameAuthentication(mIdentityView.getActivity(), parameters, new UiDataListener<RealNameAuthenticationBean>() {
            @Override
            public void onError(int sequenceNumber, int errorCode, String errorMsg, Bundle bundle) {
                mIdentityView.hideLoading();
                // The server's error text is shown unchanged as a short toast.
                ToastUtil.getInstance().show(mIdentityView.getActivity(), errorMsg, Toast.LENGTH_SHORT);
            }

            @Override
            public void onFinish(int sequenceNumber, RealNameAuthenticationBean response, Bundle bundle) {
                mIdentityView.hideLoading();

                // Response and bundle are passed through as NetworkAPI delivered them.
                mIdentityView.showIdentityResultView(response, bundle);
            }
        });
    }
}
