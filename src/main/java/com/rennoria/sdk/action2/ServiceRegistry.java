package com.rennoria.sdk.action2;

import com.rennoria.sdk.log.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The bus of method records: the instrumentation hooks and the tracer (begin/end around a traced
 * unit of work, such as a span) hand their records here, and every registered MethodDataListener
 * gets each one.
 */
public final class ServiceRegistry {
    /**
     * Copy-on-write: dispatch iterates a snapshot, so listeners can register or unregister during
     * a dispatch.
     */
    private final List<MethodDataListener> services = new CopyOnWriteArrayList<>();

    private ServiceRegistry() {
    }

    public static ServiceRegistry getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Services that are not MethodDataListeners are ignored; each is registered once.
     */
    public void registerService(Object service) {
        if (service instanceof MethodDataListener && !services.contains(service)) {
            services.add((MethodDataListener) service);
        }
    }

    public void unRegisterService(Object service) {
        services.remove(service);
    }

    /**
     * Opens a traced unit: its record carries the unit's uuid, so the data center files the event
     * the unit later reports under the records open now.
     */
    public void begin(String uuid, int type, String tag) {
        dispatch(trace(uuid, type, tag, 0));
    }

    public void end(String uuid, int type, String tag) {
        dispatch(trace(uuid, type, tag, 1));
    }

    public void dispatch(MethodData data) {
        for (MethodDataListener service : services) {
            // A failing listener is logged, and the rest still get the record.
            try {
                service.onMethodData(data);
            } catch (Throwable t) {
                Logger.getInstance().error("ServiceRegistry dispatch error", t);
            }
        }
    }

    private static MethodData trace(String uuid, int type, String tag, int phase) {
        MethodData data = new MethodData();
        data.setType(type);
        data.setMethodName(tag);
        // Phase 0 opens the unit and 1 closes it.
        data.setPhase(phase);
        // The uuid goes in both page id and action id, so the begin and end of one unit carry the
        // same ids.
        data.setPageId(uuid);
        data.setActionId(uuid);
        return data;
    }

    static final class Holder {
        static final ServiceRegistry INSTANCE = new ServiceRegistry();

        private Holder() {
        }
    }
}
