/*
 * Reports each Wi-Fi scan start to the shared EventReporter as a WiFi event with state 4; scan
 * completion reports nothing.
 */
package com.rennoria.sdk.sysevent;

import com.rennoria.sdk.sysmonitor.WifiMonitor;

/**
 * wifi回调监听器
 */
public final class WifiListener implements WifiMonitor.WifiCallback {
    private static final String TAG = "WifiListener";

    @Override
    public final void onScanStarted() {
        EventReporter.Holder.INSTANCE.report(SystemEventType.WiFi, 4);
    }

    @Override
    public final void onScanFinished() {
    }
}
