/*
 * Records a tree of timed spans under one root and reports the whole tree when the root finishes.
 * Creating a root registers its uuid with ServiceRegistry, and finishing it ends that registration
 * and sends its event info through the NetworkManager, if spans are enabled. startChild creates
 * children that share the root's counter and nests each child's event info in its parent's subSpan
 * list, so sending the root carries every descendant. It is bounded by depth, by children per span
 * and by total spans under the root. Finishing a span finishes its whole subtree, after which
 * every setter is ignored. Tags, data and metrics sit in a list and a map keyed by name, so
 * repeated keys replace earlier entries.
 */
package com.rennoria.sdk.agent;

import android.os.SystemClock;
import android.text.TextUtils;

import com.rennoria.sdk.action2.ServiceRegistry;
import com.rennoria.sdk.agent.business.entity.SpanEventInfoBean;
import com.rennoria.sdk.config.AgentConfig;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.log.ILogger;
import com.rennoria.sdk.log.Logger;
import com.rennoria.sdk.network.NetworkManager;
import com.rennoria.sdk.util3.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class Span {
    private static ILogger log = Logger.getInstance();
    /**
     * Once true, every mutator and startChild returns without effect.
     */
    private boolean finished = false;
    /**
     * Child spans skip the registry begin and end calls and never send themselves; they travel
     * inside the root's event info.
     */
    private boolean isChild = false;

    /**
     * Live child objects, walked by finishRecursive, which empties the list and then sets it to
     * null.
     */
    private List<Span> children = new ArrayList<>();
    /**
     * elapsedRealtime milliseconds times 1000, so the value is in microseconds but only to
     * millisecond precision.
     */
    private long startMicros;
    private int level = 0;
    /**
     * Only the root's counter grows: each child's constructor increments the counter of the root
     * passed in by startChild.
     */
    private volatile AtomicInteger spanCount = new AtomicInteger(0);
    private SpanEventInfoBean eventInfo = new SpanEventInfoBean();
    /**
     * Points to itself on a root; for a child it is the root span, not the direct parent.
     */
    private Span root;

    private static final int UNSET_STATUS = -1; // status not set, replaced with ok status on finish
    private static final int MAX_NAME_LENGTH = 256; // custom span name maximum length
    private static final int MAX_VALUE_LENGTH = 7000; // value maximum length in Span
    private static final int MAX_ITEMS = 64; // Tag,Metric,Data item limit for one span
    private static final int MAX_KEY_LENGTH = 200; // Tag,Metric,Data,key maximum length
    private static final int MAX_CHILD_SPANS = 50; // child span limit for one span
    private static final int MAX_TOTAL_SPANS = 200; // span limit under one root span
    private static final int MAX_SPAN_LEVEL = 10; // span hierarchy limit for one span

    public enum SpanStatus {
        SPAN_STATUS_UNKNOWN(0),
        SPAN_STATUS_OK(1),
        SPAN_STATUS_ERROR(2);

        private final int value;

        private SpanStatus(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }
    }

    public enum SpanMetricUnit {
        Bit("b"),
        Byte("B"),
        Kilobytes("KB"),
        Megabytes("MB"),
        Millisecond("ms"),
        Second("s"),
        Minute("m"),
        Hour("h"),
        Day("d"),
        Bitps("b/s"),
        Byteps("B/s"),
        KBps("KB/s"),
        MBps("MB/s");

        private final String value;

        private SpanMetricUnit(String value) {
            this.value = value;
        }

        public final String getValue() {
            return this.value;
        }
    }

    Span(String name, String type) {
        this(name, type, false, null);
    }

    private Span(String name, String type, boolean isChild, Span parent) {
        this.eventInfo.name = name;
        this.eventInfo.type = type;
        this.eventInfo.isCustom = true;
        // Name-based UUID derived from the event info's hash code, so two infos with equal hash
        // codes get the same uuid.
        this.eventInfo.uuid = UUID.nameUUIDFromBytes(String.valueOf(this.eventInfo.hashCode()).getBytes()).toString();
        if (!isChild) {
            // Only a root takes a wall-clock start and a relative startTime of 0; startChild sets
            // a child's timing after construction.
            this.eventInfo.spanStartTime = ConfigManager.currentTime();
            this.eventInfo.startTime = 0;
            this.startMicros = SystemClock.elapsedRealtime() * 1000;
            this.level = 0;
            ServiceRegistry.getInstance().begin(this.eventInfo.uuid, 17, "span");
        }
        this.isChild = isChild;
        if (parent != null) {
            this.root = parent;
            // The root itself is not counted, so the counter equals the number of descendants
            // created so far.
            parent.spanCount.incrementAndGet();
        } else {
            this.root = this;
        }
    }

    /**
     * Returns null on every rejection, so callers must check the result before using it.
     */
    public synchronized Span startChild(String name, String type) {
        if (this.finished) {
            return null;
        }
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(type) || !StringUtils.isValidName(type) || !StringUtils.isValidName(name)) {
            return null;
        }
        // Rejects names that are only whitespace, such as "  ", after the validity checks pass.
        if (TextUtils.isEmpty(type.trim()) || TextUtils.isEmpty(name.trim())) {
            return null;
        }
        // Over-long names and types are cut to 256 characters rather than rejected.
        if (name.length() > MAX_NAME_LENGTH) {
            name = name.substring(0, MAX_NAME_LENGTH);
        }

        if (type.length() > MAX_NAME_LENGTH) {
            type = type.substring(0, MAX_NAME_LENGTH);
        }

        // With the root at level 0, a span at level 9 can still create a level-10 child, but a
        // span at level 10 cannot.
        if (this.level >= MAX_SPAN_LEVEL) {
            log.warn("this span level out 10 limit,return null");
            return null;
        }

        // children is null after finish, but the finished check above returns first, so this size
        // call is reached only while the list exists.
        if (this.children.size() >= MAX_CHILD_SPANS) {
            log.warn("this span child number out 50 limit,return null");
            return null;
        }

        // Checked before the constructor increments it, so at most 200 descendants exist under one
        // root.
        if (this.root.spanCount.get() >= MAX_TOTAL_SPANS) {
            log.warn("sum span number out 200 limit,return null");
            return null;
        }

        if (this.eventInfo.subSpan == null) {
            this.eventInfo.subSpan = new ArrayList<>();
        }

        Span span = new Span(name, type, true, this.root);
        // The child's info is linked into this span's subSpan list here, which is how it reaches
        // the report sent by the root.
        this.eventInfo.subSpan.add(span.eventInfo);
        this.children.add(span);
        span.startMicros = SystemClock.elapsedRealtime() * 1000;
        // startTime is an offset from the root's start, in microseconds. With the parent at
        // startTime 0 and startMicros 5_000_000, a child started at 5_120_000 gets 120_000.
        span.eventInfo.startTime = this.eventInfo.startTime + (span.startMicros - this.startMicros);
        span.level = this.level + 1;
        return span;
    }

    /**
     * Sets a fixed duration; durationSetUp stops finishRecursive from replacing it with the
     * measured one.
     */
    public synchronized void setDuration(long duration) {
        if (this.finished || this.eventInfo == null) {
            return;
        }
        this.eventInfo.duration = duration;
        this.eventInfo.durationSetUp = true;
    }

    public synchronized void setStatus(SpanStatus status) {
        if (this.finished || this.eventInfo == null || status == null) {
            return;
        }
        this.eventInfo.status = status.getValue();
    }

    public synchronized void setStatusCode(String statusCode) {
        if (this.finished) {
            return;
        }
        if (this.eventInfo == null) {
            return;
        }

        // Status codes that are empty or longer than 7000 characters are dropped, not truncated as
        // other values are.
        if (TextUtils.isEmpty(statusCode) || statusCode.length() > MAX_VALUE_LENGTH) {
            return;
        }
        this.eventInfo.statusCode = statusCode;
    }

    /**
     * Only a root ends its registry entry and sends; finishing a child marks its subtree finished,
     * and the root sends it later.
     */
    public synchronized void finish() {
        if (this.finished) {
            return;
        }

        if (!this.isChild) {
            ServiceRegistry.getInstance().end(this.eventInfo.uuid, 17, "span");
        }

        this.finishRecursive(this, true);
        if (!this.isChild) {
            this.sendSpan();
        }
    }

    /**
     * A span already finished keeps the duration and status it had, so an earlier finished child
     * is not overwritten by a later root finish.
     */
    private synchronized void finishRecursive(Span span, boolean finish) {
        if (span == null) {
            return;
        }
        if (span.finished) {
            return;
        }
        span.finished = finish;
        if (span.eventInfo != null) {
            if (!span.eventInfo.durationSetUp) {
                // Measured in microseconds: a span started at 2000 ms and finished at 2350 ms gets
                // 2_350_000 - 2_000_000 = 350_000.
                span.eventInfo.duration = SystemClock.elapsedRealtime() * 1000 - span.startMicros;
            }
            // A status left unset becomes OK; a status given through setStatus or finish(status)
            // is kept.
            if (span.eventInfo.status == UNSET_STATUS) {
                span.eventInfo.status = SpanStatus.SPAN_STATUS_OK.getValue();
            }
        }

        if (span.children == null || span.children.size() == 0) {
            return;
        }
        Iterator<Span> iterator = span.children.iterator();
        while (iterator.hasNext()) {
            Span childSpan = iterator.next();
            // Under the child's own lock, as its startChild and finish take it.
            childSpan.finishRecursive(childSpan, finish);
            // Removing the child objects does not touch subSpan, so the finished children's info
            // still goes out with the root.
            iterator.remove();
        }
        span.children = null;
    }

    /**
     * A null status makes the whole call a no-op, and the span stays unfinished.
     */
    public synchronized void finish(SpanStatus status) {
        if (this.eventInfo == null || this.finished || status == null) {
            return;
        }
        // Set before finishRecursive runs, so the unset-to-OK default does not replace it.
        this.eventInfo.status = status.getValue();
        if (!this.isChild) {
            ServiceRegistry.getInstance().end(this.eventInfo.uuid, 17, "span");
        }
        this.finishRecursive(this, true);
        if (!this.isChild) {
            this.sendSpan();
        }
    }

    /**
     * Sends nothing when spans are disabled in the configuration or no NetworkManager is
     * available.
     */
    private synchronized void sendSpan() {
        if (this.eventInfo == null) {
            return;
        }
        if (!ConfigManager.getInstance().isSpanEnabled()) {
            return;
        }

        NetworkManager networkManager = AgentConfig.getInstance().getNetworkManager();
        if (networkManager != null) {
            log.info("send custom span : %s ", this.eventInfo.toString());
            networkManager.reportSpanEvent(this.eventInfo);
        }
    }

    public synchronized void setData(String key, String value) {
        if (this.finished) {
            return;
        }
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        if (!StringUtils.isValidKey(key)) {
            return;
        }
        if (TextUtils.isEmpty(key.trim())) {
            return;
        }

        // Values longer than 7000 characters are cut, not rejected.
        if (value.length() > MAX_VALUE_LENGTH) {
            value = value.substring(0, MAX_VALUE_LENGTH);
        }

        try {
            if (this.eventInfo == null) {
                return;
            }
            if (this.eventInfo.dataInfo == null) {
                this.eventInfo.dataInfo = new ArrayList<>();
            }

            // The 64-entry cap is checked before a repeated key is replaced, so once 64 entries
            // exist even an update to an existing key is refused.
            if (this.eventInfo.dataInfo.size() >= MAX_ITEMS) {
                log.info("span setTag set value length out 64!");
                return;
            }

            // A repeated key removes the old entry from the list and appends the new one, so the
            // updated entry moves to the end.
            if (this.eventInfo.dataMap.containsKey(key)) {
                this.eventInfo.dataInfo.remove(this.eventInfo.dataMap.get(key));
            }
            SpanEventInfoBean.DataInfo dataInfo = new SpanEventInfoBean.DataInfo(key, value);
            this.eventInfo.dataMap.put(key, dataInfo);
            this.eventInfo.dataInfo.add(dataInfo);
        } catch (Exception exception) {
            log.error("span setData error", exception);
        }
    }

    public synchronized void removeData(String key) {
        if (this.finished) {
            return;
        }
        if (TextUtils.isEmpty(key) || key.length() > MAX_KEY_LENGTH) {
            return;
        }

        try {
            if (this.eventInfo == null || this.eventInfo.dataInfo == null) {
                return;
            }

            if (this.eventInfo.dataMap.size() == 0) {
                return;
            }

            if (!this.eventInfo.dataMap.containsKey(key)) {
                return;
            }
            SpanEventInfoBean.DataInfo dataInfo = this.eventInfo.dataMap.get(key);
            this.eventInfo.dataInfo.remove(dataInfo);
            // An emptied list is set back to null, and the next setData creates a new one.
            if (this.eventInfo.dataInfo.size() == 0) {
                this.eventInfo.dataInfo = null;
            }
            this.eventInfo.dataMap.remove(key);
        } catch (Exception exception) {
            log.error("span removeData error", exception);
        }
    }

    /**
     * Follows the same steps and limits as setData, applied to the tag list and map.
     */
    public synchronized void setTag(String key, String value) {
        if (this.finished) {
            return;
        }
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        if (!StringUtils.isValidKey(key)) {
            return;
        }
        if (TextUtils.isEmpty(key.trim())) {
            return;
        }
        if (value.length() > MAX_VALUE_LENGTH) {
            value = value.substring(0, MAX_VALUE_LENGTH);
        }

        try {
            if (this.eventInfo == null) {
                return;
            }

            if (this.eventInfo.tagInfo == null) {
                this.eventInfo.tagInfo = new ArrayList<>();
            }

            if (this.eventInfo.tagInfo.size() >= MAX_ITEMS) {
                log.info("span setTag set value length out 64!");
                return;
            }

            if (this.eventInfo.tagMap.containsKey(key)) {
                this.eventInfo.tagInfo.remove(this.eventInfo.tagMap.get(key));
            }
            SpanEventInfoBean.TagInfo tagInfo = new SpanEventInfoBean.TagInfo(key, value);
            this.eventInfo.tagMap.put(key, tagInfo);
            this.eventInfo.tagInfo.add(tagInfo);
        } catch (Exception exception) {
            log.error("span setTag error", exception);
        }
    }

    public synchronized void removeTag(String key) {
        if (this.finished) {
            return;
        }
        if (TextUtils.isEmpty(key) || key.length() > MAX_KEY_LENGTH) {
            return;
        }

        try {
            if (this.eventInfo == null || this.eventInfo.tagInfo == null) {
                return;
            }

            if (this.eventInfo.tagMap.size() == 0) {
                return;
            }

            if (!this.eventInfo.tagMap.containsKey(key)) {
                return;
            }
            SpanEventInfoBean.TagInfo tagInfo = this.eventInfo.tagMap.get(key);
            this.eventInfo.tagInfo.remove(tagInfo);
            if (this.eventInfo.tagInfo.size() == 0) {
                this.eventInfo.tagInfo = null;
            }
            this.eventInfo.tagMap.remove(key);
        } catch (Exception exception) {
            log.error("span removeTag error", exception);
        }
    }

    public synchronized void setMetric(String key, long value, SpanMetricUnit unit) {
        if (this.finished) {
            return;
        }
        // A null unit is stored as an empty unit rather than rejecting the metric.
        if (unit == null) {
            this.setMetric(key, value, "");
            return;
        }
        this.setMetric(key, value, unit.getValue());
    }

    public synchronized void setMetric(String key, long value) {
        if (this.finished) {
            return;
        }
        this.setMetric(key, value, "");
    }

    public synchronized void setMetric(String key, long value, String unit) {
        if (this.finished) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (!StringUtils.isValidKey(key)) {
            return;
        }
        if (TextUtils.isEmpty(key.trim())) {
            return;
        }
        // The unit becomes "" when null, blank or not a valid name, so "ms" is kept while "  "
        // becomes "".
        if (unit == null || TextUtils.isEmpty(unit.trim())) {
            unit = "";
        } else if (!StringUtils.isValidName(unit)) {
            unit = "";
        }

        // A unit longer than 256 characters is also cleared to "" rather than truncated.
        if (unit != null && unit.length() > 256) {
            unit = "";
        }

        try {
            if (this.eventInfo == null) {
                return;
            }
            if (this.eventInfo.metricInfo == null) {
                this.eventInfo.metricInfo = new ArrayList<>();
            }

            // Same 64-entry cap as data and tags, also checked before a repeated key is replaced.
            if (this.eventInfo.metricInfo.size() >= MAX_ITEMS) {
                log.info("span setMetric set value length out 64!");
                return;
            }

            if (this.eventInfo.metricMap.containsKey(key)) {
                this.eventInfo.metricInfo.remove(this.eventInfo.metricMap.get(key));
            }

            SpanEventInfoBean.MetricInfo metricInfo = new SpanEventInfoBean.MetricInfo(key, value, unit);
            this.eventInfo.metricMap.put(key, metricInfo);
            this.eventInfo.metricInfo.add(metricInfo);
        } catch (Exception exception) {
            log.error("span setMetric error", exception);
        }
    }

    public synchronized void removeMetric(String key) {
        if (this.finished) {
            return;
        }
        if (TextUtils.isEmpty(key) || key.length() > MAX_KEY_LENGTH) {
            return;
        }

        try {
            if (this.eventInfo == null || this.eventInfo.metricInfo == null) {
                return;
            }

            if (this.eventInfo.metricMap.size() == 0) {
                return;
            }

            if (!this.eventInfo.metricMap.containsKey(key)) {
                return;
            }
            SpanEventInfoBean.MetricInfo metricInfo = this.eventInfo.metricMap.get(key);
            this.eventInfo.metricInfo.remove(metricInfo);
            // As with data and tags, the emptied metric list goes back to null until setMetric
            // creates another.
            if (this.eventInfo.metricInfo.size() == 0) {
                this.eventInfo.metricInfo = null;
            }
            this.eventInfo.metricMap.remove(key);
        } catch (Exception exception) {
            log.error("span removeMetric error", exception);
        }
    }
}
