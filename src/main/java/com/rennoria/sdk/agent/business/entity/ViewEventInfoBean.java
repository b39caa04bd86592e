package com.rennoria.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Payload of a "view" event: a page (activity or fragment) that loaded, how long the load took
 * (microseconds) and the methods traced during it.
 */
public class ViewEventInfoBean extends BaseEventInfo {
    @SerializedName("n")
    public String mName;
    /**
     * A ViewType value.
     */
    @SerializedName("t")
    public int mViewType;
    /**
     * 1 for a page that loaded.
     */
    @SerializedName("m")
    public int mModel;
    /**
     * Identifies this showing of the page, for the events that follow in it.
     */
    @SerializedName("ci")
    public String mCorrelationId;
    /**
     * Microseconds, so a 250 ms load is stored as 250000.
     */
    @SerializedName("lt")
    public long mLoadTime;
    /**
     * One entry per thread traced during the load.
     */
    @SerializedName("mis")
    public List<ThreadMethodInfoBean> mMethodInfos;
}
