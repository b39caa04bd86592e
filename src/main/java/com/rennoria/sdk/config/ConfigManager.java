package com.rennoria.sdk.config;

import android.net.Uri;

import com.rennoria.sdk.action2.ActivityTitleHelper;
import com.rennoria.sdk.agent.business.entity.transfer.ConfigResponseBean;
import com.rennoria.sdk.util3.DeviceId;
import com.rennoria.sdk.util3.ProcessUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The SDK's clock, its run state and the values the downloaded config sets.
 */
public final class ConfigManager {
    /**
     * Grows by one each time a config is applied.
     */
    public static volatile int configVersion;
    /**
     * Server time less local time, in milliseconds, taken from the last config.
     */
    public static volatile long serverTimeOffset;
    private static volatile boolean inBackground = true;

    private static final ConfigManager INSTANCE = new ConfigManager();

    private volatile boolean started;
    private volatile boolean sampled = true;
    public volatile List<String> moduleNames = new ArrayList<>();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * The SDK's clock: local time in milliseconds.
     */
    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long toServerTime(long localTime, long offset) {
        return localTime + offset;
    }

    /**
     * True when the class rewriter marked this build as a HarmonyOS package.
     */
    public static boolean isHarmonyOs() {
        return ProcessUtil.isHap;
    }

    public static void setInBackground(boolean background) {
        inBackground = background;
    }

    public boolean isBackground() {
        return inBackground;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    /**
     * Whether this run falls inside the config's sample rate; decided once per applied config.
     */
    public boolean isSampled() {
        return sampled;
    }

    /**
     * The query every upload URL carries: the app id and the device id.
     */
    public String getUrlParams() {
        return "?ai=" + Uri.encode(String.valueOf(ActivityTitleHelper.getAppKey()))
                + "&di=" + Uri.encode(DeviceId.getDeviceId());
    }

    /**
     * Takes over the values of a downloaded config.
     */
    public void apply(ConfigResponseBean config) {
        serverTimeOffset = config.mServerTime > 0 ? config.mServerTime - currentTime() : 0;
        ConfigResponseBean.MonitorConfig monitor = config.getMonitorConfig();
        sampled = new Random().nextInt(100) < monitor.mSampleRate;
        moduleNames = config.mModuleNames != null ? config.mModuleNames : new ArrayList<String>();
        configVersion++;
    }
}
