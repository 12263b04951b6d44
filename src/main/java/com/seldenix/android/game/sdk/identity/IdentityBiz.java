/*
 * Sends the real-name check through NetworkAPI and tracks each request in the shared
 * SequenceNumber singleton so it can be cancelled. Every request takes a fresh number that is
 * registered with the value 5. The number is removed again on error or on finish, before the
 * result is forwarded to the caller's listener. cancelNetworkRequest cancels by 3 and 5, and
 * cancelRequest cancels whatever value it is given.
 */
package com.seldenix.android.game.sdk.identity;

import android.content.Context;
import android.os.Bundle;

import com.seldenix.android.game.network.UiDataListener;
import com.seldenix.android.game.sdk.network.NetworkAPI;
import com.seldenix.android.game.sdk.network.SequenceNumber;
import com.seldenix.android.game.sdk.network.bean.RealNameAuthenticationBean;
import com.seldenix.android.game.sdk.network.parameter.RealNameAuthenticationParameters;

/**
 * 实名认证
 */
public class IdentityBiz implements IIdentityBiz {

    @Override
    public void cancelNetworkRequest() {
        // Cancels whatever SequenceNumber holds under 3 and 5; requests made by
        // realNameAuthentication are registered with 5.
        SequenceNumber.getInstance().cancelRequest(3);
        SequenceNumber.getInstance().cancelRequest(5);
    }

    @Override
    public void cancelRequest(int sequenceNumber) {
        SequenceNumber.getInstance().cancelRequest(sequenceNumber);
    }

    @Override
    public void realNameAuthentication(Context context, RealNameAuthenticationParameters parameters, final UiDataListener<RealNameAuthenticationBean> listener) {
        // With a null context no request is sent and neither listener callback ever runs.
        if (context != null) {
            // This number is also handed to NetworkAPI, so the callbacks report the same value
            // that was registered.
            final int sequenceNumber = SequenceNumber.getInstance().getSequenceNumber();
            SequenceNumber.getInstance().addSequenceNumber(sequenceNumber, 5);

            NetworkAPI.realNameAuthentication(context, sequenceNumber, parameters, new UiDataListener<RealNameAuthenticationBean>() {
                @Override
                public void onError(int sequenceNumber, int errorCode, String errorMsg, Bundle bundle) {
                    // The number is dropped before forwarding, so the finished request can no
                    // longer be found by a later cancel; this parameter shadows the outer final
                    // sequenceNumber.
                    SequenceNumber.getInstance().removeSequenceNumber(sequenceNumber);

                    if (listener != null) {
                        listener.onError(sequenceNumber, errorCode, errorMsg, bundle);
                    }
                }

                @Override
                public void onFinish(int sequenceNumber, RealNameAuthenticationBean response, Bundle bundle) {
                    SequenceNumber.getInstance().removeSequenceNumber(sequenceNumber);

                    // A null caller listener is allowed; the bookkeeping removal still happens.
                    if (listener != null) {
                        listener.onFinish(sequenceNumber, response, bundle);
                    }
                }
            });
        }
    }
}
