/*
 * Thin static wrappers that send string encryption, decryption, hashing and named data storage to
 * PlatformNative, DesCipher and DigestUtil. The PlatformNative string calls have a null result
 * replaced by an empty string. The DES, digest and data calls return whatever the delegate
 * returns.
 */
package com.seldenix.android.game.util;

import com.seldenix.android.game.base.crypto.DesCipher;
import com.seldenix.android.game.base.DigestUtil;
import com.seldenix.android.game.sdk.constant.AlgorithmConstants;
import com.seldenix.android.storm.common.PlatformNative;

public class PlatformUtil {

    public static String decrypt3Des(String cipherText) {
        String plainText = PlatformNative.oOo0Oo00Oo0OoO(cipherText);
        return plainText == null ? "" : plainText;
    }

    public static String decryptHardwareCBC(String cipherText) {
        // Uses the same AlgorithmConstants key and IV as encryptHardwareCBC, so text encrypted
        // there decrypts here.
        return DesCipher.decryptString(cipherText, AlgorithmConstants.HARDWARE_KEY, AlgorithmConstants.HARDWARE_IV);
    }

    public static String encryptHardwareCBC(String txt) {
        return DesCipher.encryptString(txt, AlgorithmConstants.HARDWARE_KEY, AlgorithmConstants.HARDWARE_IV);
    }

    public static String encryptRSA(String txt) {
        return encryptRsa(txt);
    }

    private static String encryptRsa(String txt) {
        String encrypted = PlatformNative.oOo0Oo00O00OoO(txt);
        return encrypted == null ? "" : encrypted;
    }

    public static String md5String(String text) {
        return DigestUtil.hashString(text);
    }

    /**
     * The errors array is handed unchanged to the native call together with name.
     */
    public static byte[] readData(String name, int[] errors) {
        return PlatformNative.oOo0Oo000O0OoO(name, errors);
    }

    public static void writeData(String name, int version, byte[] data) {
        PlatformNative.oOo0Oo00oOoOoO(name, version, data);
    }
}
