/*
 * Parses the reply to a WeChat order request into a PaymentCommonOrderBean. The raw string is run
 * through transformResponse, checked for "code" and "msg", and then read from its "data" object.
 * Every path ends in exactly one notify call, and each carries getExtra(). An empty reply gives
 * -3, and an unreadable body gives -2.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.seldenix.android.game.network.BaseRequestHelper;
import com.seldenix.android.game.sdk.network.bean.PaymentCommonOrderBean;

import org.json.JSONObject;

public class PaymentWeChatOrderNetworkHelper extends BaseRequestHelper<PaymentCommonOrderBean> {

    private static final String TAG = PaymentWeChatOrderNetworkHelper.class.getSimpleName();

    public PaymentWeChatOrderNetworkHelper(Context context, int requestCode) {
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
                int code = entity.getInt("code");
                String msg = entity.getString("msg");

                // Unlike the Google helper, code 0 counts as an error here. For example, 1 and 399
                // succeed, while 0 and 400 are passed on to notifyErrorHappened with the server's
                // "msg".
                final boolean valid = code > 0 && code < 400;    // 1..399: success; otherwise: error!
                if (valid) {
                    PaymentCommonOrderBean bean = new PaymentCommonOrderBean();
                    bean.setResult(valid);
                    bean.setCode(code);
                    bean.setMessage(msg);
                    // "data" must be present on success, or getJSONObject throws and the catch
                    // reports -2 instead.
                    JSONObject jsonObject = entity.getJSONObject("data");
                    // Missing keys inside "data" do not fail: optString gives "" and optLong gives
                    // 0.
                    bean.setOrderID(jsonObject.optString("order_no"));
                    bean.setProductMoney(jsonObject.optLong("amount", 0));
                    bean.setExtra(jsonObject.optString("extend"));
                    // The pay info is the same "extend" string just stored as extra.
                    bean.setPayInfo(bean.getExtra());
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
