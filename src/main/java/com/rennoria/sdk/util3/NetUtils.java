package com.rennoria.sdk.util3;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;

public final class NetUtils {
    private NetUtils() {
    }

    public static final class HeaderInfo {
        /**
         * "Name: value" lines.
         */
        public String headers;
    }

    /**
     * The entries as "key: value" lines.
     */
    public static String serializeMap(Map<String, ?> map) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            // A null value prints as "null". Colons and line breaks in keys or values are not
            // escaped.
            text.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
        }
        return text.toString();
    }

    /**
     * Milliseconds a lookup of the host takes; 0 when it fails.
     */
    public static int getDnsTime(String host) {
        long start = System.currentTimeMillis();
        try {
            InetAddress.getAllByName(host);
            // A lookup under 1 ms also gives 0, so 0 alone does not mean failure.
            return (int) (System.currentTimeMillis() - start);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A connection's response headers as lines, a repeated name's values joined by commas; the
     * status line (the null name) is left out.
     */
    public static HeaderInfo parseHeaderFields(Map<String, List<String>> fields) {
        HeaderInfo info = new HeaderInfo();
        StringBuilder text = new StringBuilder();
        if (fields != null) {
            for (Map.Entry<String, List<String>> field : fields.entrySet()) {
                if (field.getKey() != null) {
                    // Example: Set-Cookie with [a=1, b=2] becomes "Set-Cookie: a=1,b=2".
                    text.append(field.getKey()).append(": ").append(String.join(",", field.getValue())).append('\n');
                }
            }
        }
        info.headers = text.toString();
        return info;
    }
}
