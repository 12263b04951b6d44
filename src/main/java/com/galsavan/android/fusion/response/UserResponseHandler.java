/*
 * Turns a user reply into a UserInfo and reports it through the NetworkHelper callbacks. The raw
 * body is kept apart from the transformed text, so it can be logged when the transform yields
 * nothing. On code 1, six string fields are read from the "data" object; other codes forward the
 * server's code and msg. The error codes are -3 for an empty body, -2 for an empty transform or a
 * parsing exception, and -1 for Volley failures.
 */
package com.galsavan.android.fusion.response;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galsavan.android.fusion.core.model.UserInfo;
import com.galsavan.android.fusion.open.network.NetworkHelper;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class UserResponseHandler extends NetworkHelper<UserInfo> {

    private static final String TAG = "Fusion_" + UserResponseHandler.class.getSimpleName();

    public UserResponseHandler(Context context, int tag) {
        super(context, tag);
    }

    @Override
    protected void disposeResponse(String response) {

        int code;
        String msg;

        if (!TextUtils.isEmpty(response)) {

            try {

                // The result goes into a separate variable so that response still holds the
                // original body for the error log.
                String transformed = transformResponse(response);

                if (TextUtils.isEmpty(transformed)) {
                    // This logs the untransformed body at error level, whether or not debug mode
                    // is on.
                    Log.e(TAG, "# EE: TNH response: " + response);
                    notifyErrorHappened(  -2,
                                        responseContentFormatError(),
                                        getExtra());
                } else {

                    JSONObject jObj = new JSONObject(transformed);

                    code = jObj.getInt("code");
                    msg = jObj.getString("msg");

                    boolean isSuccess = (code == 1);
                    if (isSuccess) {
                        UserInfo userInfo = new UserInfo();
                        userInfo.setSuccess(isSuccess);
                        userInfo.setCode(code);
                        userInfo.setMsg(msg);

                        // All six keys are read with getString, so a missing one throws and turns
                        // a code 1 reply into a -2 error.
                        JSONObject dataJsonObj = jObj.getJSONObject("data");
                        userInfo.setUkey(dataJsonObj.getString("ukey"));
                        userInfo.setSdkUserId(dataJsonObj.getString("sdkuserid"));
                        userInfo.setSdkUserName(dataJsonObj.getString("sdkusername"));
                        userInfo.setSdkNickName(dataJsonObj.getString("sdknickname"));
                        userInfo.setToken(dataJsonObj.getString("token"));
                        userInfo.setExtension(dataJsonObj.getString("extension"));
                        // The callback runs only after every field has been read, so a partly
                        // filled UserInfo is never delivered.
                        notifyDataChanged(userInfo, getExtra());
                    } else {
                        notifyErrorHappened(code, msg, getExtra());
                    }

                }

            } catch (Exception e) {
                // JSON errors from the outer reply and from the data object both arrive here as
                // -2.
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
