package com.rennoria.sdk.activity;

/**
 * Receives the activity lifecycle records ActivityEventManager hands on.
 */
public interface ActivityEventListener {
    /**
     * Runs on the thread of the lifecycle callback. An exception it throws is logged, and the next
     * listener still runs.
     */
    void onActivityEvent(ActivityEvent event);
}
