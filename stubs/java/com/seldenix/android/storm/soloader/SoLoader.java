/*
 * Stand-in for the maker's native library loader, which cannot be had here. It loads nothing
 * and never throws: the Java side of the SDK runs without the native library.
 */
package com.seldenix.android.storm.soloader;

import android.content.Context;

public class SoLoader {

    public static void init(Context context, boolean nativeExopackage) {
        // nothing to prepare without the native library
    }

    public static void loadLibrary(String name) {
        // the native library is not shipped with this build
    }
}
