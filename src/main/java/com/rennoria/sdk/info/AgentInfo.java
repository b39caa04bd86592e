package com.rennoria.sdk.info;

import com.rennoria.sdk.agent.Agent;
import com.rennoria.sdk.config.SdkManager;

/**
 * The SDK version and session a network record was taken in.
 */
public final class AgentInfo {
    /**
     * Both values are read when current() builds the object, so each record keeps the session it
     * was taken in.
     */
    public final String version = Agent.getAgentVersion();
    public final String sessionId = SdkManager.getInstance().getSessionManager().getSessionId();

    private AgentInfo() {
    }

    public static AgentInfo current() {
        return new AgentInfo();
    }
}
