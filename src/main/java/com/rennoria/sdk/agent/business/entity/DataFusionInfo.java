/*
 * Carries one app-level string, set when constructed and written by Gson under the key "app".
 */
package com.rennoria.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

public class DataFusionInfo {
    @SerializedName("app")
    public String mAppFusionInfo;

    /**
     * Stores the argument exactly as given, null included.
     */
    public DataFusionInfo(String appFusionInfo) {
        mAppFusionInfo = appFusionInfo;
    }

    @Override
    public String toString() {
        return "DataFusionInfo{" +
                "mAppFusionInfo='" + mAppFusionInfo + '\'' +
                '}';
    }
}
