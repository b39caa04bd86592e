package com.rennoria.sdk.util;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MapUtil {
    private MapUtil() {
    }

    /**
     * Keeps the first value of each name; names without a value are left out.
     */
    public static Map<String, String> toSingleValueMap(Map<String, List<String>> map) {
        // LinkedHashMap keeps the input map's order. Null keys, null lists and empty lists are
        // dropped.
        Map<String, String> single = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null && !entry.getValue().isEmpty()) {
                single.put(entry.getKey(), entry.getValue().get(0));
            }
        }
        return single;
    }
}
