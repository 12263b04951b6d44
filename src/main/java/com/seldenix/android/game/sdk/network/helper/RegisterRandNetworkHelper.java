/*
 * Reads the reply to a request for a random registration name. The body passes through
 * transformResponse and is parsed as JSON; code 0 yields a RegisterRandBean with the generated
 * account name and password. Other codes are forwarded with the server message, and empty or
 * malformed replies map to -3 or -2. Each outcome is a single notify call that carries getExtra().
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;

import com.seldenix.android.game.network.BaseRequestHelper;
import com.seldenix.android.game.sdk.network.bean.RegisterRandBean;

import org.json.JSONObject;

/**
 * 注册随机用户名
 **/
public class RegisterRandNetworkHelper extends BaseRequestHelper<RegisterRandBean> {

    private static final String TAG = RegisterRandNetworkHelper.class.getSimpleName();

    public RegisterRandNetworkHelper(Context context, int requestCode) {
        super(context, requestCode);
    }

    @Override
    protected void disposeResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                String json = transformResponse(result);
                if (TextUtils.isEmpty(json)) {
                    // Reported as -2, like a parse failure, so callers cannot tell these two cases
                    // apart by the code alone.
                    notifyErrorHappened(-2, responseContentFormatError(), getExtra());
                    return;
                }

                JSONObject entity = new JSONObject(json);
                int code = entity.getInt("code");
                String msg = entity.getString("msg");

                final boolean valid = code == 0;    // 0:success; otherwise: error!
                if (valid) {
                    RegisterRandBean bean = new RegisterRandBean();
                    bean.setResult(valid);
                    bean.setCode(code);
                    bean.setMessage(msg);
                    // Both "account" and "password" use getString, so a reply missing either one
                    // becomes a -2 error rather than a bean with empty fields.
                    JSONObject jsonObject = entity.getJSONObject("data");
                    bean.setUserName(jsonObject.getString("account"));
                    bean.setPassword(jsonObject.getString("password"));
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
            // Reached only when the raw reply is null or empty.
            notifyErrorHappened(-3, responseContentEmpty(), getExtra());
        }
    }
}
