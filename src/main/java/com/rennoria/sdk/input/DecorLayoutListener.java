/*
 * Global layout listener that waits until the engine's pending activity has a measured decor view.
 * It then unregisters itself and reports that activity's initial view once.
 */
package com.rennoria.sdk.input;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

final class DecorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private SessionReplayEngine host;

    DecorLayoutListener(SessionReplayEngine sessionReplayEngine) {
        this.host = sessionReplayEngine;
    }

    @Override
    public final void onGlobalLayout() {
        WeakReference<Activity> reference = this.host.activityRef;
        if (reference != null && reference.get() != null) {
            Activity activity = this.host.activityRef.get();
            View decorView = activity.getWindow().getDecorView();
            // A zero measured width or height leaves the listener registered, so the check runs
            // again on the next layout pass.
            if (decorView.getMeasuredWidth() > 0 && decorView.getMeasuredHeight() > 0) {
                // The engine's layoutListener field holds this same instance, so this call removes
                // the listener itself before reporting, and later layout passes report nothing
                // more.
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this.host.layoutListener);
                this.host.reportInitialView(activity);
            }
        }
    }
}
