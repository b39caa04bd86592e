package com.rennoria.sdk.data;

/**
 * What a web view sends to the SDK's services: a JS bridge message, or a page's data.
 */
public class WebViewBusEvent {
    private final BridgeEvent payload;
    private final WebViewBusData busData;

    public WebViewBusEvent(BridgeEvent payload) {
        this.payload = payload;
        this.busData = null;
    }

    public WebViewBusEvent(WebViewBusData busData) {
        this.payload = null;
        this.busData = busData;
    }

    public BridgeEvent getPayload() {
        return payload;
    }

    public WebViewBusData getBusData() {
        return busData;
    }
}
