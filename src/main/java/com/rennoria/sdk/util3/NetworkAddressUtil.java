package com.rennoria.sdk.util3;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class NetworkAddressUtil {
    private NetworkAddressUtil() {
    }

    /**
     * The raw address bytes; null for no address.
     */
    public static byte[] addressOf(InetAddress address) {
        return address == null ? null : address.getAddress();
    }

    /**
     * The literal of raw address bytes: dotted for IPv4, bracketed for IPv6; null when they are no
     * address.
     */
    public static String format(byte[] raw) {
        if (raw == null) {
            return null;
        }
        try {
            String literal = InetAddress.getByAddress(raw).getHostAddress();
            return raw.length == 16 ? "[" + literal + "]" : literal;
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
