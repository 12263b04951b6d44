/*
 * Checks that a request error with no error object reaches the UI listener as code -1, with the
 * network-failure text the helper reads from the resource APK.
 */
package com.seldenix.android.game.network;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestHelperTest {

    @Test
    public void aMissingErrorGivesTheMessageFromTheResourceApk() {
        // One-element arrays let the anonymous listener hand its arguments back to the test
        // method.
        final String[] message = new String[1];
        final int[] code = new int[1];
        BaseRequestHelper<String> helper = new BaseRequestHelper<String>(RuntimeEnvironment.getApplication(), 7) {
            @Override
            protected void disposeResponse(String result) {
            }
        };
        helper.setUiDataListener(new UiDataListener<String>() {
            @Override
            public void onFinish(int sequenceNumber, String response, Bundle extra) {
            }

            @Override
            public void onError(int sequenceNumber, int errorCode, String errorMessage, Bundle extra) {
                code[0] = errorCode;
                message[0] = errorMessage;
            }
        });
        // Resets the request manager's state under sequence number 7, the same number the helper
        // was built with, before the error is delivered.
        RequestManager.getInstance().resetRequestState(7);

        helper.onErrorResponse(null);

        assertEquals(-1, code[0]);
        assertEquals("网络连接失败，请检查网络设置", message[0]);
    }
}
