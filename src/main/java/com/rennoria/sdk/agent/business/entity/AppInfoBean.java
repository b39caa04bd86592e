package com.rennoria.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The app a session replay package was recorded in.
 */
public class AppInfoBean {
    /**
     * Gson writes these under the two-letter keys, e.g. "ai" and "pn".
     */
    @SerializedName("ai")
    public String appId;
    @SerializedName("pn")
    public String packageName;
    @SerializedName("vn")
    public String versionName;
    @SerializedName("vc")
    public int versionCode;
}
