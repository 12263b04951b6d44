package com.seldenix.android.game.sdk.constant;

public class Constants {

    /**
     * The SDK's folder under external storage and beside the app's private files.
     */
    public static final String ROOT_DIR = "xsdk";
}
