/*
 * Parses the reply to a user-switch request into a SwitchUidBean carrying the new uid and its
 * token. The raw text is passed through transformResponse and parsed as JSON. Code 0 leads to
 * reading "data", and other codes are forwarded with "msg". An empty reply gives -3, and an empty
 * body or any thrown exception gives -2.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;

import com.seldenix.android.game.network.BaseRequestHelper;
import com.seldenix.android.game.sdk.network.bean.SwitchUidBean;

import org.json.JSONObject;

public class SwitchUidNetworkHelper extends BaseRequestHelper<SwitchUidBean> {
    public SwitchUidNetworkHelper(Context context, int requestCode) {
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

                // Only 0 is success; any other value, such as 1, goes to notifyErrorHappened.
                final boolean valid = code == 0;    // 0:success; otherwise: error!
                if (valid) {
                    SwitchUidBean bean = new SwitchUidBean();
                    bean.setResult(valid);
                    bean.setCode(code);
                    bean.setMessage(msg);
                    JSONObject jsonObject = entity.getJSONObject("data");
                    // getInt accepts a number or a numeric string. For example, 42 and "42" both
                    // become "42", while a missing or non-numeric "uid" throws and ends in -2.
                    bean.setUid(String.valueOf(jsonObject.getInt("uid")));
                    // "utoken" is required through getString as well.
                    bean.setToken(jsonObject.getString("utoken"));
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
            notifyErrorHappened(-3, responseContentEmpty(), getExtra());
        }
    }
}
