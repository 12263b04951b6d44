package com.galsavan.android.fusion.open.utils;

import com.galsavan.android.fusion.FusionSDK;

/**
 * Small readers of the host's state for the plugin code.
 */
public class FusionAider {

    /**
     * The host's fusion_debug_mode parameter.
     */
    public static boolean isDebugMode() {
        return FusionSDK.getInstance().getSDKParams().getBoolean("fusion_debug_mode");
    }

}
