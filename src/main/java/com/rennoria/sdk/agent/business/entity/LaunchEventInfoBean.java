package com.rennoria.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Payload of a "launch" event: a cold launch (from the process start) or a hot one (back from the
 * background) up to the first page shown, its time (microseconds) and the methods traced in it.
 */
public class LaunchEventInfoBean extends BaseEventInfo {
    /**
     * 1 cold, 2 hot.
     */
    @SerializedName("t")
    public int mType;
    @SerializedName("lt")
    public long mLoadTime;
    /**
     * This is a boxed Boolean, so it can stay null where the primitive fields cannot. Unboxing it
     * without a null check can throw.
     */
    @SerializedName("is")
    public Boolean mIsSlow;
    /**
     * The page whose showing ended the launch.
     */
    @SerializedName("n")
    public String mName;
    @SerializedName("mis")
    public List<ThreadMethodInfoBean> mMethodInfos;
}
