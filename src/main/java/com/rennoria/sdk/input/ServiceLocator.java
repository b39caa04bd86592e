/*
 * Static accessors for the singleton view tree walker and the two scroll trackers, plus a lazily
 * created singleton of the locator itself.
 */
package com.rennoria.sdk.input;

import com.rennoria.sdk.scroll.AbsListScrollTracker;
import com.rennoria.sdk.scroll.ViewScrollTracker;
import com.rennoria.sdk.walker.ViewTreeWalker;

public final class ServiceLocator {
    public static ViewTreeWalker getViewTreeWalker() {
        return ViewTreeWalker.getInstance();
    }

    public static ViewScrollTracker getViewScrollTracker() {
        return ViewScrollTracker.getInstance();
    }

    public static AbsListScrollTracker getAbsListScrollTracker() {
        return AbsListScrollTracker.getInstance();
    }

    public static ServiceLocator getInstance() {
        return ServiceHolder.instance;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, which gives lazy, thread-safe
     * creation without explicit locks.
     */
    static final class ServiceHolder {
        static final ServiceLocator instance = new ServiceLocator();

        private ServiceHolder() {
        }
    }
}
