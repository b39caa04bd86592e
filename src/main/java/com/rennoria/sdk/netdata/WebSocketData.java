package com.rennoria.sdk.netdata;

/**
 * A WebSocket connection.
 */
public class WebSocketData extends NetworkData {
    /**
     * Its own field: WebSocketData does not extend RequestData.
     */
    public String url;
}
