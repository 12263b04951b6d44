package com.seldenix.android.game.sdk.constant;

public class AlgorithmConstants {

    // DES key and initialization vector of the hardware data
    public static final byte[] HARDWARE_KEY = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
    public static final byte[] HARDWARE_IV = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
}
