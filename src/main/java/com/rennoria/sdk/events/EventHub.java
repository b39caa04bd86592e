/*
 * Routes events to filters and listeners by event type, through one registry shared by the whole
 * process. The static methods on EventHub only forward to that registry, so every subclass
 * instance registers into and reads from the same per-type lists. A producer asks applyFilters
 * whether any filter accepts an event and hasListeners whether anyone is subscribed. It then calls
 * notifyListeners, which runs each listener on the caller's thread and passes along the producer's
 * callback.
 */
package com.rennoria.sdk.events;

import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.config.ModuleConfig;
import com.rennoria.sdk.log.Logger;
import com.rennoria.sdk.module.BaseModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件枢纽
 */

public abstract class EventHub extends BaseModule {
    /**
     * Guards filters and listeners with separate locks, one per map, so a filter check does not
     * wait on a listener dispatch and the reverse.
     */
    static final class ListenerRegistry {


        private List<BaseModule> hooks = new ArrayList<>();
        private Map<EventType, List<EventFilter>> filters = new HashMap<>();
        private Map<EventType, List<EventListener>> listeners = new HashMap<>();
        /**
         * The holder class is initialized on the first getInstance call, and JVM class
         * initialization makes that single creation thread-safe.
         */
        static final class InstanceHolder {
            private static final ListenerRegistry instance = new ListenerRegistry();

            private InstanceHolder() {}
        }

        public static ListenerRegistry getInstance() {
            return InstanceHolder.instance;
        }


        /**
         * Calls the type's filters in registration order and stops at the first one that returns
         * true. For example, with filters [a returns false, b returns true, c], only a and b run
         * and the result is true. With no filters, or none returning true, the result is false.
         */
        protected final boolean applyFilters(EventType type, EventBean event) {
            synchronized (filters) {
                List<EventFilter> filterList = filters.get(type);
                boolean exclusive = false;
                if (filterList != null) {
                    for (EventFilter filter : filterList) {
                        exclusive = filter.accept(type, event);
                        if (exclusive) {
                            return exclusive;
                        }
                    }
                }
                return exclusive;
            }
        }

        /**
         * Creates the type's list on first use and skips a filter already present by equals, so
         * registering it twice does not run it twice. A null type or filter is ignored.
         */
        protected final void addFilter(EventType type, EventFilter filter) {
            if (type == null || filter == null) {
                return;
            }
            synchronized (filters) {
                List<EventFilter> filterList = filters.get(type);
                if (filterList == null) {
                    filterList = new ArrayList<>();
                    filters.put(type, filterList);
                }
                if (!filterList.contains(filter)) {
                    filterList.add(filter);
                }
            }
        }

        protected final void removeFilter(EventType type, EventFilter filter) {
            if (type == null || filter == null) {
                return;
            }
            // An emptied list stays in the map, and later checks treat it the same as no list.
            synchronized (filters) {
                List<EventFilter> filterList = filters.get(type);
                if (filterList != null) {
                    filterList.remove(filter);
                }
            }
        }

        /**
         * Listeners run in registration order while the listeners lock is held. Registration and
         * removal from other threads therefore wait until dispatch finishes, and an exception from
         * one listener stops the ones after it.
         */
        protected final void notifyListeners(EventType type, EventBean event, Callback cb) {
            synchronized (listeners) {
                List<EventListener> listenerList = listeners.get(type);
                if (listenerList != null) {
                    for (EventListener listener : listenerList) {
                        listener.onEvent(type, event, cb);
                    }
                }
            }
        }

        protected final void addListener(EventType type, EventListener listener) {
            if (type == null || listener == null) {
                return;
            }
            synchronized (listeners) {
                List<EventListener> listenerList = listeners.get(type);
                if (listenerList == null) {
                    listenerList = new ArrayList<>();
                    listeners.put(type, listenerList);
                }
                if (!listenerList.contains(listener)) {
                    listenerList.add(listener);
                }
            }
        }

        /**
         * Returns false both when the type was never registered and when all its listeners have
         * been removed.
         */
        protected final boolean hasListeners(EventType type) {
            synchronized (listeners) {
                List<EventListener> listenerList = listeners.get(type);
                return listenerList != null && !listenerList.isEmpty();
            }
        }

        protected final void removeListener(EventType type, EventListener listener) {
            if (type == null || listener == null) {
                return;
            }
            synchronized (listeners) {
                List<EventListener> listenerList = listeners.get(type);
                if (listenerList != null) {
                    listenerList.remove(listener);
                }
            }
        }
    }

    public enum EventType {
        /**
         * 网络事件
         */
        NETWORK,
        /**
         * 崩溃事件
         */
        CRASH, // 崩溃事件
        LAG,
        /**
         * 启动事件
         */
        LAUNCH, // 启动事件
        /**
         * 页面查看事件
         */
        VIEW,
        /**
         * 点击事件
         */
        ACTION, // 点击事件
        SPAN,
        H5

    }

    /**
     * The config and logger fields are not declared in this class, so these assignments fill in
     * fields that come from a superclass.
     */
    public EventHub(ModuleConfig cfg) {
        super(cfg);
        this.config = cfg;
        this.logger = Logger.getInstance();
    }

    /**
     * Registrations made through any instance or subclass land in the one shared registry, not in
     * per-instance state.
     */
    protected static void addFilter(EventType type, EventFilter filter) {
        ListenerRegistry.getInstance().addFilter(type, filter);
    }

    protected static void removeFilter(EventType type, EventFilter filter) {
        ListenerRegistry.getInstance().removeFilter(type, filter);
    }

    protected static void addListener(EventType type, EventListener listener) {
        ListenerRegistry.getInstance().addListener(type, listener);
    }

    private static void removeListener(EventType type, EventListener listener) {
        ListenerRegistry.getInstance().removeListener(type, listener);
    }

    /**
     * Removes the module's filter and its listener for the type.
     */
    protected static void unsubscribe(EventType type, Object module) {
        // Each interface is checked on its own, so a module that is both a filter and a listener
        // is removed from both lists. An object that is neither is ignored.
        if (module instanceof EventFilter) {
            removeFilter(type, (EventFilter) module);
        }
        if (module instanceof EventListener) {
            removeListener(type, (EventListener) module);
        }
    }

    public static boolean applyFilters(EventType type, EventBean event) {
        return ListenerRegistry.getInstance().applyFilters(type, event);
    }

    public static boolean hasListeners(EventType type) {
        return ListenerRegistry.getInstance().hasListeners(type);
    }

    /**
     * The callback is handed unchanged to every listener for the type; when and how it is invoked
     * is up to each listener.
     */
    public static void notifyListeners(EventType type, EventBean event, Callback cb) {
        ListenerRegistry.getInstance().notifyListeners(type, event, cb);

    }

    public interface Callback {
        void onResult(boolean result, EventBean event);
    }

    public interface EventFilter {
        boolean accept(EventType type, EventBean event);
    }

    public interface EventListener {
        void onEvent(EventType type, EventBean event, Callback cb);
    }
}
