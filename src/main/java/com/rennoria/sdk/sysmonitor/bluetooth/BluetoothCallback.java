package com.rennoria.sdk.sysmonitor.bluetooth;

/**
 * Told when a Bluetooth discovery starts or is cancelled, and when a (Low Energy) scan starts.
 */
public interface BluetoothCallback {
    /**
     * No argument is passed, so one discovery cannot be told from another.
     */
    void onDiscoveryStarted();

    void onDiscoveryCancelled();

    void onLeScanStarted();

    void onScanStarted();
}
