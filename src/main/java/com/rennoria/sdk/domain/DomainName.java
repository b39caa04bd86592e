package com.rennoria.sdk.domain;

import java.util.Locale;

/**
 * A domain name, compared without case and without the trailing dot; ROOT is the empty name ".".
 */
public final class DomainName {
    public static final DomainName ROOT = new DomainName(".");
    private final String name;

    public DomainName(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        this.name = lower.endsWith(".") ? lower.substring(0, lower.length() - 1) : lower;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DomainName && ((DomainName) other).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
