package com.rennoria.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The stacks of the main thread (and of the other threads) at one moment; as the payload of a
 * "lag" event, also the page the main thread was held on, for how long (ms), and the page's lag
 * figures so far.
 */
public class ThreadDumpInfoBean extends BaseEventInfo {
    @SerializedName("dt")
    public long mDumpTime;
    @SerializedName("ms")
    public String mMainStack;
    /**
     * Starts as an empty list, not null, so stacks can be added without a check.
     */
    @SerializedName("ts")
    public List<String> mThreadStacks = new ArrayList<>();
    @SerializedName("vn")
    public String mViewName;
    /**
     * A ViewType value.
     */
    @SerializedName("vt")
    public int mViewType;
    /**
     * mLagTime is in milliseconds, so 4500 means the main thread was held for 4.5 s.
     */
    @SerializedName("lt")
    public long mLagTime;
    @SerializedName("lc")
    public long mLagCount;
    @SerializedName("la")
    public float mLagAverage;
    @SerializedName("lp")
    public float mLagPeak;
    @SerializedName("lr")
    public float mLagRatio;
}
