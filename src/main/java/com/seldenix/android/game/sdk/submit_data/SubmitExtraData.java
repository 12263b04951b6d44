/*
 * Sends extra game data for the current login to the server and logs the outcome. The constructor
 * makes sure submitExtraData starts on the main thread, posting to ModuleManager's UI handler when
 * called from another thread. That method starts a new thread, which takes a sequence number,
 * builds parameters from the current user's token and CP id, and calls NetworkAPI.submitExtraData.
 * Either listener callback frees the sequence number and sends a message to a main-looper handler
 * that only logs the result.
 */
package com.seldenix.android.game.sdk.submit_data;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.seldenix.android.game.network.UiDataListener;
import com.seldenix.android.game.sdk.manager.ModuleManager;
import com.seldenix.android.game.sdk.network.NetworkAPI;
import com.seldenix.android.game.sdk.network.SequenceNumber;
import com.seldenix.android.game.sdk.network.bean.SubmitExtraDataBean;
import com.seldenix.android.game.sdk.network.parameter.SubmitExtraDataParameters;
import com.seldenix.android.game.sdk.open.parameters.ExtraDataParameters;
import com.seldenix.android.game.sdk.runtime.CurrentLoginedUser;

public class SubmitExtraData {
    private static final String TAG = SubmitExtraData.class.getSimpleName();
    private static final int FLAG_SUBMIT_FAILED = 1;
    private static final int FLAG_SUBMIT_SUCCESS = 2;
    /**
     * The handler is bound to the main looper, so handleUIMessage runs on the main thread
     * whichever thread the network listener calls back on.
     */
    private UIHandler mUiHandler = new UIHandler(this);

    public SubmitExtraData(final Context context, final ExtraDataParameters args) {
        // The current thread is compared with the main looper's thread; off the main thread, the
        // same work is posted instead of run inline.
        if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            submitExtraData(context, args);
        } else {
            ModuleManager.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    submitExtraData(context, args);
                }
            });
        }
    }

    private void handleUIMessage(Message msg) {
        switch (msg.what) {
            case FLAG_SUBMIT_FAILED:
                // arg1 carries the error code and obj the error message.
                int code = msg.arg1;
                String errorMessage = (String) msg.obj;
                Log.e(TAG, "#* submit failed code:" + code + "  msg:" + errorMessage);
                break;
            case FLAG_SUBMIT_SUCCESS:
                Log.d(TAG, "#* submit success");
                break;
        }
    }

    private void submitExtraData(final Context context, final ExtraDataParameters args) {
        Runnable run = new Runnable() {
            public void run() {
                final int seq = SequenceNumber.getInstance().getSequenceNumber();
                // The number is registered before the call and removed in both onError and
                // onFinish, so it is held only while this submission is in flight.
                SequenceNumber.getInstance().addSequenceNumber(seq, 7);
                Bundle extInfo = new Bundle();
                SubmitExtraDataParameters parameters = new SubmitExtraDataParameters(CurrentLoginedUser.getInstance().getToken(), CurrentLoginedUser.getInstance().getCpId(), args, extInfo);
                NetworkAPI.submitExtraData(context, seq, parameters, new UiDataListener<SubmitExtraDataBean>() {

                    @Override
                    public void onError(int seq, int code, String errorMessage, Bundle extInfo) {
                        Log.e(TAG, "#* II submit_extra_data code:" + code + "    msg:" + errorMessage);
                        SequenceNumber.getInstance().removeSequenceNumber(seq);
                        // The error code goes in arg1 and the message in obj; arg2 is left at 0.
                        mUiHandler.obtainMessage(FLAG_SUBMIT_FAILED, code, 0, errorMessage).sendToTarget();
                    }

                    @Override
                    public void onFinish(int seq, SubmitExtraDataBean response, Bundle extInfo) {
                        Log.i(TAG, "#* II submit_extra_data code:" + response.getCode());
                        SequenceNumber.getInstance().removeSequenceNumber(seq);
                        mUiHandler.sendEmptyMessage(FLAG_SUBMIT_SUCCESS);
                    }

                });
            }
        };
        // Each submission starts its own thread, so the network call never runs on the main thread
        // where submitExtraData is called.
        new Thread(run).start();
    }

    private static class UIHandler extends Handler {
        private SubmitExtraData mOwner = null;

        public UIHandler(SubmitExtraData owner) {
            super(Looper.getMainLooper());
            mOwner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            // mOwner is set only by the constructor, so it is null only when the handler was built
            // with a null owner, in which case messages are dropped.
            if (null != mOwner) {
                mOwner.handleUIMessage(msg);
            }
        }

    }

}
