/*
 * Turns an order-creation reply into an OrderInfo and reports it through the NetworkHelper
 * callbacks, each call carrying getExtra(). disposeResponse runs the body through
 * transformResponse and reads code and msg. On code 1 it copies the order fields from the "data"
 * object; any other code is passed on as an error with the server's msg. The local error codes are
 * -3 for an empty body, -2 for an empty transformed body or any parsing exception, and -1 for a
 * Volley failure.
 */
package com.galsavan.android.fusion.response;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galsavan.android.fusion.core.model.OrderInfo;
import com.galsavan.android.fusion.open.network.NetworkHelper;
import com.galsavan.android.fusion.open.utils.FusionAider;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class OrderResponseHandler extends NetworkHelper<OrderInfo> {

    private static final String TAG = "Fusion_" + OrderResponseHandler.class.getSimpleName();

    public OrderResponseHandler(Context context, int tag) {
        super(context, tag);
    }

    @Override
    protected void disposeResponse(String response) {

        int code;
        String msg;

        if (!TextUtils.isEmpty(response)) {

            if (FusionAider.isDebugMode())
                Log.d(TAG, "# DD: ONH response: " + response);

            try {

                // An empty result of the inherited transform is reported as a format error rather
                // than a parse error, though both use -2.
                response = transformResponse(response);

                if (TextUtils.isEmpty(response)) {
                    notifyErrorHappened(  -2,
                                        responseContentFormatError(),
                                        getExtra());
                } else {

                    JSONObject jObj = new JSONObject(response);

                    // getInt and getString throw when the key is missing or mistyped, which lands
                    // in the catch below as -2.
                    code = jObj.getInt("code");
                    msg = jObj.getString("msg");

                    boolean isSuccess = (code == 1);
                    if (isSuccess) {
                        OrderInfo orderInfo = new OrderInfo();
                        orderInfo.setSuccess(isSuccess);
                        orderInfo.setCode(code);
                        orderInfo.setMsg(msg);

                        // orderid and cporderid are required, so their absence yields -2 even when
                        // code is 1; ukey, signpara, sign and ext default to "".
                        JSONObject dataJsonObj = jObj.getJSONObject("data");
                        orderInfo.setOrderId(dataJsonObj.getString("orderid"));
                        orderInfo.setCpOrderId(dataJsonObj.getString("cporderid"));
                        if (dataJsonObj.has("ukey")) {
                            orderInfo.setUkey(dataJsonObj.getString("ukey"));
                        } else {
                            orderInfo.setUkey("");
                        }

                        // optString returns "" when tm is absent instead of throwing.
                        orderInfo.setTm(dataJsonObj.optString("tm", ""));

                        String payNotifyUrl = "";
                        if (dataJsonObj.has("pay_notify_url")) {
                            payNotifyUrl = dataJsonObj.getString("pay_notify_url");
                        }
                        orderInfo.setNotifyUrl(payNotifyUrl);
                        // A returned notify url is merged into the special params as "fixed_pay_notify_url"
                        if (dataJsonObj.has("spcialpara")) {
                            // Example: spcialpara "{\"a\":1}" with pay_notify_url "u" becomes
                            // "{\"a\":1,\"fixed_pay_notify_url\":\"u\"}"; text that is not a JSON
                            // object is kept unchanged through the catch.
                            String specialParams = dataJsonObj.getString("spcialpara");
                            if (TextUtils.isEmpty(payNotifyUrl)) {
                                orderInfo.setSpecialParams(specialParams);
                            } else {
                                try {
                                    JSONObject specialParamsObject;
                                    if (TextUtils.isEmpty(specialParams)) {
                                        specialParamsObject = new JSONObject();
                                    } else {
                                        specialParamsObject = new JSONObject(specialParams);
                                    }
                                    specialParamsObject.put("fixed_pay_notify_url", payNotifyUrl);
                                    orderInfo.setSpecialParams(specialParamsObject.toString());
                                } catch (Exception ignore) {
                                    orderInfo.setSpecialParams(specialParams);
                                }
                            }
                        } else {
                            if (TextUtils.isEmpty(payNotifyUrl)) {
                                orderInfo.setSpecialParams("");
                            } else {
                                try {
                                    // Without spcialpara, a non-empty notify url still produces an
                                    // object holding only fixed_pay_notify_url.
                                    JSONObject specialParamsObject = new JSONObject();
                                    specialParamsObject.put("fixed_pay_notify_url", payNotifyUrl);
                                    orderInfo.setSpecialParams(specialParamsObject.toString());
                                } catch (Exception ignore) {
                                    orderInfo.setSpecialParams("");
                                }
                            }
                        }
                        if (dataJsonObj.has("signpara")) {
                            orderInfo.setSignParams(dataJsonObj.getString("signpara"));
                        } else {
                            orderInfo.setSignParams("");
                        }
                        if (dataJsonObj.has("sign")) {
                            orderInfo.setSign(dataJsonObj.getString("sign"));
                        } else {
                            orderInfo.setSign("");
                        }
                        if (dataJsonObj.has("ext")) {
                            orderInfo.setExt(dataJsonObj.getString("ext"));
                        } else {
                            orderInfo.setExt("");
                        }

                        notifyDataChanged(orderInfo, getExtra());
                    } else {
                        notifyErrorHappened(code, msg, getExtra());
                    }

                }

            } catch (Exception e) {
                notifyErrorHappened(-2, responseContentParseError(), getExtra());
            }

        }
        else {
            code = -3;
            msg = responseContentEmpty();
            notifyErrorHappened(code, msg, getExtra());
        }
    }

    @Override
    protected void disposeVolleyError(VolleyError volleyError, String msg) {
        notifyErrorHappened(-1, msg, getExtra());
    }

}
