package com.rennoria.sdk.launch;

import java.util.UUID;

/**
 * The app session the SDK's data belongs to: one per start of the SDK.
 */
public final class SessionManager {
    private final String sessionId = UUID.randomUUID().toString();

    public String getSessionId() {
        return sessionId;
    }
}
