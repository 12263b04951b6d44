/*
 * Interprets the upgrade-check reply into an UpgradeBean describing the offered version. The raw
 * text is logged when debugging is on, then passed through transformResponse and parsed. Code 0
 * fills the bean from "data", and any other code is forwarded with its message. An empty raw reply
 * gives -3; an empty transformed body, a missing "data" or any parse exception gives -2.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.seldenix.android.game.network.BaseRequestHelper;
import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.network.bean.UpgradeBean;

import org.json.JSONObject;

/**
 * 升级检查
 **/
public class UpgradeNetworkHelper extends BaseRequestHelper<UpgradeBean> {

    private static final String TAG = UpgradeNetworkHelper.class.getSimpleName();

    private Context mContext;

    public UpgradeNetworkHelper(Context context, int requestCode) {
        super(context, requestCode);
        mContext = context;
    }

    @Override
    protected void disposeResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                // The raw reply is logged only in debug mode.
                if (ConfigWrapper.getInstance().debugging()) {
                    Log.i(TAG, "#* II: response json: " + result);
                }

                String json = transformResponse(result);
                if (TextUtils.isEmpty(json)) {
                    notifyErrorHappened(-2, responseContentFormatError(), getExtra());
                    return;
                }

                JSONObject entity = new JSONObject(json);
                int code = entity.getInt("code");
                String msg = entity.getString("msg");

                // For example, code 0 continues into "data", while code 1 is passed on to
                // notifyErrorHappened with its "msg".
                final boolean valid = code == 0;    // 0:success; otherwise: error!
                if (valid) {
                    UpgradeBean bean = new UpgradeBean();
                    bean.setResult(valid);
                    bean.setCode(code);
                    bean.setMessage(msg);
                    // A missing "data" throws here and is reported as -2.
                    JSONObject jsonObject = entity.getJSONObject("data");
                    Log.i("测试0",jsonObject.toString());
                    // "sdk_version_code" is read only when "code" is absent, and must then parse as
                    // an integer, else the call throws and reports -2. For example,
                    // {"code":12,"sdk_version_code":"11"} gives 12, and without "code" it gives
                    // 11. This value replaces the status code set above.
                    bean.setCode(jsonObject.has("code") ? jsonObject.optInt("code") : Integer.parseInt(jsonObject.getString("sdk_version_code")));
                    // Every field below is optional and has a fallback. With "data" set to
                    // {"code":3}, for example, the name is "1.0", add_time is 0, forced is "OFF",
                    // and the hash, download URL, mark and content are all "".
                    bean.setName(jsonObject.optString("name","1.0"));
                    bean.setAddTime(jsonObject.optLong("add_time", 0));
                    bean.setForced(jsonObject.optString("forced","OFF"));
                    bean.setHashCode(jsonObject.optString("hash",""));
                    bean.setDownloadUrl(jsonObject.optString("download_url",""));
                    bean.setMark(jsonObject.optString("mark",""));
                    bean.setContent(jsonObject.optString("content",""));
                    // 通知
                    notifyDataChanged(bean, getExtra());

                } else {
                    // 通知业务方，告知错误
                    notifyErrorHappened(code, msg, getExtra());
                }
            } catch (Exception e) {
                // Covers failures from the "data" lookup and from Integer.parseInt on
                // "sdk_version_code".
                notifyErrorHappened(-2, responseContentParseError(), getExtra());
            }
        } else {
            notifyErrorHappened(-3, responseContentEmpty(), getExtra());
        }
    }
}
