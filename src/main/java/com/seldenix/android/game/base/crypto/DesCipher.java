/*
 * Encrypts and decrypts with DES in CBC mode with PKCS5 padding, given caller-supplied key and IV
 * bytes. The string methods wrap the byte methods. encryptString encodes text as UTF-8, encrypts
 * it and hex-encodes the result with HexUtil. decryptString reverses these steps in the opposite
 * order. Every method returns null instead of throwing when input is empty or any step fails, so
 * callers must check for null.
 */
package com.seldenix.android.game.base.crypto;

import android.text.TextUtils;
import android.util.Log;

import com.seldenix.android.game.base.HexUtil;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {
    private static final String TAG = "";

    public static String decryptString(final String text,
                                       final byte[] keyBytes,
                                       final byte[] ivBytes) {
        String retVal = null;

        if (TextUtils.isEmpty(text)) {
            return retVal;
        }

        try {
            // fromHex throws on odd-length or non-hex text. The catch below turns that into a
            // logged error and a null result.
            byte[] bytes = HexUtil.fromHex(text);
            if (null != bytes) {
                byte[] buffer = DesCipher.decrypt(bytes, keyBytes, ivBytes);
                if (null != buffer) {
                    // Bytes that are not valid UTF-8 do not throw here; they decode with
                    // replacement characters.
                    retVal = new String(buffer, "UTF-8");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "# EE: decrypt: " + text);
        }

        return retVal;
    }

    public static byte[] decrypt(final byte[] input,
                                 final byte[] keyBytes,
                                 final byte[] ivBytes) {
        byte[] retVal = null;

        if (null == input) {
            return retVal;
        }

        try {
            // DESKeySpec uses the first 8 key bytes and throws if fewer than 8 are given. The
            // caught Throwable then becomes a null result.
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);

            // CBC needs an 8-byte IV. Decryption succeeds only with the same key and IV that were
            // used to encrypt.
            IvParameterSpec iv = new IvParameterSpec(ivBytes);
            Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");

            c.init(Cipher.DECRYPT_MODE, key, iv);
            // Wrong key material or corrupted input usually fails the padding check and ends in
            // the catch, which returns null.
            retVal = c.doFinal(input);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return retVal;
    }

    public static String encryptString(final String text,
                                       final byte[] keyBytes,
                                       final byte[] ivBytes) {
        String retVal = null;

        if (TextUtils.isEmpty(text)) {
            return retVal;
        }

        try {
            byte[] plainBytes = text.getBytes("UTF-8");
            byte[] buffer = encrypt(plainBytes, keyBytes, ivBytes);
            if (null != buffer) {
                // With PKCS5 padding, ciphertext always grows to the next multiple of 8 bytes. A
                // 5-byte text becomes 8 bytes, or 16 hex characters, and an 8-byte text becomes 16
                // bytes, or 32 hex characters.
                retVal = HexUtil.toHex(buffer, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retVal;
    }

    public static byte[] encrypt(final byte[] input,
                                 final byte[] keyBytes,
                                 final byte[] ivBytes) {
        byte[] retVal = null;

        if (null == input) {
            return retVal;
        }

        try {
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);

            IvParameterSpec iv = new IvParameterSpec(ivBytes);
            Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");

            c.init(Cipher.ENCRYPT_MODE, key, iv);
            // The result is ciphertext only. The IV is not prepended, so the decrypting side must
            // supply it separately.
            retVal = c.doFinal(input);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return retVal;
    }

}
