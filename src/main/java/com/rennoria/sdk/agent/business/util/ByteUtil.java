/*
 * Converts between int or long values and big-endian byte arrays, most significant byte first. All
 * four helpers are private, so only code inside this class can reach them.
 */
package com.rennoria.sdk.agent.business.util;

import com.rennoria.sdk.log.Logger;

public final class ByteUtil {

    private static int bytesToInt(byte[] b) {
        byte[] newByte = new byte[4];
        // Copies b right-aligned into four bytes and zero-fills the front, so {0x01, 0x02} reads
        // as 0x0102 = 258. A longer array keeps only its last four bytes.
        for (int i = newByte.length - 1, j = b.length - 1; i >= 0; i--, j--) {
            if (j >= 0) {
                newByte[i] = b[j];
            } else {
                newByte[i] = 0;
            }
        }
        return ((newByte[0] & 0xff) << 24) +
                ((newByte[1] & 0xff) << 16) +
                ((newByte[2] & 0xff) << 8) +
                (newByte[3] & 0xff);
    }

    private static byte[] longToBytes(long x) {
        byte[] buffer = new byte[8];
        for (int i = 0; i < 8; i++) {
            // The shift falls from 56 for i = 0 to 0 for i = 7, so buffer[0] holds the highest
            // byte.
            int offset = 64 - (i + 1) * 8;
            buffer[i] = (byte) ((x >> offset) & 0xff);
        }
        return buffer;
    }

    private static long bytesToLong(byte[] b) {
        // Only the first eight bytes are read, and shorter or null input is logged and returns -1.
        if (b == null || b.length < 8) {
            Logger.getInstance().error("b == null || b.length < 8");
            return -1;
        }
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (b[i] & 0xff);
        }
        return value;
    }

    private static byte[] intToBytes(int value) {
        byte[] b = new byte[4];
        b[3] = (byte) value;
        b[2] = (byte) (value >> 8);
        b[1] = (byte) (value >> 16);
        b[0] = (byte) (value >>> 24);
        return b;
    }
}
