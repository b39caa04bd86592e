package com.rennoria.sdk.netdata;

/**
 * A host name lookup made on its own, outside a request.
 */
public class DnsData extends NetworkData {
}
