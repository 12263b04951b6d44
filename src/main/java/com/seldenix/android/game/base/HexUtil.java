/*
 * Converts between byte arrays and hex text using lookup tables that are built once in the static
 * block. toHex writes two digits per byte. fromHex reads pairs of digits, in either case, back
 * into bytes and rejects odd lengths and non-hex characters.
 */
package com.seldenix.android.game.base;

public class HexUtil {
    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * Each table is indexed by an unsigned byte value and holds that value's high or low hex
     * digit.
     */
    private static final char[] HIGH_CHARS = new char[256];
    private static final char[] LOW_CHARS = new char[256];
    /**
     * The length 103 covers indices up to 'f' (102). Every entry is -1 except the digits 0-9, A-F
     * and a-f.
     */
    private static final byte[] NIBBLE_VALUES = new byte[103];

    static {
        for (int i = 0; i < 256; ++i) {
            HIGH_CHARS[i] = HEX_DIGITS[(i >> 4) & 0x0F];
            LOW_CHARS[i] = HEX_DIGITS[i & 0x0F];
        }
        for (int i = 0; i < NIBBLE_VALUES.length; ++i) {
            NIBBLE_VALUES[i] = -1;
        }
        for (byte i = 0; i < 10; ++i) {
            NIBBLE_VALUES['0' + i] = i;
        }
        for (byte i = 0; i < 6; ++i) {
            NIBBLE_VALUES['A' + i] = (byte) (10 + i);
            NIBBLE_VALUES['a' + i] = (byte) (10 + i);
        }
    }

    public static String toHex(final byte[] data, final boolean upperCase) {
        char highChars[] = HIGH_CHARS;
        char lowChars[] = LOW_CHARS;

        char[] result = new char[2 * data.length];

        int len = 0;
        for (int i = 0; i < data.length; i++) {
            // Masking turns a negative byte into 0..255. For example, -1 becomes 255 and is
            // written as the two digits at HIGH_CHARS[255] and LOW_CHARS[255].
            int val = data[i] & 0xFF;
            result[len++] = highChars[val];
            result[len++] = lowChars[val];
        }

        return new String(result, 0, len);
    }

    public static byte[] fromHex(String data) {
        int len = data.length();

        // Each byte needs exactly two characters, so an odd length cannot be decoded.
        if ((len & 0x01) != 0) {
            throw new IllegalArgumentException("Odd number of characters.");
        }

        byte[] out = new byte[len >> 1];

        // two characters form the hex value.
        for (int i = 0, j = 0; j < len; i++) {
            char highChar = data.charAt(j);
            j++;
            char lowChar = data.charAt(j);
            j++;
            // Characters above 'f' are rejected before the table lookup so that they never index
            // past its end.
            if (highChar > 'f' || NIBBLE_VALUES[highChar] == -1
                    || lowChar > 'f' || NIBBLE_VALUES[lowChar] == -1) {
                throw new IllegalArgumentException("Invalid hexadecimal digit: " + data);
            }
            // For example, "3A" gives high 3 and low 10, and (3 << 4) | 10 = 58 = 0x3A.
            out[i] = (byte) (NIBBLE_VALUES[lowChar] | NIBBLE_VALUES[highChar] << 4);
        }

        return out;
    }
}
