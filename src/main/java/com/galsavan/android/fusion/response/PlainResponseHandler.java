/*
 * Handles replies that carry only a status, with no payload. On code 1, notifyDataChanged receives
 * null; any other code reports the server's code and msg. An empty body gives -3, and an empty
 * transformed body or a parsing exception gives -2. Volley failures arrive as -1 with the caller's
 * message.
 */
package com.galsavan.android.fusion.response;

import android.content.Context;
import android.text.TextUtils;

import com.galsavan.android.fusion.open.network.NetworkHelper;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class PlainResponseHandler extends NetworkHelper<Void> {

    private static final String TAG = "Fusion_" + PlainResponseHandler.class.getSimpleName();

    public PlainResponseHandler(Context context, int tag) {
        super(context, tag);
    }

    @Override
    protected void disposeResponse(String response) {

        int code;
        String msg;

        if (!TextUtils.isEmpty(response)) {

            try {

                response = transformResponse(response);

                if (TextUtils.isEmpty(response)) {
                    notifyErrorHappened(  -2,
                                        responseContentFormatError(),
                                        getExtra());
                } else {

                    JSONObject jObj = new JSONObject(response);

                    // Both keys are required; a missing one throws and is reported below as -2.
                    code = jObj.getInt("code");
                    msg = jObj.getString("msg");

                    boolean isSuccess = (code == 1);
                    if (isSuccess) {
                        // Void payload, so null is the only value passed on success.
                        notifyDataChanged(null, getExtra());
                    } else {
                        notifyErrorHappened(code, msg, getExtra());
                    }

                }

            } catch (Exception e) {
                notifyErrorHappened(-2, responseContentParseError(), getExtra());
            }
        } else {
            code = -3;
            msg = responseContentEmpty();
            notifyErrorHappened(code, msg, getExtra());
        }
    }

    @Override
    protected void disposeVolleyError(VolleyError volleyError, String msg) {
        // The VolleyError is reduced to code -1 and the message supplied by the caller.
        notifyErrorHappened(-1, msg, getExtra());
    }

}
