package com.rennoria.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of a "custommetric" event.
 */
public class CustomMetricEventInfo extends BaseEventInfo {
    @SerializedName("n")
    public String mName;
    /**
     * mValue is a whole number, so a fractional metric loses its fraction here.
     */
    @SerializedName("v")
    public long mValue;
    @SerializedName("p")
    public String mParam;
}
