/*
 * Reports whether a string parses as a JSON object; a null string, an empty string or a JSON array
 * gives false.
 */
package com.seldenix.android.game.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonChecker {

    private static final String TAG = JsonChecker.class.getSimpleName();

    public static boolean isJsonString(String strJson) {
        boolean isOk = false;
        if (!TextUtils.isEmpty(strJson)) {
            try {
                // The parsed object is discarded; only whether parsing throws matters.
                new JSONObject(strJson);
                isOk = true;
            } catch (JSONException e) {
            }
        }
        return isOk;
    }
}
