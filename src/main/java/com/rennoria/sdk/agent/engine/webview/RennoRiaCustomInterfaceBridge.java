/*
 * Exposes methods that JavaScript in an Android WebView can call, each forwarding page-supplied
 * strings to static RennoRia calls. Every method does nothing while ConfigManager reports the SDK
 * as disabled. JSON arguments are parsed with Gson or org.json and numbers with Long.parseLong,
 * and most parse errors are caught and logged instead of reaching the page. One shared instance is
 * handed out through a holder class.
 */
package com.rennoria.sdk.agent.engine.webview;

import android.webkit.JavascriptInterface;

import com.rennoria.sdk.agent.RennoRia;
import com.google.gson.Gson;
import org.json.JSONArray;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.log.Logger;
import com.rennoria.sdk.log.ILogger;

import java.util.Collections;
import java.util.Map;

public class RennoRiaCustomInterfaceBridge {

    private final ILogger logger = Logger.getLogger();

    /**
     * Returns the same bridge every time, so registering it with several WebViews shares one
     * object.
     */
    public static RennoRiaCustomInterfaceBridge getInstance() {
        return RennoRiaCustomInterfaceBridge.InstanceHolder.INSTANCE;
    }

    @JavascriptInterface
    public void setUserID(final String userId) {
        if (!ConfigManager.getInstance().isEnabled()) {
            return;
        }
        logger.debug("js setUserID:\n%s", userId);
        RennoRia.setUserID(userId);
    }

    @JavascriptInterface
    public void addEventAttributes(final String jsonData) {
        if (!ConfigManager.getInstance().isEnabled()) {
            return;
        }
        logger.debug("js addEventAttributes: %s", jsonData);
        try {
            // With Map.class, Gson turns JSON numbers into Double, so
            // {"attributes":{"n":1},"local":true} yields attributes {n=1.0} and local true.
            Map<String, Object> jsonDataMap = new Gson().fromJson(jsonData, Map.class);
            // The casts fail if "attributes" is not a JSON object or "local" is not a JSON
            // boolean, and that ClassCastException is logged by the catch below.
            RennoRia.addEventAttributes((Map<String, ?>) jsonDataMap.get("attributes"), (Boolean) jsonDataMap.get("local"));
        } catch (Throwable e) {
            logger.error("js addEventAttributes error, ", e);
        }
    }

    @JavascriptInterface
    public void removeEventAttribute(final String keyJsonArray) {
        try {
            if (!ConfigManager.getInstance().isEnabled()) {
                return;
            }
            logger.debug("js removeEventAttribute keyJsonArray =%s ", keyJsonArray);
            // Input that is not a JSON array throws JSONException here, which the catch logs.
            JSONArray keyArray = new JSONArray(keyJsonArray);
            String[] keys = new String[keyArray.length()];
            // keys has the same length as the JSON array, so an index where optString yields null
            // stays null; ["a","b"] gives {"a","b"}.
            for (int i = 0; i < keyArray.length(); i++) {
                String keyValueItem = keyArray.optString(i, null);
                if (keyValueItem != null) {
                    keys[i] = keyValueItem;
                }
            }
            RennoRia.removeEventAttribute(keys);
        } catch (Throwable e) {
            logger.error("js removeEventAttribute error, ", e);
        }
    }

    @JavascriptInterface
    public void removeAllEventAttributes() {
        try {
            if (!ConfigManager.getInstance().isEnabled()) {
                return;
            }
            logger.debug("js removeAllEventAttributes ");
            RennoRia.removeAllEventAttributes();
        } catch (Throwable e) {
            logger.error("js removeEventAttribute error, ", e);
        }
    }

    @JavascriptInterface
    public void setCustomMetric(String metricName, String metricValue) {
        // Delegates with a null tag, so both overloads share one parse and error path.
        setCustomMetric(metricName, metricValue, null);
    }

    @JavascriptInterface
    public void setCustomMetric(String metricName, String metricValue, String metricTag) {
        try {
            if (!ConfigManager.getInstance().isEnabled()) {
                return;
            }
            logger.debug("js setCustomMetric:\n metricName: %s   metricValue: %s    param: %s", metricName, metricValue, metricTag);
            // Only whole numbers parse: "42" sends 42L, while "12.5", "" or null throw
            // NumberFormatException and are logged at debug level.
            RennoRia.setCustomMetric(metricName, Long.parseLong(metricValue), metricTag);
        } catch (Exception e) {
            logger.debug("js setCustomMetric is error: %s. name %s, value %s, param %s.",
                    e.getMessage(), metricName, metricValue, metricTag);
        }
    }

    @JavascriptInterface
    public void setCustomException(String exceptionType, String causedBy, String errorDump) {
        if (!ConfigManager.getInstance().isEnabled()) {
            return;
        }
        logger.debug("js setCustomException exceptionType: %s causedBy: %s   error Dump: %s", exceptionType, causedBy, errorDump);
        RennoRia.setCustomException(exceptionType, causedBy, errorDump);
    }

    @JavascriptInterface
    public void setCustomSpeedTest(String optimumIP, String speedTestInfo) {
        if (!ConfigManager.getInstance().isEnabled()) {
            return;
        }
        logger.debug("js setCustomSpeedTest optimumIP: %s, speedTestInfo: %s", optimumIP, Collections.singletonList(speedTestInfo));
        try {
            // A null or empty speedTestInfo skips the RennoRia call entirely, without logging an
            // error.
            if (speedTestInfo != null && !speedTestInfo.isEmpty()) {
                // The token type from SpeedTestInfoListToken tells Gson which generic collection
                // type to build from the JSON.
                RennoRia.setCustomSpeedTest(optimumIP, new Gson().fromJson(speedTestInfo, new SpeedTestInfoListToken(this).getType()));
            }
        } catch (Throwable ex) {
            logger.warn("js setCustomSpeedTest data error!", ex);
        }
    }

    /**
     * The holder class is initialised on the first getInstance call, so the bridge is created
     * lazily and exactly once.
     */
    static final class InstanceHolder {
        private static final RennoRiaCustomInterfaceBridge INSTANCE = new RennoRiaCustomInterfaceBridge();

        private InstanceHolder() {
        }
    }
}
