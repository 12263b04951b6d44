/*
 * Parses the SDK initialization reply into an InitializeBean and records an adult flag in a static
 * field. After transformResponse, the JSON must have code and msg. Code 0 leads to reading the
 * data object: notice settings, certification, ID verification and anti-addiction values are
 * copied, and the login limit object is stored when it is present. A missing required key or bad
 * JSON is caught and reported as -2, an empty raw reply as -3, and a non-zero code is passed on
 * with its message.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.seldenix.android.game.network.BaseRequestHelper;
import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.network.bean.InitializeBean;

import org.json.JSONObject;

public class InitializeNetworkHelper extends BaseRequestHelper<InitializeBean> {

    private static final String TAG = "InitializeNetworkHelper";
    /**
     * Null until a successful response carries a login_limit object. Later responses without one
     * leave the previous value in place.
     */
    private static String adult;

    public InitializeNetworkHelper(Context context, int reason) {
        super(context, reason);
    }

    public static String getAdult() {
        return adult;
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
            // The raw reply is logged only when the config says debugging is on.
            if (ConfigWrapper.getInstance().debugging()) {
                Log.i(TAG, "#* II: response: " + response);
            }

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

                InitializeBean bean = new InitializeBean();
                bean.setResult(result);
                bean.setCode(code);
                bean.setMessage(message);

                // parse details
                JSONObject details = entity.getJSONObject("data");

                //公告提示
                bean.setNotice(details.optString("notice", "OFF"));
                bean.setNoticeUrl(details.optString("notice_url", ""));
                bean.setThirdLogin(details.optString("third_login", ""));
                // These three use getString, so a missing key aborts the whole success path and
                // reports -2 instead of sending data.
                bean.setCertification(details.getString("certification"));
                bean.setVerifyIdcard(details.getString("verify_idcard"));
                bean.setAntiAddiction(details.getString("anti_addiction"));

                Log.i("长度",details.optString("login_limit")+details.optString("login_limit").length()+"");
                // optString returns "" when the key is absent. The length test requires more than
                // two characters, so an empty object "{}" is skipped just like a missing key.
                if(details.optString("login_limit").length()>2){
                    bean.setLoginLimit(details.getJSONObject("login_limit"));
                    // is_adult must be an integer, and it is stored as its decimal string: for
                    // example, 1 becomes "1".
                    adult=details.getJSONObject("login_limit").getInt("is_adult")+"";
                }


                notifyDataChanged(bean, getExtra());
            } else {
                // request failed
                notifyErrorHappened(code, message, getExtra());
            }
        } catch (Exception e) {
            // failed to parse the json
            Log.i("异常",""+e);
            e.printStackTrace();
            notifyErrorHappened(-2, responseContentParseError(), getExtra());
        }
    }
}
