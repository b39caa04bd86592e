package com.rennoria.sdk.agent.engine.webview;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The receivers of the JS bridge's data, registered by the services that take it.
 */
public final class BridgeDispatcher {
    private final List<Object> receivers = new CopyOnWriteArrayList<>();

    private BridgeDispatcher() {
    }

    public static BridgeDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void register(Object receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregister(Object receiver) {
        receivers.remove(receiver);
    }

    static final class InstanceHolder {
        static final BridgeDispatcher INSTANCE = new BridgeDispatcher();

        private InstanceHolder() {
        }
    }
}
