package com.rennoria.sdk.sysmonitor.wakelock;

import android.os.IBinder;

import com.rennoria.sdk.hook.HookTarget;
import com.rennoria.sdk.hook.ServiceHooker;

import java.lang.reflect.Method;

/**
 * Hooks the "power" system service: each wake lock the app acquires (its binder and tag) and
 * releases is told to the WakeLockCallback listeners.
 */
public final class WakeLockHooker extends ServiceHooker {
    /**
     * One shared hooker, built when the class loads; getInstance always returns it.
     */
    private static final WakeLockHooker instance = new WakeLockHooker();

    private WakeLockHooker() {
        hookTarget = new HookTarget("power", "android.os.IPowerManager", (proxy, method, args) -> {
            onMethodInvoked(method, args);
            return null;
        });
    }

    @Override
    protected final void onMethodInvoked(Method method, Object[] args) {
        for (ServiceHooker.Listener listener : listeners) {
            if (!(listener instanceof WakeLockCallback)) {
                continue;
            }
            // acquireWakeLock passes the lock's binder first and its tag third. releaseWakeLock
            // passes the binder first, so the binder pairs the two calls.
            if ("acquireWakeLock".equals(method.getName())) {
                ((WakeLockCallback) listener).onAcquired((IBinder) args[0], (String) args[2]);
            } else if ("releaseWakeLock".equals(method.getName())) {
                ((WakeLockCallback) listener).onReleased((IBinder) args[0]);
            }
        }
    }

    public static WakeLockHooker getInstance() {
        return instance;
    }
}
