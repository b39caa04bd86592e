package com.rennoria.sdk.webevent;

import com.rennoria.sdk.agent.business.entity.BaseEventInfo;
import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.config.ConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the events built from web views until they are taken for upload.
 */
public final class EventSink {
    private static final EventSink INSTANCE = new EventSink();
    private final List<EventBean> events = new ArrayList<>();

    private EventSink() {
    }

    public static EventSink getInstance() {
        return INSTANCE;
    }

    /**
     * Wraps the payload in an event of the given type, stamped now in the current context.
     */
    public synchronized void record(BaseEventInfo info, String type) {
        EventBean event = new EventBean();
        event.mEventType = type;
        event.mEventInfo = info;
        event.setEventTime(ConfigManager.currentTime());
        event.mStateIndex = event.getStateIndex();
        event.fillTraceData();
        events.add(event);
    }
}
