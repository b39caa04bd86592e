package com.rennoria.sdk.sysmonitor.location;

/**
 * Told when a location request starts and stops; the id pairs the two.
 */
public interface LocationCallback {
    void onLocationRequestStarted(int id);

    void onLocationRequestStopped(int id);
}
