package com.rennoria.sdk.hook;

import android.os.IBinder;

import com.rennoria.sdk.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * A system service and its binder interface: install puts a binder in ServiceManager's cache
 * whose local interface shows each call to the handler before the real service takes it, so the
 * service objects made after it (the app's managers) go through it; uninstall puts the real
 * binder back. Where the platform hides these internals the hook stays off.
 */
public final class HookTarget {
    private final String service;
    private final String interfaceName;
    private final InvocationHandler handler;
    private IBinder original;

    public HookTarget(String service, String interfaceName, InvocationHandler handler) {
        this.service = service;
        this.interfaceName = interfaceName;
        this.handler = handler;
    }

    /**
     * Runs only from the first listener's register. When the service isn't found or any reflective
     * step throws, nothing is cached and original stays null, so uninstall does nothing.
     */
    synchronized void install() {
        try {
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            final IBinder binder = (IBinder) serviceManager.getMethod("getService", String.class).invoke(null, service);
            if (binder == null) {
                return;
            }
            Class<?> type = Class.forName(interfaceName);
            // Stub.asInterface on the real binder gives the interface the service answers through.
            final Object real = Class.forName(interfaceName + "$Stub").getMethod("asInterface", IBinder.class).invoke(null, binder);
            // Each call reaches the handler first. The handler's return value is dropped, and the
            // app gets the real service's result.
            final Object hooked = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                handler.invoke(proxy, method, args);
                return call(method, real, args);
            });
            // Only queryLocalInterface is answered with the hooked interface, which
            // Stub.asInterface then returns as is. Every other IBinder call goes to the real
            // binder.
            Object binderProxy = Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class<?>[]{IBinder.class},
                    (proxy, method, args) -> "queryLocalInterface".equals(method.getName()) ? hooked : call(method, binder, args));
            // getService reads this cache first, so managers created from here on get the proxy.
            cache(serviceManager).put(service, binderProxy);
            // Kept only after the cache entry is replaced, so uninstall restores only what install
            // changed.
            original = binder;
        } catch (Throwable t) {
            Logger.getInstance().warn("%s hook not installed: %s", service, t.toString());
        }
    }

    synchronized void uninstall() {
        if (original == null) {
            return;
        }
        try {
            cache(Class.forName("android.os.ServiceManager")).put(service, original);
        } catch (Throwable t) {
            Logger.getInstance().warn("%s hook not removed: %s", service, t.toString());
        }
        // Cleared even when the restore threw, so a later uninstall does not try again.
        original = null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cache(Class<?> serviceManager) throws ReflectiveOperationException {
        // A platform that hides sCache makes this throw, and the caller logs the failure.
        Field field = serviceManager.getDeclaredField("sCache");
        field.setAccessible(true);
        return (Map<String, Object>) field.get(null);
    }

    private static Object call(Method method, Object target, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Rethrows the service's own exception instead of the reflective wrapper.
            throw e.getCause();
        }
    }
}
