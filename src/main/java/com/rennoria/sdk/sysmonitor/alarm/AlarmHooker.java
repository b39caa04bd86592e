package com.rennoria.sdk.sysmonitor.alarm;

import com.rennoria.sdk.hook.HookTarget;
import com.rennoria.sdk.hook.ServiceHooker;

import java.lang.reflect.Method;

/**
 * Hooks the "alarm" system service: each alarm the app sets and cancels is told to the
 * AlarmCallback listeners.
 */
public final class AlarmHooker extends ServiceHooker {
    /**
     * Created eagerly. The hook handler is set up in the constructor.
     */
    private static final AlarmHooker instance = new AlarmHooker();

    private AlarmHooker() {
        hookTarget = new HookTarget("alarm", "android.app.IAlarmManager", (proxy, method, args) -> {
            onMethodInvoked(method, args);
            return null;
        });
    }

    @Override
    protected final void onMethodInvoked(Method method, Object[] args) {
        // Listeners of other types on this hooker are skipped.
        for (ServiceHooker.Listener listener : listeners) {
            if (!(listener instanceof AlarmCallback)) {
                continue;
            }
            // Only exact method names "set" and "remove" reach the callbacks. Other alarm service
            // calls tell nothing.
            if ("set".equals(method.getName())) {
                ((AlarmCallback) listener).onAlarmSet();
            } else if ("remove".equals(method.getName())) {
                ((AlarmCallback) listener).onAlarmCancelled();
            }
        }
    }

    public static AlarmHooker getInstance() {
        return instance;
    }
}
