/*
 * Receiver contract for touch MotionEvents that WindowCallbackWrapper passes on.
 */
package com.rennoria.sdk.agent.engine.sessionreplay.touch;

import android.view.MotionEvent;

public interface TouchListener {
    void onTouchEvent(MotionEvent motionEvent);
}
