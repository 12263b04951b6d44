/*
 * Callback pair through which request helpers report a typed result, or an error code and message.
 */
package com.seldenix.android.game.network;

import android.os.Bundle;

/**
 * 此回调接收对象应当由调用者自行指定，并且应当由调用者负责将回调的事件派发至UI线程进行处理。<br/>
 */
public interface UiDataListener<T> {
    public void onFinish(int sequenceNumber, T response, Bundle extra);

    public void onError(int sequenceNumber, int errorCode, String errorMessage, Bundle extra);
}
