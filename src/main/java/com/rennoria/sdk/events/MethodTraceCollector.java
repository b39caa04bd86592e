package com.rennoria.sdk.events;

import com.rennoria.sdk.agent.business.entity.SnapshotIntervalTimeBean;
import com.rennoria.sdk.agent.business.entity.ThreadMethodInfoBean;
import com.rennoria.sdk.lifecycle.NativeActionEvent;
import com.rennoria.sdk.util3.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the method-trace collectors: keeps the records a subclass does not filter out (up to
 * 500, the oldest dropped first) and turns them into the methods each thread ran, a start record
 * paired with its end by key. A start with no end yet runs to the last record of the range.
 */
public abstract class MethodTraceCollector {
    private static final int MAX_RECORDS = 500;
    private final List<NativeActionEvent> records = new ArrayList<>();
    private long startTime;
    private long endTime = Long.MAX_VALUE;

    public synchronized void collect(NativeActionEvent event) {
        if (event == null || isFiltered(event)) {
            return;
        }
        if (records.size() >= MAX_RECORDS) {
            records.remove(0);
        }
        records.add(event);
    }

    /**
     * True when the record is not to be kept.
     */
    protected abstract boolean isFiltered(NativeActionEvent event);

    /**
     * The range getMethodInfos covers.
     */
    public synchronized void updateTimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public synchronized List<ThreadMethodInfoBean> getMethodInfos() {
        return build(startTime, endTime, null);
    }

    public synchronized List<ThreadMethodInfoBean> getMethodInfosBetween(long startTime, long endTime) {
        return build(startTime, endTime, null);
    }

    /**
     * Only the methods that start inside one of the intervals.
     */
    public synchronized List<ThreadMethodInfoBean> getMethodInfosInIntervals(long startTime, long endTime, List<SnapshotIntervalTimeBean> intervals) {
        return build(startTime, endTime, intervals);
    }

    public synchronized void reset() {
        startTime = 0;
        endTime = Long.MAX_VALUE;
    }

    public synchronized void clear() {
        records.clear();
    }

    private List<ThreadMethodInfoBean> build(long start, long end, List<SnapshotIntervalTimeBean> intervals) {
        Map<String, ThreadMethodInfoBean> threads = new LinkedHashMap<>();
        Map<String, NativeActionEvent> open = new HashMap<>();
        Map<NativeActionEvent, Long> ends = new LinkedHashMap<>();
        long last = start;
        for (NativeActionEvent record : records) {
            if (record.getTime() < start || record.getTime() > end || record.getKey() == null) {
                continue;
            }
            last = Math.max(last, record.getTime());
            if (record.getPhase() == 0) {
                open.put(record.getKey(), record);
                ends.put(record, null);
            } else {
                NativeActionEvent begin = open.remove(record.getKey());
                if (begin != null) {
                    ends.put(begin, record.getTime());
                }
            }
        }
        for (Map.Entry<NativeActionEvent, Long> entry : ends.entrySet()) {
            NativeActionEvent begin = entry.getKey();
            long finish = entry.getValue() != null ? entry.getValue() : last;
            if (intervals != null && !inIntervals(begin.getTime(), intervals)) {
                continue;
            }
            ThreadMethodInfoBean thread = threads.get(begin.getThreadId());
            if (thread == null) {
                thread = new ThreadMethodInfoBean();
                thread.mThreadId = begin.getThreadId();
                thread.mThreadName = begin.getThreadName();
                thread.mIsMain = begin.isMainThread();
                threads.put(begin.getThreadId(), thread);
            }
            ThreadMethodInfoBean.MethodInfoBean method = new ThreadMethodInfoBean.MethodInfoBean();
            method.mName = begin.getPageName() != null ? begin.getPageName() + "." + begin.getMethodName() : begin.getMethodName();
            method.mParam = begin.getParamValue();
            method.mStartTime = begin.getEventTime();
            method.mDuration = StringUtils.toDuration(finish - begin.getTime());
            thread.mMethods.add(method);
        }
        return new ArrayList<>(threads.values());
    }

    private static boolean inIntervals(long time, List<SnapshotIntervalTimeBean> intervals) {
        for (SnapshotIntervalTimeBean interval : intervals) {
            if (time >= interval.startMs && time <= interval.endMs) {
                return true;
            }
        }
        return false;
    }
}
