/*
 * Holds a text with the current time and the sampling decision read from ConfigManager at
 * construction, and provides a static Base32 encoder. The encoder packs each 5-byte group into a
 * 40-bit value and emits eight 5-bit characters from ALPHABET. Trailing characters that come only
 * from zero fill are then replaced with '='.
 */
package com.rennoria.sdk.data;

import com.rennoria.sdk.config.ConfigManager;

import java.util.Map;

public class Base32Util {

    private static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUV";
    private static final String PADDING = "======";
    public String text;
    public long timestamp;
    private boolean sampled;
    private boolean deferred;
    private int index;

    private Map<String, String> extras;

    private String tag;

    private String payload;

    /**
     * deferred starts false and index -1 unless the index constructor sets it.
     */
    private Base32Util(String text, boolean deferred) {
        this.index = -1;
        this.text = text;
        this.deferred = false;
        this.timestamp = ConfigManager.currentTime();
        this.sampled = ConfigManager.getInstance().isSampled();
    }

    public Base32Util(String text) {
        this(text, false);
    }

    private Base32Util(String text, int index) {
        this(text, false);
        this.index = index;
    }

    public final String getText() {
        return text;
    }

    private void setText(String text) {
        this.text = text;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    private boolean isSampled() {
        return sampled;
    }

    private boolean isDeferred() {
        return deferred;
    }

    private void setDeferred(boolean deferred) {
        this.deferred = deferred;
    }

    private int getIndex() {
        return index;
    }

    private void setIndex(int index) {
        this.index = index;
    }

    private Map<String, String> getExtras() {
        return extras;
    }

    private void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    private String getTag() {
        return tag;
    }

    private void setTag(String tag) {
        this.tag = tag;
    }

    private String getPayload() {
        return payload;
    }

    private void setPayload(String payload) {
        this.payload = payload;
    }

    private Base32Util() {
    }

    public static String encodeBase32(byte[] bytes) {
        // Padding per length mod 5 is 0→0, 1→6, 2→4, 3→3, 4→1. For example, remainder 2 gives
        // (int)(8 - 3.2) = 4.
        int padLen = (int) (8 - (bytes.length % 5) * 1.6) % 8;                      // 按输入长度计算填充字符数
        // The zero-filled copy is long enough for the last group to read five bytes.
        byte[] data = new byte[bytes.length + padLen];                                        // 新的需填充的数据集
        System.arraycopy(bytes, 0, data, 0, bytes.length);                       // 将原数据拷贝到新的数据集

        StringBuilder baseX = new StringBuilder();
        for (int i = 0; i < bytes.length; i += 5) {
            // The first byte lands in the top eight of the 40 bits; & 0xFF stops sign extension of
            // negative bytes.
            long val = ((long) ((int) data[i] & 0xFF) << 32) + ((long) ((int) data[i + 1] & 0xFF) << 24)
                    + ((long) ((int) data[i + 2] & 0xFF) << 16) + ((long) ((int) data[i + 3] & 0xFF) << 8) + ((int) data[i + 4] & 0xFF);
            baseX.append(ALPHABET.charAt((int) ((val >> 35) & 0x1F)));            // 取 35 位开始的 5 位
            baseX.append(ALPHABET.charAt((int) ((val >> 30) & 0x1F)));            // 取 30 位开始的 5 位
            baseX.append(ALPHABET.charAt((int) ((val >> 25) & 0x1F)));            // 取 25 位开始的 5 位
            baseX.append(ALPHABET.charAt((int) ((val >> 20) & 0x1F)));            // 取 20 位开始的 5 位
            baseX.append(ALPHABET.charAt((int) ((val >> 15) & 0x1F)));            // 取 15 位开始的 5 位
            baseX.append(ALPHABET.charAt((int) ((val >> 10) & 0x1F)));            // 取 10 位开始的 5 位
            baseX.append(ALPHABET.charAt((int) ((val >> 5) & 0x1F)));             // 取 5 位开始的 5 位
            baseX.append(ALPHABET.charAt((int) ((val) & 0x1F)));                  // 取最低的 5 位
        }
        // One input byte yields eight characters, of which two are kept and six '=' appended. An
        // empty array gives an empty string.
        return baseX.substring(0, baseX.length() - padLen) + PADDING.substring(0, padLen);
    }

}
