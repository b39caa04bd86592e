/*
 * Collects launch-time traces. Session, activity, fragment, metric, action and method-performance
 * callbacks all pass to the inherited collect(), and isFiltered decides which native action events
 * are kept. Two flags drive that filter: viewLoaded turns on when session info arrives and off
 * through resetViewLoaded. restarted is on only between the start and the resume of an activity or
 * fragment that is created or restarted after the app went to the background. Going to the
 * background resets the base collector and stamps backgroundStartTime. Each method-info getter
 * returns the base collector's list and then clears it, so each batch is read once.
 */
package com.rennoria.sdk.launch;

import com.rennoria.sdk.agent.business.entity.AppStateData;
import com.rennoria.sdk.agent.business.entity.SnapshotIntervalTimeBean;
import com.rennoria.sdk.agent.business.entity.ThreadMethodInfoBean;
import com.rennoria.sdk.metric.MetricEvent;
import com.rennoria.sdk.action.ActionEvent;
import com.rennoria.sdk.action2.MethodData;
import com.rennoria.sdk.activity.ActivityEvent;
import com.rennoria.sdk.events.MethodTraceCollector;
import com.rennoria.sdk.fragment.FragmentEvent;
import com.rennoria.sdk.lifecycle.NativeActionEvent;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.log.Logger;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LaunchTraceCollector extends MethodTraceCollector implements LaunchListener {
    /**
     * Set when session info arrives and cleared by resetViewLoaded; while true, isFiltered keeps
     * every event.
     */
    AtomicBoolean viewLoaded = new AtomicBoolean(false);
    /**
     * True only during a return from the background, from the phase 0 create or restart callback
     * to the phase 1 resume callback.
     */
    AtomicBoolean restarted = new AtomicBoolean(false);
    private final SessionManager sessionManager;
    /**
     * Zero means no background transition since the last reset; onAppStateChanged sets it to the
     * current time.
     */
    private long backgroundStartTime;
    private boolean launchFinished;

    LaunchTraceCollector(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    @Override
    public final void onSessionInfo(SessionInfo sessionInfo) {
        this.viewLoaded.set(true);
        collect(sessionInfo);
    }

    @Override
    public final void onActivityEvent(ActivityEvent event) {
        // A phase 0 onReStart or onCreate after a background transition starts a restart; the flag
        // is set before collect, so it is already on while this event is collected.
        if (this.backgroundStartTime > 0 && event.getPhase() == 0 && ("onReStart".equals(event.getMethodName()) || "onCreate".equals(event.getMethodName()))) {
            this.restarted.set(true);
        }
        collect(event);
        // The flag is cleared only after the phase 1 onResume has been collected, so it is still
        // on while that event is collected.
        if (event.getPhase() == 1 && "onResume".equals(event.getMethodName())) {
            this.restarted.set(false);
        }
    }

    @Override
    public final void onMetricEvent(MetricEvent metricEvent) {
        collect(metricEvent);
    }

    @Override
    public final void onEventReceived(ActionEvent event) {
        collect(event);
    }

    @Override
    public final void onPerformanceEvent(MethodData methodData) {
        collect(methodData);
    }

    @Override
    public final void updateTimeRange(long startTime, long endTime) {
        super.updateTimeRange(startTime, endTime);
    }

    @Override
    public final void onFragmentEvent(FragmentEvent event) {
        // Same restart tracking as onActivityEvent, using the FragmentEvent method-name constants.
        if (this.backgroundStartTime > 0 && event.getPhase() == 0 && (FragmentEvent.ON_RESTART.equals(event.getMethodName()) || FragmentEvent.ON_CREATE.equals(event.getMethodName()))) {
            this.restarted.set(true);
        }
        collect(event);
        if (event.getPhase() == 1 && FragmentEvent.ON_RESUME.equals(event.getMethodName())) {
            this.restarted.set(false);
        }
    }

    @Override
    public final void onAppStateChanged(AppStateData appStateData) {
        if (appStateData == AppStateData.BACKGROUND) {
            // reset() zeroes backgroundStartTime, so it must run before the timestamp is stored;
            // in the other order the stamp would be lost and no restart would be detected.
            reset();
            this.backgroundStartTime = ConfigManager.currentTime();
        }
    }

    public final void resetViewLoaded() {
        this.viewLoaded.set(false);
    }

    // Events are dropped until the first view has loaded, unless the app is coming back from the background.
    @Override
    protected final boolean isFiltered(NativeActionEvent nativeActionEvent) {
        if (this.viewLoaded.get() || this.restarted.get()) {
            return false;
        }
        Logger.getInstance().debug("LaunchService isViewLoadEnd filter data is %s", nativeActionEvent);
        return true;
    }

    @Override
    public final List<ThreadMethodInfoBean> getMethodInfos() {
        // Reading drains the collector: clear() right after the fetch means a second call returns
        // only data collected since.
        List<ThreadMethodInfoBean> methodInfos = super.getMethodInfos();
        clear();
        return methodInfos;
    }

    @Override
    public final List<ThreadMethodInfoBean> getMethodInfosBetween(long startTime, long endTime) {
        List<ThreadMethodInfoBean> methodInfos = super.getMethodInfosBetween(startTime, endTime);
        clear();
        return methodInfos;
    }

    @Override
    public final List<ThreadMethodInfoBean> getMethodInfosInIntervals(long startTime, long endTime, List<SnapshotIntervalTimeBean> list) {
        // A null or empty interval list falls back to the plain time range; for example, startTime
        // 100 and endTime 200 with no intervals read the same data as getMethodInfosBetween(100,
        // 200).
        List<ThreadMethodInfoBean> methodInfos = (list == null || list.size() == 0) ? super.getMethodInfosBetween(startTime, endTime) : super.getMethodInfosInIntervals(startTime, endTime, list);
        clear();
        return methodInfos;
    }

    public final void markLaunchFinished() {
        this.launchFinished = true;
    }

    @Override
    public final void reset() {
        // Extends the base reset by forgetting the background timestamp, so later create events no
        // longer count as restarts until the app goes to the background again.
        super.reset();
        this.backgroundStartTime = 0;
    }
}
