package com.rennoria.sdk.input;

import android.app.Activity;

import java.lang.ref.WeakReference;

final class ActivityAttachTask implements Runnable {
    private SessionReplayEngine engine;
    private WeakReference activityRef;

    ActivityAttachTask(SessionReplayEngine sessionReplayEngine, WeakReference weakReference) {
        this.engine = sessionReplayEngine;
        this.activityRef = weakReference;
    }

    @Override
    public final void run() {
        // The activity may have been collected before this runs. attachToActivity returns early on
        // null.
        this.engine.attachToActivity((Activity) this.activityRef.get());
    }
}
