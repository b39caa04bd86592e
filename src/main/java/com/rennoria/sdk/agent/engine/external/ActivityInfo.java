package com.rennoria.sdk.agent.engine.external;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.rennoria.sdk.fragment.FragmentEvent;
import com.rennoria.sdk.metric.MetricEventEngine;

/**
 * Fragment lifecycle hooks that AppFragment calls around each callback: each reports the start
 * (before the callback) or the end (after it) of the step to MetricEventEngine. A hook never
 * throws into the app.
 */
public class ActivityInfo {

    public static void startTraceFragment(String fragmentName) {
        // Only a name is known here, so the event has no activity or fragment object, and its step
        // is always "onCreateView".
        report(null, fragmentName, null, "onCreateView", 0, null, null);
    }

    public static void endTraceFragment(String fragmentName) {
        report(null, fragmentName, null, "onCreateView", 1, null, null);
    }

    public static void startCreateFragment(Activity activity, Fragment fragment) {
        report(activity, null, fragment, FragmentEvent.ON_CREATE, 0, null, null);
    }

    public static void endCreateFragment(Activity activity, Fragment fragment) {
        report(activity, null, fragment, FragmentEvent.ON_CREATE, 1, null, null);
    }

    public static void startOnHiddenChanged(Activity activity, Fragment fragment, boolean hidden) {
        // The flag travels as the text "true" or "false" under the parameter "hidden".
        report(activity, null, fragment, "onHiddenChanged", 0, "hidden", String.valueOf(hidden));
    }

    public static void endOnHiddenChanged(Activity activity, Fragment fragment, boolean hidden) {
        report(activity, null, fragment, "onHiddenChanged", 1, "hidden", String.valueOf(hidden));
    }

    public static void startOnPauseFragment(Activity activity, Fragment fragment) {
        report(activity, null, fragment, "onPause", 0, null, null);
    }

    public static void endOnPauseFragment(Activity activity, Fragment fragment) {
        report(activity, null, fragment, "onPause", 1, null, null);
    }

    public static void startOnResumeFragment(Activity activity, Fragment fragment) {
        report(activity, null, fragment, FragmentEvent.ON_RESUME, 0, null, null);
    }

    public static void endOnResumeFragment(Activity activity, Fragment fragment) {
        report(activity, null, fragment, FragmentEvent.ON_RESUME, 1, null, null);
    }

    public static void startOnStartFragment(Activity activity, Fragment fragment) {
        report(activity, null, fragment, FragmentEvent.ON_START, 0, null, null);
    }

    public static void endOnStartFragment(Activity activity, Fragment fragment) {
        report(activity, null, fragment, FragmentEvent.ON_START, 1, null, null);
    }

    public static void startUserVisibleHint(Activity activity, Fragment fragment, boolean isVisibleToUser) {
        report(activity, null, fragment, "setUserVisibleHint", 0, "isVisibleToUser", String.valueOf(isVisibleToUser));
    }

    public static void endUserVisibleHint(Activity activity, Fragment fragment, boolean isVisibleToUser) {
        report(activity, null, fragment, "setUserVisibleHint", 1, "isVisibleToUser", String.valueOf(isVisibleToUser));
    }

    private static void report(Activity activity, String fragmentName, Fragment fragment, String method, int phase,
                               String paramName, String value) {
        // Catches Throwable, so even errors from MetricEventEngine never reach the fragment's
        // callback.
        try {
            FragmentEvent event = new FragmentEvent(activity != null ? activity.getClass().getName() : null,
                    fragment != null ? fragment.getClass().getName() : fragmentName, fragment, method, phase);
            // Hooks without a parameter pass a null name and value here.
            event.setParam(paramName, value);
            // Phase 0 marks the start of a step and 1 its end; the pair shares the method name and
            // fragment.
            MetricEventEngine.getInstance().notifyService(event);
        } catch (Throwable ignored) {
        }
    }
}
