package com.rennoria.sdk.sysmonitor.wakelock;

import android.os.IBinder;

/**
 * Told when a wake lock, known by its binder, is acquired (with its tag) and released.
 */
public interface WakeLockCallback {
    void onAcquired(IBinder lock, String tag);

    void onReleased(IBinder lock);
}
