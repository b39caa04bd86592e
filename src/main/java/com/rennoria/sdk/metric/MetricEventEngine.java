package com.rennoria.sdk.metric;

import com.rennoria.sdk.lifecycle.ActivityCallback;
import com.rennoria.sdk.log.Logger;

/**
 * Hands the MetricEvents the instrumentation hooks report to the registered services.
 */
public final class MetricEventEngine extends ActivityCallback<MetricEventListener> {

    private MetricEventEngine() {
    }

    public static MetricEventEngine getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void notifyService(Object event) {
        // Null and anything that is not a MetricEvent are dropped.
        if (!(event instanceof MetricEvent)) {
            return;
        }
        readWriteLock.readLock().lock();
        try {
            for (MetricEventListener service : services) {
                // A failing service is logged and skipped, so the rest still get the event.
                try {
                    service.onMetricEvent((MetricEvent) event);
                } catch (Throwable t) {
                    Logger.getInstance().error("MetricEventEngine notify error", t);
                }
            }
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    /**
     * The instance is created when getInstance first loads this class.
     */
    static final class Holder {
        static final MetricEventEngine INSTANCE = new MetricEventEngine();

        private Holder() {
        }
    }
}
