package com.rennoria.sdk.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.rennoria.sdk.log.Logger;
import com.rennoria.sdk.util3.ContextProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The activity lifecycle bus: while a listener is registered it follows the app's activities and
 * hands each a start and an end record of every lifecycle step, in registration order.
 */
public final class ActivityEventManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Copy-on-write, so dispatch can iterate while listeners are added or removed.
     */
    private final List<ActivityEventListener> listeners = new CopyOnWriteArrayList<>();
    private Application application;

    private ActivityEventManager() {
    }

    public static ActivityEventManager getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void register(ActivityEventListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        // Callbacks are hooked only once a register call finds a context. Listeners added before
        // that get no records.
        Context context = ContextProvider.getContext();
        if (application == null && context != null) {
            application = (Application) context.getApplicationContext();
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public synchronized void unregister(ActivityEventListener listener) {
        listeners.remove(listener);
        // The last listener to leave unhooks from the application. A later register hooks it
        // again.
        if (listeners.isEmpty() && application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
            application = null;
        }
    }

    private void dispatch(Activity activity, String methodName, int phase) {
        // All listeners of one step share a single event object.
        ActivityEvent event = new ActivityEvent(activity, methodName, phase);
        for (ActivityEventListener listener : listeners) {
            try {
                listener.onActivityEvent(event);
            } catch (Throwable t) {
                Logger.getInstance().error("ActivityEventManager dispatch error", t);
            }
        }
    }

    /**
     * The Pre/Post callbacks exist only from API 29. On older systems they never run, and no
     * records are sent.
     */
    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        dispatch(activity, "onCreate", 0);
    }

    @Override
    public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
        dispatch(activity, "onCreate", 1);
    }

    @Override
    public void onActivityPreStarted(Activity activity) {
        dispatch(activity, "onStart", 0);
    }

    @Override
    public void onActivityPostStarted(Activity activity) {
        dispatch(activity, "onStart", 1);
    }

    @Override
    public void onActivityPreResumed(Activity activity) {
        dispatch(activity, "onResume", 0);
    }

    @Override
    public void onActivityPostResumed(Activity activity) {
        dispatch(activity, "onResume", 1);
    }

    @Override
    public void onActivityPrePaused(Activity activity) {
        dispatch(activity, "onPause", 0);
    }

    @Override
    public void onActivityPostPaused(Activity activity) {
        dispatch(activity, "onPause", 1);
    }

    @Override
    public void onActivityPreStopped(Activity activity) {
        dispatch(activity, "onStop", 0);
    }

    @Override
    public void onActivityPostStopped(Activity activity) {
        dispatch(activity, "onStop", 1);
    }

    /**
     * The plain callbacks stay empty, because the Pre/Post pairs already give both phases.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    static final class Holder {
        static final ActivityEventManager INSTANCE = new ActivityEventManager();

        private Holder() {
        }
    }
}
