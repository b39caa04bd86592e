package com.rennoria.sdk.activity;

import android.app.Activity;

import com.rennoria.sdk.lifecycle.NativeActionEvent;
import com.rennoria.sdk.view.ViewType;

import java.util.UUID;

/**
 * One step of an activity's lifecycle ("onCreate", "onStart", "onResume", "onPause", "onStop"):
 * phase 0 as the step begins, phase 1 when it has run. A start record gets a fresh action id.
 */
public class ActivityEvent extends NativeActionEvent {

    public ActivityEvent(Activity activity, String methodName, int phase) {
        activityName = activity.getClass().getName();
        // Class name plus identity hash tells apart instances of one activity class, e.g.
        // MainActivity@1a2b3c.
        pageId = activityName + "@" + Integer.toHexString(System.identityHashCode(activity));
        this.methodName = methodName;
        methodStatus = phase;
        methodType = ViewType.ACTIVITY.getValue();
        // Only the start record gets a new id; the end record's id is not set here.
        if (phase == 0) {
            setActionId(UUID.randomUUID().toString());
        }
    }
}
