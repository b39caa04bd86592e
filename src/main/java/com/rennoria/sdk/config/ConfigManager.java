package com.rennoria.sdk.config;

import android.net.Uri;

import com.rennoria.sdk.action2.ActivityTitleHelper;
import com.rennoria.sdk.agent.SensitiveViewRule;
import com.rennoria.sdk.agent.business.entity.DataFusionInfo;
import com.rennoria.sdk.agent.business.entity.SSLSecurityBean;
import com.rennoria.sdk.agent.business.entity.transfer.ConfigResponseBean;
import com.rennoria.sdk.log.Logger;
import com.rennoria.sdk.lag.LagService;
import com.rennoria.sdk.network.NetworkManager;
import com.rennoria.sdk.sessionreplay.SessionReplayService;
import com.rennoria.sdk.util3.DeviceId;
import com.rennoria.sdk.util3.ProcessUtil;

import java.nio.charset.StandardCharsets;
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
    /**
     * Set true by StateEngine when the last started activity stops.
     */
    private static volatile boolean inBackground;
    /**
     * Written by every setStarted call, setStarted(false) included.
     */
    private static volatile long startTime;
    /**
     * Written at the end of each apply.
     */
    private static volatile long endTime;
    private static volatile boolean pageSelectedTracked;

    private static volatile boolean touching;
    public static final Logger logger = Logger.getInstance();

    private static final ConfigManager INSTANCE = new ConfigManager();

    private volatile boolean started;
    /**
     * True until the first apply draws a sample, so a started SDK collects before any config
     * arrives.
     */
    private volatile boolean sampled = true;
    /**
     * apply replaces the list rather than changing it in place, and never sets it to null.
     */
    public volatile List<String> moduleNames = new ArrayList<>();
    private volatile ArrayList<SensitiveViewRule> sensitiveViewRules = new ArrayList<>();
    /**
     * Never null: it starts as an empty response, and apply replaces it with its argument.
     */
    private volatile ConfigResponseBean config = new ConfigResponseBean();
    private volatile DataFusionInfo dataFusionInfo;
    /**
     * Session replay packages older than this are deleted unsent.
     */
    public volatile int cacheExpireHours = 24;
    /**
     * The page actions the web agent analyses (config "wc"."ac").
     */
    public volatile ConfigResponseBean.ModuleConfiguration.ActionAnalyseConfiguration actionAnalyseConfiguration;
    /**
     * The key the SDK's file uploads are encrypted with and the method named to the server (config
     * "ek" and "em"); uploads are plain while either is unset.
     */
    public volatile byte[] encryptionKey;
    public volatile String encryptionMethod;
    /**
     * The socket factory and host name verifier of the SDK's own HTTPS uploads, when the app sets them.
     */
    public volatile SSLSecurityBean sslSecurityBean;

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

    /**
     * The time open actions are closed at when the action buffer is drained.
     */
    public static long getFlushTime() {
        return currentTime();
    }

    /**
     * When the SDK was started, and when its config was last applied.
     */
    public static long getStartTime() {
        return startTime;
    }

    public static long getEndTime() {
        return endTime;
    }

    /**
     * Whether page selections the user did not make are reported too (config "pst").
     */
    public static boolean isPageSelectedTracked() {
        return pageSelectedTracked;
    }

    /**
     * The controls whose text actions do not report (config "svr").
     */
    public ArrayList<SensitiveViewRule> getSensitiveViewRules() {
        return sensitiveViewRules;
    }

    /**
     * The same as getInstance.
     */
    public static ConfigManager getDefault() {
        return INSTANCE;
    }

    /**
     * Set while a finger is on the screen (a touch down until its up or cancel).
     */
    public static void setTouching(boolean touching) {
        ConfigManager.touching = touching;
    }

    /**
     * Screenshots wait while the user is touching the screen.
     */
    public static boolean isCaptureDisabled() {
        return touching;
    }

    /**
     * The SDK keeps its files in the app's internal storage.
     */
    public static boolean isExternalStorageEnabled() {
        return false;
    }

    /**
     * Uploads wait while the SDK is not started.
     */
    public boolean isUploadPaused() {
        // Depends only on started and not on sampling, so a run outside the sample rate still
        // uploads.
        return !started;
    }

    public DataFusionInfo getDataFusionInfo() {
        return dataFusionInfo;
    }

    /**
     * These web view getters read whichever config apply stored last.
     */
    public boolean isBrssEnabled() {
        return config.getWebViewConfig().mBrssEnabled;
    }

    public boolean isLocalAgentEnabled() {
        return config.getWebViewConfig().mLocalAgentEnabled;
    }

    public String getLocalAgentPath() {
        return config.getWebViewConfig().mLocalAgentPath;
    }

    public int getHeaderCollectionStrategy() {
        return config.getWebViewConfig().mHeaderCollectionStrategy;
    }

    public String[] getReqHeaderKey() {
        return config.getWebViewConfig().mReqHeaderKey;
    }

    public String[] getReqBodyKey() {
        return config.getWebViewConfig().mReqBodyKey;
    }

    public String[] getReqUrlKey() {
        return config.getWebViewConfig().mReqUrlKey;
    }

    public String[] getReqHeaderTraceKeys() {
        return config.getWebViewConfig().mReqHeaderTraceKeys;
    }

    public String[] getRespHeaderTraceKeys() {
        return config.getWebViewConfig().mRespHeaderTraceKeys;
    }

    /**
     * The trace headers rules, when the config turns tracing on.
     */
    public ConfigResponseBean.NetworkTraceConfig getNetworkTraceConfig() {
        ConfigResponseBean.NetworkConfig network = config.getNetworkConfig();
        // Null while tracing is off, even when the config carries trace rules.
        return network.mTraceEnabled ? network.mTraceConfig : null;
    }

    public List<ConfigResponseBean.SensitiveNetworkRule> getSensitiveNetworkRules() {
        return config.getNetworkConfig().mSensitiveRules;
    }

    public static long toServerTime(long localTime, long offset) {
        // The offset is added: a local time of 1000 with an offset of 250 gives 1250.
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

    /**
     * Whether the SDK collects: it is started and this run falls inside the sample rate.
     */
    public boolean isEnabled() {
        return started && sampled;
    }

    public void setStarted(boolean started) {
        this.started = started;
        // Stamped on both starting and stopping.
        startTime = currentTime();
    }

    /**
     * Whether this run falls inside the config's sample rate; decided once per applied config.
     */
    public boolean isSampled() {
        return sampled;
    }

    /**
     * Whether custom spans are sent: the config lists "span" among its modules.
     */
    public boolean isSpanEnabled() {
        // An exact, case-sensitive match on the module name.
        return moduleNames.contains("span");
    }

    /**
     * The query every upload URL carries: the app id and the device id.
     */
    public String getUrlParams() {
        // Both values are URL-encoded, so spaces or '&' in them cannot break the query.
        return "?ai=" + Uri.encode(String.valueOf(ActivityTitleHelper.getAppKey()))
                + "&di=" + Uri.encode(DeviceId.getDeviceId());
    }

    /**
     * Takes over the values of a downloaded config.
     */
    public void apply(ConfigResponseBean config) {
        // A server time of 0 or less counts as none sent and gives offset 0. A server time of
        // 1,000,500 against a local 1,000,000 gives an offset of 500, which toServerTime adds.
        serverTimeOffset = config.mServerTime > 0 ? config.mServerTime - currentTime() : 0;
        ConfigResponseBean.MonitorConfig monitor = config.getMonitorConfig();
        // A fresh draw from 0..99 on every apply. A rate of 30 samples about 30% of runs, 0
        // samples none, and 100 or more samples all. Reapplying can switch a sampled run off.
        sampled = new Random().nextInt(100) < monitor.mSampleRate;
        // A null module list becomes an empty list, so isSpanEnabled never meets null.
        moduleNames = config.mModuleNames != null ? config.mModuleNames : new ArrayList<String>();
        ConfigResponseBean.NetworkConfig network = config.getNetworkConfig();
        NetworkManager.setCollectEnabled(network.mCollectEnabled);
        NetworkManager.setCollectionStrategy(network.mCollectionStrategy);
        NetworkManager.setMaxRecords(network.mMaxRecords);
        NetworkManager.setIgnoredHosts(network.mIgnoredHosts);
        NetworkManager.setBlockedDomains(network.mBlockedDomains);
        NetworkManager.setIgnoredUrls(network.mIgnoredUrls);
        NetworkManager.setCapturedHeaders(network.mCapturedHeaders);
        NetworkManager.setMaskedParams(network.mMaskedParams);
        NetworkManager.setSensitiveRules(network.mSensitiveRules);
        NetworkManager.setTraceConfig(network.mTraceEnabled, network.mTraceConfig);
        ConfigResponseBean.LagConfig lag = config.getLagConfig();
        LagService.getInstance().setThreshold(lag.mThreshold);
        LagService.getInstance().setInterval(lag.mInterval);
        LagService.getInstance().setLimit(lag.mLimit);
        pageSelectedTracked = config.mPageSelectedTracked;
        // The key is the UTF-8 bytes of the config string as given; nothing is decoded from it.
        encryptionKey = config.mEncryptionKey != null ? config.mEncryptionKey.getBytes(StandardCharsets.UTF_8) : null;
        encryptionMethod = config.mEncryptionMethod;
        sensitiveViewRules = config.mSensitiveViewRules != null ? config.mSensitiveViewRules : new ArrayList<SensitiveViewRule>();
        // Stored only after the network and lag settings above are pushed to their services.
        this.config = config;
        actionAnalyseConfiguration = config.getWebViewConfig().mActionAnalyseConfiguration;
        // apply needs SdkManager's session manager to exist, since it reads the current session id
        // here.
        SessionReplayService.getInstance().applyConfiguration(config.mSessionReplayConfiguration,
                SdkManager.getInstance().getSessionManager().getSessionId(), false);
        endTime = currentTime();
        // A volatile write made last: a reader that sees the new version also sees the values
        // written above.
        configVersion++;
    }
}
