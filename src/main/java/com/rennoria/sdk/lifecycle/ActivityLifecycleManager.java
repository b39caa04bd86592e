/*
 * Forwards Android activity lifecycle callbacks to every registered ActivityListener as a
 * method-name string, and tracks the most recently resumed activity. The first addListener call
 * that finds a context registers this object with the Application, and removing the last listener
 * unregisters it, so callbacks only arrive while someone listens. A read-write lock makes add and
 * remove exclusive with each other and with dispatch, while several dispatches may run at once.
 * Save-instance-state and destroy callbacks are received but not forwarded.
 */
package com.rennoria.sdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.util3.ContextProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Activity生命周期管理
 */
public final class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Guards the listener list and the registered flag together, so they cannot change in the
     * middle of a dispatch loop.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    private final List<ActivityListener> listeners;
    /**
     * Stays true while registered with the Application; registering twice would deliver every
     * lifecycle callback twice to each listener.
     */
    private boolean registered;
    /**
     * Held weakly so a finished activity can still be garbage-collected; null until the first
     * onResume.
     */
    private WeakReference<Activity> currentActivity;

    public ActivityLifecycleManager() {
        this.listeners = Collections.synchronizedList(new ArrayList<ActivityListener>());
    }

    public static ActivityLifecycleManager getInstance() {
        // The Holder class is initialised on first access, and JVM class initialisation yields one
        // shared instance.
        return Holder.INSTANCE;
    }

    /**
     * 注册生命周期监听器
     *
     * @param listener 监听器实现
     */
    public final void addListener(ActivityListener listener) {
        lock.writeLock().lock();
        try {
            // Duplicates are ignored, so a listener added twice still gets each event once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
            // 仅在尚未注册时向Application注册, 避免重复回调
            if (!registered) {
                Context context = ContextProvider.getContext();
                if (context != null) {
                    // The cast requires the provider's context to be the Application object
                    // itself, otherwise a ClassCastException is thrown.
                    Application application = (Application) context;
                    if (application != null) {
                        application.registerActivityLifecycleCallbacks(this);
                        this.registered = true;
                    }
                }
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 反注册生命周期监听器
     *
     * @param listener 被注册过的监听器
     */
    public final void removeListener(ActivityListener listener) {
        lock.writeLock().lock();
        try {
            if (!listeners.isEmpty()) {
                listeners.remove(listener);
            }
            // With listeners [a], remove(a) empties the list, so this object unregisters and sets
            // registered false; a later addListener registers it again.
            if (listeners.isEmpty()) {
                Context context = ContextProvider.getContext();
                if (context != null) {
                    Application application = (Application) context;
                    if (application != null) {
                        application.unregisterActivityLifecycleCallbacks(this);
                        registered = false;
                    }
                }
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Only onCreate passes a non-null bundle; null entries in the list are skipped.
     */
    private void dispatchEvent(String methodName, Activity activity, Bundle savedInstanceState) {
        lock.readLock().lock();
        try {
            for (ActivityListener listener : listeners) {
                if (listener != null) {
                    listener.onActivityEvent(methodName, activity, savedInstanceState);
                }
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * 获取最近一次onResume的Activity。
     *
     * @return 当前正在活跃的Activity
     */
    public final WeakReference<Activity> getCurrentActivity() {
        // Callers must call get() and handle null, both before any resume and after the activity
        // has been collected.
        return currentActivity;
    }

    private void setCurrentActivity(WeakReference<Activity> currentActivity) {
        this.currentActivity = currentActivity;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        dispatchEvent("onCreate", activity, savedInstanceState);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        dispatchEvent("onStart", activity, null);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // The foreground flag and current activity are set before dispatch, so a listener reading
        // getCurrentActivity during onResume sees this activity.
        ConfigManager.setInBackground(false);
        currentActivity = new WeakReference<Activity>(activity);
        dispatchEvent("onResume", activity, null);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        dispatchEvent("onPause", activity, null);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        dispatchEvent("onStop", activity, null);
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    static final class Holder {

        private final static ActivityLifecycleManager INSTANCE = new ActivityLifecycleManager();

        private Holder() {
        }
    }
}
