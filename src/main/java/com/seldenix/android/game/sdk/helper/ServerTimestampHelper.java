/*
 * Keeps SystemClockTimer aligned with the server clock by fetching a server timestamp and pairing
 * it with the local uptime read when the request was sent. A blocking entry point posts to a
 * main-looper handler, allows one retry after an error and waits on a latch before notifying
 * queued listeners with the timer's elapsed value. A non-blocking refresh sends a single request
 * when the timer has no base, or when its base is 30 minutes old or more. The retry counter, latch
 * and request flag are shared between the waiting caller and the main-thread callbacks.
 */
package com.seldenix.android.game.sdk.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.seldenix.android.game.network.UiDataListener;
import com.seldenix.android.game.runtime.ActivityHolder;
import com.seldenix.android.game.runtime.SystemClockTimer;
import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.manager.ModuleManager;
import com.seldenix.android.game.sdk.network.NetworkAPI;
import com.seldenix.android.game.sdk.network.SequenceNumber;
import com.seldenix.android.game.sdk.network.bean.TimestampBean;
import com.seldenix.android.game.sdk.network.parameter.TimestampParameters;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ServerTimestampHelper {

	private static final String TAG = ServerTimestampHelper.class.getSimpleName();

	private static final int MAX_RETRY_COUNT = 2;
	private static final int MESSAGE_RETRY = 1;

	private AtomicBoolean mRequesting = new AtomicBoolean(false);
	private UIHandler mHandler;
	private AtomicInteger mRetryCounter = new AtomicInteger(0);

	private ConcurrentLinkedQueue<IServerTimestampHelperListener> mListeners = new ConcurrentLinkedQueue<>();
	private CountDownLatch mDoneSignal;
	/**
	 * Static wall-clock time of the last refresh; it starts at 0 and drops refreshes made within
	 * one second of the previous one.
	 */
	private static long mLastRefreshTimeMillis = 0;

	private ServerTimestampHelper() {
		// The timer singleton is fetched here for its side effect only; the result is discarded.
		SystemClockTimer.getInstance();
		mHandler = new UIHandler(Looper.getMainLooper());

	}

	public static ServerTimestampHelper getInstance() {
		return ServerTimestampHelperHolder.instance_;
	}

	private static class ServerTimestampHelperHolder {
		private static final ServerTimestampHelper instance_ = new ServerTimestampHelper();
	}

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

	/**
	 * Shared by both paths: it registers the request under tag 1, passes the server time to the
	 * timer on success and then forwards the outcome to the optional listener, which may be null.
	 */
	private void request(final Activity activity, final UiDataListener<TimestampBean> listener ){
		final int sequence = SequenceNumber.getInstance().getSequenceNumber();
		SequenceNumber.getInstance().addSequenceNumber(sequence, 1);
		TimestampParameters tp = new TimestampParameters(null);
		// Uptime is read when the request is sent, not when the reply arrives; setTimes pairs this
		// send time with the server's millisecond value.
		final long time = SystemClock.uptimeMillis();
		NetworkAPI.getServerTimestamp(activity, sequence, tp, new UiDataListener<TimestampBean>() {

			@Override
			public void onError(int sequenceNum, int errorCode, String errorMsg, Bundle extra) {
				SequenceNumber.getInstance().removeSequenceNumber(sequenceNum);
				if (ConfigWrapper.getInstance().debugging()) {
					Log.e(TAG, "#* EE: timestamp failed!");
				}
				if(null != listener){
					listener.onError(sequenceNum,errorCode,errorMsg,extra);
				}
			}

			@Override
			public void onFinish(int sequenceNum, TimestampBean data, Bundle extra) {
				SequenceNumber.getInstance().removeSequenceNumber(sequenceNum);
				if (ConfigWrapper.getInstance().debugging()) {
					Log.i(TAG, "#* II: timestamp: " + data.getMillisecond());
				}

				SystemClockTimer.getInstance().setTimes(data.getMillisecond(), time);
				if(null != listener){
					listener.onFinish(sequenceNum,data,extra);
				}
			}
		});
	}

	private void requestServerTimestamp(final Activity activity) {
		if (ConfigWrapper.getInstance().debugging()) {
			Log.i(TAG, "#* II: request timestamp");
		}
		// Requests registered under tag 1, the tag request() uses, are cancelled before a new
		// attempt is sent.
		SequenceNumber.getInstance().cancelRequest(1);
		request(activity,new UiDataListener<TimestampBean>() {

			@Override
			public void onError(int sequenceNum, int errorCode, String errorMsg, Bundle extra) {
				// An error posts another retry, while success releases the waiting caller.
				mHandler.sendEmptyMessage(MESSAGE_RETRY);
			}

			@Override
			public void onFinish(int sequenceNum, TimestampBean data, Bundle extra) {
				mDoneSignal.countDown();
			}
		});
	}

	/**
	 * The counting matches the initialize flow: counter 0 sends, 1 retries, 2 gives up. Giving up
	 * only counts the latch down and reports no error.
	 */
	private void retry() {
		if (mRetryCounter.getAndIncrement() < MAX_RETRY_COUNT) {
			Activity activity = ActivityHolder.getInstance().getActivity();
			if (activity != null) {
				requestServerTimestamp(activity);
				return;
			}
		}
		mDoneSignal.countDown();
	}

	public void refreshServerTimestamp(Activity activity) {
		if (ModuleManager.isInitialized()) {
			// Thirty minutes in milliseconds: 1000 * 60 * 30 = 1,800,000.
			long systemClockElapsedTime = 1000 * 60 * 30;
			long currentTimeMillis = System.currentTimeMillis();

			long time = currentTimeMillis - mLastRefreshTimeMillis;
			// The call is dropped only when the gap is between 0 and 1 second; the first call
			// (stored time 0) or a wall clock set backwards gives a gap outside that range and
			// goes through.
			if(0 < time && time < 1000L){
				return;
			}

			long baseTime = SystemClockTimer.getInstance().getBaseTime();
			long elapsedTime = SystemClockTimer.getInstance().elapsed() - baseTime;
			// For example, a base of 1,000 and an elapsed value of 1,801,000 give 1,800,000, which
			// is not below the limit, so a refresh is sent.
			if (baseTime < 0 || elapsedTime < 0 || elapsedTime >= systemClockElapsedTime) {
				Log.i(TAG, "#* II: refresh timestamp");
					try {
						// The throttle time is stored before sending, so it counts even if the
						// request fails; this path passes no listener and never retries.
						mLastRefreshTimeMillis = currentTimeMillis;
						request( activity,null);
					}catch (Exception e){
						e.printStackTrace();
					}
			}
		}
	}

	public void requestServerTimestamp() {
		requestServerTimestampWithListener(null);
	}

	public void requestServerTimestampWithListener(IServerTimestampHelperListener listener) {
		synchronized (ServerTimestampHelper.class) {
			// Listeners are removed once notified, so each one is called once.
			if (listener != null) {
				mListeners.add(listener);
			}

			// Same pattern as the initialize flow: claim the flag, reset the counter, make a fresh
			// latch, post the first attempt and block.
			if (!mRequesting.getAndSet(true)) {
				mRetryCounter.set(0);
				mDoneSignal = new CountDownLatch(1);
				mHandler.sendEmptyMessage(MESSAGE_RETRY);

				try {
					mDoneSignal.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Queued listeners are notified only when this call brought a listener; a call
				// with null leaves them for a later call. Giving up also counts down, so listeners
				// are notified even when no timestamp arrived.
				if (mDoneSignal.getCount() == 0 && listener != null) {
					// Elapsed time is read once, so every queued listener gets the same value.
					long elapsedTime = SystemClockTimer.getInstance().elapsed();
					for (IServerTimestampHelperListener l : mListeners) {
						l.onServerTimestampDone(elapsedTime);
					}
					mListeners.clear();
				}

				mRequesting.set(false);
			} else {
				Log.w(TAG, "# II: 正在请求中，请勿重复请求！");
			}
		}
	}

	public interface IServerTimestampHelperListener {
		void onServerTimestampDone(long elapsedTime);
	}

}
