/*
 * Implements TouchListener by forwarding each received touch event to the SessionReplayEngine
 * singleton, unchanged and without filtering.
 */
package com.rennoria.sdk.agent.engine.sessionreplay.touch;

import android.view.MotionEvent;

import com.rennoria.sdk.input.SessionReplayEngine;

public final class TouchEventReporter implements TouchListener {
    @Override
    public final void onTouchEvent(MotionEvent motionEvent) {
        SessionReplayEngine.getInstance().onTouchEvent(motionEvent);
    }
}
