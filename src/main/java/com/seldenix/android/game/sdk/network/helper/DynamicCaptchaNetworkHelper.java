/*
 * Parses the reply to a dynamic captcha request and reports the cooldown before a resend. The flow
 * matches the other helpers: transform the reply, parse the JSON, require code and msg, and treat
 * code 0 as success. On success the data object must be present, and its ttl gives the cooldown in
 * seconds. An empty raw reply reports -3, an empty transformed text or a parse failure reports -2,
 * and a non-zero code is passed on with the server message.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.seldenix.android.game.network.BaseRequestHelper;
import com.seldenix.android.game.sdk.network.bean.DynamicCaptchaBean;

import org.json.JSONObject;

public class DynamicCaptchaNetworkHelper extends BaseRequestHelper<DynamicCaptchaBean> {

    public DynamicCaptchaNetworkHelper(Context context, int reason) {
        super(context, reason);
    }

    @Override
    protected void disposeResponse(String response) {
        // Logs the raw response at error level before any check, even when it is null.
        Log.e("disposeResponse",""+response);
        // network response data does not exist
        if (TextUtils.isEmpty(response)) {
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
            final int code = entity.getInt("code");
            final String message = entity.getString("msg");

            // parse validation result from json
            if (code == 0) {
                result = true;
            }

            // notify changed
            if (result) {
                DynamicCaptchaBean bean = new DynamicCaptchaBean();
                bean.setResult(result);
                bean.setCode(code);
                bean.setMessage(message);

                // getJSONObject throws when data is missing, even though code was 0. That turns a
                // successful code into a -2 parse error.
                JSONObject data = entity.getJSONObject("data");
                // For example, {"ttl":30} gives 30 and {} gives 60.
                final int cooldown = data.optInt("ttl", 60);
                bean.setCoolDownSecond(cooldown);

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
