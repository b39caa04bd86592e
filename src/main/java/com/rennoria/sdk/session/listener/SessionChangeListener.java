package com.rennoria.sdk.session.listener;

/**
 * Told when the SDK's session changes (SdkManager's data manager holds the one listener).
 */
public interface SessionChangeListener {
    /**
     * No session is passed with the call.
     */
    void onSessionChanged();
}
