/*
 * Cleanup that SessionReplayEngine.stopEngine posts to a handler. It restores every window
 * callback the engine replaced, removes the pending layout listener from the activity's decor
 * view, drops the pending activity and resets the view tree walker.
 */
package com.rennoria.sdk.input;

import android.app.Activity;

import com.rennoria.sdk.walker.ViewTreeWalker;

final class EngineStopTask implements Runnable {
    private SessionReplayEngine engine;

    EngineStopTask(SessionReplayEngine sessionReplayEngine) {
        this.engine = sessionReplayEngine;
    }

    @Override
    public final void run() {
        SessionReplayEngine.detachAllCallbacks();
        if (this.engine.activityRef != null) {
            Activity activity = this.engine.activityRef.get();
            if (activity != null) {
                activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this.engine.layoutListener);
            }
            // The reference is cleared even when the activity was already collected, so a layout
            // listener still registered elsewhere finds no activity to report.
            this.engine.activityRef = null;
        }
        ViewTreeWalker.getInstance().reset();
    }
}
