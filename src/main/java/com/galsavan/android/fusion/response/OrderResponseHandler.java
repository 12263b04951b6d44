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

                response = transformResponse(response);

                if (TextUtils.isEmpty(response)) {
                    notifyErrorHappened(  -2,
                                        responseContentFormatError(),
                                        getExtra());
                } else {

                    JSONObject jObj = new JSONObject(response);

                    code = jObj.getInt("code");
                    msg = jObj.getString("msg");

                    boolean isSuccess = (code == 1);
                    if (isSuccess) {
                        OrderInfo session = new OrderInfo();
                        session.setSuccess(isSuccess);
                        session.setCode(code);
                        session.setMsg(msg);

                        JSONObject dataJsonObj = jObj.getJSONObject("data");
                        session.setOrderId(dataJsonObj.getString("orderid"));
                        session.setCpOrderId(dataJsonObj.getString("cporderid"));
                        if (dataJsonObj.has("ukey")) {
                            session.setUkey(dataJsonObj.getString("ukey"));
                        } else {
                            session.setUkey("");
                        }

                        session.setTm(dataJsonObj.optString("tm", ""));

                        String payNotifyUrl = "";
                        if (dataJsonObj.has("pay_notify_url")) {
                            payNotifyUrl = dataJsonObj.getString("pay_notify_url");
                        }
                        session.setNotifyUrl(payNotifyUrl);
                        // A returned notify url is merged into the special params as "fixed_pay_notify_url"
                        if (dataJsonObj.has("spcialpara")) {
                            String specialParams = dataJsonObj.getString("spcialpara");
                            if (TextUtils.isEmpty(payNotifyUrl)) {
                                session.setSpecialParams(specialParams);
                            } else {
                                try {
                                    JSONObject specialParamsObject;
                                    if (TextUtils.isEmpty(specialParams)) {
                                        specialParamsObject = new JSONObject();
                                    } else {
                                        specialParamsObject = new JSONObject(specialParams);
                                    }
                                    specialParamsObject.put("fixed_pay_notify_url", payNotifyUrl);
                                    session.setSpecialParams(specialParamsObject.toString());
                                } catch (Exception ignore) {
                                    session.setSpecialParams(specialParams);
                                }
                            }
                        } else {
                            if (TextUtils.isEmpty(payNotifyUrl)) {
                                session.setSpecialParams("");
                            } else {
                                try {
                                    JSONObject specialParamsObject = new JSONObject();
                                    specialParamsObject.put("fixed_pay_notify_url", payNotifyUrl);
                                    session.setSpecialParams(specialParamsObject.toString());
                                } catch (Exception ignore) {
                                    session.setSpecialParams("");
                                }
                            }
                        }
                        if (dataJsonObj.has("signpara")) {
                            session.setSignParams(dataJsonObj.getString("signpara"));
                        } else {
                            session.setSignParams("");
                        }
                        if (dataJsonObj.has("sign")) {
                            session.setSign(dataJsonObj.getString("sign"));
                        } else {
                            session.setSign("");
                        }
                        if (dataJsonObj.has("ext")) {
                            session.setExt(dataJsonObj.getString("ext"));
                        } else {
                            session.setExt("");
                        }

                        notifyDataChanged(session, getExtra());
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
