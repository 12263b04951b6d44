/*
 * Parses the heartbeat reply into a LoginTokenBean that carries only the code and message. Unlike
 * the login helpers, this helper sends every code to notifyDataChanged, so listeners must check
 * the code themselves. Only an empty reply (-3), an empty transformed text (-2) and JSON errors
 * (-2) reach notifyErrorHappened.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;

import com.seldenix.android.game.network.BaseRequestHelper;
import com.seldenix.android.game.sdk.network.bean.LoginTokenBean;

import org.json.JSONObject;

public class HeartbeatHelper extends BaseRequestHelper<LoginTokenBean> {
    /**
     * create a instance of class to do some request.
     *
     * @param context the context to use
     */
    public HeartbeatHelper(Context context, int reason) {
        super(context, reason);
    }

    @Override
    protected void disposeResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                // make json object
                response = transformResponse(response);
                if (TextUtils.isEmpty(response)) {
                    notifyErrorHappened(-2, responseContentFormatError(), getExtra());
                    return;
                }

                JSONObject entity = new JSONObject(response);
                // A missing code or msg throws, and the catch reports it as -2.
                final int code = entity.getInt("code");
                final String message = entity.getString("msg");

                // setResult is not called here, even when the code is 0.
                LoginTokenBean bean = new LoginTokenBean();
                bean.setCode(code);
                bean.setMessage(message);
                notifyDataChanged(bean, getExtra());
            } catch (Exception e) {
                e.printStackTrace();
                // failed to parse the json
                notifyErrorHappened(-2, responseContentParseError(), getExtra());
            }
        } else {
            notifyErrorHappened(-3, responseContentEmpty(), getExtra());
        }
    }
}
