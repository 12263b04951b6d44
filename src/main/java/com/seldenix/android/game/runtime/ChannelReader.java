/*
 * Returns the APK's archive comment as a String, read through ApkCommentReader from the installed
 * package file and cached statically once non-empty; an absent or empty comment returns null and
 * is read again next call.
 */
package com.seldenix.android.game.runtime;

import android.content.Context;
import android.text.TextUtils;

public class ChannelReader {

    private static String channel;

    private ChannelReader() {
    }

    public static String getChannel(Context context) {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        synchronized (ChannelReader.class) {
            byte[] buff = ApkCommentReader.readApkComment(context.getApplicationInfo().sourceDir);
            if (null != buff) {

                // The bytes are decoded with the platform default charset.
                String val = new String(buff);
                if (!TextUtils.isEmpty(val)) {
                    channel = val;

                    return channel;
                }

            }
        }

        return null;
    }
}
