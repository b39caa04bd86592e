package com.rennoria.sdk.agent.engine.external;

import java.net.URLConnection;

/**
 * Where the SDK opens connections of its own (probes, file uploads): they are handed back as they
 * are, so its own traffic is never recorded as the app's.
 */
public final class HttpFilterInstrumentation {
    private HttpFilterInstrumentation() {
    }

    public static URLConnection openConnectionFilter(URLConnection connection) {
        // Returns the same connection unwrapped, so none of its traffic is counted.
        return connection;
    }
}
