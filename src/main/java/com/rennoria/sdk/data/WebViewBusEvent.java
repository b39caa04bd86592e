package com.rennoria.sdk.data;

/**
 * What a web view sends to the SDK's services.
 */
public class WebViewBusEvent {
    private final BridgeEvent payload;

    public WebViewBusEvent(BridgeEvent payload) {
        this.payload = payload;
    }

    public BridgeEvent getPayload() {
        return payload;
    }
}
