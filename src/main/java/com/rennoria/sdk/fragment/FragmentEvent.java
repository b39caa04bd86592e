package com.rennoria.sdk.fragment;

import com.rennoria.sdk.metric.MetricEvent;

/**
 * One lifecycle step of a fragment ("onCreate", "onCreateView", "onStart", "onResume", "onPause",
 * "onHiddenChanged", "setUserVisibleHint"), as reported by the fragment hooks.
 */
public class FragmentEvent extends MetricEvent {
    public static final String ON_RESTART = "onReStart";
    public static final String ON_RESUME = "onResume";

    /**
     * @param activityName the hosting activity's class, or null
     * @param fragmentName the fragment's class
     * @param instance     the fragment, or null when only its class is known
     */
    public FragmentEvent(String activityName, String fragmentName, Object instance, String methodName, int status) {
        super(TYPE_FRAGMENT, fragmentName + "@" + Integer.toHexString(System.identityHashCode(instance)), methodName, status);
        this.activityName = activityName;
        this.fragmentName = fragmentName;
    }
}
