package com.rennoria.sdk.agent.engine.webview;

import com.rennoria.sdk.data.WebViewBusEvent;

/**
 * Receives the data a web page sends through the JS bridge.
 */
public interface BridgeHandler {
    /**
     * Called from dispatch on the JS bridge thread, before the same event is posted on the web
     * view bus.
     */
    void onJsDataCallback(WebViewBusEvent data);
}
