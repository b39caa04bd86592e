package com.rennoria.sdk.ability;

import com.rennoria.sdk.lifecycle.ActivityCallback;

/**
 * The HarmonyOS counterpart of the activity event bus: hands each ability lifecycle record to its
 * services. Android apps have no abilities, so here it is never given one.
 */
public final class AbilityMonitor extends ActivityCallback<AbilityLifecycleListener> {
    private static final AbilityMonitor INSTANCE = new AbilityMonitor();

    private AbilityMonitor() {
    }

    public static AbilityMonitor getInstance() {
        return INSTANCE;
    }

    @Override
    public void notifyService(Object event) {
        // The read lock lets several notifiers run together and keeps out only a holder of the
        // write lock during the loop.
        readWriteLock.readLock().lock();
        try {
            for (AbilityLifecycleListener service : services) {
                // Any other record type throws ClassCastException. An exception from a listener
                // ends the loop for the listeners after it.
                service.onAbilityEvent((AbilityEvent) event);
            }
        } finally {
            readWriteLock.readLock().unlock();
        }
    }
}
