/*
 * Extracts the "pc" value: the channel string from ChannelReader goes through
 * PlatformUtil.decryptHardwareCBC, the result is parsed as JSON when JsonChecker accepts it, and
 * its "pc" field is returned. A non-empty result is kept in a static field and returned directly
 * on later calls.
 */
package com.seldenix.android.game.runtime;

import android.content.Context;
import android.text.TextUtils;

import com.seldenix.android.game.util.JsonChecker;
import com.seldenix.android.game.util.PlatformUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台配置信息
 *
 */
public class PlatformConfig {

    private static String cachedPc;

    private PlatformConfig() {

    }

    public static String getPc(Context context) {

        // Only a non-empty cached value short-circuits; a null or empty "pc" repeats the read,
        // decrypt and parse on the next call.
        if (!TextUtils.isEmpty(cachedPc)) {
            return cachedPc;
        }
        synchronized (PlatformConfig.class) {
            String channelStr = ChannelReader.getChannel(context);
            if (!TextUtils.isEmpty(channelStr)) {
                String plainStr = PlatformUtil.decryptHardwareCBC(channelStr);
                if (JsonChecker.isJsonString(plainStr)) {
                    try {
                        JSONObject jObj = new JSONObject(plainStr);
                        // optString with a null fallback yields null when the key is absent, and
                        // that null is stored and returned.
                        cachedPc = jObj.optString("pc", null);
                        return cachedPc;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return null;
    }
}
