/*
 * Handles the phone-number registration reply by turning a code-0 JSON body into a
 * PhoneRegisterBean with the account's identity and token. The raw text first passes through
 * transformResponse. Any other code is forwarded with its message, and an empty or unparseable
 * reply maps to -3 or -2. The result reaches the caller only through notifyDataChanged or
 * notifyErrorHappened, each with getExtra().
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;

import com.seldenix.android.game.network.BaseRequestHelper;
import com.seldenix.android.game.sdk.network.bean.PhoneRegisterBean;

import org.json.JSONObject;

/**
 * 手机号 注册
 **/

public class PhoneRegisterNetworkHelper extends BaseRequestHelper<PhoneRegisterBean> {

    private static final String TAG = PhoneRegisterNetworkHelper.class.getSimpleName();

    public PhoneRegisterNetworkHelper(Context context, int requestCode) {
        super(context, requestCode);
    }

    @Override
    protected void disposeResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                String json = transformResponse(result);
                if (TextUtils.isEmpty(json)) {
                    // transformResponse yielding nothing is reported the same way as a parse
                    // failure, with -2, but with the format-error text.
                    notifyErrorHappened(-2, responseContentFormatError(), getExtra());
                    return;
                }

                JSONObject entity = new JSONObject(json);
                int code = entity.getInt("code");
                String msg = entity.getString("msg");

                // Only 0 is success. For example, code 1 goes to notifyErrorHappened(1, msg, ...).
                final boolean valid = code == 0;    // 0:success; otherwise: error!
                if (valid) {
                    PhoneRegisterBean bean = new PhoneRegisterBean();
                    bean.setResult(valid);
                    bean.setCode(code);
                    bean.setMessage(msg);
                    // All five "data" keys are read with getString, so if any one is missing the
                    // whole reply becomes a -2 error and no bean is delivered. Numeric values such
                    // as an "aid" of 42 are coerced to the string "42".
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
            notifyErrorHappened(-3, responseContentEmpty(), getExtra());
        }
    }
}
