package com.rennoria.sdk.launch;

import android.os.Process;
import android.os.SystemClock;

import com.rennoria.sdk.action2.MethodData;
import com.rennoria.sdk.action2.MethodDataListener;
import com.rennoria.sdk.action2.ServiceRegistry;
import com.rennoria.sdk.activity.ActivityEvent;
import com.rennoria.sdk.activity.ActivityEventListener;
import com.rennoria.sdk.activity.ActivityEventManager;
import com.rennoria.sdk.agent.business.entity.AppStateData;
import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.agent.engine.state.AppStateListener;
import com.rennoria.sdk.agent.engine.state.StateEngine;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.datacenter.DataCenterService;
import com.rennoria.sdk.fragment.FragmentEvent;
import com.rennoria.sdk.lifecycle.NativeActionEvent;
import com.rennoria.sdk.metric.MetricEvent;
import com.rennoria.sdk.metric.MetricEventEngine;
import com.rennoria.sdk.metric.MetricEventListener;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app session the SDK's data belongs to: one per start of the SDK. From the start it follows
 * the app's launches, the cold one the SDK starts in and a hot one each time the app comes back
 * from the background, each until the first page has shown (an activity's or fragment's onResume
 * has run), and hands the launch services what it sees.
 */
public final class SessionManager implements ActivityEventListener, MetricEventListener, MethodDataListener,
        AppStateListener {
    /**
     * Random per SessionManager, so a new instance starts a new session id.
     */
    private final String sessionId = UUID.randomUUID().toString();
    private final List<LaunchListener> listeners = new CopyOnWriteArrayList<>();
    private ReportScheduler scheduler;
    private volatile SessionInfo currentSession;
    private boolean launching;
    private int launches;

    public String getSessionId() {
        return sessionId;
    }

    /**
     * The start record of the latest launch; null before the SDK starts.
     */
    public SessionInfo getCurrentSession() {
        return currentSession;
    }

    /**
     * Begins the cold launch, from the process start; only the first call has an effect.
     */
    public synchronized void start() {
        if (scheduler != null) {
            return;
        }
        LaunchTraceCollector traces = new LaunchTraceCollector(this);
        scheduler = new ReportScheduler(this, traces);
        // The trace collector is added before the scheduler, so it sees each record first.
        listeners.add(traces);
        listeners.add(scheduler);
        StateEngine.getEngine().registerService(this);
        ActivityEventManager.getInstance().register(this);
        MetricEventEngine.getInstance().registerService(this);
        ServiceRegistry.getInstance().registerService(this);
        // Both clocks count from boot. Example: a process started 2500 ms ago gives a cold launch
        // start 2500 ms before now.
        long sinceProcessStart = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
        beginLaunch(true, ConfigManager.currentTime() - sinceProcessStart);
    }

    /**
     * The launch events ready for the upload.
     */
    public List<EventBean> drainEvents() {
        ReportScheduler reports = scheduler;
        // Before start, there is nothing to drain.
        return reports != null ? reports.drainEvents() : Collections.<EventBean>emptyList();
    }

    @Override
    public void onAppStateChanged(AppStateData state) {
        for (LaunchListener listener : listeners) {
            listener.onAppStateChanged(state);
        }
        // Listeners run first, so the collector's BACKGROUND reset is already done. Each
        // FOREGROUND begins a new launch even if the last never ended.
        if (state == AppStateData.FOREGROUND) {
            beginLaunch(false, ConfigManager.currentTime());
        }
    }

    @Override
    public void onActivityEvent(ActivityEvent event) {
        for (LaunchListener listener : listeners) {
            listener.onActivityEvent(event);
        }
        // Listeners see the event before the phase-1 record it may cause.
        endLaunchOn(event);
    }

    @Override
    public void onMetricEvent(MetricEvent event) {
        for (LaunchListener listener : listeners) {
            if (event instanceof FragmentEvent) {
                listener.onFragmentEvent((FragmentEvent) event);
            } else {
                listener.onMetricEvent(event);
            }
        }
        // Of the metric events, only fragment events can end a launch.
        if (event instanceof FragmentEvent) {
            endLaunchOn(event);
        }
    }

    @Override
    public void onMethodData(MethodData data) {
        for (LaunchListener listener : listeners) {
            listener.onPerformanceEvent(data);
        }
    }

    private void beginLaunch(boolean cold, long time) {
        SessionInfo info;
        synchronized (this) {
            // The count starts at 1 with the cold launch.
            info = new SessionInfo(sessionId, ++launches, cold, 0);
            info.setStartTime(time);
            info.setActionId(UUID.randomUUID().toString());
            currentSession = info;
            launching = true;
        }
        // Listeners are called outside the lock. The range opens before the record, so the record
        // falls inside it.
        for (LaunchListener listener : listeners) {
            listener.updateTimeRange(time, Long.MAX_VALUE);
            listener.onSessionInfo(info);
        }
        DataCenterService.getInstance().onSessionInfo(info);
    }

    private void endLaunchOn(NativeActionEvent event) {
        SessionInfo info;
        synchronized (this) {
            // Only the first phase-1 ON_RESUME of a launch ends it. Later ones do nothing until
            // the next launch.
            if (!launching || event.getPhase() != 1 || !FragmentEvent.ON_RESUME.equals(event.getMethodName())) {
                return;
            }
            launching = false;
            // It reuses the launch number, so its pageId matches the start record's.
            // currentSession is set whenever launching is true.
            info = new SessionInfo(sessionId, launches, currentSession.isColdLaunch(), 1);
            info.setPageName(event.getPageName());
        }
        for (LaunchListener listener : listeners) {
            listener.onSessionInfo(info);
        }
        DataCenterService.getInstance().onSessionInfo(info);
    }
}
