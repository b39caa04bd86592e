/*
 * Decides whether traced data still belongs to a view load by watching lifecycle callbacks from
 * activities, abilities and slices. The onActivityEvent overloads update shared state both before
 * and after handing the event to collect. loadPending turns false on a phase-0 start callback and
 * true again after a phase-1 resume or active. visibleCount counts starts not yet matched by a
 * finished resume. isFiltered reads both values and reports the outcome to the callback.
 */
package com.rennoria.sdk.view;

import com.rennoria.sdk.ability.AbilityEvent;
import com.rennoria.sdk.action2.MethodData;
import com.rennoria.sdk.activity.ActivityEvent;
import com.rennoria.sdk.agent.business.entity.AppStateData;
import com.rennoria.sdk.events.MethodTraceCollector;
import com.rennoria.sdk.lifecycle.NativeActionEvent;
import com.rennoria.sdk.log.Logger;
import com.rennoria.sdk.metric.MetricEvent;
import com.rennoria.sdk.slice.AbilitySliceEvent;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class ViewLoadFilter extends MethodTraceCollector implements ViewStateListener {
    private final ViewLoadCallback callback;
    /**
     * Starts true, so before any start callback arrives, data is filtered unless visibleCount is
     * positive.
     */
    private final AtomicBoolean loadPending = new AtomicBoolean(true);
    /**
     * Can drop below zero when a finished onResume arrives without a matching increment; the
     * MetricEvent onCreate branch clamps it back to zero.
     */
    private final AtomicInteger visibleCount = new AtomicInteger(0);
    /**
     * Once set, later start or resume callbacks no longer add to visibleCount, so one creation
     * counts once; only reset clears it.
     */
    private boolean hasPendingStart;

    ViewLoadFilter(ViewLoadCallback viewLoadCallback) {
        this.callback = viewLoadCallback;
    }

    @Override
    public void setTimeRange(long start, long end) {
        super.updateTimeRange(start, end);
    }

    @Override
    public void onAppStateChanged(AppStateData appStateData) {

    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void onViewStart(ViewTracker.ViewRecord viewRecord) {

    }

    @Override
    public void onViewEnd(ViewTracker.ViewRecord viewRecord) {

    }

    @Override
    public void onActivityEvent(MetricEvent event) {
        if (event.getPhase() == 0) {
            if (MetricEvent.ON_CREATE.equals(event.getMethodName())) {
                if (visibleCount.get() < 0) {
                    visibleCount.set(0);
                }
                // Example: a count of -1 is clamped to 0, then becomes 1.
                visibleCount.incrementAndGet();
                hasPendingStart = true;
            } else if (!hasPendingStart && (MetricEvent.ON_START.equals(event.getMethodName()) || "onResume".equals(event.getMethodName()))) {
                // Counted only when no onCreate was seen since the last reset.
                visibleCount.incrementAndGet();
            }
        }
        // The decrement follows collect, so a finishing onResume is collected while the counter
        // still includes it.
        collect(event);
        if (event.getPhase() == 1 && "onResume".equals(event.getMethodName())) {
            visibleCount.decrementAndGet();
        }
    }

    @Override
    public void onActivityEvent(ActivityEvent event) {
        if (event.getPhase() == 0) {
            if (MetricEvent.ON_CREATE.equals(event.getMethodName()) || "onReStart".equals(event.getMethodName())) {
                // A create or restart always begins a new load, clearing the pending flag and the
                // counter.
                loadPending.set(false);
                visibleCount.set(0);
            } else if (loadPending.get() && (MetricEvent.ON_START.equals(event.getMethodName()) || "onResume".equals(event.getMethodName()))) {
                // A start or resume opens a load only when loadPending was re-armed by a finished
                // resume.
                loadPending.set(false);
                visibleCount.set(0);
            }
        }
        collect(event);
        if (event.getPhase() == 1 && "onResume".equals(event.getMethodName())) {
            // Re-arms loadPending, so later data is filtered until the next start unless
            // visibleCount is positive.
            loadPending.set(true);
        }
    }

    @Override
    public void onActivityEvent(AbilityEvent event) {
        if (event.getPhase() == 0) {
            if (AbilityEvent.ON_START.equals(event.getMethodName()) || AbilityEvent.ON_FOREGROUND.equals(event.getMethodName())) {
                loadPending.set(false);
                visibleCount.set(0);
            } else if (loadPending.get() && (AbilityEvent.ON_START.equals(event.getMethodName()) || AbilityEvent.ON_ACTIVE.equals(event.getMethodName()))) {
                // ON_START is already taken by the first branch, so this branch acts only on
                // ON_ACTIVE.
                loadPending.set(false);
                visibleCount.set(0);
            }
        }
        collect(event);
        if (event.getPhase() == 1 && AbilityEvent.ON_ACTIVE.equals(event.getMethodName())) {
            loadPending.set(true);
        }
    }

    @Override
    public void onActivityEvent(AbilitySliceEvent event) {
        if (event.getPhase() == 0) {
            if (AbilityEvent.ON_START.equals(event.getMethodName())) {
                visibleCount.incrementAndGet();
                hasPendingStart = true;
            }
            // Example: onStart sets the count to 1, so a following onActive adds nothing; onActive
            // alone raises a zero count to 1.
            if (visibleCount.get() == 0 && AbilityEvent.ON_ACTIVE.equals(event.getMethodName())) {
                visibleCount.incrementAndGet();
                hasPendingStart = true;
            } else if (!hasPendingStart && (AbilityEvent.ON_START.equals(event.getMethodName()) || AbilityEvent.ON_ACTIVE.equals(event.getMethodName()))) {
                visibleCount.incrementAndGet();
            }
        }
        collect(event);
        // Guarded by a positive count, so this path never drives visibleCount negative.
        if (visibleCount.get() > 0 && event.getPhase() == 1 && AbilityEvent.ON_ACTIVE.equals(event.getMethodName())) {
            visibleCount.decrementAndGet();
        }
    }

    @Override
    public void onDataEvent(MethodData methodData) {
        collect(methodData);
    }

    // Data is filtered out once the view has finished loading and no view is still starting.
    @Override
    protected boolean isFiltered(NativeActionEvent nativeActionEvent) {
        // Example: loadPending true with visibleCount 0 filters the data; a count of 1 keeps it.
        if (!loadPending.get() || visibleCount.get() > 0) {
            if (callback != null) {
                callback.setViewLoadEnd(false);
            }
            return false;
        }
        Logger.getInstance().debug("ViewService isViewLoadEnd filter data is %s", nativeActionEvent);
        if (callback != null) {
            callback.setViewLoadEnd(true);
        }
        return true;
    }

    @Override
    public void reset() {
        super.reset();
        super.clear();
        // loadPending and visibleCount are left untouched here.
        hasPendingStart = false;
    }
}
