package com.rennoria.sdk.monitor;

/**
 * Told what MonitorManager sees of the main thread's dispatches.
 */
public interface MonitorListener {
    /**
     * type is one of MonitorManager's four codes; data is an uptime, a duration in ms or -1.
     */
    void onLagEvent(int type, long data);
}
