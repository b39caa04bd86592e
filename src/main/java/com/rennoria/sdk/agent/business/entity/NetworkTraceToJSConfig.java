/*
 * Copies a server-side network trace configuration into three public rule lists when the object is
 * built, and toJSON then turns the whole object into a JSON string with Gson. Each source list is
 * handled separately, and the target list is created only when its source is non-null and
 * non-empty. Otherwise the field stays null, and a default Gson leaves it out of the JSON. Null
 * entries in any source list are skipped, so a source holding only nulls gives an empty list
 * rather than null.
 */
package com.rennoria.sdk.agent.business.entity;

import com.rennoria.sdk.agent.business.entity.transfer.ConfigResponseBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 传递给js的 分布式配置实体
 */
public class NetworkTraceToJSConfig {

    //所有的url 使用同一套规则
    public List<RequestHeaderRule> urlTotalList;
    /**
     * Built from mUrlWhiteList and mUrlBlackList with the same mapping. Entries keep the source
     * order, minus any null entries.
     */
    public List<HostRule> urlWhiteList;
    public List<HostRule> urlBlackList;

    public NetworkTraceToJSConfig(ConfigResponseBean.NetworkTraceConfig traceConfig) {
        networkTraceToJS(traceConfig);
    }

    /**
     * Mirrors ConfigResponseBean.HostRule using the field names the JSON needs. reqHeaderRules
     * stays null when the source host rule has no header rules, so that key is then absent from
     * the JSON.
     */
    public static class HostRule {
        public String rule;
        public String name;
        public int type;

        public List<RequestHeaderRule> reqHeaderRules;
    }

    /**
     * Header rule as written to JSON. Except for rhsr, the field names themselves are the JSON
     * keys.
     */
    public static class RequestHeaderRule {
        public String key;
        public String value;
        public int type;

        /**
         * rhsr holds the source reqHeaderSampleRate. As a boxed Integer it can stay null, in which
         * case Gson omits it.
         */
        @SerializedName("rhsr")
        public Integer rhsr;
    }


    /**
     * The three blocks do not depend on each other. An empty black list with a filled white list
     * yields urlBlackList null and urlWhiteList populated.
     */
    private void networkTraceToJS(ConfigResponseBean.NetworkTraceConfig traceConfig) {
        if (traceConfig == null) {
            return;
        }
        if (traceConfig.mUrlTotalList != null && traceConfig.mUrlTotalList.size() > 0) {
            urlTotalList = new ArrayList<>();
            for (ConfigResponseBean.RequestHeaderRule rule : traceConfig.mUrlTotalList) {
                if (rule != null) {
                    RequestHeaderRule requestHeaderRule = new RequestHeaderRule();
                    requestHeaderRule.key = rule.reqHeaderKey;
                    requestHeaderRule.value = rule.reqHeaderValue;
                    requestHeaderRule.type = rule.reqHeaderType;
                    requestHeaderRule.rhsr = rule.reqHeaderSampleRate;
                    urlTotalList.add(requestHeaderRule);
                }
            }
        }

        if (traceConfig.mUrlWhiteList != null && traceConfig.mUrlWhiteList.size() > 0) {
            urlWhiteList = new ArrayList<>();
            for (ConfigResponseBean.HostRule hostRule : traceConfig.mUrlWhiteList) {
                if (hostRule != null) {
                    HostRule hRule = new HostRule();
                    hRule.rule = hostRule.mRule;
                    hRule.name = hostRule.mName;
                    hRule.type = hostRule.mType;

                    // The list is always allocated but attached only inside the check below. A
                    // host rule with a null or empty header list therefore keeps reqHeaderRules
                    // null, not an empty list.
                    List<RequestHeaderRule> rules = new ArrayList<>();
                    if (hostRule.mReqHeaderRuleList != null && hostRule.mReqHeaderRuleList.size() > 0) {
                        for (ConfigResponseBean.RequestHeaderRule rule : hostRule.mReqHeaderRuleList) {
                            if (rule != null) {
                                RequestHeaderRule requestHeaderRule = new RequestHeaderRule();
                                requestHeaderRule.key = rule.reqHeaderKey;
                                requestHeaderRule.value = rule.reqHeaderValue;
                                requestHeaderRule.type = rule.reqHeaderType;
                                requestHeaderRule.rhsr = rule.reqHeaderSampleRate;
                                rules.add(requestHeaderRule);
                            }
                        }
                        hRule.reqHeaderRules = rules;
                    }

                    urlWhiteList.add(hRule);
                }
            }
        }

        // Same per-host mapping as the white list block above, including the rule that
        // reqHeaderRules is attached only when headers exist.
        if (traceConfig.mUrlBlackList != null && traceConfig.mUrlBlackList.size() > 0) {
            urlBlackList = new ArrayList<>();
            for (ConfigResponseBean.HostRule hostRule : traceConfig.mUrlBlackList) {
                if (hostRule != null) {
                    HostRule hRule = new HostRule();
                    hRule.rule = hostRule.mRule;
                    hRule.name = hostRule.mName;
                    hRule.type = hostRule.mType;

                    List<RequestHeaderRule> rules = new ArrayList<>();
                    if (hostRule.mReqHeaderRuleList != null && hostRule.mReqHeaderRuleList.size() > 0) {
                        for (ConfigResponseBean.RequestHeaderRule rule : hostRule.mReqHeaderRuleList) {
                            if (rule != null) {
                                RequestHeaderRule requestHeaderRule = new RequestHeaderRule();
                                requestHeaderRule.key = rule.reqHeaderKey;
                                requestHeaderRule.value = rule.reqHeaderValue;
                                requestHeaderRule.type = rule.reqHeaderType;
                                requestHeaderRule.rhsr = rule.reqHeaderSampleRate;
                                rules.add(requestHeaderRule);
                            }
                        }
                        hRule.reqHeaderRules = rules;
                    }

                    urlBlackList.add(hRule);
                }
            }
        }
    }

    /**
     * A new Gson is built on each call and serializes the current field values. Lists changed
     * after construction are reflected in the output.
     */
    public String toJSON() {
        return new Gson().toJson(this);
    }
}
