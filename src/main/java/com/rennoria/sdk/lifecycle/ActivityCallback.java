package com.rennoria.sdk.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Base of the SDK's engines: an engine keeps the services registered with it and hands them what
 * it observes through notifyService. It starts with its first service and stops with its last.
 */
public abstract class ActivityCallback<T> {
    protected final List<T> services = new ArrayList<>();
    /**
     * Notifications hold the read lock, registration the write lock.
     */
    protected final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    /**
     * A null or already registered service is ignored. startEngine runs only when the list goes
     * from empty to one, after the write lock is released, so starting does not block
     * notifications.
     */
    public void registerService(T service) {
        boolean first;
        readWriteLock.writeLock().lock();
        try {
            if (service == null || services.contains(service)) {
                return;
            }
            first = services.isEmpty();
            services.add(service);
        } finally {
            readWriteLock.writeLock().unlock();
        }
        if (first) {
            startEngine();
        }
    }

    public void unRegisterService(T service) {
        boolean last;
        readWriteLock.writeLock().lock();
        try {
            // Removing a service that was never registered changes nothing and never stops the
            // engine.
            last = services.remove(service) && services.isEmpty();
        } finally {
            readWriteLock.writeLock().unlock();
        }
        // stopEngine also runs outside the lock, and only for the removal that empties the list.
        if (last) {
            stopEngine();
        }
    }

    protected void startEngine() {
    }

    protected void stopEngine() {
    }

    /**
     * Hands one observation to every registered service.
     */
    public abstract void notifyService(Object data);
}
