package com.rennoria.sdk.agent.engine.external;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rennoria.sdk.metric.MetricEvent;
import com.rennoria.sdk.metric.MetricEventEngine;

/**
 * Layout-inflation hook called by the generated view bindings: it inflates as asked and reports
 * the inflation's start and end (a layout MetricEvent named by the layout) to MetricEventEngine, so
 * it counts in the page load being traced. The report never throws into the app.
 */
public class XMLParseInstrumentation {

    public static View inflate(LayoutInflater inflater, int resource, ViewGroup root, boolean attachToRoot) {
        // If inflate throws, no end is reported and the exception reaches the caller.
        report(inflater, resource, 0);
        View view = inflater.inflate(resource, root, attachToRoot);
        report(inflater, resource, 1);
        return view;
    }

    private static void report(LayoutInflater inflater, int resource, int phase) {
        try {
            // An unknown resource id throws here; the report is dropped but the inflation still
            // runs.
            String layout = inflater.getContext().getResources().getResourceEntryName(resource);
            MetricEvent event = new MetricEvent(MetricEvent.TYPE_LAYOUT,
                    layout + "@" + Integer.toHexString(System.identityHashCode(inflater)), "inflate", phase);
            // This is the class of the inflater's context, which may be a wrapper rather than the
            // activity.
            event.setActivityName(inflater.getContext().getClass().getName());
            event.setParam("layout", layout);
            MetricEventEngine.getInstance().notifyService(event);
        } catch (Throwable ignored) {
        }
    }
}
