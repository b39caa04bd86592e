package com.rennoria.sdk.user;

import java.util.Map;

/**
 * An event-attribute snapshot with the count of events still holding its key.
 */
final class AttributeCache {
    Map<String, Object> attributes;
    /**
     * No lock and no floor: callers pair add with reduce and guard the count themselves.
     */
    private int referenceCount;

    void addReference() {
        referenceCount++;
    }

    void reduceReference() {
        referenceCount--;
    }

    int getReferenceCount() {
        return referenceCount;
    }
}
