package com.rennoria.sdk.lag;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.rennoria.sdk.agent.business.entity.BaseEventInfo;
import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.agent.business.entity.ThreadDumpInfoBean;
import com.rennoria.sdk.core.ThreadRegistry;
import com.rennoria.sdk.events.EventHub;
import com.rennoria.sdk.view.ViewType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Turns the main thread's long dispatches into "lag" events. A dispatch that begins while a page
 * is visible has the main thread dumped on the lag thread once it has run the threshold, and again
 * while it goes on, further and further apart (DumpTask). A dispatch that ends with a dump becomes a
 * lag event with that dump, the page, how long it held the main thread and the page's lag figures,
 * which record adds up and ResetTask zeroes when the page goes.
 */
final class LagDumper {
    private static final String THREAD_NAME = "OR-Lag-Thread";

    /**
     * Set only while started, and cleared first on stop.
     */
    static volatile LagDumper instance;

    final LagService service;
    final AtomicBoolean dumping = new AtomicBoolean();
    /**
     * Seconds until the next dump of the current dispatch, reset to step at each dispatch start.
     */
    final AtomicInteger delay = new AtomicInteger();
    ThreadDumpInfoBean dumpInfo;
    long nextDumpTime;
    /**
     * In seconds. A change takes effect from the next dispatch.
     */
    int step = 1;

    private final List<EventBean> events;
    private final DumpTask dumpTask = new DumpTask(this);
    private volatile Handler handler;
    private volatile boolean visible = true;
    /**
     * In seconds. It sets both when the first dump fires and the least duration record counts.
     */
    private int threshold = 3;
    /**
     * Most lag events held between fetches, after which new ones are dropped.
     */
    private int limit = 10;
    private String viewName;
    private ViewType viewType;
    private long dispatchStart;
    private long since;
    private float lagRatio;
    private long lagTime;
    private float lagAverage;
    private long lagCount;
    private float lagPeak;

    LagDumper(LagService service, List<EventBean> events) {
        this.service = service;
        this.events = events;
    }

    void init(String appKey, ViewType type) {
        viewType = type;
        since = SystemClock.uptimeMillis();
    }

    void start() {
        // Dump tasks run on the lag thread's looper, never on the main thread.
        handler = new Handler(ThreadRegistry.getInstance().getLooper(THREAD_NAME));
        instance = this;
    }

    void stop() {
        instance = null;
        // Runs while the handler is still set, so pending dumps can still be removed.
        resetPending();
        handler = null;
    }

    void setCurrentView(String name, ViewType type) {
        viewName = name;
        viewType = type;
    }

    void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * A page paused (1 an activity, 2 an ability): its figures end.
     */
    void handleMessage(Message msg) {
        // The message's content is not read. Any message ends the page's figures.
        resetRecord();
    }

    void setInterval(int seconds) {
        step = seconds;
    }

    void setThreshold(int seconds) {
        threshold = seconds;
    }

    void setLimit(int limit) {
        this.limit = limit;
    }

    void handleStart(long time) {
        Handler current = handler;
        // A dispatch starting while the page is hidden or the dumper is stopped gets no dump and
        // no event.
        if (!visible || current == null) {
            return;
        }
        dispatchStart = time;
        delay.set(step);
        dumping.set(true);
        // postAtTime uses the uptime clock, so time must come from SystemClock.uptimeMillis.
        // Example: threshold 3 and time 10000 give a first dump at 13000.
        current.postAtTime(dumpTask, time + threshold * 1000L);
    }

    void handleEnd(long time) {
        // Only the end of a dispatch that handleStart armed goes on, and it goes on only once.
        if (!dumping.getAndSet(false)) {
            return;
        }
        Handler current = handler;
        if (current != null) {
            current.removeCallbacks(dumpTask);
        }
        ThreadDumpInfoBean dump;
        // The dump is taken and cleared in one step under the class lock, so it is reported at
        // most once.
        synchronized (LagDumper.class) {
            dump = dumpInfo;
            dumpInfo = null;
        }
        if (dump != null) {
            // Example: started at 10000 and ended at 15200 gives a lag time of 5200 ms.
            report(dump, time - dispatchStart);
        }
    }

