/*
 * Processes the reply to an extra-data submission. It logs the raw response first, then runs it
 * through transformResponse and a JSON parse. Code 0 yields a SubmitExtraDataBean with the code
 * and message. Any other code goes to notifyErrorHappened with "msg", and empty or malformed
 * replies give -3 or -2.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.seldenix.android.game.network.BaseRequestHelper;
import com.seldenix.android.game.sdk.network.bean.BaseBean;
import com.seldenix.android.game.sdk.network.bean.SubmitExtraDataBean;

import org.json.JSONObject;

public class SubmitExtraDataNetworkHelper extends BaseRequestHelper<SubmitExtraDataBean> {

    private static final String TAG = SubmitExtraDataNetworkHelper.class.getSimpleName();

    public SubmitExtraDataNetworkHelper(Context context, int requestCode) {
        super(context, requestCode);
    }

    @Override
    protected void disposeResponse(String result) {
        // Runs before the emptiness check, so null and empty replies are logged as well.
        Log.i(TAG, "#* submit_extra_data response:" + result);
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

                // For example, code 0 succeeds, while 1 or 500 is passed on as an error.
                final boolean valid = code == 0;    // 0:success; otherwise: error!
                if (valid) {
                    // The success bean is filled with only the code and message; no result flag is
                    // set and no "data" is read.
                    SubmitExtraDataBean bean = new SubmitExtraDataBean();
                    bean.setCode(code);
                    bean.setMessage(msg);

                    notifyDataChanged(bean, getExtra());
                } else {
                    // 通知业务方，告知错误
                    notifyErrorHappened(code, msg, getExtra());
                }
            } catch (Exception e) {
                // Catches any exception in the try, including a missing "code" or "msg".
                notifyErrorHappened(-2, responseContentParseError(), getExtra());
            }
        } else {
            notifyErrorHappened(-3, responseContentEmpty(), getExtra());
        }
    }
}
