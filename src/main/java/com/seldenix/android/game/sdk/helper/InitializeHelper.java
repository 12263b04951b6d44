/*
 * Runs a blocking initialize request for a logged-in user. The caller posts a message to a
 * main-looper handler, which sends the network request, and then waits on a latch until a
 * successful reply or giving up counts it down. Fields shared between the waiting thread and the
 * main-thread callbacks carry the user, the listener, the last error and the result bean. The
 * caller must not be on the main thread, because waiting there would block the looper that has to
 * send the request.
 */
package com.seldenix.android.game.sdk.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.seldenix.android.game.network.UiDataListener;
import com.seldenix.android.game.runtime.ActivityHolder;
import com.seldenix.android.game.sdk.account.UserEntity;
import com.seldenix.android.game.sdk.network.NetworkAPI;
import com.seldenix.android.game.sdk.network.SequenceNumber;
import com.seldenix.android.game.sdk.network.bean.InitializeBean;
import com.seldenix.android.game.sdk.network.parameter.InitializeParameters;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide singleton that fetches an InitializeBean for a user and blocks the caller until a
 * request succeeds or the attempts give up.
 */
public class InitializeHelper {

    private static final String TAG = InitializeHelper.class.getSimpleName();

    private static final int MAX_RETRY_COUNT = 2;
    private static final int MESSAGE_RETRY = 1;

    /**
     * Set while a call is waiting on the latch and cleared after it wakes, so a call that finds it
     * set only logs a warning.
     */
    private AtomicBoolean mRequesting = new AtomicBoolean(false);
    private UIHandler mHandler;
    private AtomicInteger mRetryCounter = new AtomicInteger(0);

    private IInitializeHelperListener mListener;
    private CountDownLatch mDoneSignal;

    private UserEntity mUser;
    private InitializeBean mBean;

    /**
     * These hold the last failed attempt and are reported when retries give up; if no activity was
     * available on the first attempt, they are still 0 and null.
     */
    private int mCode;
    private String mMessage;

    private InitializeHelper() {
        // The handler is bound to the main looper, so every attempt is issued from the main thread
        // whatever thread called in.
        mHandler = new UIHandler(Looper.getMainLooper());
    }

    public static InitializeHelper getInstance() {
        return InitializeHelperHolder.instance_;
    }

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialization keeps that creation to a single instance.
     */
    private static class InitializeHelperHolder {
        private static final InitializeHelper instance_ = new InitializeHelper();
    }

    /**
     * The handler is static and reaches the helper through getInstance, not through an outer
     * reference.
     */
    private static class UIHandler extends Handler {

        UIHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_RETRY:
                    getInstance().retry();
                    break;
            }
        }
    }

    private void requestInitialize(Activity activity) {
        // The sequence number is registered under tag 1 before sending and removed in both
        // callbacks, so only requests still in flight stay registered.
        final int sequence = SequenceNumber.getInstance().getSequenceNumber();
        SequenceNumber.getInstance().addSequenceNumber(sequence, 1);

        NetworkAPI.initialize(activity, sequence, new InitializeParameters(mUser.getLoginToken(), "", null),
                new UiDataListener<InitializeBean>() {

                    @Override
                    public void onError(int sequenceNum, int errorCode, String errorMsg, Bundle extra) {
                        SequenceNumber.getInstance().removeSequenceNumber(sequenceNum);

                        // A failure records its code and message and posts another retry; retry
                        // decides whether to resend or give up.
                        InitializeHelper.this.mCode = errorCode;
                        InitializeHelper.this.mMessage = errorMsg;
                        mHandler.sendEmptyMessage(MESSAGE_RETRY);
                    }

                    @Override
                    public void onFinish(int sequenceNum, InitializeBean data, Bundle extra) {
                        SequenceNumber.getInstance().removeSequenceNumber(sequenceNum);

                        // The bean is stored before countDown, and the latch makes that write
                        // visible to the thread returning from await.
                        mBean = data;

                        mDoneSignal.countDown();
                    }
                });
    }

    /**
     * The first attempt also comes through here. Counter 0 makes the first request, 1 the single
     * retry, and 2 gives up, so at most two requests are sent. With no current activity it reports
     * the error at once. Giving up releases the waiting caller without a bean.
     */
    private void retry() {
        if (mRetryCounter.getAndIncrement() < MAX_RETRY_COUNT) {
            Activity activity = ActivityHolder.getInstance().getActivity();
            if (activity != null) {
                requestInitialize(activity);
                return;
            }
        }
        mListener.onInitializeError(mCode, mMessage);
        mBean = null;
        mDoneSignal.countDown();
    }

    public void requestInitializeWithListener(UserEntity user, IInitializeHelperListener listener) {
        // The lock is ServerTimestampHelper.class, so this call also waits behind any timestamp
        // request holding the same lock.
        synchronized (ServerTimestampHelper.class) {
            // A null listener starts nothing; the error goes only to the listener kept from an
            // earlier call, if any.
            if (listener == null) {
                if (mListener != null) {
                    mListener.onInitializeError(-1, "初始化回调为空");
                }
            } else {

                if (user == null) {
                    listener.onInitializeError(-1, "用户信息为空");
                    return;
                }

                mListener = listener;
                mUser = user;

                // getAndSet checks and claims the flag in one step; the counter is reset so this
                // call gets the full attempts, and a fresh latch is made for this wait.
                if (!mRequesting.getAndSet(true)) {
                    mRetryCounter.set(0);
                    mDoneSignal = new CountDownLatch(1);
                    mHandler.sendEmptyMessage(MESSAGE_RETRY);

                    try {
                        // The lock stays held during the wait, so other callers queue at the
                        // synchronized block until this request ends.
                        mDoneSignal.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The count check skips the success path after an interrupt; a null bean means
                    // retry gave up and has already reported the error.
                    if (mDoneSignal.getCount() == 0 && mBean != null && mListener != null) {
                        mListener.onInitializeFinish(mBean);
                    }

                    mRequesting.set(false);
                } else {
                    Log.w(TAG, "# II: 正在请求中，请勿重复请求！");
                }
            }
        }
    }

    public interface IInitializeHelperListener {
        void onInitializeFinish(InitializeBean data);

        void onInitializeError(int errorCode, String errorMsg);
    }

}
