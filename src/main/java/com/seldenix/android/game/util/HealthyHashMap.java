/*
 * A String-to-String HashMap whose put stores "" in place of a null value. When debugging is on,
 * null and empty values are also logged together with the map's tag.
 */
package com.seldenix.android.game.util;

import android.text.TextUtils;
import android.util.Log;

import com.seldenix.android.game.base.annotation.KeepIt;
import com.seldenix.android.game.sdk.config.ConfigWrapper;

import java.util.HashMap;

public class HealthyHashMap extends HashMap<String, String> {
    private static final String TAG = HealthyHashMap.class.getSimpleName();

    private String mTag;

    @KeepIt
    public HealthyHashMap() {
        this(null);
    }

    @KeepIt
    public HealthyHashMap(String tag) {
        // A null or empty tag becomes "", so log lines never print "null" for it.
        if (TextUtils.isEmpty(tag)) {
            mTag = "";
        } else {
            mTag = tag;
        }
    }

    @KeepIt
    @Override
    public String put(String key, String value) {
        String ret;

        if (null == value) {
            if (ConfigWrapper.getInstance().debugging()) {
                Log.w(TAG, "# " + "WW" + ": " + mTag + " " + key + " -> " + "value is null");
            }

            // Null logs a warning and an empty value logs only a verbose line. Both are stored as
            // "", and the previous value is returned as usual.
            ret = super.put(key, "");

        } else if (value.length() == 0) {
            if (ConfigWrapper.getInstance().debugging()) {
                Log.v(TAG, "# " + "VV" + ": " + mTag + " " + key + " -> " + "value is ''");
            }

            ret = super.put(key, "");

        } else {
            ret = super.put(key, value);
        }

        return ret;
    }
}
