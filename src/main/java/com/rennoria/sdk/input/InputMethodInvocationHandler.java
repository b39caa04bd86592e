package com.rennoria.sdk.input;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Shows each call the app makes to the input method service to the hooker; the service itself
 * answers the call (see HookTarget).
 */
final class InputMethodInvocationHandler implements InvocationHandler {
    private final InputMethodHooker hooker;

    InputMethodInvocationHandler(InputMethodHooker hooker) {
        this.hooker = hooker;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // A throw here reaches the app's call before the real service is asked.
        hooker.onMethodInvoked(method, args);
        // HookTarget ignores this value.
        return null;
    }
}
