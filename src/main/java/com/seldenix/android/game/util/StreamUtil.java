/*
 * Closes any Closeable, printing and swallowing an IOException. A null argument is skipped, and
 * other exceptions from close still propagate.
 */
package com.seldenix.android.game.util;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtil {

    /**
     * Closes quietly; null is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
