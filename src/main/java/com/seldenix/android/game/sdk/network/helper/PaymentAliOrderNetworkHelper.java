/*
 * Parses an order-creation reply into a PaymentCommonOrderBean that holds the order number, amount
 * and payment info. Here success is any code from 1 to 399, not 0 as in the other helpers. The
 * data object's extend string is kept as the bean's extra and is then parsed as JSON itself; its
 * orderInfo, when present, becomes the pay info. An empty reply reports -3, and an empty
 * transformed text or any parse error reports -2.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.seldenix.android.game.network.BaseRequestHelper;
import com.seldenix.android.game.sdk.network.bean.PaymentCommonOrderBean;

import org.json.JSONObject;

public class PaymentAliOrderNetworkHelper extends BaseRequestHelper<PaymentCommonOrderBean> {

    private static final String TAG = "PaymentAliOrderNetworkHelper";

    /**
     * create a instance of class to do some request.
     *
     * @param context the context to use
     */
    public PaymentAliOrderNetworkHelper(Context context, int reason) {
        super(context, reason);
    }

    @Override
    protected void disposeResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                // 获取报文数据
                String json = transformResponse(response);
                // Logs the transformed text at error level on every call, before it is checked.
                Log.e(TAG,"json:"+json);
                if (TextUtils.isEmpty(json)) {
                    Log.e(TAG, "# EE: " + response);
                    notifyErrorHappened(-2, responseContentFormatError(), getExtra());
                    return;
                }

                JSONObject entity = new JSONObject(json);
                final int code = entity.getInt("code");
                final String message = entity.getString("msg");

                boolean result = false;
                // For example, 200 counts as success, while 0 and 400 do not.
                if (code > 0 && code < 400) {
                    result = true;
                }

                if (result) {
                    // 初始化基础数据
                    PaymentCommonOrderBean bean = new PaymentCommonOrderBean();
                    bean.setResult(result);
                    bean.setCode(code);
                    bean.setMessage(message);

                    // 解析数据部分
                    JSONObject details = entity.getJSONObject("data");
                    bean.setOrderID(details.optString("order_no"));
                    // A missing amount becomes 0. A missing order_no or extend becomes "".
                    bean.setProductMoney(details.optLong("amount", 0));
                    // The stored extend is read back just below and parsed as JSON, with an empty
                    // value replaced by "{}". A non-empty extend that is not valid JSON throws and
                    // reports -2.
                    bean.setExtra(details.optString("extend"));

                    // 从扩展数据中取出支付信息
                    JSONObject extra = new JSONObject(TextUtils.isEmpty(bean.getExtra()) ? "{}" : bean.getExtra());
                    // extend and orderInfo are optional; without them the pay info is left unset.
                    if (extra.has("orderInfo")) {
                        bean.setPayInfo(extra.optString("orderInfo"));
                    }

                    notifyDataChanged(bean, getExtra());
                } else {
                    // 请求失败
                    notifyErrorHappened(code, message, getExtra());
                }
            } catch (Exception e) {
                // json 解析失败
                notifyErrorHappened(-2, responseContentParseError(), getExtra());
            }
        } else {
            // 报文内容为空
            notifyErrorHappened(-3, responseContentEmpty(), getExtra());
        }
    }
}
