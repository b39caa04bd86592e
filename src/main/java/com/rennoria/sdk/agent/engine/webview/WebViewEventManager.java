package com.rennoria.sdk.agent.engine.webview;

import com.rennoria.sdk.data.WebViewBusEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The bus from the app's web views to the services that take their data; while disabled, posted
 * events are dropped.
 */
public final class WebViewEventManager {
    private static final WebViewEventManager INSTANCE = new WebViewEventManager();
    /**
     * Copy-on-write, so a post iterates a snapshot and listeners may add or remove themselves
     * during it.
     */
    private final List<WebViewEventListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Starts false, so nothing is delivered until setEnabled(true). Volatile so that a post on any
     * thread sees the latest value.
     */
    private volatile boolean enabled;

    private WebViewEventManager() {
    }

    public static WebViewEventManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void addListener(WebViewEventListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(WebViewEventListener listener) {
        listeners.remove(listener);
    }

    public void post(WebViewBusEvent event) {
        if (!enabled || event == null) {
            return;
        }
        for (WebViewEventListener listener : listeners) {
            listener.onWebViewEvent(event);
        }
    }
}
