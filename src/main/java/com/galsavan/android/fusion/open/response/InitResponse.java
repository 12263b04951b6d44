package com.galsavan.android.fusion.open.response;

/**
 * What a plugin's init hands to the game with its result code.
 */
public class InitResponse {

    private final boolean zone;

    public InitResponse(boolean zone) {
        this.zone = zone;
    }

    @Override
    public String toString() {
        return "InitResponse{zone=" + zone + "}";
    }
}
