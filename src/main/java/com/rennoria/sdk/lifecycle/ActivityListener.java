package com.rennoria.sdk.lifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
 * Receives the activity lifecycle events ActivityLifecycleManager fans out: "onCreate" (with the
 * saved state), "onStart", "onResume", "onPause", "onStop".
 */
public interface ActivityListener {
    /**
     * Only "onCreate" carries saved state; match the event by its name string.
     */
    void onActivityEvent(String method, Activity activity, Bundle savedInstanceState);
}
