package com.rennoria.sdk.sysmonitor.wakelock;

import android.os.IBinder;

import com.rennoria.sdk.hook.ServiceHooker;

/**
 * Told when a wake lock, known by its binder, is acquired (with its tag) and released.
 */
public interface WakeLockCallback extends ServiceHooker.Listener {
    /**
     * The same binder reaches onReleased, so it pairs acquire with release.
     */
    void onAcquired(IBinder lock, String tag);

    void onReleased(IBinder lock);
}
