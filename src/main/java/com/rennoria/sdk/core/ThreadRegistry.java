package com.rennoria.sdk.core;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's worker threads by name: a looper is created on first use and again after its thread
 * has quit.
 */
public final class ThreadRegistry {
    private static final ThreadRegistry INSTANCE = new ThreadRegistry();
    private final Map<String, HandlerThread> threads = new HashMap<>();

    private ThreadRegistry() {
    }

    public static ThreadRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized Looper getLooper(String name) {
        HandlerThread thread = threads.get(name);
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread(name);
            thread.start();
            threads.put(name, thread);
        }
        return thread.getLooper();
    }

    public synchronized void quitThread(String name) {
        HandlerThread thread = threads.remove(name);
        if (thread != null) {
            thread.quitSafely();
        }
    }
}
