package com.rennoria.sdk.agent.engine.sessionreplay.touch;

import java.util.List;

/**
 * The listeners a wrapped window hands its touch events to.
 */
public final class TouchRegistry {
    final List<TouchListener> listeners;

    public TouchRegistry(List<TouchListener> listeners) {
        // The list is kept as given, so later changes to the caller's list show here too.
        this.listeners = listeners;
    }
}
