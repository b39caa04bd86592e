package com.rennoria.sdk.netmonitor;

import com.rennoria.sdk.netdata.NetworkData;

/**
 * Receives the network data the monitors dispatch.
 */
public interface NetworkDataListener {
    /**
     * The data may be any NetworkData subtype, such as RequestData, DnsData or WebSocketData.
     */
    void onNetworkData(NetworkData data);
}
