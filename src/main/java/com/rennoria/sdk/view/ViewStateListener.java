package com.rennoria.sdk.view;

import com.rennoria.sdk.ability.AbilityEvent;
import com.rennoria.sdk.action2.MethodData;
import com.rennoria.sdk.activity.ActivityEvent;
import com.rennoria.sdk.agent.business.entity.AppStateData;
import com.rennoria.sdk.metric.MetricEvent;
import com.rennoria.sdk.slice.AbilitySliceEvent;

/**
 * What ViewTracker hands its listeners: the pages it starts and ends, and the records it gets.
 */
interface ViewStateListener {
    void start();

    void stop();

    void setTimeRange(long start, long end);

    /**
     * Called outside the tracker's lock, for the record that was just started or ended.
     */
    void onViewStart(ViewTracker.ViewRecord record);

    void onViewEnd(ViewTracker.ViewRecord record);

    /**
     * ViewTracker passes every metric event here, including those that are not about fragments.
     */
    void onActivityEvent(MetricEvent event);

    void onActivityEvent(ActivityEvent event);

    void onActivityEvent(AbilityEvent event);

    void onActivityEvent(AbilitySliceEvent event);

    void onDataEvent(MethodData data);

    void onAppStateChanged(AppStateData state);
}
