package com.rennoria.sdk.config;

import com.rennoria.sdk.action.ActionService;
import com.rennoria.sdk.network.NetworkManager;

/**
 * The agent-wide collector configuration, one per process.
 */
public final class AgentConfig extends CollectorConfig {
    /**
     * Built eagerly when the class loads.
     */
    private static final AgentConfig INSTANCE = new AgentConfig();

    private AgentConfig() {
    }

    public static AgentConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Both getters hand out the process-wide singletons rather than instances owned by this
     * config.
     */
    public ActionService getActionService() {
        return ActionService.getInstance();
    }

    public NetworkManager getNetworkManager() {
        return NetworkManager.getInstance();
    }
}
