package com.rennoria.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Payload of a "speedtest" event.
 */
public class CustomSpeedTestEventBean extends BaseEventInfo {
    /**
     * The address the app chose, and what each address tested took.
     */
    @SerializedName("oi")
    public String mOptimumIp;
    /**
     * One SpeedTestInfo per address tested, each with its time in milliseconds.
     */
    @SerializedName("sti")
    public List<SpeedTestInfo> mSpeedTestInfos;
}
