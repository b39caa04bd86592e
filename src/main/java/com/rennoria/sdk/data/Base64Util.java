/*
 * Encodes bytes as Base64 with '=' padding: each 3-byte group becomes a 24-bit value split into
 * four 6-bit characters.
 */
package com.rennoria.sdk.data;

public class Base64Util {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    private static final String PADDING = "==";

    private Base64Util(String data) {
        this.data = data;
    }

    private String getData() {
        return data;
    }

    private void setData(String data) {
        this.data = data;
    }

    private String data;

    private Base64Util() {
    }

    public static String encodeBase64(byte[] bytes) {
        // Zero fill completes the last group: lengths 4 and 5 add 2 and 1 bytes.
        int padLen = (3 - (bytes.length % 3)) % 3;                       // 需填充的长度
        byte[] data = new byte[bytes.length + padLen];                   // 新的需填充的数据集
        System.arraycopy(bytes, 0, data, 0, bytes.length);        // 将原数据拷贝到新的数据集

        StringBuilder baseX = new StringBuilder();
        for (int i = 0; i < bytes.length; i += 3) {
            int val = (((int)data[i] & 0xFF) << 16)
                    + (((int)data[i + 1] & 0xFF) << 8)
                    + ((int)data[i + 2] & 0xFF);

            baseX.append(ALPHABET.charAt(val >> 18 & 0x3F))     // 取 18 位开始的 6 位
                    .append(ALPHABET.charAt(val >> 12 & 0x3F))  // 取 12 位开始的 6 位
                    .append(ALPHABET.charAt(val >> 6 & 0x3F))   // 取 6 位开始的 6 位
                    .append(ALPHABET.charAt(val & 0x3F));       // 取最低的 6 位
        }

        // Characters coming only from zero fill become '='. One byte yields two characters plus
        // "==", and empty input gives "".
        return baseX.substring(0, baseX.length() - padLen) + PADDING.substring(0, padLen);
    }
}
