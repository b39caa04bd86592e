package com.rennoria.sdk.sysmonitor.location;

import com.rennoria.sdk.hook.HookTarget;
import com.rennoria.sdk.hook.ServiceHooker;

import java.lang.reflect.Method;

/**
 * Hooks the "location" system service: each location request the app registers (a listener or a
 * PendingIntent) and removes is told to the LocationCallback listeners, with the hash of that
 * listener or PendingIntent as the id that pairs the two.
 */
public final class LocationHooker extends ServiceHooker {
    /**
     * One shared hooker, built when the class loads; getInstance always returns it.
     */
    private static final LocationHooker instance = new LocationHooker();

    private LocationHooker() {
        hookTarget = new HookTarget("location", "android.location.ILocationManager", (proxy, method, args) -> {
            onMethodInvoked(method, args);
            return null;
        });
    }

    @Override
    protected final void onMethodInvoked(Method method, Object[] args) {
        String name = method.getName();
        for (ServiceHooker.Listener listener : listeners) {
            if (!(listener instanceof LocationCallback)) {
                continue;
            }
            // A register call carries the request as its third argument and an unregister as its
            // first. When both pass the same object, its hash pairs start with stop.
            if ("registerLocationListener".equals(name) || "registerLocationPendingIntent".equals(name)) {
                ((LocationCallback) listener).onLocationRequestStarted(args[2].hashCode());
            } else if ("unregisterLocationListener".equals(name) || "unregisterLocationPendingIntent".equals(name)) {
                ((LocationCallback) listener).onLocationRequestStopped(args[0].hashCode());
            }
        }
    }

    public static LocationHooker getInstance() {
        return instance;
    }
}
