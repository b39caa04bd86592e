package com.rennoria.sdk.log;

/**
 * Static shortcuts to the SDK logger for the instrumentation classes.
 */
public final class AgentLog {
    private AgentLog() {
    }

    public static void debug(String msg) {
        Logger.getInstance().debug(msg);
    }

    /**
     * A lone Throwable is stripped before formatting, so msg is never formatted and a '%' prints
     * as is.
     */
    public static void debug(String msg, Throwable t) {
        Logger.getInstance().debug(msg, t);
    }

    public static void error(String msg) {
        Logger.getInstance().error(msg);
    }

    public static void error(String msg, Throwable t) {
        Logger.getInstance().error(msg, t);
    }
}
