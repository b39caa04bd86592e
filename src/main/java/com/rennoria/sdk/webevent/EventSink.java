package com.rennoria.sdk.webevent;

import android.os.Message;

import com.rennoria.sdk.agent.business.entity.BaseEventInfo;
import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.agent.business.entity.transfer.ConfigResponseBean;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.data.Base32Util;
import com.rennoria.sdk.data.BridgeEvent;
import com.rennoria.sdk.data.WebViewBusData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds events from what the web views send and holds them until they are taken for upload:
 * events recorded since the last flush are cached, and the flush timer moves them to the upload
 * list. The bridge types other services own (user changes, network, spans) are left to them.
 */
public final class EventSink {
    /**
     * Message codes of WebViewService's thread; codes 4 to 6 carry WebViewBusData and are told
     * apart by the payload type, not by the code.
     */
    private static final int MSG_BRIDGE = 2;
    private static final int MSG_FLUSH = 3;
    private static final List<String> OWNED_ELSEWHERE = Arrays.asList("userchange", "network", "span");
    private static final EventSink INSTANCE = new EventSink();
    private final List<EventBean> cached = new ArrayList<>();
    private final List<EventBean> flushed = new ArrayList<>();
    private final JsEventParser parser = new JsEventParser(this);
    private volatile List<ConfigResponseBean.SensitiveNetworkRule> sensitiveNetworkRules = Collections.emptyList();
    private final Set<String> sensitiveUrls = new LinkedHashSet<>();

    private EventSink() {
    }

    public static EventSink getInstance() {
        return INSTANCE;
    }

    /**
     * Web view monitoring is on when the config enables the "webview" module.
     */
    public boolean isEnabled() {
        return ConfigManager.getInstance().moduleNames.contains("webview");
    }

    /**
     * Handles one message of WebViewService's thread: a bridge event (2), the flush timer (3), or
     * a page's batch of h5 (4), jserror (5) or console (6) events.
     */
    public void dispatch(Message msg) {
        // Both lists change under one lock, so takeEvents never sees a flush half done.
        if (msg.what == MSG_FLUSH) {
            synchronized (this) {
                flushed.addAll(cached);
                cached.clear();
            }
        } else if (msg.what == MSG_BRIDGE) {
            BridgeEvent event = (BridgeEvent) msg.obj;
            // Page performance goes to the parser's own report and never into the cached list.
            if ("pageperformance".equals(event.getType())) {
                parser.reportPagePerformance(new Base32Util(event.getData()));
            } else if (!OWNED_ELSEWHERE.contains(event.getType())) {
                add(JsEventParser.parseEvents(event.getData(), event.getType()));
            }
        } else if (msg.obj instanceof WebViewBusData) {
            WebViewBusData data = (WebViewBusData) msg.obj;
            add(JsEventParser.parseEvents(data.getJsonArrayEvents(), data.getEventType()));
        }
    }

    /**
     * Events are stamped at receipt, in the current context.
     */
    private synchronized void add(List<EventBean> events) {
        for (EventBean event : events) {
            // The receipt time is set on every parsed event.
            event.setEventTime(ConfigManager.currentTime());
            event.fillTraceData();
            cached.add(event);
        }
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
        cached.add(event);
    }

    /**
     * The flushed events, for upload.
     */
    public synchronized List<EventBean> takeEvents() {
        List<EventBean> events = new ArrayList<>(flushed);
        flushed.clear();
        return events;
    }

    /**
     * The events not flushed yet.
     */
    public synchronized List<EventBean> takeCachedEvents() {
        List<EventBean> events = new ArrayList<>(cached);
        cached.clear();
        return events;
    }

    /**
     * Every event held, flushed or not (for an upload that must not wait for the timer).
     */
    public synchronized List<EventBean> takeRetryEvents() {
        // Flushed events come before cached ones, so the older events stay first.
        List<EventBean> events = takeEvents();
        events.addAll(takeCachedEvents());
        return events;
    }

    public synchronized void clear() {
        cached.clear();
        flushed.clear();
    }

    public void updateSensitiveNetworkRules(List<ConfigResponseBean.SensitiveNetworkRule> rules) {
        // A null list becomes empty, so readers never check for null. The field is volatile, so
        // other threads see a new list without the lock.
        sensitiveNetworkRules = rules == null ? Collections.<ConfigResponseBean.SensitiveNetworkRule>emptyList() : rules;
    }

    public synchronized void addSensitiveUrls(String[] urls) {
        // The set is a LinkedHashSet, so a URL added twice is kept once, in the order it was first
        // added. A null array throws.
        sensitiveUrls.addAll(Arrays.asList(urls));
    }

    public synchronized void removeSensitiveUrls(String[] urls) {
        sensitiveUrls.removeAll(Arrays.asList(urls));
    }

    public synchronized void replaceSensitiveUrls(String[] urls) {
        sensitiveUrls.clear();
        // The lock is reentrant, so calling the synchronized add while it is held does not block.
        addSensitiveUrls(urls);
    }
}
