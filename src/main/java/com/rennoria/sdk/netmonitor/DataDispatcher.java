package com.rennoria.sdk.netmonitor;

import com.rennoria.sdk.netdata.NetworkData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The bus between the network monitors (interceptor, sockets, trade clients) and NetworkManager.
 * While it is disabled the monitors record nothing and dispatched data is dropped.
 */
public final class DataDispatcher {
    private static final DataDispatcher INSTANCE = new DataDispatcher();
    private final List<NetworkDataListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Starts disabled: nothing is dispatched until setEnabled(true).
     */
    private volatile boolean enabled;

    private DataDispatcher() {
    }

    public static DataDispatcher getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void addListener(NetworkDataListener listener) {
        // Null and repeated listeners are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NetworkDataListener listener) {
        listeners.remove(listener);
    }

    public void dispatch(NetworkData data) {
        if (!enabled || data == null) {
            return;
        }
        // Listeners run on the dispatching thread; one that throws stops the rest and the
        // exception reaches the caller.
        for (NetworkDataListener listener : listeners) {
            listener.onNetworkData(data);
        }
    }
}
