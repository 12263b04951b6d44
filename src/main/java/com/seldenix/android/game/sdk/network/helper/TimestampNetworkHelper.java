/*
 * Reads the server time from a JSON reply into a TimestampBean. After transformResponse and a
 * parse, code 0 delivers the "second" and "millisecond" values from "data". Other codes are
 * forwarded with "msg". An empty raw reply gives -3, and an empty body or any exception gives -2.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;

import com.seldenix.android.game.network.BaseRequestHelper;
import com.seldenix.android.game.sdk.network.bean.TimestampBean;

import org.json.JSONObject;

public class TimestampNetworkHelper extends BaseRequestHelper<TimestampBean> {
    public TimestampNetworkHelper(Context context, int requestCode) {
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

                // For example, code 0 succeeds, and any nonzero value is reported as an error.
                final boolean valid = code == 0;    // 0:success; otherwise: error!
                if (valid) {
                    TimestampBean bean = new TimestampBean();
                    bean.setResult(valid);
                    bean.setCode(code);
                    bean.setMessage(msg);
                    // "data" must exist, or the catch reports -2.
                    JSONObject jsonObject = entity.getJSONObject("data");
                    // A missing or non-numeric field does not fail; optLong falls back to 0, so a
                    // reply whose "data" is {"second":1} yields second 1 and millisecond 0.
                    bean.setSecond(jsonObject.optLong("second", 0));
                    bean.setMillisecond(jsonObject.optLong("millisecond", 0));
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
