/*
 * A callback pair for a request named by its sequence id: onError with a code and message,
 * onFinish with the parsed result.
 */
package com.galsavan.android.fusion.open.network;

import android.os.Bundle;

/**
 * 数据监听器接口
 */
public interface NetworkListener<T> {

    void onError(int sequenceId, int errorCode, String errorMsg, Bundle extra);

    void onFinish(int sequenceId, T resultInfo, Bundle extra);

}
