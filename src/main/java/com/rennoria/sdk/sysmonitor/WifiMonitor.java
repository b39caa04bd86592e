package com.rennoria.sdk.sysmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows the system's Wi-Fi scans: each scan whose results the system announces
 * (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION; the system announces no start) is told to the
 * callback as started and finished.
 */
public final class WifiMonitor extends BroadcastReceiver {
    /**
     * Told when a Wi-Fi scan starts and when it has finished.
     */
    public interface WifiCallback {
        void onScanStarted();

        void onScanFinished();
    }

    /**
     * The callback is not checked for null, so a receiver built with null fails on its first
     * broadcast.
     */
    private final WifiCallback callback;

    public WifiMonitor(WifiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both calls come back to back, so the time between a scan's start and finish is close to
        // zero.
        callback.onScanStarted();
        callback.onScanFinished();
    }
}
