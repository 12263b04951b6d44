/*
 * Turns the server's reply to a Google order request into one callback. The raw string goes
 * through transformResponse, and the JSON "code" then chooses between notifyDataChanged with a
 * BaseBean and notifyErrorHappened. An empty reply reports -3, while an empty transformed body or
 * any exception in the try reports -2.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.seldenix.android.game.network.BaseRequestHelper;
import com.seldenix.android.game.sdk.network.bean.BaseBean;

import org.json.JSONObject;

public class PaymentGoogleOrderNetworkHelper extends BaseRequestHelper<BaseBean> {
    private static final String TAG = PaymentGoogleOrderNetworkHelper.class.getSimpleName();

    public PaymentGoogleOrderNetworkHelper(Context context, int requestCode) {
        super(context, requestCode);
    }

    @Override
    protected void disposeResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                String json = transformResponse(result);
                Log.e(TAG,"json:"+json);
                if (TextUtils.isEmpty(json)) {
                    Log.e(TAG, "# EE: " + result);
                    notifyErrorHappened(-2, responseContentFormatError(), getExtra());
                    return;
                }

                JSONObject entity = new JSONObject(json);
                // Both keys are required: if "code" or "msg" is missing, the call throws and the
                // catch reports -2.
                int code = entity.getInt("code");
                String msg = entity.getString("msg");

                // For example, code 0 or 200 succeeds, and code 400 or -1 is passed on with its
                // "msg". The success bean carries only the flag and the code.
                final boolean valid = code >= 0 && code < 400;    // 0..399: success; negative or equal or large than 400: error!
                if (valid) {
                    BaseBean bean = new BaseBean();
                    bean.setResult(valid);
                    bean.setCode(code);
                    // 通知
                    notifyDataChanged(bean, getExtra());

                } else {
                    // 通知业务方，告知错误
                    notifyErrorHappened(code, msg, getExtra());
                }
            } catch (Exception e) {
                // The catch wraps every step in the try, the callbacks included.
                notifyErrorHappened(-2, responseContentParseError(), getExtra());
            }
        } else {
            notifyErrorHappened(-3, responseContentEmpty(), getExtra());
        }
    }
}
