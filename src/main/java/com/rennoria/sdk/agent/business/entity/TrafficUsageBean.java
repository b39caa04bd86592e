/*
 * Small Gson record pairing a traffic usage amount with the key of a NetStateInfo record.
 * mTrafficUsage defaults to 0 and is always written, while a null netStateInfoKey is left out by a
 * default Gson.
 */
package com.rennoria.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

public class TrafficUsageBean {
    // 流量用量
    @SerializedName("tu")
    public long mTrafficUsage;
    // NetStateInfo 的数据key
    @SerializedName("sin")
    public String netStateInfoKey;

    @Override
    public String toString() {
        return "TrafficUsageBean{" +
                "mTrafficUsage=" + mTrafficUsage +
                ", netStateInfoKey=" + netStateInfoKey +
                '}';
    }
}
