package com.rennoria.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of an "h5" event: a page load in a web view and its timing.
 */
public class H5EventInfoBean extends BaseEventInfo {
    @SerializedName("st")
    public long startTime;
    /**
     * isCustom is a primitive, so it is always written, as false when unset.
     */
    @SerializedName("ic")
    public boolean isCustom;
    @SerializedName("pvid")
    public String mPvid;
    @SerializedName("ru")
    public String mRequestUrl;
    @SerializedName("wpt")
    public WebviewPerformanceTiming mWebviewPerformanceTiming;
}
