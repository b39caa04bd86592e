package com.rennoria.sdk.tracker;

import com.rennoria.sdk.agent.business.entity.rn.RNLoadEventInfoBean;
import com.rennoria.sdk.webevent.EventSink;

import java.util.HashMap;
import java.util.Map;

/**
 * Times the load of React Native root views: from the run of the RN application in a root view to
 * its content appearing, reported as an "rnload" event.
 */
public final class ViewLoadTracker {
    private static final ViewLoadTracker INSTANCE = new ViewLoadTracker();
    /**
     * Run time by root view hash. An entry lives from a run until the view's first content.
     */
    private final Map<Integer, Long> runTimes = new HashMap<>();

    private ViewLoadTracker() {
    }

    public static ViewLoadTracker getInstance() {
        return INSTANCE;
    }

    /**
     * The application was run in the root view (elapsed realtime ms).
     */
    public synchronized void recordApplicationEnd(int viewHash, int rootTag, long time) {
        runTimes.put(viewHash, time);
    }

    /**
     * The root view's content appeared; only the first time after a run is reported.
     */
    public synchronized void recordViewAdded(int viewHash, int rootTag, long time) {
        // remove, not get: a second add after one run finds nothing, so each run reports once.
        Long runTime = runTimes.remove(viewHash);
        if (runTime != null) {
            RNLoadEventInfoBean info = new RNLoadEventInfoBean();
            info.mId = String.valueOf(rootTag);
            info.mType = RNLoadEventInfoBean.RN_TYPE_BUNDLE;
            // Example: run at 1000 ms and content at 1350 ms give 350 ms.
            info.mTimeToInteractive = time - runTime;
            EventSink.getInstance().record(info, "rnload");
        }
    }
}
