/*
 * Span event, possibly a tree through subSpan, serialized by Gson under short keys. Only the lists
 * dataInfo, metricInfo and tagInfo reach JSON. The maps and other transient fields are skipped by
 * Gson and serve as working state while the span is built. status starts at -1 and isCustom at
 * false until set.
 */
package com.rennoria.sdk.agent.business.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpanEventInfoBean extends BaseEventInfo {

    @SerializedName("n")
    public String name;
    @SerializedName("st")
    public long startTime;
    @SerializedName("t")
    public String type;
    @SerializedName("du")
    public long duration;
    @SerializedName("da")
    public List<DataInfo> dataInfo;
    @SerializedName("m")
    public List<MetricInfo> metricInfo;
    @SerializedName("tag")
    public List<TagInfo> tagInfo;
    /**
     * -1 until assigned, so an unset status is written as -1 rather than left out.
     */
    @SerializedName("sta")
    public int status = -1;
    @SerializedName("stac")
    public String statusCode;
    @SerializedName("sub")
    public List<SpanEventInfoBean> subSpan;
    @SerializedName("ic")
    public boolean isCustom = false;

    /**
     * These maps are transient. An entry put here appears in JSON only if it is also placed in the
     * matching list.
     */
    public transient Map<String, DataInfo> dataMap = new HashMap<>();
    public transient Map<String, TagInfo> tagMap = new HashMap<>();
    public transient Map<String, MetricInfo> metricMap = new HashMap<>();
    /**
     * Transient, so none of spanStartTime, durationSetUp or uuid is serialized.
     */
    public transient long spanStartTime = 0L;
    public transient boolean durationSetUp = false;
    public transient String uuid;

    /**
     * Key/value pair written as {"k":...,"v":...}.
     */
    public static class TagInfo {
        public TagInfo(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @SerializedName("k")
        public String key;
        @SerializedName("v")
        public String value;

        @Override
        public String toString() {
            return "TagInfo{" +
                    "k='" + key + '\'' +
                    ", v='" + value + '\'' +
                    '}';
        }
    }

    /**
     * Numeric measurement with an optional unit.
     */
    public static class MetricInfo {
        public MetricInfo(String key, long value, String unit) {
            this.key = key;
            this.value = value;
            // A null or empty unit leaves the field null, so Gson drops "u". MetricInfo("size",
            // 10, "") serializes as {"k":"size","v":10}.
            if (TextUtils.isEmpty(unit)) return;
            this.unit = unit;
        }

        @SerializedName("k")
        public String key;

        @SerializedName("v")
        public long value;
        @SerializedName("u")
        public String unit;

        @Override
        public String toString() {
            return "MetricInfo{" +
                    "k='" + key + '\'' +
                    ", v=" + value +
                    ", u='" + unit + '\'' +
                    '}';
        }
    }

    /**
     * Key/value pair with the same JSON shape as TagInfo, kept in the separate dataInfo list.
     */
    public static class DataInfo {
        public DataInfo(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @SerializedName("k")
        public String key;

        @SerializedName("v")
        public String value;

        @Override
        public String toString() {
            return "DataInfo{" +
                    "k='" + key + '\'' +
                    ", v='" + value + '\'' +
                    '}';
        }
    }

    /**
     * Leaves out the transient working fields and the inherited BaseEventInfo fields. subSpan is
     * printed through each child's own toString.
     */
    @Override
    public String toString() {
        return "SpanEventInfoBean{" +
                "name='" + name + '\'' +
                ", startTime='" + startTime + '\'' +
                ", type='" + type + '\'' +
                ", duration=" + duration +
                ", dataInfo=" + dataInfo +
                ", metricInfo=" + metricInfo +
                ", tagInfo=" + tagInfo +
                ", status=" + status +
                ", statusCode=" + statusCode +
                ", subSpan=" + subSpan +
                ", isCustom=" + isCustom +
                '}';
    }
}
