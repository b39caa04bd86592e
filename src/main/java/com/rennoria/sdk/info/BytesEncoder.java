package com.rennoria.sdk.info;

/**
 * Encodes the session replay payloads byte by byte (XOR with one key byte), so fragments encoded
 * apart join into the encoding of the whole; encoding twice gives the original back.
 */
public final class BytesEncoder {
    private static final int KEY = 0x5A;

    private BytesEncoder() {
    }

    /**
     * Each output byte depends only on the input byte at the same place. An empty array gives an
     * empty array.
     */
    public static byte[] encode(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY);
        }
        return out;
    }
}
