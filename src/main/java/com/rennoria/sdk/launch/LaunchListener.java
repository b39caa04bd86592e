package com.rennoria.sdk.launch;

import com.rennoria.sdk.action.ActionEvent;
import com.rennoria.sdk.action2.MethodData;
import com.rennoria.sdk.activity.ActivityEvent;
import com.rennoria.sdk.agent.business.entity.AppStateData;
import com.rennoria.sdk.fragment.FragmentEvent;
import com.rennoria.sdk.metric.MetricEvent;

/**
 * What SessionManager hands the launch services: the launch records (SessionInfo: phase 0 when a
 * launch begins, phase 1 when its first page has shown), the app state, and the records seen in
 * between. Each service takes what it needs.
 */
interface LaunchListener {
    /**
     * Every method defaults to doing nothing, so a service overrides only what it takes.
     */
    default void onSessionInfo(SessionInfo sessionInfo) {
    }

    default void onAppStateChanged(AppStateData appState) {
    }

    /**
     * At a launch's start, SessionManager passes Long.MAX_VALUE as an open end.
     */
    default void updateTimeRange(long startTime, long endTime) {
    }

    default void onActivityEvent(ActivityEvent event) {
    }

    default void onFragmentEvent(FragmentEvent event) {
    }

    default void onMetricEvent(MetricEvent event) {
    }

    default void onEventReceived(ActionEvent event) {
    }

    default void onPerformanceEvent(MethodData methodData) {
    }

    default void onSnapshot(long foreground, long sessionTime) {
    }
}
