package com.rennoria.sdk.data;

/**
 * One message from the JS bridge: its type ("userchange", "network", ...) and its JSON data.
 */
public class BridgeEvent {
    private final String type;
    private final String data;

    public BridgeEvent(String type, String data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
