package com.rennoria.sdk.config;

/**
 * The agent-wide collector configuration, one per process.
 */
public final class AgentConfig extends CollectorConfig {
    private static final AgentConfig INSTANCE = new AgentConfig();

    private AgentConfig() {
    }

    public static AgentConfig getInstance() {
        return INSTANCE;
    }
}
