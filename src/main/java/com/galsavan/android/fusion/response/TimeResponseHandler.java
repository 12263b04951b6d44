/*
 * Reads a server time reply into a TimeInfo. Instead of transformResponse, it calls
 * decryptIfNeeded, which DES-decrypts any body that JsonChecker does not recognize as JSON, using
 * CipherKeys.key and iv. Success depends only on the presence of a "time" key, not on a code
 * field. The success path then fills in code 1 and an empty msg itself. Empty input gives -3, an
 * empty decrypted result or a parsing exception gives -2, and a missing time or a Volley failure
 * gives -1.
 */
package com.galsavan.android.fusion.response;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galsavan.android.fusion.crypto.CipherKeys;
import com.galsavan.android.fusion.core.model.TimeInfo;
import com.galsavan.android.fusion.open.network.NetworkHelper;
import com.galsavan.android.fusion.open.utils.FusionAider;
import com.seldenix.android.game.base.crypto.DesCipher;
import com.seldenix.android.game.util.JsonChecker;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class TimeResponseHandler extends NetworkHelper<TimeInfo> {

    private static final String TAG = "Fusion_" + TimeResponseHandler.class.getSimpleName();

    public TimeResponseHandler(Context context, int tag) {
        super(context, tag);
    }

    /**
     * Never returns null: an empty input, or a null or empty decryption result, collapses to "",
     * which the caller treats as a format error.
     */
    protected static String decryptIfNeeded(String response) {
        if (TextUtils.isEmpty(response)) {
            return "";
        }
        if (!JsonChecker.isJsonString(response)) {
            response = DesCipher.decryptString(response, CipherKeys.key, CipherKeys.iv);
        }
        if (TextUtils.isEmpty(response)) {
            return "";
        }
        return response;
    }

    @Override
    protected void disposeResponse(String response) {

        int code;
        String msg;

        if (!TextUtils.isEmpty(response)) {

            if (FusionAider.isDebugMode())
                Log.d(TAG, "# DD: TTNH response: " + response);

            try {
                response = decryptIfNeeded(response);
                if (TextUtils.isEmpty(response)) {
                    notifyErrorHappened(  -2,
                                        responseContentFormatError(),
                                        getExtra());
                } else {


                    JSONObject jObj = new JSONObject(response);
                    // The reply needs no "code" or "msg" keys; "time" alone decides the outcome.
                    boolean isSuccess = jObj.has("time");
                    if (isSuccess) {
                        TimeInfo timeInfo = new TimeInfo();
                        timeInfo.setSuccess(isSuccess);
                        timeInfo.setCode(1);
                        timeInfo.setMsg("");
                        // getLong accepts a number or a numeric string and throws on anything
                        // else, giving -2.
                        timeInfo.setTime(jObj.getLong("time"));
                        notifyDataChanged(timeInfo, getExtra());
                    } else {
                        // This shares -1 with Volley failures, so callers cannot tell the two
                        // apart by code.
                        notifyErrorHappened(-1, "error", getExtra());
                    }

                }

            } catch (Exception e) {
                notifyErrorHappened(-2, responseContentParseError(), getExtra());
            }

        }
        else {
            code = -3;
            msg = responseContentEmpty();
            notifyErrorHappened(code, msg, getExtra());
        }
    }

    @Override
    protected void disposeVolleyError(VolleyError volleyError, String msg) {
        notifyErrorHappened(-1, msg, getExtra());
    }

}
