/*
 * Parses the password-reset reply into a ResetPasswordBean. After transformResponse and a JSON
 * parse, code 0 leads to reading the user id and account name from "data". Other codes are
 * forwarded with "msg". An empty reply gives -3, and an empty body or any exception gives -2.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;

import com.seldenix.android.game.network.BaseRequestHelper;
import com.seldenix.android.game.sdk.network.bean.ResetPasswordBean;

import org.json.JSONObject;

public class ResetPasswordNetworkHelper extends BaseRequestHelper<ResetPasswordBean> {
    public ResetPasswordNetworkHelper(Context context, int requestCode) {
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

                // For example, code 0 succeeds, and any nonzero code such as 1002 is passed
                // straight to notifyErrorHappened.
                final boolean valid = code == 0;    // 0:success; otherwise: error!
                if (valid) {
                    ResetPasswordBean bean = new ResetPasswordBean();
                    bean.setResult(valid);
                    bean.setCode(code);
                    bean.setMessage(msg);
                    // "data" itself is required, but its fields are read with optString, so a
                    // missing "uid" or "account" becomes "" instead of an error.
                    JSONObject jsonObject = entity.getJSONObject("data");
                    bean.setUserId(jsonObject.optString("uid"));
                    bean.setUserName(jsonObject.optString("account"));
                    // 通知
                    notifyDataChanged(bean, getExtra());

                } else {
                    // 通知业务方，告知错误
                    notifyErrorHappened(code, msg, getExtra());
                }
            } catch (Exception e) {
                // Any exception in the try, including a missing "data", ends here with -2.
                notifyErrorHappened(-2, responseContentParseError(), getExtra());
            }
        } else {
            notifyErrorHappened(-3, responseContentEmpty(), getExtra());
        }
    }
}
