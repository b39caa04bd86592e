package com.rennoria.sdk.agent.business.entity.transfer;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The config the SDK downloads from its config address at start.
 */
public class ConfigResponseBean {
    /**
     * The server's clock when it answered, in milliseconds.
     */
    @SerializedName("st")
    public long mServerTime;
    /**
     * Where the collected data is posted.
     */
    @SerializedName("ua")
    public String mUploadAddress;
    /**
     * The modules (services) to start, by name.
     */
    @SerializedName("mn")
    public List<String> mModuleNames;
    @SerializedName("mc")
    public MonitorConfig mMonitorConfig;

    public MonitorConfig getMonitorConfig() {
        return mMonitorConfig != null ? mMonitorConfig : new MonitorConfig();
    }

    public static class MonitorConfig {
        /**
         * When the server last changed this config; sent back with every upload.
         */
        @SerializedName("mt")
        public long mMonitorTime;
        /**
         * Percent of runs that are sampled.
         */
        @SerializedName("sr")
        public int mSampleRate = 100;
        /**
         * Seconds between two uploads.
         */
        @SerializedName("ui")
        public int mUploadInterval = 30;

        public long getMonitorTime() {
            return mMonitorTime;
        }
    }
}
