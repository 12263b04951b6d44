/*
 * Reads a text asset into a single string. It first probes that the asset can be opened, then
 * reads it line by line. Failures are printed and come back as a null result instead of an
 * exception.
 */
package com.seldenix.android.game.sdk.helper;

import android.content.Context;

import com.seldenix.android.game.base.annotation.KeepIt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetHelper {

    /**
     * Returns null if the asset is missing or reading fails; line breaks are dropped, so an asset
     * holding "a\nb" comes back as "ab".
     */
    @KeepIt
    public static String getConfigure(Context context, String configure) {
        String result = null;
        // Probing first lets a missing asset return null without printing a stack trace.
        if (isAssetFileExists(context, configure)) {
            InputStreamReader streamReader = null;
            BufferedReader br = null;
            try {
                streamReader = new InputStreamReader(context.getAssets().open(configure));
                br = new BufferedReader(streamReader);

                StringBuilder builder = new StringBuilder();
                String str = null;
                while ((str = br.readLine()) != null) {
                    builder.append(str);
                }
                result = builder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing the BufferedReader also closes the wrapped InputStreamReader, so the
                // second close below has nothing left to release.
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (streamReader != null) {
                    try {
                        streamReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return result;
    }

    /**
     * Existence is tested by opening the asset: an IOException such as a missing file yields
     * false, and a stream that opens is closed at once.
     */
    public static boolean isAssetFileExists(Context context, String name) {
        boolean exist = false;
        try {
            InputStream stream = context.getAssets().open(name);
            if (stream != null) {
                stream.close();
                exist = true;
            }
        } catch (IOException e) {
        }
        return exist;
    }

}
