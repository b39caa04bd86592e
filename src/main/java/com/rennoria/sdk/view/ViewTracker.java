package com.rennoria.sdk.view;

import com.rennoria.sdk.action2.MethodData;
import com.rennoria.sdk.action2.MethodDataListener;
import com.rennoria.sdk.action2.ServiceRegistry;
import com.rennoria.sdk.activity.ActivityEvent;
import com.rennoria.sdk.activity.ActivityEventListener;
import com.rennoria.sdk.activity.ActivityEventManager;
import com.rennoria.sdk.agent.business.entity.AppStateData;
import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.agent.business.entity.ViewEventInfoBean;
import com.rennoria.sdk.agent.engine.state.AppStateListener;
import com.rennoria.sdk.agent.engine.state.StateEngine;
import com.rennoria.sdk.events.EventHub;
import com.rennoria.sdk.lifecycle.NativeActionEvent;
import com.rennoria.sdk.metric.MetricEvent;
import com.rennoria.sdk.metric.MetricEventEngine;
import com.rennoria.sdk.metric.MetricEventListener;
import com.rennoria.sdk.module.BaseModule;
import com.rennoria.sdk.util3.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The page-load tracker: a page (activity or fragment) starts loading when its onCreate begins (or
 * its onStart or onResume, when it shows again) and has loaded when its onResume has run. Each
 * load becomes a "view" event with its load time and the methods ViewLoadFilter traced in it. The
 * data center takes the events that belong to one of its trees; the others wait here for the
 * upload.
 */
