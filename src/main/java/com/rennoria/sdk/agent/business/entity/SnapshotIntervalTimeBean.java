/*
 * Describes a time window in startMs and endMs plus an interval, with a string key derived from
 * all three when the object is created.
 */
package com.rennoria.sdk.agent.business.entity;

public class SnapshotIntervalTimeBean {

    public String key;

    public long startMs;
    public long endMs;
    public long intervalUs;

    /**
     * The key is built only here. Assigning startMs, endMs or intervalUs afterward leaves key
     * holding the old values.
     */
    public SnapshotIntervalTimeBean(long start, long end, long intervalUs) {
        this.startMs = start;
        this.endMs = end;
        this.intervalUs = intervalUs;
        // The three values joined, so 1000, 2000 and 500 give "1000_2000_500".
        key = start + "_" + end + "_" + intervalUs;
    }

    @Override
    public String toString() {
        return "SnapshotIntervalTimeBean{" +
                "key=" + key +
                ", startMs=" + startMs +
                ", endMs=" + endMs +
                ", intervalUs=" + intervalUs +
                '}';
    }
}
