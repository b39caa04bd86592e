package com.rennoria.sdk.agent;

import com.rennoria.sdk.agent.engine.external.ClassRewriter;

/**
 * The SDK's version, and the class rewriter's stamp (read by ProcessUtil).
 */
@ClassRewriter(version = "1.0.0")
public final class Agent {
    /**
     * The stamp on the class carries its own version literal, separate from this one.
     */
    private static final String AGENT_VERSION = "1.0.0";

    /**
     * The rewriter version read from the stamp; "Null" when the class is not stamped.
     */
    public static String CLASSREWRITER_VERSION;

    private Agent() {
    }

    public static String getAgentVersion() {
        return AGENT_VERSION;
    }
}