public final class ViewTracker extends BaseModule implements ActivityEventListener,
        MetricEventListener, MethodDataListener, AppStateListener, ViewLoadCallback {

    /**
     * One page load: the page, its type, when it began and the id of the record that began it.
     */
    public static final class ViewRecord {
        final String name;
        final ViewType type;
        /**
         * startTime and the end event's time give the load time; eventTime only stamps the event.
         */
        final long startTime;
        final long eventTime;
        final String uuid;

        ViewRecord(NativeActionEvent start, ViewType type) {
            name = start.getPageName();
            this.type = type;
            startTime = start.getTime();
            eventTime = start.getEventTime();
            uuid = start.getActionId();
        }
    }

    /**
     * The filter is always the first listener. It traces the methods that a load's report lists.
     */
    private final ViewLoadFilter filter = new ViewLoadFilter(this);
    private final List<ViewStateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Pages loading now, by page id. A second start for a page before its onResume ends is
     * ignored.
     */
    private final Map<String, ViewRecord> loading = new HashMap<>();
    /**
     * View events that no EventHub filter took, held until drainEvents.
     */
    private final List<EventBean> events = new ArrayList<>();

    private ViewTracker() {
        super(null);
        listeners.add(filter);
    }

    public static ViewTracker getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public boolean start() {
        // A second start changes nothing and returns false.
        if (running) {
            setState("view", State.ALREADY_STARTED);
            return false;
        }
        setState("view", State.STARTING);
        running = true;
        for (ViewStateListener listener : listeners) {
            listener.start();
        }
        StateEngine.getEngine().registerService(this);
        ActivityEventManager.getInstance().register(this);
        MetricEventEngine.getInstance().registerService(this);
        ServiceRegistry.getInstance().registerService(this);
        setState("view", State.STARTED);
        return true;
    }

    @Override
    public boolean stop() {
        setState("view", State.STOPPING);
        running = false;
        ServiceRegistry.getInstance().unRegisterService(this);
        MetricEventEngine.getInstance().unRegisterService(this);
        ActivityEventManager.getInstance().unregister(this);
        StateEngine.getEngine().unRegisterService(this);
        for (ViewStateListener listener : listeners) {
            listener.stop();
        }
        // Loads still open are dropped here, so those pages never report. Events already held stay
        // for drainEvents.
        synchronized (this) {
            loading.clear();
        }
        setState("view", State.STOPPED);
        return true;
    }

    @Override
    public void onActivityEvent(ActivityEvent event) {
        // Listeners see each event before track runs, so the filter already holds it when a report
        // reads from the filter.
        for (ViewStateListener listener : listeners) {
            listener.onActivityEvent(event);
        }
        track(event, ViewType.ACTIVITY);
    }

    @Override
    public void onMetricEvent(MetricEvent event) {
        for (ViewStateListener listener : listeners) {
            listener.onActivityEvent(event);
        }
        // Every metric event reaches the listeners, but only fragment events start or end a page
        // load.
        if (MetricEvent.TYPE_FRAGMENT.equals(event.getType())) {
            track(event, ViewType.FRAGMENT);
        }
    }

    @Override
    public void onMethodData(MethodData data) {
        for (ViewStateListener listener : listeners) {
            listener.onDataEvent(data);
        }
    }

    @Override
    public void onAppStateChanged(AppStateData state) {
        for (ViewStateListener listener : listeners) {
            listener.onAppStateChanged(state);
        }
    }

    /**
     * Once the load window has ended and no page is loading, the traced records are dropped.
     */
    @Override
    public synchronized void setViewLoadEnd(boolean ended) {
        // ended alone is not enough: a page still loading needs its traced records for its report.
        if (ended && loading.isEmpty()) {
            filter.clear();
        }
    }

    public synchronized List<EventBean> drainEvents() {
        // Copies, then clears, under the lock, so each event is handed out once.
        List<EventBean> drained = new ArrayList<>(events);
        events.clear();
        return drained;
    }

    private void track(NativeActionEvent event, ViewType type) {
        String method = event.getMethodName();
        ViewRecord started = null;
        ViewRecord ended = null;
        // Only the map is changed under the lock; listeners and report run after the lock is
        // released.
        synchronized (this) {
            String page = event.getPageId();
            // Phase 0 (a method beginning) of onCreate, onStart or onResume opens a load unless
            // one is open. Example: onCreate, onStart and onResume in a row open one load.
            if (event.getPhase() == 0 && !loading.containsKey(page) && (MetricEvent.ON_CREATE.equals(method)
                    || MetricEvent.ON_START.equals(method) || "onResume".equals(method))) {
                started = new ViewRecord(event, type);
                loading.put(page, started);
            } else if (event.getPhase() == 1 && "onResume".equals(method)) {
                // Only the end (phase 1) of onResume closes a load; with none open, nothing is
                // reported.
                ended = loading.remove(page);
            }
        }
        if (started != null) {
            for (ViewStateListener listener : listeners) {
                listener.onViewStart(started);
            }
        }
        if (ended != null) {
            for (ViewStateListener listener : listeners) {
                listener.onViewEnd(ended);
            }
            // Example: a start at 1000 ms and an end at 1420 ms give a load time of 420000 µs.
            report(ended, event.getTime());
        }
    }

    private void report(ViewRecord record, long endTime) {
        EventBean bean = new EventBean();
        bean.mEventType = "view";
        bean.setEventTime(record.eventTime);
        bean.uuid = record.uuid;
        ViewEventInfoBean info = new ViewEventInfoBean();
        info.mName = record.name;
        info.mViewType = record.type.getValue();
        info.mModel = 1;
        info.mCorrelationId = UUID.randomUUID().toString();
        info.mLoadTime = StringUtils.toDuration(endTime - record.startTime);
        // Only traced methods inside the load's span are attached.
        info.mMethodInfos = filter.getMethodInfosBetween(record.startTime, endTime);
        bean.mEventInfo = info;
        bean.mStateIndex = bean.getStateIndex();
        bean.fillTraceData();
        // true means a filter took the event; otherwise it waits in events.
        if (!EventHub.applyFilters(EventHub.EventType.VIEW, bean)) {
            synchronized (this) {
                events.add(bean);
            }
        }
    }

    /**
     * The tracker is built only when getInstance is first called.
     */
    static final class Holder {
        static final ViewTracker INSTANCE = new ViewTracker();

        private Holder() {
        }
    }
}
