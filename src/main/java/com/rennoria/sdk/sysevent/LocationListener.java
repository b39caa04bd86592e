/*
 * Turns location request start and stop callbacks into LOCATION events on the shared
 * EventReporter, passing the callback's request id with STATE_START or STATE_END respectively.
 */
package com.rennoria.sdk.sysevent;

import com.rennoria.sdk.sysmonitor.location.LocationCallback;

/**
 * 位置回调监听器
 */
public final class LocationListener implements LocationCallback {
    private static final String TAG = "LocationListener";

    @Override
    public final void onLocationRequestStarted(int id) {
        EventReporter.Holder.INSTANCE.report(SystemEventType.LOCATION, SystemEventInfo.STATE_START, id);
    }

    @Override
    public final void onLocationRequestStopped(int id) {
        EventReporter.Holder.INSTANCE.report(SystemEventType.LOCATION, SystemEventInfo.STATE_END, id);
    }
}
