/*
 * Turns the reply to a plain registration into a SimpleRegisterBean holding the new account's id,
 * name, token, nickname and avatar. The raw text goes through transformResponse, and its JSON
 * "code" must be 0 for the bean to be built. Otherwise notifyErrorHappened receives the server's
 * code and message. An empty reply gives -3, and a bad or incomplete body gives -2.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;

import com.seldenix.android.game.network.BaseRequestHelper;
import com.seldenix.android.game.sdk.network.bean.SimpleRegisterBean;

import org.json.JSONObject;

public class SimpleRegisterNetworkHelper extends BaseRequestHelper<SimpleRegisterBean> {

    private static final String TAG = SimpleRegisterNetworkHelper.class.getSimpleName();

    public SimpleRegisterNetworkHelper(Context context, int requestCode) {
        super(context, requestCode);
    }

    @Override
    protected void disposeResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                String json = transformResponse(result);
                if (TextUtils.isEmpty(json)) {
                    notifyErrorHappened(-2, responseContentFormatError(), getExtra());
                    return;
                }

                JSONObject entity = new JSONObject(json);
                int code = entity.getInt("code");
                String msg = entity.getString("msg");

                // Only 0 is accepted. For example, code 1 or -1 is forwarded unchanged along with
                // its "msg".
                final boolean valid = code == 0;    // 0:success; otherwise: error!
                if (valid) {
                    SimpleRegisterBean bean = new SimpleRegisterBean();
                    bean.setResult(valid);
                    bean.setCode(code);
                    bean.setMessage(msg);
                    // All five fields use getString, so one missing key turns the whole reply into
                    // a -2 error. Non-string values are coerced to their text, for example an
                    // "aid" of 42 becomes "42".
                    JSONObject jsonObject = entity.getJSONObject("data");
                    bean.setUserId(jsonObject.getString("aid"));
                    bean.setAccount(jsonObject.getString("account"));
                    bean.setToken(jsonObject.getString("atoken"));
                    bean.setNickName(jsonObject.getString("nickname"));
                    bean.setAvatar(jsonObject.getString("avatar"));
                    // 通知
                    notifyDataChanged(bean, getExtra());

                } else {
                    // 通知业务方，告知错误
                    notifyErrorHappened(code, msg, getExtra());
                }
            } catch (Exception e) {
                notifyErrorHappened(-2, responseContentParseError(), getExtra());
            }
        } else {
            // Null or empty raw text gives -3 before any parsing.
            notifyErrorHappened(-3, responseContentEmpty(), getExtra());
        }
    }
}
