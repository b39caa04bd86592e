package com.rennoria.sdk.version;

/**
 * A dotted version ("1.10.2"), compared part by part as numbers; a missing part counts as 0 and a
 * part that is not a number as 0.
 */
public final class Version implements Comparable<Version> {
    private final int[] parts;

    private Version(int[] parts) {
        this.parts = parts;
    }

    public static Version parse(String text) {
        // split drops trailing empty tokens, so "1.2." parses as [1, 2] and "1..2" as [1, 0, 2].
        String[] tokens = text.trim().split("\\.");
        int[] parts = new int[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            try {
                parts[i] = Integer.parseInt(tokens[i].trim());
            } catch (NumberFormatException e) {
                parts[i] = 0;
            }
        }
        return new Version(parts);
    }

    @Override
    public int compareTo(Version other) {
        // Missing parts count as 0, so "1.2" equals "1.2.0", and "1.10" is above "1.9".
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            int a = i < parts.length ? parts[i] : 0;
            int b = i < other.parts.length ? other.parts[i] : 0;
            if (a != b) {
                return Integer.compare(a, b);
            }
        }
        return 0;
    }
}