    /**
     * Schedules the next dump of a dispatch still going on; true when the dump adds nothing (the
     * dispatch ended, or the main thread stands where the kept dump has it).
     */
    static boolean handleDump(LagDumper owner, ThreadDumpInfoBean dump) {
        Handler current = owner.handler;
        if (!owner.dumping.get() || current == null) {
            return true;
        }
        // The next dump is posted before the comparison, so an unchanged stack still keeps the
        // chain going.
        current.postDelayed(owner.dumpTask, owner.delay.get() * 1000L);
        ThreadDumpInfoBean kept = owner.dumpInfo;
        // The kept dump's mMainStack must not be null here.
        return kept != null && kept.mMainStack.equals(dump.mMainStack);
    }

    void resetPending() {
        dumping.set(false);
        Handler current = handler;
        if (current != null) {
            current.removeCallbacks(dumpTask);
        }
        synchronized (LagDumper.class) {
            // With the dump gone, a handleEnd after this reports nothing.
            dumpInfo = null;
        }
    }

    void resetRecord() {
        // since restarts at once. The figures are zeroed later on the lag thread, or not at all
        // once stopped.
        since = SystemClock.uptimeMillis();
        Handler current = handler;
        if (current != null) {
            current.post(new ResetTask(this));
        }
    }

    /**
     * Adds a dispatch that ran the threshold or more to the page's figures.
     */
    synchronized void record(int type, long duration) {
        if (duration < threshold * 1000L) {
            return;
        }
        lagCount++;
        lagTime += duration;
        // Example: with threshold 3, 2999 ms is skipped. 4000 ms and 6000 ms give count 2, time
        // 10000, average 5000 and peak 6000.
        lagAverage = (float) lagTime / lagCount;
        lagPeak = Math.max(lagPeak, duration);
        // With 40000 ms since the page began, the ratio is 0.25. The max with 1 avoids a division
        // by zero in the same millisecond.
        lagRatio = (float) lagTime / Math.max(1, SystemClock.uptimeMillis() - since);
    }

    /**
     * Locked like record and the reset methods, so an event sees one consistent set of figures.
     */
    private synchronized void report(ThreadDumpInfoBean dump, long duration) {
        dump.mViewName = viewName;
        dump.mViewType = viewType != null ? viewType.getValue() : 0;
        dump.mLagTime = duration;
        dump.mLagCount = lagCount;
        dump.mLagAverage = lagAverage;
        dump.mLagPeak = lagPeak;
        dump.mLagRatio = lagRatio;
        EventBean bean = new EventBean();
        bean.mEventType = BaseEventInfo.EVENT_TYPE_LAG;
        bean.setEventTime(service.timestamp());
        bean.mEventInfo = dump;
        bean.mStateIndex = bean.getStateIndex();
        bean.fillTraceData();
        // A filter returning true drops the event.
        if (!EventHub.applyFilters(EventHub.EventType.LAG, bean) && events.size() < limit) {
            events.add(bean);
        }
    }

    List<EventBean> fetchEvents(boolean clear) {
        synchronized (events) {
            // The caller gets a copy, so later adds don't change it.
            List<EventBean> fetched = new ArrayList<>(events);
            if (clear) {
                events.clear();
            }
            return fetched;
        }
    }

    static void resetLagRatio(LagDumper owner, float value) {
        // Locks the owner like record, so a reset can't interleave with an update.
        synchronized (owner) {
            owner.lagRatio = value;
        }
    }

    static void resetLagTime(LagDumper owner, long value) {
        synchronized (owner) {
            owner.lagTime = value;
        }
    }

    static void resetLagAverage(LagDumper owner, float value) {
        synchronized (owner) {
            owner.lagAverage = value;
        }
    }

    static void resetLagCount(LagDumper owner, long value) {
        synchronized (owner) {
            owner.lagCount = value;
        }
    }

    static void resetLagPeak(LagDumper owner, float value) {
        synchronized (owner) {
            owner.lagPeak = value;
        }
    }
}
