/*
 * Reports wake-lock acquire and release as WAKELOCK start and end events, keyed by the lock
 * binder's identity hash; acquires with a null or empty tag are skipped.
 */
package com.rennoria.sdk.sysevent;

import android.os.IBinder;
import android.text.TextUtils;

import com.rennoria.sdk.sysmonitor.wakelock.WakeLockCallback;

/**
 * wake-lock回调监听器
 */
public final class WakeLockListener implements WakeLockCallback {
    private static final String TAG = "WakeLockListener";

    @Override
    public final void onAcquired(IBinder lock, String tag) {
        if (!TextUtils.isEmpty(tag)) {
            // identityHashCode ignores any overridden hashCode, so one binder object gives the
            // same id on acquire and release.
            EventReporter.Holder.INSTANCE.report(SystemEventType.WAKELOCK, SystemEventInfo.STATE_START, System.identityHashCode(lock));
        }
    }

    @Override
    public final void onReleased(IBinder lock) {
        EventReporter.Holder.INSTANCE.report(SystemEventType.WAKELOCK, SystemEventInfo.STATE_END, System.identityHashCode(lock));
    }
}
