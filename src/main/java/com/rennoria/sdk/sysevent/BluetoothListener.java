/*
 * Reports classic discovery starts, LE scan starts and scan starts to the shared EventReporter as
 * BLUETOOTH events with state 4; cancelled discoveries report nothing.
 */
package com.rennoria.sdk.sysevent;

import com.rennoria.sdk.sysmonitor.bluetooth.BluetoothCallback;

/**
 * 蓝牙回调监听器
 */
public final class BluetoothListener implements BluetoothCallback {
    private static final String TAG = "BluetoothListener";

    @Override
    public final void onDiscoveryStarted() {
        // Uses the two-argument report overload, so no id accompanies the event.
        EventReporter.Holder.INSTANCE.report(SystemEventType.BLUETOOTH, 4);
    }

    @Override
    public final void onDiscoveryCancelled() {
    }

    @Override
    public final void onLeScanStarted() {
        EventReporter.Holder.INSTANCE.report(SystemEventType.BLUETOOTH, 4);
    }

    @Override
    public final void onScanStarted() {
        EventReporter.Holder.INSTANCE.report(SystemEventType.BLUETOOTH, 4);
    }
}
