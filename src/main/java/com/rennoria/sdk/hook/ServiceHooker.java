package com.rennoria.sdk.hook;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the hooks on a system service: the hook is installed with the first listener and
 * removed with the last, and each call the app makes to the service reaches onMethodInvoked.
 */
public abstract class ServiceHooker {
    /**
     * Any listener of a hook; each hook hands its calls on to the listeners of its own kind.
     */
    public interface Listener {
    }

    /**
     * Must be set before the first register, which dereferences it.
     */
    protected HookTarget hookTarget;
    protected final List<Listener> listeners = new CopyOnWriteArrayList<>();

    protected abstract void onMethodInvoked(Method method, Object[] args);

    public synchronized void register(Listener listener) {
        // A null or already registered listener changes nothing, so install runs at most once per
        // first listener.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (listeners.size() == 1) {
            hookTarget.install();
        }
    }

    public synchronized void unregister(Listener listener) {
        // A listener that was never registered changes nothing, and the hook stays until the last
        // one leaves.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            hookTarget.uninstall();
        }
    }
}
