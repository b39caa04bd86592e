/*
 * Runnable that passes the weakly held activity to the engine's attachToActivity when it runs. If
 * the activity has already been collected, null is passed and attachToActivity returns without
 * doing anything.
 */
package com.rennoria.sdk.input;

import android.app.Activity;

import java.lang.ref.WeakReference;

final class ActivityAttachTask implements Runnable {
    private SessionReplayEngine engine;
    private WeakReference<Activity> activityRef;

    ActivityAttachTask(SessionReplayEngine engine, WeakReference<Activity> activityRef) {
        this.engine = engine;
        this.activityRef = activityRef;
    }

    @Override
    public final void run() {
        this.engine.attachToActivity(this.activityRef.get());
    }
}
