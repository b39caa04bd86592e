package com.rennoria.sdk.metric;

/**
 * Receives the fragment and layout records MetricEventEngine hands on.
 */
public interface MetricEventListener {
    /**
     * Runs under the engine's read lock; registering or unregistering from here blocks forever.
     */
    void onMetricEvent(MetricEvent event);
}
