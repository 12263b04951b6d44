/*
 * Parses the server's reply to a crash upload. The raw string first goes through transformResponse
 * and is then read as JSON, where code and msg are required. A code of 0 builds a CrashUploadBean
 * and sends it through notifyDataChanged; any other code goes to notifyErrorHappened with the
 * server message. An empty raw reply reports -3, and an empty transformed text or any parse
 * exception reports -2.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;

import com.seldenix.android.game.network.BaseRequestHelper;
import com.seldenix.android.game.sdk.network.bean.CrashUploadBean;

import org.json.JSONObject;

public class CrashUploadNetworkHelper extends BaseRequestHelper<CrashUploadBean> {

    private static final String TAG = "CrashUploadNetworkHelper";

    public CrashUploadNetworkHelper(Context context, int reason) {
        super(context, reason);
    }

    @Override
    protected void disposeResponse(String response) {
        // network response data does not exist
        if (TextUtils.isEmpty(response)) {
            // -3 marks a missing reply. The text that goes with it comes from the base class.
            notifyErrorHappened(-3, responseContentEmpty(), getExtra());
            return;
        }

        boolean result = false;

        // parse json
        try {
            response = transformResponse(response);

            // check transformed response
            if (TextUtils.isEmpty(response)) {
                notifyErrorHappened(-2, responseContentFormatError(), getExtra());
                return;
            }

            // make json object
            JSONObject entity = new JSONObject(response);
            // getInt and getString throw JSONException when the key is missing. The catch below
            // turns that into a -2 report.
            final int code = entity.getInt("code");
            final String message = entity.getString("msg");

            // parse validation result from json
            if (code == 0) {
                result = true;
            }

            // notify changed
            if (result) {
                CrashUploadBean bean = new CrashUploadBean();
                bean.setResult(result);
                bean.setCode(code);
                bean.setMessage(message);

                notifyDataChanged(bean, getExtra());
            } else {
                // request failed
                notifyErrorHappened(code, message, getExtra());
            }
        } catch (Exception e) {
            // failed to parse the json
            notifyErrorHappened(-2, responseContentParseError(), getExtra());
        }
    }
}
