package com.rennoria.sdk.metric;

import com.rennoria.sdk.lifecycle.NativeActionEvent;
import com.rennoria.sdk.view.ViewType;

import java.util.UUID;

/**
 * A timed step the instrumentation hooks report through MetricEventEngine: a fragment lifecycle
 * step (TYPE_FRAGMENT) or a layout inflation (TYPE_LAYOUT), as a start (status 0) and an end
 * (status 1) record. A start record gets a fresh action id.
 */
public class MetricEvent extends NativeActionEvent {
    public static final String ON_CREATE = "onCreate";
    public static final String ON_START = "onStart";
    public static final Integer TYPE_FRAGMENT = ViewType.FRAGMENT.getValue();
    /**
     * A layout record's type; fragment records take ViewType.FRAGMENT's value.
     */
    public static final int TYPE_LAYOUT = 16;

    /**
     * @param pageId the instance the step runs on, as class@hash
     */
    public MetricEvent(int type, String pageId, String methodName, int status) {
        methodType = type;
        this.pageId = pageId;
        this.methodName = methodName;
        methodStatus = status;
        // Only a start record gets an action id; an end record's stays null until setActionId is
        // called.
        if (status == 0) {
            setActionId(UUID.randomUUID().toString());
        }
    }

    public int getStatus() {
        return methodStatus;
    }
}
