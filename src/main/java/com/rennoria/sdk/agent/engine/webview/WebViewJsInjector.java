/*
 * Builds the script injected into a web view: agent script text followed by a start call whose
 * argument is the JSON of one shared start-parameter bean. A full build copies settings from
 * ConfigManager into that bean and loads the agent text, either from a configured file path or
 * from a bundled asset. It then records the config version it used. Later calls made under the
 * same version reuse the stored agent text and re-serialise only the webview id and page URL. All
 * of this state is static, so every web view shares it.
 */
package com.rennoria.sdk.agent.engine.webview;

import android.text.TextUtils;
import android.util.Log;

import com.rennoria.sdk.agent.business.entity.NetworkTraceToJSConfig;
import com.rennoria.sdk.agent.business.entity.transfer.ConfigResponseBean;
import com.rennoria.sdk.agent.engine.webview.entity.StartParamBean;
import com.google.gson.Gson;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.log.Logger;
import com.rennoria.sdk.util3.ContextProvider;
import com.rennoria.sdk.util3.FileUtil;
import com.rennoria.sdk.util3.StringUtils;

import java.util.List;

/*
 * Assembles the JavaScript injected into a web view, caches it, and passes the
 * start parameters along.
 */
public final class WebViewJsInjector {
    /**
     * could read, cached local agent
     */
    private static String agentJs;
    private static final Gson gson = new Gson();
    /**
     * cached js, local agent add start
     */
    private static volatile String cachedJs;
    /**
     * This is one instance that is mutated in place on every call. Fields set during a full build
     * persist, so the fast path only needs to change the webview id and page URL.
     */
    private static final StartParamBean startParam = new StartParamBean();

    /**
     * Holds the ConfigManager.configVersion that cachedJs was built from. It starts at 0.
     */
    private static volatile int cachedJsConfigVersion;
    private static String extraScript;

    public static String getJs(final String pageUrl, int webviewId) {
        // Uses osType 1, with logging and debug turned off.
        return getJs(pageUrl, 1, webviewId, false, false);
    }

    /**
     * 动态获取js
     */
    public static String getJs(
        final String pageUrl,
        int osType,
        final int webviewId,
        boolean enableLogger,
        boolean debug
    ) {
        // Reuse the cached script while the configuration has not changed
        if (!StringUtils.isEmpty(cachedJs) && cachedJsConfigVersion == ConfigManager.configVersion) {
            // Same webview and URL as the last serialised start call, so cachedJs already matches.
            if (webviewId == startParam.webviewID && TextUtils.equals(startParam.pageUrl, pageUrl)) {
                return cachedJs;
            }

            startParam.setWebviewID(webviewId)
                    .setPageUrl(pageUrl);
            final String start = "BonreeClient.BonreeStart(" + gson.toJson(startParam) + ")";
            // Reuses agentJs from the last full build. For example, a call for webview 3 and then
            // one for webview 4, both under the same version, makes the second call rebuild the
            // start call with id 4 and overwrite cachedJs.
            cachedJs = agentJs + start;
            return cachedJs;
        }

        final ConfigManager manager = ConfigManager.getInstance();
        boolean enableBrss = manager.isBrssEnabled();

        final ConfigResponseBean.NetworkTraceConfig httpHeaderIntegrationConfig =
                manager.getNetworkTraceConfig();
        NetworkTraceToJSConfig networkTraceToJSConfig = null;
        if (httpHeaderIntegrationConfig != null) {
            networkTraceToJSConfig = new NetworkTraceToJSConfig(httpHeaderIntegrationConfig);
        }

        String[] reqHeaderTraceKeys = manager.getReqHeaderTraceKeys();
        String[] respHeaderTraceKeys = manager.getRespHeaderTraceKeys();
        int headerCollectionStrategy = manager.getHeaderCollectionStrategy();

        startParam.setHeaderCollectionStrategy(headerCollectionStrategy)
                .setReqBodyKey(manager.getReqBodyKey())
                .setReqURLKey(manager.getReqUrlKey())
                .setReqHeaderKey(manager.getReqHeaderKey())
                .setOsType(osType)
                .setPageUrl(pageUrl)
                .setEnableLogger(enableLogger)
                .setDebug(debug)
                .setBrss(enableBrss)
                .setReqHeaderTraceKey(reqHeaderTraceKeys)
                .setRespHeaderTraceKey(respHeaderTraceKeys)
                .setWebviewID(webviewId);
        // A null trace config leaves whatever the shared bean held before.
        if (networkTraceToJSConfig != null) {
            startParam.setTraceConfig(networkTraceToJSConfig);
        }
        // 配置页面操作监控字段
        ConfigResponseBean.ModuleConfiguration.ActionAnalyseConfiguration actionAnalyseConfiguration = manager.actionAnalyseConfiguration;
        if (actionAnalyseConfiguration != null) {
            startParam.setActionAnalyseConfiguration(actionAnalyseConfiguration);
        }

        // 配置敏感字段
        List<ConfigResponseBean.SensitiveNetworkRule> sensitiveNetworkRuleList = manager.getSensitiveNetworkRules();
        if (sensitiveNetworkRuleList != null) {
            startParam.setSensitiveNetworkRules(sensitiveNetworkRuleList);
        }

        // 配置启用模块
        List<String> modules = manager.moduleNames;
        // A null or empty list is skipped, so any earlier module names stay on the bean.
        if (modules != null && !modules.isEmpty()) {
            startParam.setModuleName(modules.toArray(new String[modules.size()]));
        }

        // The start call is serialised before the agent is read, so it reflects the current
        // settings even if reading fails below.
        final String start = "BonreeClient.BonreeStart(" + gson.toJson(startParam) + ")";
        final String localAgentPath = manager.getLocalAgentPath();
        // A configured path takes precedence over the asset. If the path is empty and the local
        // agent is disabled, agentJs keeps its earlier value.
        if (!StringUtils.isEmpty(localAgentPath)) {
            agentJs = FileUtil.readStringFromFile(localAgentPath);
        } else {
            if (manager.isLocalAgentEnabled()) {
                agentJs = ContextProvider.readAssetFile("bonreeAgent.web.js");
            }
        }

        // Returns without touching cachedJs or cachedJsConfigVersion, so the next call retries the
        // full build.
        if (StringUtils.isEmpty(agentJs)) {
            Logger.getInstance().errorMessage("Read local agent is empty !Injection capability will be turned off !");
            return "";
        }

        cachedJs = agentJs + start;
        // The version is recorded only after a non-empty agent was obtained, which keeps the fast
        // path from serving a script built without one.
        cachedJsConfigVersion = ConfigManager.configVersion;
        Log.e("test-js", "in getJs: " + start);
        return cachedJs;
    }
}
