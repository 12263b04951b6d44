/*
 * Round-trips a mixed Chinese and ASCII text through DesCipher with a fixed eight-byte key and IV,
 * and expects an empty or non-cipher input to decrypt to null instead of throwing.
 */
package com.seldenix.android.game.base.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DesCipherTest {
    private static final byte[] KEY = {1, 2, 3, 4, 5, 6, 7, 8};
    private static final byte[] IV = {8, 7, 6, 5, 4, 3, 2, 1};

    @Test
    public void encryptThenDecryptGivesTheTextBackAndBadInputGivesNull() {
        String cipher = DesCipher.encryptString("账号 account=42", KEY, IV);
        assertNotEquals("账号 account=42", cipher);
        assertEquals("账号 account=42", DesCipher.decryptString(cipher, KEY, IV));

        assertNull(DesCipher.decryptString("", KEY, IV));
        assertNull(DesCipher.decryptString("not a cipher text", KEY, IV));
    }
}
