/*
 * Parses a token-login reply into a LoginTokenBean and keeps the token and account id in static
 * fields, which getAToken and getUid read later. Code 0 means success. The data object's aid,
 * atoken, nickname, account and avatar are all required; once they are read, the statics are
 * updated and listeners are notified. A non-zero code passes on the server message, an empty reply
 * reports -3, and an empty transformed text or any JSON error reports -2.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;

import com.seldenix.android.game.network.BaseRequestHelper;
import com.seldenix.android.game.sdk.network.bean.LoginTokenBean;

import org.json.JSONObject;

public class LoginTokenNetworkHelper extends BaseRequestHelper<LoginTokenBean> {

    /**
     * Shared by all instances. Null until the first successful parse, then overwritten by each
     * later one.
     */
    private static String atoken;
    private static String uid;

    public static String getAToken() {
        return atoken;
    }

    public static String getUid() {
        return uid;
    }

    /**
     * create a instance of class to do some request.
     *
     * @param context the context to use
     */
    public LoginTokenNetworkHelper(Context context, int reason) {
        super(context, reason);
    }

    @Override
    protected void disposeResponse(String response) {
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

                LoginTokenBean bean = new LoginTokenBean();
                bean.setResult(result);
                bean.setCode(code);
                bean.setMessage(message);
                JSONObject data = entity.getJSONObject("data");
                // aid is read with getInt for the bean but with getString for uid below. With an
                // aid of 42, both give "42".
                bean.setUserId(String.valueOf(data.getInt("aid")));
                bean.setToken(data.getString("atoken"));
                bean.setNickName(data.getString("nickname"));
                bean.setAccount(data.getString("account"));
                bean.setAvatar(data.getString("avatar"));

                // The statics are written only after every bean field has been read, so a missing
                // key leaves the previous values in place.
                atoken = data.getString("atoken");
                uid = data.getString("aid");
                notifyDataChanged(bean, getExtra());
            } else {
                // authentication failed
                notifyErrorHappened(code, message, getExtra());
            }
        } catch (Exception e) {
            // failed to parse the json
            e.printStackTrace();
            notifyErrorHappened(-2, responseContentParseError(), getExtra());
        }
    }
}
