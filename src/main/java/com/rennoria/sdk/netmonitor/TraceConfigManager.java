package com.rennoria.sdk.netmonitor;

import android.net.Uri;

import com.rennoria.sdk.agent.business.entity.transfer.ConfigResponseBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * The trace headers the config has the SDK add to the app's requests, so the server side can join
 * its traces to the request.
 */
public final class TraceConfigManager {
    /**
     * Created eagerly. Trace headers stay off until setTraceConfig turns them on.
     */
    private static final TraceConfigManager INSTANCE = new TraceConfigManager();
    private final Random random = new Random();
    private volatile boolean enabled;
    private volatile ConfigResponseBean.NetworkTraceConfig config;

    private TraceConfigManager() {
    }

    public static TraceConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Both fields are volatile. getTraceHeaders reads config once into a local, so one call never
     * mixes two configs.
     */
    public void setTraceConfig(boolean enabled, ConfigResponseBean.NetworkTraceConfig config) {
        this.enabled = enabled;
        this.config = config;
    }

    /**
     * The headers to add to a request for the URL: none on a black-listed host, the rules of the
     * first white-list entry that matches, else the rules for all URLs. A rule with a sample rate
     * adds its header to that percent of requests.
     */
    public Map<String, String> getTraceHeaders(String url) {
        Map<String, String> headers = new LinkedHashMap<>();
        ConfigResponseBean.NetworkTraceConfig trace = config;
        if (!enabled || trace == null || url == null) {
            return headers;
        }
        // The black list is checked first, so a host on both lists gets no headers.
        if (findRule(trace.mUrlBlackList, url) != null) {
            return headers;
        }
        ConfigResponseBean.HostRule hostRule = findRule(trace.mUrlWhiteList, url);
        // A white-list match uses only that entry's rules; the rules for all URLs are not added to
        // them.
        List<ConfigResponseBean.RequestHeaderRule> rules = hostRule != null ? hostRule.mReqHeaderRuleList : trace.mUrlTotalList;
        if (rules == null) {
            return headers;
        }
        for (ConfigResponseBean.RequestHeaderRule rule : rules) {
            if (rule == null || rule.reqHeaderKey == null
                    || rule.reqHeaderSampleRate != null && random.nextInt(100) >= rule.reqHeaderSampleRate) {
                continue;
            }
            // A later rule with the same key overwrites an earlier one. Type 1 makes a new trace
            // context for each request.
            headers.put(rule.reqHeaderKey, rule.reqHeaderType == 1 ? newTraceParent() : rule.reqHeaderValue);
        }
        return headers;
    }

    /**
     * A rule of type 1 is a regular expression found in the URL; any other names the host.
     */
    private static ConfigResponseBean.HostRule findRule(List<ConfigResponseBean.HostRule> hostRules, String url) {
        if (hostRules == null) {
            return null;
        }
        String host = Uri.parse(url).getHost();
        for (ConfigResponseBean.HostRule rule : hostRules) {
            // The pattern is compiled on each call, and an invalid one throws out of
            // getTraceHeaders. find() matches anywhere in the URL. A URL without a host matches no
            // host rule.
            if (rule != null && rule.mRule != null && (rule.mType == 1 ? Pattern.compile(rule.mRule).matcher(url).find()
                    : rule.mRule.equalsIgnoreCase(host))) {
                return rule;
            }
        }
        return null;
    }

    /**
     * A W3C trace context header value: version, trace id, parent id, sampled flag.
     */
    private static String newTraceParent() {
        // The result is "00-<32 hex>-<16 hex>-01". The parent id is the first 16 hex digits of a
        // second UUID.
        return "00-" + randomHex() + "-" + randomHex().substring(0, 16) + "-01";
    }

    private static String randomHex() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
