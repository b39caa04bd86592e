package com.rennoria.sdk.agent.engine.state;

import com.rennoria.sdk.activity.ActivityEvent;
import com.rennoria.sdk.activity.ActivityEventListener;
import com.rennoria.sdk.activity.ActivityEventManager;
import com.rennoria.sdk.agent.business.entity.AppStateData;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.lifecycle.ActivityCallback;

/**
 * Tells its services when the app goes to the background (its last started activity has stopped)
 * and when it comes back (an activity starts while in the background). The SDK starts with the app
 * in the foreground.
 */
public final class StateEngine extends ActivityCallback<AppStateListener> implements ActivityEventListener {
    /**
     * The activities counted between their start and stop; never below zero.
     */
    private int startedActivities;
    private boolean background;

    private StateEngine() {
    }

    public static StateEngine getEngine() {
        return Holder.INSTANCE;
    }

    @Override
    protected void startEngine() {
        ActivityEventManager.getInstance().register(this);
    }

    @Override
    protected void stopEngine() {
        ActivityEventManager.getInstance().unregister(this);
    }

    /**
     * An activity started before the engine (the screen on show when the SDK started) counts as one
     * when it pauses with none counted: a screen pauses before another starts over it or it stops.
     */
    @Override
    public void onActivityEvent(ActivityEvent event) {
        AppStateData state = null;
        synchronized (this) {
            // Without this, a screen started before the engine goes uncounted. A screen started
            // over it would make the count 1, and the first screen's stop would then drop it to 0
            // and report background while the new screen shows.
            if (startedActivities == 0 && "onPause".equals(event.getMethodName())) {
                startedActivities = 1;
            }
            if (event.getPhase() == 0 && "onStart".equals(event.getMethodName())) {
                startedActivities++;
                // Foreground is reported only when coming back from background, not on every
                // start.
                if (background) {
                    background = false;
                    state = AppStateData.FOREGROUND;
                }
            } else if (event.getPhase() == 1 && "onStop".equals(event.getMethodName())) {
                // Clamped so that an unmatched stop cannot push the count below zero.
                startedActivities = Math.max(0, startedActivities - 1);
                if (startedActivities == 0 && !background) {
                    background = true;
                    // Set while still locked and before listeners are told, so a listener reading
                    // isBackground sees true.
                    ConfigManager.setInBackground(true);
                    state = AppStateData.BACKGROUND;
                }
            }
        }
        // Listeners run after the lock is released, so they never run while this engine's lock is
        // held.
        if (state != null) {
            notifyService(state);
        }
    }

    @Override
    public void notifyService(Object state) {
        readWriteLock.readLock().lock();
        try {
            for (AppStateListener service : services) {
                // Any state that is not an AppStateData fails this cast.
                service.onAppStateChanged((AppStateData) state);
            }
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    static final class Holder {
        /**
         * The engine is built on the first getEngine call, with class initialisation guarding
         * against two threads racing.
         */
        static final StateEngine INSTANCE = new StateEngine();

        private Holder() {
        }
    }
}
