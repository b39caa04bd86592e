package com.rennoria.sdk.launch;

import com.rennoria.sdk.lifecycle.NativeActionEvent;

/**
 * The launch record: phase 0 when a launch begins (cold: at the process start; hot: when the app
 * comes back from the background), phase 1 when its first page has shown, naming that page.
 */
public final class SessionInfo extends NativeActionEvent {
    private final boolean cold;

    SessionInfo(String sessionId, int launch, boolean cold, int phase) {
        this.cold = cold;
        // Both records of one launch share this id, for example "<session>#2" for the second
        // launch.
        pageId = sessionId + "#" + launch;
        methodName = "launch";
        methodStatus = phase;
    }

    public boolean isColdLaunch() {
        return cold;
    }

    void setPageName(String pageName) {
        activityName = pageName;
    }
}
