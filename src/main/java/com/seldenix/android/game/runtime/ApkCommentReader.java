/*
 * Reads the archive comment stored at the end of a ZIP file such as an APK. readApkComment opens
 * the file read-only and hands it to findCommentBytes, which scans backward for the end of central
 * directory signature, reads the 16-bit little-endian length 20 bytes past it, then that many
 * comment bytes. Int32Bytes supplies the signature as four little-endian bytes and Uint16Reader
 * decodes the length. I/O errors, a missing signature and a zero length all give null.
 */
package com.seldenix.android.game.runtime;

import com.seldenix.android.game.util.StreamUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ApkCommentReader {

    /**
     * end of central directory record signature
     */
    protected final static Int32Bytes EOCD_SIGNATURE = new Int32Bytes(0x06054b50);

    /**
     * Keeps a 32-bit value in a long; equals and hashCode look only at that value.
     */
    private static final class Int32Bytes implements Cloneable {

        private long value;

        public Int32Bytes(long value) {
            this.value = value;
        }

        public byte[] toBytes() {
            byte rByte[] = new byte[4];

            // Bytes come out least significant first, so 0x11223344 gives {0x44, 0x33, 0x22,
            // 0x11}, the order in which ZIP stores integers.
            rByte[0] = (byte) (0xFF & this.value);
            rByte[1] = (byte) ((0xFF00 & this.value) >> 8);
            rByte[2] = (byte) ((0xFF0000 & this.value) >> 16);
            rByte[3] = (byte) ((0xFF000000 & this.value) >> 24);

            return rByte;
        }

        public long getValue() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof Int32Bytes
                && this.value == ((Int32Bytes) o).getValue()) {
                return true;
            }

            return false;
        }

        @Override
        public int hashCode() {
            return (int) value;
        }
    }

    /**
     * 16bit Unsigned Int decoder
     */
    private static final class Uint16Reader implements Cloneable {

        private int value;

        public Uint16Reader(byte[] buffer) {
            this(buffer, 0);
        }

        public Uint16Reader(byte[] buffer, int start) {
            // Masking with 0xff00 and 0xff drops the sign extension of Java bytes, so {0x34, 0x12}
            // decodes to 0x1234, which is 4660, and {0xFF, 0xFF} to 65535 rather than a negative
            // number.
            value = (buffer[start + 1] << 8) & 0x00ff00;
            value += (buffer[start] & 0xff);
        }

        public int getValue() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof Uint16Reader
                && this.value == ((Uint16Reader) o).getValue()) {
                return true;
            }

            return false;
        }

        @Override
        public int hashCode() {
            return value;
        }
    }

    private static byte[] findCommentBytes(RandomAccessFile raf) throws IOException {
        byte[] comment = null;

        // A file shorter than four bytes cannot hold the signature, so null is returned without
        // reading.
        if (raf.length() < 4) {
            return comment;
        }

        boolean foundEOCDRecord = false;

        // Search backwards from the end of the file until an EOCD signature is found
        long cursor = raf.length() - 4;
        raf.seek(cursor);

        byte[] signatureRBuffer = EOCD_SIGNATURE.toBytes();

        int b = raf.read();

        // Each pass compares the byte at cursor and the three after it with the signature, then
        // steps cursor back by one; the scan ends on a match, at end of file, or once cursor
        // reaches 0 with foundEOCDRecord still false.
        while (b != -1 && cursor > 0L) {
            // Each read is masked and narrowed to byte so it compares bit for bit with the signed
            // entries of signatureRBuffer.
            byte b0 = (byte) (raf.read() & 0xff);
            byte b1 = (byte) (raf.read() & 0xff);
            byte b2 = (byte) (raf.read() & 0xff);

            if (((byte) (b & 0xff)) == signatureRBuffer[0]
                && b0 == signatureRBuffer[1]
                && b1 == signatureRBuffer[2]
                && b2 == signatureRBuffer[3]) {
                // EOCD signature confirmed
                foundEOCDRecord = true;
                break;
            } else {
                // Still finding EOCD, reading another byte
                cursor -= 1;
                raf.seek(cursor);
                b = raf.read();
            }

        }

        if (foundEOCDRecord) {
            // The comment length field lies 20 bytes after the start of the signature
            raf.seek(cursor + 16 + 4);

            // The comment itself follows the length field
            byte[] commentLengthBuffer = new byte[2];
            raf.readFully(commentLengthBuffer);
            // The two length bytes are little-endian, so {0x10, 0x00} gives a comment length of
            // 16.
            int commentLength = new Uint16Reader(commentLengthBuffer).getValue();

            // A zero length leaves comment null, so a file with an empty comment looks the same to
            // callers as one with no signature.
            if (commentLength != 0) {
                comment = new byte[commentLength];

                raf.read(comment);
            }
        }

        return comment;
    }

    /**
     * 读取指定 APK 文件的注释内容
     *
     * @param apkPath APK 文件的路径
     * @return APK 文件的注释内容
     */
    public static byte[] readApkComment(String apkPath) {
        byte[] comment = null;

        RandomAccessFile randomAccessFile = null;
        try {
            // A missing file or any read error is printed and yields null, and the file is passed
            // to StreamUtil.close in every case.
            randomAccessFile = new RandomAccessFile(apkPath, "r");
            comment = findCommentBytes(randomAccessFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.close(randomAccessFile);
        }

        return comment;
    }

}
