/*
 * Holds static eight-byte key and IV pairs; TimeResponseHandler passes the primary pair to
 * DesCipher.decryptString, and a backup pair sits alongside it.
 */
package com.galsavan.android.fusion.crypto;

public class CipherKeys {

    // DES key and initialization vector
    public static final byte[] key = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
    public static final byte[] iv = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};

    public static final byte[] backupKey = new byte[] {0, 0, 0, 0, 0, 0, 0, 0};
    public static final byte[] backupIv = new byte[] {0, 0, 0, 0, 0, 0, 0, 0};

}
