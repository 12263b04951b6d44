/*
 * Holds one process-wide string that UpgradeBean.setHashCode writes and any code can read.
 */
package com.seldenix.android.game.sdk.network.bean;

public class HashCodeCache {
    /**
     * Null until the first set call; each call replaces the value.
     */
    private static String hashCode;

    public static String getHashCode() {
        return hashCode;
    }

    public static void setHashCode(String hashCode) {
        HashCodeCache.hashCode = hashCode;
    }
}
