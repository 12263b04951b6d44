/*
 * Stand-in for the maker's native methods, which cannot be had here. The user-file pair does
 * plain file IO; the decrypt and RSA methods decode nothing and give null. None of them throws.
 */
package com.seldenix.android.storm.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class PlatformNative {

    /** Decrypts a server reply: no decryption here, null. */
    public static String oOo0Oo00Oo0OoO(String cipherText) {
        return null;
    }

    /** Encrypts with the server's RSA key: no encryption here, null. */
    public static String oOo0Oo00O00OoO(String text) {
        return null;
    }

    /** Reads a whole user file; errors[0] is 0 on success, -1 otherwise. */
    public static byte[] oOo0Oo000O0OoO(String path, int[] errors) {
        try {
            byte[] data = Files.readAllBytes(new File(path).toPath());
            if (errors != null && errors.length > 0) errors[0] = 0;
            return data;
        } catch (IOException | RuntimeException e) {
            if (errors != null && errors.length > 0) errors[0] = -1;
            return null;
        }
    }

    /** Writes a whole user file in the given format version. */
    public static void oOo0Oo00oOoOoO(String path, int version, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        } catch (IOException | RuntimeException e) {
            // the caller reads the file back to know
        }
    }
}
