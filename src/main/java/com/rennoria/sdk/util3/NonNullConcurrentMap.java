/*
 * ConcurrentHashMap that turns null keys and null values into no-ops instead of the
 * NullPointerException the base class throws. put with a null key or value returns null, and so do
 * get and remove with a null key. putAll first drops entries with a null key or value from a copy
 * of the given map.
 */
package com.rennoria.sdk.util3;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NonNullConcurrentMap<K, V> extends ConcurrentHashMap<K, V> {
    public NonNullConcurrentMap() {
        super();
    }

    private NonNullConcurrentMap(int initialCapacity) {
        super(initialCapacity);
    }

    public NonNullConcurrentMap(Map<? extends K, ? extends V> map) {
        super(map);
    }

    private NonNullConcurrentMap(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }

    private NonNullConcurrentMap(int initialCapacity, float loadFactor, int concurrencyLevel) {
        super(initialCapacity, loadFactor, concurrencyLevel);
    }

    /**
     * A skipped put returns null, the same as a successful insert of a new key, so callers cannot
     * tell the two apart.
     */
    @Override
    public final V put(K key, V value) {
        if (key == null || value == null) {
            return null;
        }
        return super.put(key, value);
    }

    @Override
    public final V get(Object key) {
        if (key == null) {
            return null;
        }
        return super.get(key);
    }

    /**
     * Example: {a=1, b=null} is copied, reduced to {a=1}, then inserted. Any exception is
     * swallowed, so a failing call leaves this map partly or wholly unfilled with no error.
     */
    @Override
    public final void putAll(Map<? extends K, ? extends V> map) {
        try {
            if (map == null || map.size() <= 0) {
                return;
            }
            // A copy is filtered, so the caller's map stays as it was.
            map = new HashMap<K, V>(map);
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                K key = (K) it.next();
                if (key == null || map.get(key) == null) {
                    it.remove();
                }
            }
            super.putAll(map);
        } catch (Throwable th) {
        }
    }

    @Override
    public final V remove(Object key) {
        if (key == null) {
            return null;
        }
        return super.remove(key);
    }
}
