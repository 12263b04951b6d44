/*
 * Computes hex digests of a file or a string. digestFile streams the file through a MessageDigest
 * in 8 KB chunks and renders the result with BigInteger. hashString sends the string's UTF-8 bytes
 * through the private digest helper, which hex-encodes with HexUtil.toHex, and then lowercases the
 * result. Failures are caught, printed and turned into a fallback value instead of being thrown.
 */
package com.seldenix.android.game.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {
    public static String digestFile(File f) {
        BigInteger bi = null;

        try {
            byte[] buffer = new byte[8192];
            int len = 0;
            MessageDigest md = MessageDigest.getInstance("");
            try (FileInputStream fis = new FileInputStream(f)) {
                // Only the len bytes just read are fed to the digest, so a short final read adds
                // none of the older buffer content.
                while ((len = fis.read(buffer)) != -1) {
                    md.update(buffer, 0, len);
                }
            }
            byte[] b = md.digest();
            // Signum 1 makes the digest bytes read as a non-negative number. toString(16) then
            // gives lowercase hex without leading zeros, so a digest whose first byte is 0x0A
            // begins with "a" and is one character shorter.
            bi = new BigInteger(1, b);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // An algorithm or read failure leaves bi null and gives an empty string.
        return null != bi ? bi.toString(16) : "";
    }

    public static String hashString(final String input) {
        String digest = digest(input, "");
        // Null from digest, for null, blank or failing input, is passed straight through.
        return null != digest ? digest.toLowerCase() : null;
    }

    // == private methods ==
    private static String digest(final String plainString, final String algorithm) {
        String retVal = null;

        // Whitespace-only input counts as blank and also returns null.
        if (null == plainString || 0 == plainString.trim().length()) {
            return retVal;
        }

        String algorithmType = "";
        // A null or blank algorithm leaves algorithmType at its initial value.
        if (null != algorithm && 0 != algorithm.trim().length()) {
            algorithmType = algorithm;
        }

        try {
            MessageDigest md = MessageDigest.getInstance(algorithmType);
            md.reset();

            md.update(plainString.getBytes("UTF-8"));

            byte[] digestBytes = md.digest();
            retVal = HexUtil.toHex(digestBytes, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retVal;
    }
}
