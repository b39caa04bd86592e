package com.rennoria.sdk.agent.engine.webview;

import com.rennoria.sdk.data.WebViewBusEvent;

/**
 * Receives what the app's web views send to the SDK.
 */
public interface WebViewEventListener {
    /**
     * Called only while the bus is enabled, and never with a null event.
     */
    void onWebViewEvent(WebViewBusEvent event);
}
