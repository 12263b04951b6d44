/*
 * Generic parser for login replies. It fills a LoginBaseBean, or the subclass given as the type
 * argument, from the data object. The bean type is found by reading the first type argument of the
 * class's direct generic superclass, so a concrete subclass that names a bean type decides what is
 * created. On code 0 the account fields are copied and the bean is sent through notifyDataChanged.
 * A non-zero code goes to notifyErrorHappened with the server message, and empty or unreadable
 * replies report -3 or -2.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.seldenix.android.game.network.BaseRequestHelper;
import com.seldenix.android.game.sdk.network.bean.LoginBaseBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;

import org.json.JSONObject;

public class LoginBaseNetworkHelper<T extends LoginBaseBean> extends BaseRequestHelper<T> {
    private static final String TAG = "LoginBaseNetworkHelper";

    /**
     * create instance of T through the subclass type
     */
    private <T> T createInstanceT() {
        T tInstance = null;
        try {
            // For a class X extends LoginBaseNetworkHelper<FooBean>, this yields FooBean.class.
            // The public no-argument constructor of that class is then called.
            Class<T> clazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            tInstance = clazz.getConstructor().newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // Returns null if any of the four caught reflective exceptions was thrown; those
        // exceptions are only printed.
        return tInstance;
    }

    public LoginBaseNetworkHelper(Context context, int reason) {
        super(context, reason);
        createInstanceT();
    }

    @Override
    protected void disposeResponse(String response) {
        // network response data does not exist
        if (TextUtils.isEmpty(response)) {
            notifyErrorHappened(-3, responseContentEmpty(), getExtra());
            return;
        }

        boolean result = false;

        // parse json
        try {
            response = transformResponse(response);

            // check transformed response
            if (TextUtils.isEmpty(response)) {
                notifyErrorHappened(-2, responseContentFormatError(), getExtra());
                return;
            }

            // make json object
            JSONObject entity = new JSONObject(response);
            final int code = entity.getInt("code");
            final String message = entity.getString("msg");

            // parse validation result from json
            if (code == 0) {
                result = true;
            }

            // notify changed
            if (result) {
                // If createInstanceT returns null, the next call throws, and the catch below
                // reports it as -2.
                LoginBaseBean bean = createInstanceT();
                bean.setResult(result);
                bean.setCode(code);
                bean.setMessage(message);
                JSONObject data = entity.getJSONObject("data");
                // Every field except nickname is read with getString, so a missing key aborts with
                // -2. nickname falls back to "" through optString.
                bean.setUserId(data.getString("aid"));
                bean.setAccount(data.getString("account"));
                bean.setToken(data.getString("atoken"));
                bean.setAvatar(data.getString("avatar"));
                bean.setNickName(data.optString("nickname"));
                bean.setCertification(data.getString("certification"));
                // The bean was created from T's own class, so this cast matches the type the
                // listeners expect.
                notifyDataChanged((T) bean, getExtra());
            } else {
                // authentication failed
                notifyErrorHappened(code, message, getExtra());
            }
        } catch (Exception e) {
            // failed to parse the json
            Log.i("error",""+e);
            e.printStackTrace();
            notifyErrorHappened(-2, responseContentParseError(), getExtra());
        }
    }
}
