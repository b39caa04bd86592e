/*
 * Turns an IPv4 address string into its unsigned 32-bit value held in a long. The string is
 * resolved through InetAddress, and the four address bytes are packed big-endian. Empty input, a
 * failed lookup or any other throwable gives -1.
 */
package com.rennoria.sdk.agent.business.util;

import java.net.InetAddress;

public final class IpAddressUtil {

    // IP--long
    private static long ipv4ToLong(String ip) {
        long ipv4Long = -1;
        try {
            if (ip == null || ip.length() == 0) {
                return -1;
            }
            byte[] b = resolveAddress(ip);
            ipv4Long = bytesToIpLong(b);
        } catch (Throwable t) {
            return -1;
        }
        return ipv4Long;
    }

    // 字节数组转long（首字节按long取，结果不为负）
    private static long bytesToIpLong(byte[] b) {
        return (((b[0] << 24) & 0xff000000L)
                | (b[3] & 0xff | ((b[2] << 8) & 0xff00)
                | ((b[1] << 16) & 0xff0000)));
    }

    // 解析IP为字节数组
    private static byte[] resolveAddress(String address) {
        try {
            InetAddress inet = InetAddress.getByName(address);
            return inet.getAddress();
        } catch (Throwable t) {
            throw new IllegalArgumentException(address + " is invalid IP");
        }
    }

}
