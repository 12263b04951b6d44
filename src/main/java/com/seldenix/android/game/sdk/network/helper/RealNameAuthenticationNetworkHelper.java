/*
 * Interprets the reply to a real-name verification request. After transformResponse and a JSON
 * parse, a "code" of 0 produces a RealNameAuthenticationBean holding only the flag, code and
 * message. Any other code is reported through notifyErrorHappened with the server's "msg". An
 * empty raw reply gives -3, and an empty transformed body or any thrown exception gives -2.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;

import com.seldenix.android.game.network.BaseRequestHelper;
import com.seldenix.android.game.sdk.network.bean.BaseBean;
import com.seldenix.android.game.sdk.network.bean.RealNameAuthenticationBean;

import org.json.JSONObject;

/**
 * 实名认证
 **/
public class RealNameAuthenticationNetworkHelper extends BaseRequestHelper<RealNameAuthenticationBean> {

    public RealNameAuthenticationNetworkHelper(Context context, int requestCode) {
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
                // "msg" is required even on success, and its absence throws into the -2 branch.
                String msg = entity.getString("msg");

                final boolean valid = code == 0;    // 0:success; otherwise: error!
                if (valid) {
                    // No "data" object is read, so a successful reply needs only "code" and "msg".
                    RealNameAuthenticationBean bean = new RealNameAuthenticationBean();
                    bean.setResult(valid);
                    bean.setCode(code);
                    bean.setMessage(msg);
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
            // Null and "" both land here, since TextUtils.isEmpty covers both.
            notifyErrorHappened(-3, responseContentEmpty(), getExtra());
        }
    }
}
