package com.galsavan.android.fusion.open.helper;

import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.open.response.InitResponse;

/**
 * Builds the InitResponse a plugin reports with onInitResponse.
 */
public class InitResponseHelper {

    @KeepIt
    public static InitResponse ZoneInitResponseFactory(boolean zone) {
        return new InitResponse(zone);
    }

}
