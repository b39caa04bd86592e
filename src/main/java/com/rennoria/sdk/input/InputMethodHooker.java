/*
 * Hooks the system input_method service through ServiceHooker and turns changes in the boolean
 * second argument of reportPerceptible and reportPerceptibleAsync calls into keyboard shown or
 * hidden callbacks. The constructor builds a HookTarget whose invocation handler is bound to this
 * instance, and onMethodInvoked inspects each method and argument array it is given. The last
 * value seen lives in the static perceptibleState, so it is shared across instances. Dispatch
 * reaches only the registered listeners that implement InputMethodCallback.
 */
package com.rennoria.sdk.input;

import com.rennoria.sdk.hook.HookTarget;
import com.rennoria.sdk.hook.ServiceHooker;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

public final class InputMethodHooker extends ServiceHooker {
    private static final String TAG = "RennoRia.InputMethodHooker";
    /**
     * Records the direction of the last dispatch: true after shown and false after hidden.
     */
    private static final AtomicBoolean perceptible = new AtomicBoolean(false);
    /**
     * Last perceptible value seen; it stays null until the first matching call.
     */
    private static AtomicBoolean perceptibleState = null;

    public interface InputMethodCallback extends ServiceHooker.Listener {
        void onKeyboardHidden();

        void onKeyboardShown();
    }

    /**
     * Holder idiom: the JVM creates the instance the first time getInstance touches this class,
     * which makes creation lazy without any locking.
     */
    static final class HookerHolder {
        private static final InputMethodHooker instance = new InputMethodHooker();

        private HookerHolder() {
        }
    }

    /**
     * hookTarget is inherited from ServiceHooker. It names the input_method service and its binder
     * interface and carries a handler bound to this hooker.
     */
    public InputMethodHooker() {
        InputMethodInvocationHandler handler = new InputMethodInvocationHandler(this);
        hookTarget = new HookTarget("input_method", "com.android.internal.view.IInputMethodManager", handler);
    }

    @Override
    protected final void onMethodInvoked(Method method, Object[] args) {
        // Any exception raised while inspecting the call or dispatching it, including one thrown
        // by a listener, is swallowed.
        try {
            // A change in the reported perceptible flag is treated as the keyboard showing or hiding
            if ("reportPerceptibleAsync".equals(method.getName()) || "reportPerceptible".equals(method.getName())) {
                // Calls without a non-null first argument and a Boolean second argument are
                // ignored.
                if (args[0] == null || args.length <= 1 || args[1] == null || !(args[1] instanceof Boolean)) {
                    return;
                }
                boolean perceptibleNow = ((Boolean) args[1]).booleanValue();
                // The first matching call only seeds the state. It dispatches shown when the flag
                // is true and nothing when it is false.
                if (perceptibleState == null) {
                    perceptibleState = new AtomicBoolean(perceptibleNow);
                    if (perceptibleNow) {
                        dispatchShown();
                    }
                } else if (perceptibleState.get() != perceptibleNow) {
                    if (perceptibleNow) {
                        dispatchShown();
                    } else {
                        dispatchHidden();
                    }
                    // The state is updated after dispatching, so listeners run while the old value
                    // is still stored.
                    perceptibleState.set(perceptibleNow);
                }
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Clears the flag, then calls onKeyboardHidden on each registered listener that implements
     * InputMethodCallback. Listeners of other ServiceHooker types are skipped.
     */
    private void dispatchHidden() {
        perceptible.set(false);
        for (ServiceHooker.Listener listener : listeners) {
            if (listener instanceof InputMethodCallback) {
                ((InputMethodCallback) listener).onKeyboardHidden();
            }
        }
    }

    /**
     * Same as dispatchHidden, but sets the flag to true and calls onKeyboardShown.
     */
    private void dispatchShown() {
        perceptible.set(true);
        for (ServiceHooker.Listener listener : listeners) {
            if (listener instanceof InputMethodCallback) {
                ((InputMethodCallback) listener).onKeyboardShown();
            }
        }
    }

    public static InputMethodHooker getInstance() {
        return HookerHolder.instance;
    }
}
