package com.rennoria.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of a "customevent" event; the subclasses add its "info" in map or string form.
 */
public class CustomEventInfoBean extends BaseEventInfo {
    @SerializedName("i")
    public String mId;
    @SerializedName("n")
    public String mName;
    @SerializedName("p")
    public String mParam;
    /**
     * mType, mDuration and startTime are primitives, so Gson writes 0 for them when they were
     * never set.
     */
    @SerializedName("t")
    public int mType;
    @SerializedName("du")
    public long mDuration;
    @SerializedName("l")
    public String mLabel;
    @SerializedName("ci")
    public String correlationId;
    @SerializedName("st")
    public long startTime;
}
