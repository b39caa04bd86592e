package com.rennoria.sdk.launch;

import android.os.Handler;
import android.os.Looper;

import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.agent.business.entity.LaunchEventInfoBean;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.events.EventHub;
import com.rennoria.sdk.util3.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The launch service: it opens a launch event when a launch begins and closes it when the first
 * page has shown, then a second later (ReportTask) reports it with its time and the methods traced
 * during it. The data center takes the event as the root of the launch's tree; otherwise it waits
 * here for the upload.
 */
final class ReportScheduler extends LaunchService {
    private static final long REPORT_DELAY_MS = 1000;
    private final LaunchTraceCollector traces;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventBean> events = new ArrayList<>();
    private boolean scheduled;
    private boolean cold;
    private long launchStart;
    private long launchEnd;
    private String firstPage;

    ReportScheduler(SessionManager manager, LaunchTraceCollector traces) {
        super(manager);
        this.traces = traces;
    }

    @Override
    public synchronized void onSessionInfo(SessionInfo sessionInfo) {
        if (sessionInfo.getPhase() == 0) {
            // The fields hold only the latest launch. A new phase 0 before the report replaces
            // them.
            cold = sessionInfo.isColdLaunch();
            launchStart = sessionInfo.getTime();
            startLaunch(sessionInfo.getEventTime());
            // The launch event carries the action id that the data center also gets for this
            // launch.
            launchEvent.uuid = sessionInfo.getActionId();
        } else if (launchEvent != null) {
            launchEnd = sessionInfo.getTime();
            firstPage = sessionInfo.getPageName();
            closeLaunch(launchEnd);
            schedule();
        }
    }

    synchronized void setScheduled(boolean scheduled) {
        this.scheduled = scheduled;
    }

    /**
     * Reports the closed launch.
     */
    synchronized void collectData(long now) {
        // Without a closed, open launch this does nothing, so one launch is reported at most once.
        if (launchEvent == null || launchEvent.mEventInfo == null) {
            return;
        }
        EventBean event = launchEvent;
        launchEvent = null;
        lastPackageTime = now;
        totalCount++;
        LaunchEventInfoBean info = (LaunchEventInfoBean) event.mEventInfo;
        // 1 marks a cold launch and 2 a hot one.
        info.mType = cold ? 1 : 2;
        // Example: a start of 10000 and an end of 11800 pass 1800 ms.
        info.mLoadTime = StringUtils.toDuration(launchEnd - launchStart);
        info.mName = firstPage;
        // This read drains the trace collector.
        info.mMethodInfos = traces.getMethodInfosInIntervals(launchStart, launchEnd, snapshotIntervals);
        event.fillTraceData();
        if (!EventHub.applyFilters(EventHub.EventType.LAUNCH, event)) {
            events.add(event);
        }
    }

    /**
     * The launches reported, when the config enables "launch" and samples this run; the upload asks
     * only once a config is in.
     */
    synchronized List<EventBean> drainEvents() {
        List<EventBean> drained = new ArrayList<>(events);
        // Events are cleared even when the config rejects them, so unsampled launches are dropped,
        // not held.
        events.clear();
        ConfigManager config = ConfigManager.getInstance();
        return config.isSampled() && config.moduleNames.contains("launch") ? drained : new ArrayList<EventBean>();
    }

    private void schedule() {
        // At most one ReportTask is pending. The flag stays set until setScheduled(false).
        if (!scheduled) {
            scheduled = true;
            handler.postDelayed(new ReportTask(this), REPORT_DELAY_MS);
        }
    }
}
