/*
 * Gson-mapped bean holding the settings a webview monitoring session starts with: module scope,
 * header strategy, key lists, trace keys, flags and rule configs. Most setters return this so
 * calls chain; setModuleName and setSensitivityLevel return void. Annotated fields use short JSON
 * keys such as mn, hcs, sl and snr, the rest their Java names.
 */
package com.rennoria.sdk.agent.engine.webview.entity;

import com.rennoria.sdk.agent.business.entity.NetworkTraceToJSConfig;
import com.rennoria.sdk.agent.business.entity.transfer.ConfigResponseBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StartParamBean {
    /**
     * Public and also set through a chained setter; its JSON key stays webviewID.
     */
    @SerializedName("webviewID")
    public int webviewID;

    /**
     * 监控的模块范围，启动webview时使用
     */
    @SerializedName("mn")
    private String[] moduleName;
    @SerializedName("hcs")
    private int headerCollectionStrategy;
    private int osType;
    private String[] reqHeaderKey;
    private String[] reqBodyKey;
    private String[] reqURLKey;

    private String[] reqHeaderTraceKey;
    private String[] respHeaderTraceKey;

    /**
     * enableLogger is package-private, but Gson still serializes it, since Gson reads fields
     * whatever their access.
     */
    public String pageUrl;
    boolean enableLogger;

    // 是否开启批量数据上报
    private boolean brss;
    /**
     * Gson writes this under the field name isDebug, not debug as the setter name suggests.
     */
    private boolean isDebug;
    private NetworkTraceToJSConfig traceConfig;
    /**
     * Public and nested in ConfigResponseBean's module configuration type; serialized under the
     * key ac.
     */
    @SerializedName("ac")
    public ConfigResponseBean.ModuleConfiguration.ActionAnalyseConfiguration actionAnalyseConfiguration;
    @SerializedName("sl")
    private int sensitivityLevel;
    @SerializedName("snr")
    private List<ConfigResponseBean.SensitiveNetworkRule> sensitiveNetworkRules;

    /**
     * Returns void, unlike the chained setters, so it must be called as its own statement.
     */
    public void setSensitivityLevel(int sensitivityLevel) {
        this.sensitivityLevel = sensitivityLevel;
    }

    public String[] getModuleName() {
        return moduleName;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show up in this bean.
     */
    public void setModuleName(String[] moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * Returns this for chaining, e.g. new StartParamBean().setWebviewID(3).setOsType(1) yields one
     * bean with both fields set.
     */
    public StartParamBean setWebviewID(int webviewID) {
        this.webviewID = webviewID;
        return this;
    }

    public StartParamBean setHeaderCollectionStrategy(int headerCollectionStrategy) {
        this.headerCollectionStrategy = headerCollectionStrategy;
        return this;
    }

    public StartParamBean setOsType(int osType) {
        this.osType = osType;
        return this;
    }

    public StartParamBean setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
        return this;
    }

    public StartParamBean setReqBodyKey(String[] reqBodyKey) {
        this.reqBodyKey = reqBodyKey;
        return this;
    }

    public StartParamBean setReqURLKey(String[] reqURLKey) {
        this.reqURLKey = reqURLKey;
        return this;
    }

    public StartParamBean setReqHeaderKey(String[] reqHeaderKey) {
        this.reqHeaderKey = reqHeaderKey;
        return this;
    }

    public StartParamBean setEnableLogger(boolean enableLogger) {
        this.enableLogger = enableLogger;
        return this;
    }

    public StartParamBean setDebug(boolean debug) {
        isDebug = debug;
        return this;
    }

    public StartParamBean setBrss(boolean brss) {
        this.brss = brss;
        return this;
    }

    public StartParamBean setReqHeaderTraceKey(String[] reqHeaderTraceKey) {
        this.reqHeaderTraceKey = reqHeaderTraceKey;
        return this;
    }

    public StartParamBean setRespHeaderTraceKey(String[] respHeaderTraceKey) {
        this.respHeaderTraceKey = respHeaderTraceKey;
        return this;
    }

    public StartParamBean setTraceConfig(NetworkTraceToJSConfig traceConfig) {
        this.traceConfig = traceConfig;
        return this;
    }

    public StartParamBean setActionAnalyseConfiguration(ConfigResponseBean.ModuleConfiguration.ActionAnalyseConfiguration actionAnalyseConfiguration) {
        this.actionAnalyseConfiguration = actionAnalyseConfiguration;
        return this;
    }

    /**
     * Keeps the caller's list reference; a null list leaves snr out of the JSON, as Gson skips
     * null fields by default.
     */
    public StartParamBean setSensitiveNetworkRules(List<ConfigResponseBean.SensitiveNetworkRule> sensitiveNetworkRules) {
        this.sensitiveNetworkRules = sensitiveNetworkRules;
        return this;
    }
}
