/*
 * Keeps a bounded list of recent events for a module handler bound to the given looper. Once the
 * list holds 200 events, each add drops the oldest one before appending, and clear empties the
 * list.
 */
package com.rennoria.sdk.events;

import android.os.Looper;

import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.module.BaseModule;
import com.rennoria.sdk.module.ModuleHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 事件缓存
 */

public class EventBuffer<T extends BaseModule> extends ModuleHandler<T> {

    private static int defaultCapacity = 1000;
    /**
     * 最大事件缓存数量
     */
    private static final int MAX_EVENTS = 200;

    protected final List<EventBean> events = Collections.synchronizedList(new ArrayList<>());

    public EventBuffer(Looper looper, T instance) {
        super(looper, instance);
    }

    public final void addEvent(EventBean event) {

        if (event == null) {
            return;
        }
        // The size check, the removal and the append happen under one lock, so concurrent adds
        // cannot push the list past the cap.
        synchronized (events) {
            if (events.size() >= MAX_EVENTS) {
                events.remove(0);
            }
            events.add(event);
        }
    }

    @Override
    public final void clear() {

        if (events.isEmpty()) return;

        synchronized (events) {
            events.clear();
        }

    }

}
