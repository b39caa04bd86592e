package com.rennoria.sdk.agent.business.entity.transfer;

import com.google.gson.annotations.SerializedName;
import com.rennoria.sdk.agent.SensitiveViewRule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
    /**
     * This field is null when the server sends no "mc"; read it through getMonitorConfig.
     */
    @SerializedName("mc")
    public MonitorConfig mMonitorConfig;
    /**
     * Whether page selections the user did not make are reported too.
     */
    @SerializedName("pst")
    public boolean mPageSelectedTracked;
    /**
     * The controls whose text and extra message actions mask.
     */
    @SerializedName("svr")
    public ArrayList<SensitiveViewRule> mSensitiveViewRules;

    /**
     * The key (its UTF-8 bytes) the SDK's file uploads are encrypted with, and the method named to
     * the server; uploads are plain without them.
     */
    @SerializedName("ek")
    public String mEncryptionKey;
    @SerializedName("em")
    public String mEncryptionMethod;
    /**
     * What the server instructs the SDK to run once the config is applied.
     */
    @SerializedName("ins")
    public List<Instruction> mInstructions;

    /**
     * Never returns null. A missing "mc" gives a new MonitorConfig with its defaults (100 percent
     * sampled, 30 s uploads), built on every call, so changes made to it are not kept.
     */
    public MonitorConfig getMonitorConfig() {
        return mMonitorConfig != null ? mMonitorConfig : new MonitorConfig();
    }

    /**
     * What network monitoring records and how.
     */
    @SerializedName("nc")
    public NetworkConfig mNetworkConfig;

    /**
     * Never returns null. A missing "nc" gives a new default NetworkConfig on every call, and it
     * is not stored.
     */
    public NetworkConfig getNetworkConfig() {
        return mNetworkConfig != null ? mNetworkConfig : new NetworkConfig();
    }

    /**
     * How long (s) a dispatch must hold the main thread to be a lag, the seconds between the first
     * dumps of a long one, and the most lag events kept between two uploads.
     */
    @SerializedName("lc")
    public LagConfig mLagConfig;

    /**
     * Never returns null. A missing "lc" gives the defaults: a 3 s threshold, a 1 s interval and
     * 10 events.
     */
    public LagConfig getLagConfig() {
        return mLagConfig != null ? mLagConfig : new LagConfig();
    }

    /**
     * The initialisers act as defaults because Gson builds these objects through the no-arg
     * constructor, so keys absent from the JSON keep them. A 0 the server sends still overrides
     * them.
     */
    public static class LagConfig {
        @SerializedName("t")
        public int mThreshold = 3;
        @SerializedName("i")
        public int mInterval = 1;
        @SerializedName("l")
        public int mLimit = 10;
    }

    /**
     * What the agent of the web views is given in its start call.
     */
    @SerializedName("wc")
    public WebViewConfig mWebViewConfig;

    /**
     * A missing "wc" gives the bundled agent enabled and every key list null.
     */
    public WebViewConfig getWebViewConfig() {
        return mWebViewConfig != null ? mWebViewConfig : new WebViewConfig();
    }

    /**
     * How session replay records and when it uploads; without it session replay doesn't start.
     */
    @SerializedName("srp")
    public ModuleConfiguration.SessionReplayConfiguration mSessionReplayConfiguration;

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

        /**
         * 0 when the server sends no "mt".
         */
        public long getMonitorTime() {
            return mMonitorTime;
        }
    }

    /**
     * By default collection is on and 300 records are kept. The lists, the strategy and the trace
     * config stay null until the server sends them.
     */
    public static class NetworkConfig {
        @SerializedName("ce")
        public boolean mCollectEnabled = true;
        /**
         * Most network events recorded in 30 s.
         */
        @SerializedName("mr")
        public int mMaxRecords = 300;
        @SerializedName("cs")
        public ModuleConfiguration.CollectionStrategy mCollectionStrategy;
        /**
         * Requests to these hosts, to these domains and their subdomains, and to URLs starting
         * with these are not recorded.
         */
        @SerializedName("ih")
        public String[] mIgnoredHosts;
        @SerializedName("bd")
        public String[] mBlockedDomains;
        @SerializedName("iu")
        public String[] mIgnoredUrls;
        /**
         * The request and response headers recorded, by name.
         */
        @SerializedName("ch")
        public String[] mCapturedHeaders;
        /**
         * Query parameters and headers recorded with their values masked.
         */
        @SerializedName("mp")
        public String[] mMaskedParams;
        /**
         * May be null, since no getter supplies an empty list.
         */
        @SerializedName("snr")
        public List<SensitiveNetworkRule> mSensitiveRules;
        @SerializedName("te")
        public boolean mTraceEnabled;
        @SerializedName("tc")
        public NetworkTraceConfig mTraceConfig;
    }

    public static class ModuleConfiguration {
        /**
         * mSampleRate defaults to 100, so every successful request is recorded. A value of 25
         * keeps about one in four.
         */
        public static class CollectionStrategy {
            /**
             * Percent of successful requests recorded; failed ones always are.
             */
            @SerializedName("sr")
            public int mSampleRate = 100;
        }

        /**
         * The page actions the web agent analyses; handed to it as given.
         */
        public static class ActionAnalyseConfiguration {
        }

        /**
         * Every field has a default except the upload strategy, cycle, address and cellular flag,
         * which read null, 0, null and false when absent.
         */
        public static class SessionReplayConfiguration {
            /**
             * When packages are uploaded: "onlaunch" (from the start), "lag", "crash", "anr".
             */
            @SerializedName("us")
            public String[] mUploadStrategy;
            /**
             * WEBP quality of the screenshots, 0-100.
             */
            @SerializedName("rq")
            public int mRecordingQuality = 60;
            /**
             * At most this many frames in this many seconds.
             */
            @SerializedName("fps")
            public int mFramePerSecond = 1;
            /**
             * Seconds between two screenshots while nothing else asks for one.
             */
            @SerializedName("mci")
            public int mMaxCollectInterval = 5;
            /**
             * 1 masks every text view, 2 the edit texts only.
             */
            @SerializedName("sl")
            public int mSensitivityLevel = 2;
            /**
             * A package is split at this many megabytes of images.
             */
            @SerializedName("ims")
            public int mImageMaxSize = 2;
            /**
             * Seconds between two uploads.
             */
            @SerializedName("uc")
            public int mUploadCycle;
            /**
             * Where the packages are posted.
             */
            @SerializedName("ua")
            public String mUploadAddress;
            /**
             * Whether packages are also uploaded off WiFi.
             */
            @SerializedName("acu")
            public boolean mAllowCellularUploading;
        }
    }

    /**
     * The keys of the web agent's start call: the agent script (the bundled asset unless a
     * file path is given), batch sending, and the request keys it collects and traces.
     */
    public static class WebViewConfig {
        /**
         * Stays true unless the server sends false.
         */
        @SerializedName("la")
        public boolean mLocalAgentEnabled = true;
        @SerializedName("lap")
        public String mLocalAgentPath;
        @SerializedName("brss")
        public boolean mBrssEnabled;
        @SerializedName("hcs")
        public int mHeaderCollectionStrategy;
        @SerializedName("rhk")
        public String[] mReqHeaderKey;
        @SerializedName("rbk")
        public String[] mReqBodyKey;
        @SerializedName("ruk")
        public String[] mReqUrlKey;
        @SerializedName("rhtk")
        public String[] mReqHeaderTraceKeys;
        @SerializedName("rptk")
        public String[] mRespHeaderTraceKeys;
        @SerializedName("ac")
        public ModuleConfiguration.ActionAnalyseConfiguration mActionAnalyseConfiguration;
    }

    /**
     * The masked parameters and headers of the requests whose URL contains mUrl.
     */
    public static class SensitiveNetworkRule {
        /**
         * This is a substring match, so "/login" matches every URL containing it.
         */
        @SerializedName("u")
        public String mUrl;
        @SerializedName("k")
        public List<String> mKeys;
    }

    /**
     * The trace headers added to requests: those of the first white-list host rule that matches,
     * none on a black-listed host, else those for all URLs.
     */
    public static class NetworkTraceConfig {
        @SerializedName("utl")
        public List<RequestHeaderRule> mUrlTotalList;
        /**
         * Either list may be null when absent.
         */
        @SerializedName("uwl")
        public List<HostRule> mUrlWhiteList;
        @SerializedName("ubl")
        public List<HostRule> mUrlBlackList;
    }

    /**
     * mRule is the host, or with type 1 a regular expression found in the URL.
     */
    public static class HostRule {
        @SerializedName("r")
        public String mRule;
        @SerializedName("n")
        public String mName;
        /**
         * Any type but 1, including an unset 0, treats mRule as a host.
         */
        @SerializedName("t")
        public int mType;
        @SerializedName("rhr")
        public List<RequestHeaderRule> mReqHeaderRuleList;
    }

    /**
     * A header to add; type 1 generates a trace context value, any other uses the value given.
     * The sample rate, when set, is the percent of requests that get it.
     */
    public static class RequestHeaderRule {
        @SerializedName("k")
        public String reqHeaderKey;
        @SerializedName("v")
        public String reqHeaderValue;
        /**
         * An absent type reads as 0, which is not 1, so the given value is used.
         */
        @SerializedName("t")
        public int reqHeaderType;
        /**
         * This is a boxed Integer, so null means no rate and every request gets the header. A rate
         * of 20 gives the header to about one request in five.
         */
        @SerializedName("sr")
        public Integer reqHeaderSampleRate;
    }

    /**
     * An HTTP probe ("t" "http") of a URL with the method, body, headers, timeout (s) and the
     * largest body to keep; or the upload ("t" "file") of a file to a URL.
     */
    public static class Instruction {
        @SerializedName("t")
        public String mType;
        @SerializedName("u")
        public String mUrl;
        @SerializedName("m")
        public String mMethod;
        @SerializedName("b")
        public String mBody;
        /**
         * Values are Objects, so with Gson's default settings a number arrives as a Double (5
         * becomes 5.0), not as a string.
         */
        @SerializedName("h")
        public Map<String, Object> mHeaders;
        /**
         * The timeout is in seconds and reads 0 when the server sends none.
         */
        @SerializedName("to")
        public int mTimeout;
        /**
         * A response body larger than this is not kept in the result's responseBody.
         */
        @SerializedName("ds")
        public int mDownloadSize;
        @SerializedName("fp")
        public String mFilePath;
    }
}
