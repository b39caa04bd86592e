package com.rennoria.sdk.netdata;

/**
 * One piece of network data the monitors hand to NetworkManager: where it went, when, what it
 * cost and how it failed. Times are in milliseconds.
 */
public abstract class NetworkData {
    public String host;
    /**
     * The IP address the data went to.
     */
    public String ip;
    public int port;
    public long startTime;
    public long endTime;
    /**
     * startTime and endTime are instants, while dnsTime, connectTime and sslTime are durations;
     * FrameData treats a zero start or end as unset.
     */
    public int dnsTime;
    public int connectTime;
    public int sslTime;
    public long sentBytes;
    public long receivedBytes;
    /**
     * Null unless the exchange failed; errorStage then says where (ErrorParser).
     */
    public String errorMsg;
    public int errorStage;
}
